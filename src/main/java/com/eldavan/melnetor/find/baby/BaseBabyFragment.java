/*
 * Provides a base fragment that rotates an ImageView while music plays and pauses it otherwise.
 * The view is registered with EventBus in onViewCreated, and acceptMusicStateTwo maps
 * EventMusicState play states to startAnimate or stopAnimate. setImageView also starts the
 * rotation immediately when the player already reports status 1. onDestroyView unregisters from
 * EventBus and discards the animator, so a recreated view starts fresh. A play-list dialog is
 * built for subclasses in onViewCreated.
 */
package com.eldavan.melnetor.find.baby;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.eldavan.melnetor.find.base.BaseResFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseBabyFragment extends BaseResFragment {

    protected ObjectAnimator mAnimatorMusic;
    protected ImageView imageView;
    //播放列表弹窗
    protected BabyPlayListDialogBackoff mPlayListDialog;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again for a recreated view; EventBus throws on a duplicate
        // registration, so the check keeps that from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mPlayListDialog = new BabyPlayListDialogBackoff(getActivity());
        mPlayListDialog.initView();
    }

    protected void setImageView(ImageView imageView) {
        this.imageView = imageView;

        // The manager may be null. Status 1 is the same value acceptMusicStateTwo treats as
        // playing.
        if (ApplicationUtils.getiPlayInfoManager() != null && ApplicationUtils.getiPlayInfoManager().getPlayStatus() == 1){
            startAnimate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicStateTwo(EventMusicState event) {

        // Only MUSIC_PLAY_STATE events drive the animation.
        if (event.getEventFrom() != ZConstant.MUSIC_PLAY_STATE) {
            return;
        }

        MagicLog.d("--------state:" + event.getPlayState());

        if (event.getPlayState() == 1) {
            //播放中
            startAnimate();
        } else {
            stopAnimate();
        }
    }

    protected void startAnimate(){
        if (imageView == null) {
            return;
        }

        // The first call builds a linear full turn of 2500 ms that repeats forever. Later calls
        // resume the paused animator, so rotation continues from the angle where it stopped rather
        // than from 0.
        runOnUiThread(() -> {
            if (mAnimatorMusic == null) {
                // The animator is bound to the imageView present at creation; a later setImageView
                // with another view is not rebound until onDestroyView clears mAnimatorMusic.
                mAnimatorMusic = ObjectAnimator.ofFloat(imageView, "rotation", 0.0F, 360.0F);
                mAnimatorMusic.setDuration(2500);
                mAnimatorMusic.setRepeatCount(ValueAnimator.INFINITE);
                mAnimatorMusic.setInterpolator(new LinearInterpolator());
                mAnimatorMusic.start();
            } else {
                mAnimatorMusic.resume();
            }
        });
    }

    protected void stopAnimate() {
        if (mAnimatorMusic != null) {
            // Pause keeps the current angle for a later resume; before any start this does
            // nothing.
            mAnimatorMusic.pause();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (mAnimatorMusic != null) {
            mAnimatorMusic.cancel();
            // Clearing the field makes the next startAnimate build a new animator for the new
            // view.
            mAnimatorMusic = null;
        }
        super.onDestroyView();
    }
}
