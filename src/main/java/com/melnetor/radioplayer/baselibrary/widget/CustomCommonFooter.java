package com.melnetor.radioplayer.baselibrary.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.util.animation.FrameAnimation;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 上拉加载尾：居中的帧动画加载图标，加载时播放；没有更多数据时隐藏。
 */
public class CustomCommonFooter extends LinearLayout implements RefreshFooter {

    private final FrameAnimation mFrameAnimation;

    private final ImageView mThumb;

    public CustomCommonFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        int padding = DisplayUtil.dip2px(context, 12);
        setPadding(0, padding, 0, padding);
        mThumb = new ImageView(context);
        int size = DisplayUtil.dip2px(context, 30);
        addView(mThumb, new LayoutParams(size, size));
        mFrameAnimation = new FrameAnimation(mThumb,
                FrameAnimation.getRes(context, R.array.loading_black), 1000 / 30, true);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mFrameAnimation.restartRepeatAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mFrameAnimation.pauseAnimation();
        mFrameAnimation.initImage();
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mThumb.setVisibility(noMoreData ? GONE : VISIBLE);
        return true;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }
}
