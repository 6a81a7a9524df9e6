/*
 * Pull-down header that reports its stages to an optional listener and shows a frame-animated
 * refresh icon as the pull goes deeper. The overridden hooks share the arrivedListHeight flag.
 * onArrivedListHeight and onReset set and clear it and tell the listener whether the list is at
 * the top. onPull fades the icon in only while the flag is set, and onRefreshing restarts the
 * animation and asks the listener to refresh. Sizes are fixed at 40 dp for the content area and
 * 170 dp for the list area.
 */
package com.melnetor.radioplayer.device.widget.pullextend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.util.animation.FrameAnimation;
import com.melnetor.radioplayer.device.R;

public class ExtendHeader extends ExtendLayout {

    // 内容区域高度
    float containerHeight = DisplayUtil
            .dip2px(40);
    /**
     * Returned by getListSize. containerHeight above is also the unit for the thresholds in
     * onPull.
     */
    float listHeight = DisplayUtil
            .dip2px(170);
    boolean arrivedListHeight = false;
    private RecyclerView rvHeader;
    private OnScrollStateChangeListener onScrollStateListener;
    private FrameAnimation mFrameAnimation;
    private ImageView ivRefresh;

    public interface OnScrollStateChangeListener {
        void onScrollListener();

        void onStateChange(boolean isTop);


        void onRefresh();

    }


    public ExtendHeader(Context context) {
        super(context);
    }

    public ExtendHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindView(View createdView) {
        ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
        rvHeader = (RecyclerView) findViewById(R.id.rvHeader);
        // Frames come from the loading_white array resource. The icon starts fully transparent so
        // it stays unseen until onPull raises its alpha.
        mFrameAnimation = new FrameAnimation(ivRefresh, FrameAnimation.getRes(getContext(), R.array.loading_white), 33, true);
        ivRefresh.setAlpha(0);

    }

    public RecyclerView getRvHeader() {
        return rvHeader;
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // The layout is inflated without a parent, so the root element's layout size attributes
        // are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.extend_header, null);
    }

    @Override
    protected void onPullToRefresh() {

    }

    @Override
    protected void onReleaseToRefresh() {

    }

    /**
     * 易听试图区域高度
     */
    @Override
    public int getContentSize() {
        return (int) containerHeight;
    }

    /**
     * 展示列表的区域高度
     */
    @Override
    public int getListSize() {
        return (int) listHeight;
    }

    @Override
    protected void onReset() {
        // Returns the list to its resting offset and clears the flag, so onPull leaves the icon
        // alone until the list height is reached again.
        rvHeader.setTranslationY(0);
        arrivedListHeight = false;
        if (onScrollStateListener != null) {
            onScrollStateListener.onStateChange(false);
        }
    }

    @Override
    protected void onArrivedListHeight() {
        arrivedListHeight = true;

        if (onScrollStateListener != null) {
            onScrollStateListener.onStateChange(true);
        }
    }

    @Override
    protected void onRefreshing() {
        LogUtil.debug("xdq pull onRefreshing:");
        mFrameAnimation.restartAnimation();
        if (onScrollStateListener != null) {
            onScrollStateListener.onRefresh();
        }
    }

    private boolean jump = false;

    public void setJump(boolean jump) {
        this.jump = jump;
    }

    @Override
    public void onPull(int scrollValue) {


        if (arrivedListHeight) {
            // Pull distance measured in multiples of the 40 dp content height. For example, at 40
            // px per unit a scroll of -200 gives 5 units, which falls in the fade band with alpha
            // 0.5.
            float pullUnits = Math.abs(scrollValue) / containerHeight;
            if (pullUnits >= 4.5f && pullUnits < 5.5F) {
                ivRefresh.setVisibility(View.VISIBLE);
                ivRefresh.setAlpha(pullUnits-4.5f);
                refresh = false;
            } else  if (pullUnits >= 5.5F) {
                // The inherited refresh flag becomes true only on the pass that raises alpha to 1.
                // Later pulls at full alpha leave the flag as it is.
                if (ivRefresh.getAlpha() == 1) {

                } else {
                    ivRefresh.setVisibility(View.VISIBLE);
                    ivRefresh.setAlpha(1);
                    refresh = true;

                }
            }
            else{
                // Any pull under 4.5 units cancels a pending refresh and hides the icon again.
                refresh = false;
                ivRefresh.setAlpha(0);
                ivRefresh.setVisibility(View.GONE);
                mFrameAnimation.initImage();
            }
        }

        int pullValue = Math.abs(scrollValue);

    }

    public void setOnScrollStateListener(OnScrollStateChangeListener onScrollStateListener) {
        this.onScrollStateListener = onScrollStateListener;
    }
}
