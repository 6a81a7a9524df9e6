/*
 * Spins an ImageView while music plays and pauses it when music stops, driven by play-state events
 * on the default EventBus. onCreate registers for events and onDestroy unregisters and cancels the
 * spin. setImageView sets the view to rotate, and it starts rotating at once if the play info
 * manager already reports status 1. The animator is built on the first start, and later events
 * only pause or resume that same animator.
 */
package com.melnetor.radioplayer.baselibrary.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BasePlayStateActivity extends BaseActivity {

    protected ObjectAnimator mAnimatorMusic;
    protected ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    protected void setImageView(ImageView imageView) {
        this.imageView = imageView;
        // Checks the current status so a view attached during playback starts spinning without
        // waiting for the next event.
        if (ApplicationUtils.getiPlayInfoManager() != null && ApplicationUtils.getiPlayInfoManager().getPlayStatus() == 1){
            startAnimate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicStateTwo(EventMusicState eventMusicState) {
        // Only MUSIC_PLAY_STATE events drive the animation; every other source is ignored here.
        if (eventMusicState.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {//处理动画
            MagicLog.d("--------state:" + eventMusicState.getPlayState());
            // Play state 1 spins the view; any other value pauses it.
            if (eventMusicState.getPlayState() == 1){
                startAnimate();
            }else {
                stopAnimate();
            }
        }
    }

    /**
     * 开始动画
     */
    protected void startAnimate() {
        // Without a view there is nothing to rotate, so a play event that arrives before
        // setImageView has no effect.
        if (imageView == null) {
            return;
        }
        runOnUiThread(()->{
            // The first call builds a linear 0 to 360 degree turn lasting 2500 ms that repeats
            // without end (-1); later calls resume from the paused angle instead of restarting at
            // 0.
            if (mAnimatorMusic == null) {
                mAnimatorMusic = ObjectAnimator.ofFloat(imageView, "rotation", 0F, 360.0F);
                mAnimatorMusic.setDuration(2500L);
                mAnimatorMusic.setRepeatCount(-1);
                mAnimatorMusic.setInterpolator(new LinearInterpolator());
                mAnimatorMusic.start();
            }else {
                mAnimatorMusic.resume();
            }
        });
    }


    /**
     * Pauses rather than cancels, so the next startAnimate continues from the same angle.
     */
    protected void stopAnimate(){
        if (mAnimatorMusic != null) {
            mAnimatorMusic.pause();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling and clearing the field stops the endless animation from outliving the
        // activity.
        if (mAnimatorMusic != null){
            mAnimatorMusic.cancel();
            mAnimatorMusic = null;
        }
    }
}
