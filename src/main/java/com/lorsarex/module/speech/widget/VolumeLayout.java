/*
 * A volume indicator that inflates three child views (ready, center and volume) and pulses the
 * volume view's scale with the latest volume. showVolumeReadyView resets the children and pops the
 * whole layout in. The first startVolumeAnim call starts a 150 ms ticker that retargets two
 * looping scale animators toward a size derived from the stored volume, and starts them on the
 * handler's thread. stopVolumeAnim and detaching from the window both dispose the ticker and end
 * the animators.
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

public class VolumeLayout extends RelativeLayout {

    public static final String TAG = "VolumeLayout";

    /**
     * Divisor for volume: 25 maps to scale 1.0, 0 to 0.5, and values above 25 give a scale above
     * 1.0.
     */
    public static final float MAX_VOLUME = 25;
    /**
     * Used both as the animator duration and as the ticker period in ms, so the target is
     * refreshed once per half cycle.
     */
    public static final int DURATION = 150;
    /**
     * Base scale and span: scale = 0.5 + 0.5 * volume / 25, e.g. volume 10 gives 0.7. It is also
     * the initial end value of the animators.
     */
    public static final float PERSENT = 0.5f;

    /**
     * Written by whichever thread calls startVolumeAnim and read on the main thread by the ticker,
     * hence volatile.
     */
    private volatile float volume;

    private View volumeView;
    private View volumeCenterView;
    private View volumeReadyView;

    /**
     * Plays the X and Y scale animators together. They repeat forever in reverse mode until end()
     * is called.
     */
    AnimatorSet volumeAnimSet = new AnimatorSet();
    ObjectAnimator volumeScaleX, volumeScaleY;
    private AnimationSet animationStartPointSet;
    /**
     * A non-null, undisposed value means the ticker is running, which stops startVolumeAnim from
     * creating a second one.
     */
    Disposable disposable;
    /**
     * A Handler with no looper argument binds to the looper of the thread that constructs this
     * view.
     */
    Handler handler = new Handler();

    public VolumeLayout(Context context) {
        this(context, null);
    }

    public VolumeLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VolumeLayout(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);

        // Attaches the inflated children to this layout; the findViewById lookups below depend on
        // it.
        LayoutInflater.from(getContext()).inflate(R.layout.speech_volume_layout, this, true);
        volumeView = findViewById(R.id.volumeView);
        volumeReadyView = findViewById(R.id.volumeReadyView);
        volumeCenterView = findViewById(R.id.volumeCenterView);
        // reset must run before initAnimator, because the animators read volumeView's current
        // scale (0.6) as their start value.
        reset();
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
        // Setting the interpolator on the set applies it to both child animators.
        volumeAnimSet.setInterpolator(new BounceInterpolator());
        volumeAnimSet.play(volumeScaleX).with(volumeScaleY);

        // Pop-in effect: the whole layout scales from 0 to full size around its center over 250 ms
        // and stays there through fill-after.
        animationStartPointSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(250);
        scaleAnimation.setFillAfter(true);
        animationStartPointSet.addAnimation(scaleAnimation);
        animationStartPointSet.setFillAfter(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the interval and the infinite animator would keep running after the view
        // leaves the window.
        if(disposable!=null){
            disposable.dispose();
        }
        if (volumeAnimSet.isStarted()) {
            volumeAnimSet.end();
        }
        super.onDetachedFromWindow();
    }

    public void showVolumeReadyView(){
        reset();
        setVisibility(VISIBLE);
        // Clears any earlier pop-in so the new one restarts from scale 0.
        clearAnimation();
        startAnimation(animationStartPointSet);
    }

    public void startVolumeAnim(int volume) {
        // The volume is stored on every call, even while the ticker runs; the next tick reads it.
        this.volume = volume;
        // Only the first call, or the first after a stop, creates a ticker. Later calls just
        // update the volume.
        boolean isObservableStart = disposable == null || disposable.isDisposed();
        if (isObservableStart) {
            // Fires immediately and then every 150 ms on a new thread. Results are observed on the
            // main thread, where the animators are touched.
            disposable = Observable.interval(0, DURATION, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // 每次读取最新音量
                        float nextFloat = this.volume / MAX_VOLUME * PERSENT + PERSENT;
                        Log.i(TAG, "interval volume = " + this.volume + ", nextFloat = " + nextFloat);
                        // The start value is the current scale, so each retarget continues from
                        // where the view is; e.g. volume 25 moves it toward 1.0. The empty error
                        // handler ends the ticker silently.
                        volumeScaleX.setFloatValues(volumeView.getScaleX(), nextFloat);
                        volumeScaleY.setFloatValues(volumeView.getScaleY(), nextFloat);
                    }, throwable -> {
                    });
            // The isStarted check prevents restarting a running set. It swaps the ready view for
            // the volume and center views.
            handler.post(() -> {
                if (!volumeAnimSet.isStarted()) {
                    volumeReadyView.setVisibility(View.GONE);
                    volumeView.setVisibility(View.VISIBLE);
                    volumeCenterView.setVisibility(View.VISIBLE);
                    volumeAnimSet.start();
                }
            });
        }
    }

    public void stopVolumeAnim() {
        // The disposable stays non-null but disposed, so the next startVolumeAnim sees
        // isDisposed() and creates a new ticker.
        if (disposable != null) {
            disposable.dispose();
        }
        if (volumeAnimSet.isStarted()) {
            volumeAnimSet.end();
        }
        reset();
    }

    /**
     * Restores the idle look: the ready view is shown at scale 1 and the volume view is hidden at
     * 0.6. It does not stop the ticker.
     */
    public void reset() {
        volume = 0;
        volumeReadyView.setVisibility(View.VISIBLE);
        volumeView.setVisibility(View.GONE);
        volumeCenterView.setVisibility(View.GONE);
        volumeReadyView.setScaleX(1F);
        volumeReadyView.setScaleY(1F);
        volumeCenterView.setScaleX(1F);
        volumeCenterView.setScaleY(1F);
        volumeView.setScaleX(0.6f);
        volumeView.setScaleY(0.6f);
    }

}
