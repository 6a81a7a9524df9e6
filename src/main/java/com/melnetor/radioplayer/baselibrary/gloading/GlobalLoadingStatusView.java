package com.melnetor.radioplayer.baselibrary.gloading;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.R;

/**
 * The status view MelneTorGLoadingAdapter hands to Gloading: a spinner while loading, an image
 * with a message for empty data and for failures, nothing once loaded. Tapping the failed or empty
 * view runs the holder's retry task.
 */
public class GlobalLoadingStatusView extends LinearLayout implements View.OnClickListener {

    private final ProgressBar mProgressBar;
    private final ImageView mImageView;
    private final TextView mTextView;
    private final View mTopSpace;
    private final View mBottomSpace;
    private final Runnable mRetryTask;

    private boolean mShowMsgView = true;

    private int mEmptyTextRes = R.string.empty;
    private int mEmptyImageRes = R.mipmap.img_noprogram;
    private int mFailedTextRes = R.string.network_error;
    private int mFailedImageRes = R.mipmap.img_nonet;

    private int mStatus;

    public GlobalLoadingStatusView(Context context, Runnable retryTask) {
        super(context);
        mRetryTask = retryTask;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);

        mTopSpace = new View(context);
        addView(mTopSpace, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(context);
        mTextView.setTextColor(0xFF999999);
        mTextView.setTextSize(14);
        mTextView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
        addView(mTextView, textParams);

        mBottomSpace = new View(context);
        addView(mBottomSpace, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setMsgViewVisibility(boolean visible) {
        mShowMsgView = visible;
        if (mStatus != 0) {
            setStatus(mStatus);
        }
    }

    /**
     * 1: dark background, 2: the darker second dark style; other values keep the light style.
     */
    public void setDarkTheme(int theme) {
        if (theme == 1) {
            setBackgroundColor(0xFF1E1E1E);
            mTextView.setTextColor(0x80FFFFFF);
        } else if (theme == 2) {
            setBackgroundColor(Color.BLACK);
            mTextView.setTextColor(0x66FFFFFF);
        }
    }

    /**
     * Moves the content up: a third of the free space above it, two thirds below.
     */
    public void updateTopWeight() {
        ((LayoutParams) mTopSpace.getLayoutParams()).weight = 1f;
        ((LayoutParams) mBottomSpace.getLayoutParams()).weight = 2f;
        requestLayout();
    }

    public void setEmptyStyle(int textRes, int imageRes) {
        mEmptyTextRes = textRes;
        mEmptyImageRes = imageRes;
    }

    public void setFailedStyle(int textRes, int imageRes) {
        mFailedTextRes = textRes;
        mFailedImageRes = imageRes;
    }

    public void setStatus(int status) {
        mStatus = status;
        boolean show = true;
        int textRes = 0;
        int imageRes = 0;
        boolean clickable = false;
        switch (status) {
            case Gloading.STATUS_LOAD_SUCCESS:
                show = false;
                break;
            case Gloading.STATUS_LOADING:
                textRes = R.string.loading;
                break;
            case Gloading.STATUS_LOAD_FAILED:
                textRes = mFailedTextRes;
                imageRes = mFailedImageRes;
                Boolean connected = Util.isNetworkConnected(getContext());
                if (connected != null && !connected) {
                    textRes = R.string.network_error;
                    imageRes = R.mipmap.img_nonet;
                }
                clickable = true;
                break;
            case Gloading.STATUS_EMPTY_DATA:
                textRes = mEmptyTextRes;
                imageRes = mEmptyImageRes;
                clickable = true;
                break;
            default:
                break;
        }
        mProgressBar.setVisibility(status == Gloading.STATUS_LOADING ? VISIBLE : GONE);
        if (imageRes != 0) {
            mImageView.setImageResource(imageRes);
            mImageView.setVisibility(VISIBLE);
        } else {
            mImageView.setVisibility(GONE);
        }
        if (textRes != 0 && mShowMsgView) {
            mTextView.setText(textRes);
            mTextView.setVisibility(VISIBLE);
        } else {
            mTextView.setVisibility(GONE);
        }
        setOnClickListener(clickable ? this : null);
        setClickable(clickable);
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (mRetryTask != null) {
            mRetryTask.run();
        }
    }
}
