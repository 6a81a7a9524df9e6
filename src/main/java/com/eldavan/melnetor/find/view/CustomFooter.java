/*
 * Load-more footer for SmartRefreshLayout that shows an inflated image and plays a frame animation
 * while loading. onStartAnimator restarts the looping frames, and onFinish pauses them, calls
 * initImage, and returns 0. setNoMoreData hides or shows the inflated content while the footer
 * itself stays attached. The remaining RefreshFooter callbacks have empty bodies.
 */
package com.eldavan.melnetor.find.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnetor.radioplayer.baselibrary.util.animation.FrameAnimation;
import com.eldavan.melnetor.find.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CustomFooter extends LinearLayout implements RefreshFooter{
   private  View mView;
    private ImageView mThumb;
    private FrameAnimation mFrameAnimation;

    public CustomFooter(Context context) {
        super(context);
        initView(context);
    }
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied; addView then gives it default LinearLayout params.
        mView = LayoutInflater.from(context).inflate(R.layout.custom_header, null);
        mThumb = (ImageView) mView.findViewById(R.id.head_iv_image);

        addView(mView);

        // Frames come from the loading_black array; 1000 / 30 is integer division, so each frame
        // lasts 33 ms.
        mFrameAnimation = new FrameAnimation(mThumb, FrameAnimation.getRes(getContext(), com.melnetor.radioplayer.baselibrary.R.array.loading_black), 1000 / 30, true);
    }
    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mFrameAnimation.restartRepeatAnimation();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mFrameAnimation.pauseAnimation();
        mFrameAnimation.initImage();
        return 0;//不延迟，立即弹回
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (noMoreData){
            // GONE takes the inflated content out of layout as well as out of sight; a later call
            // with false brings it back.
            mView.setVisibility(GONE);
        }else {
            mView.setVisibility(VISIBLE);
        }
        return true;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//指定为平移，不能null
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }


}
