/*
 * Provides a light detail-page frame: a title bar with back, share and music icons over a title
 * background image, and a container into which the layout from setLayoutId is inflated before
 * onCreateActivity runs. The status bar is made transparent, and the title bar is lengthened by
 * the status bar's height.
 */
package com.eldavan.melnetor.find.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;
import com.eldavan.melnetor.find.R;

/**
 * @Description: 发现通用页
 */
public abstract class BaseFindWhiteActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView mIvBack;
    protected ImageView mIvShare;
    protected ImageView mIvMusic;
    protected ImageView mIvTitleBg;
    protected RelativeLayout mRlTitle;
    protected RelativeLayout mRlContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_activity_base_white);
        mIvBack = findViewById(R.id.detail_iv_back);
        mIvShare = findViewById(R.id.detail_iv_share);
        mIvMusic = findViewById(R.id.detail_iv_music);
        mRlTitle = findViewById(R.id.detail_rl_title);
        mIvTitleBg = findViewById(R.id.detail_iv_bg);
        mRlContentLayout = findViewById(R.id.find_base_rl_layout_white);
        mIvBack.setOnClickListener(this);
        // With a null parent the root loses its layout params, so MATCH_PARENT is applied by hand.
        View view = LayoutInflater.from(this).inflate(setLayoutId(), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mRlContentLayout != null) {
            mRlContentLayout.addView(view);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRlTitle.getLayoutParams();
        // The height is the dp_50 dimension plus the status bar height, so the bar also covers the
        // strip under the transparent status bar. The cast requires a RelativeLayout parent.
        lp.height = (int) (getResources().getDimension(R.dimen.dp_50) + DisplayUtil.getStatusBarHeight());
        mRlTitle.setLayoutParams(lp);

        // Runs after the views are bound and the content is added, so subclasses can use both.
        onCreateActivity();
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
    }

    protected abstract void onCreateActivity();

    protected abstract int setLayoutId();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back icon is handled here, and it finishes the page the same way a system back
        // press does.
        if (id == R.id.detail_iv_back) {
            finish();
            ViewUtils.finishActivityTransition(this);
        }
    }

    @Override
    public void onBackPressedSupport() {
        finish();
        ViewUtils.finishActivityTransition(this);
    }
}
