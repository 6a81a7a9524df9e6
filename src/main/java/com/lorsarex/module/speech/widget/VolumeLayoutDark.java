/*
 * A dark-layout volume indicator with the same ticker-and-animator flow as VolumeLayout. Several
 * things differ: a flag chooses whether the ready view is shown, the center view stays visible
 * while idle, and a looping "breathing" scale animation runs on the volume view until real volume
 * arrives. Non-positive volumes never start the ticker. showVolumeReadyView pops the layout in and
 * then starts the breathing animation. startVolumeAnim clears that animation before the property
 * animators take over.
 */
package com.lorsarex.module.speech.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.lorsarex.module.speech.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class VolumeLayoutDark extends RelativeLayout {

    /**
     * Shares its tag string with VolumeLayout, so both log under the same tag.
     */
    public static final String TAG = "VolumeLayout";

    public static final float MAX_VOLUME = 25;
    public static final int DURATION = 150;
    public static final float PERSENT = 0.5f;

    /**
     * Written by the caller's thread and read on the main thread by the ticker.
     */
    private volatile float volume;

    private View volumeView;
    private View volumeCenterView;
    private View volumeReadyView;

    AnimatorSet volumeAnimSet = new AnimatorSet();
    ObjectAnimator volumeScaleX, volumeScaleY;
    private AnimationSet animationStartPointSet;
    /**
     * Idle animation on volumeView, shown after the pop-in while no volume has arrived.
     */
    private AnimationSet noVoiceAnim;

    Disposable disposable;
    Handler handler = new Handler();

    public VolumeLayoutDark(Context context) {
        this(context, null);
    }

    public VolumeLayoutDark(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VolumeLayoutDark(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);

        LayoutInflater.from(getContext()).inflate(R.layout.speech_volume_layout_dark, this, true);
        volumeView = findViewById(R.id.volumeView);
        volumeReadyView = findViewById(R.id.volumeReadyView);
        volumeCenterView = findViewById(R.id.volumeCenterView);
        // With true, the ready view is visible and the volume view sits at scale 0.6 before
        // initAnimator reads the start values.
        reset(true);
        initAnimator();
    }

    private void initAnimator() {
        volumeScaleX = ObjectAnimator.ofFloat(volumeView, "scaleX", volumeView.getScaleX(), PERSENT);
        volumeScaleX.setRepeatMode(ValueAnimator.REVERSE);
        volumeScaleX.setRepeatCount(ValueAnimator.INFINITE);
        volumeScaleY = ObjectAnimator.ofFloat(volumeView, "scaleY", volumeView.getScaleY(), PERSENT);
        volumeScaleY.setRepeatMode(ValueAnimator.REVERSE);
        volumeScaleY.setRepeatCount(ValueAnimator.INFINITE);
        volumeAnimSet.setDuration(DURATION);
        volumeAnimSet.setInterpolator(new BounceInterpolator());
        volumeAnimSet.play(volumeScaleX).with(volumeScaleY);

        animationStartPointSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        // 300 ms, which matches the delay before the breathing animation starts in
        // showVolumeReadyView.
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        animationStartPointSet.addAnimation(scaleAnimation);
        animationStartPointSet.setFillAfter(true);

        noVoiceAnim = new AnimationSet(true);
        // Scales 0.6 to 0.9 around the center, 500 ms each way, reversing forever. The
        // ValueAnimator REVERSE and INFINITE constants share their values with Animation's.
        ScaleAnimation noVoiceAnim1 = new ScaleAnimation(0.6f,0.9f,0.6f,0.9f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        noVoiceAnim1.setDuration(500);
        noVoiceAnim1.setFillAfter(true);
        noVoiceAnim1.setRepeatMode(ValueAnimator.REVERSE);
        noVoiceAnim1.setRepeatCount(ValueAnimator.INFINITE);
        noVoiceAnim.addAnimation(noVoiceAnim1);
        noVoiceAnim.setFillAfter(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticker and animators when the view leaves the window.
        if(disposable!=null){
            disposable.dispose();
        }
        if (volumeAnimSet.isStarted()) {
            volumeAnimSet.end();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Calls clearAnimation before showing, so the pop-in always restarts from scale 0.
     */
    public void showVolumeReadyView(boolean animation){
        reset(animation);
        clearAnimation();
        setVisibility(VISIBLE);
        startAnimation(animationStartPointSet);
        // The delay equals the pop-in duration, so breathing begins once the layout reaches full
        // size.
        postDelayed(() -> {
            // Clearing first makes a repeated call restart the breathing animation instead of
            // stacking it.
            volumeView.clearAnimation();
            volumeView.setVisibility(View.VISIBLE);
            volumeView.startAnimation(noVoiceAnim);
        }, 300);
    }

    public void startVolumeAnim(int volume) {
        // Stored before the check, so a running ticker still picks up 0 and shrinks the view
        // toward 0.5 (0/25*0.5+0.5).
        this.volume = volume;
        // Zero or negative volume never creates a ticker.
        if(volume<=0) return;
        boolean isObservableStart = disposable == null || disposable.isDisposed();
        if (isObservableStart) {
            // Fires at once and then every 150 ms. Values are applied on the main thread,
            // retargeting from the current scale.
            disposable = Observable.interval(0, DURATION, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // 每次读取最新音量
                        float nextFloat = this.volume / MAX_VOLUME * PERSENT + PERSENT;
                        Log.i(TAG, "interval volume = " + this.volume + ", nextFloat = " + nextFloat);
                        volumeScaleX.setFloatValues(volumeView.getScaleX(), nextFloat);
                        volumeScaleY.setFloatValues(volumeView.getScaleY(), nextFloat);
                    }, throwable -> {});
            // Runs only if the set is not yet started. It hides the ready view and shows the
            // volume and center views.
            handler.post(() -> {
                if (!volumeAnimSet.isStarted()) {
                    volumeReadyView.clearAnimation();
                    volumeReadyView.setVisibility(View.GONE);
                    volumeView.setVisibility(View.VISIBLE);
                    volumeCenterView.setVisibility(View.VISIBLE);
                    // Stops the breathing view animation so that only the property animators drive
                    // volumeView's scale.
                    volumeView.clearAnimation();
                    volumeAnimSet.start();
                }
            });
        }
    }

    /**
     * Passes the flag to reset, which decides whether the ready view reappears.
     */
    public void stopVolumeAnim(boolean animation) {
        if (disposable != null) {
            disposable.dispose();
        }
        if (volumeAnimSet.isStarted()) {
            volumeAnimSet.end();
        }
        reset(animation);
    }

    /**
     * With animation true, the ready view is shown at scale 1; with false, it is hidden. The
     * center view stays visible either way, and the volume view is hidden at 0.6 with its
     * animation cleared.
     */
    public void reset(boolean animation) {
        volume = 0;
        volumeView.clearAnimation();
        volumeView.setVisibility(View.GONE);
        volumeCenterView.setVisibility(View.VISIBLE);
        if(animation){
            volumeReadyView.setScaleX(1F);
            volumeReadyView.setScaleY(1F);
            volumeReadyView.setVisibility(View.VISIBLE);
        } else {
            volumeReadyView.setVisibility(View.GONE);
        }
        volumeCenterView.setScaleX(1F);
        volumeCenterView.setScaleY(1F);
        volumeView.setScaleX(0.6f);
        volumeView.setScaleY(0.6f);
    }

}
