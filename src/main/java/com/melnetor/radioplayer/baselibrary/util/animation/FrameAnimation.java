/*
 * Plays a frame-by-frame animation on an ImageView by chaining delayed posts. Each posted step
 * shows one drawable from an array of resource ids, then posts the next index. At the last frame
 * it wraps to 0 when repeating, or stops. Two fields shared by the pending steps steer the chain:
 * mPause makes a step note its index and stop, and mGeneration lets a restart cut off any step
 * posted before it. getRes builds the id array from a typed-array resource.
 */
package com.melnetor.radioplayer.baselibrary.util.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.widget.ImageView;

import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;

import java.lang.ref.WeakReference;

public class FrameAnimation {

    /**
     * Held weakly so a pending chain does not keep the view alive; play stops posting once the
     * view is gone.
     */
    private WeakReference<ImageView> viewRef;
    private int[] mFrameRes;
    private int mDuration;
    private boolean mIsRepeat;
    private AnimationListener mAnimationListener;
    /**
     * Index whose step fires the repeat or end callbacks; frameRes must have at least one element,
     * since initImage reads frameRes[0].
     */
    private int mLastFrame;
    private boolean mPause;
    /**
     * Records the index a step would have shown when it found the animation paused.
     */
    private int mCurrentFrame;
    /**
     * Bumped on every restart; each posted step compares it with the value it captured. Example: a
     * step posted under generation 2 is still pending, restartRepeatAnimation makes it 3, so that
     * step returns and only the new chain runs.
     */
    private int mGeneration;

    /**
     * Shows the first frame and leaves the animation paused; nothing plays until a restart method
     * is called.
     */
    public FrameAnimation(ImageView imageView, int[] frameRes, int duration, boolean isRepeat) {
        viewRef = new WeakReference<>(imageView);
        mFrameRes = frameRes;
        mDuration = duration;
        mLastFrame = frameRes.length - 1;
        mIsRepeat = isRepeat;
        initImage();
    }

    public FrameAnimation(ImageView imageView, int[] frameRes, int duration, boolean isRepeat, boolean isAutoPlay) {
        viewRef = new WeakReference<>(imageView);
        mFrameRes = frameRes;
        mDuration = duration;
        mLastFrame = frameRes.length - 1;
        mIsRepeat = isRepeat;
        // mPause starts false, so the first step fires after one mDuration delay.
        if(isAutoPlay) {
            play(0);
        }else{
            initImage();
        }
    }

    public void resetFrameAnimation(int[] frameRes, int duration, boolean isAutoPlay) {
        mFrameRes = frameRes;
        mDuration = duration;
        mLastFrame = frameRes.length - 1;
        if(isAutoPlay) {
            mPause = false;
            // Without the bump, the chain left from the old frames would keep running beside the
            // new one, and the two would alternate.
            mGeneration++;
            play(0);
        }else{
            initImage();
        }
    }

    public void initImage(){
        final ImageView imageView = viewRef.get();
        if (imageView == null)
            return;
        // Any step still pending sees this flag and stops.
        mPause = true;
        imageView.setImageResource(mFrameRes[0]);
    }

    private void play(final int index) {
        final ImageView imageView = viewRef.get();
        if (imageView == null)
            return;
        final int generation = mGeneration;
        imageView.postDelayed(() -> {
            if (generation != mGeneration)
                return;
            if (mPause){
                mCurrentFrame = index;
                return;
            }
            if (index == 0 && mAnimationListener != null) {
                mAnimationListener.onAnimationStart();
            }
            // restartAnimation starts at index 1, so with a single-frame array the index can pass
            // the end; the last frame is shown instead.
            if (index >= mFrameRes.length)
                imageView.setImageResource(mFrameRes[mFrameRes.length - 1]);// 防止越界
            else
                imageView.setImageResource(mFrameRes[index]);
            if (index == mLastFrame) {
                if (mIsRepeat) {
                    if (mAnimationListener != null)
                        mAnimationListener.onAnimationRepeat();
                    play(0);
                } else {
                    mPause = true;
                    if (mAnimationListener != null)
                        mAnimationListener.onAnimationEnd();
                }
            } else {
                play(index + 1);
            }
        }, mDuration);
    }

    public void setAnimationListener(AnimationListener listener) {
        mAnimationListener = listener ;
    }

    public void release() {
        pauseAnimation();
    }

    //暂停动画
    public void pauseAnimation() {
        mPause = true;
    }

    //延时暂停动画
    public void pauseAnimationDelay(long delayMillis) {
        // Handler() binds to the calling thread's looper, so this must be called from a looper
        // thread such as the main thread.
        new Handler().postDelayed(() -> mPause = true, delayMillis);
    }

    //是否暂停动画
    public boolean isPause() {
        return mPause;
    }

    //重新开始动画（从第一帧开始播）
    public void restartRepeatAnimation() {
        // Does nothing while running, so a second chain is never started on top of a live one.
        if (mPause) {
            mPause = false;
            mGeneration++;
            play(0);
        }
    }

    //重新开始动画（从第二帧开始播）
    public void restartAnimation() {
        // Starting at index 1 skips frame 0 and also onAnimationStart, which fires only at index
        // 0.
        if (mPause) {
            mPause = false;
            mGeneration++;
            play(1);
        }
    }

    //重新开始动画（从第二帧开始播）
    public void restartSingleAnimation() {
        if (mPause) {
            mPause = false;
            mGeneration++;
            play(1);
        }
    }

    public static int[] getRes(Context context, int animRes) {
        if (context == null) {
            context = ApplicationUtils.getContext();
        }
        // Reads an array resource of drawable references; an entry that is not a reference becomes
        // -1.
        TypedArray ta = context.getResources().obtainTypedArray(animRes);
        int len = ta.length();
        int[] resId = new int[len];
        for (int i = 0; i < len; i++) {
            resId[i] = ta.getResourceId(i, -1);
        }
        ta.recycle();
        return resId;
    }

    public interface AnimationListener
    {

        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }

    public void clearMemory(){
        ImageView view = viewRef.get();
        ViewUtils.unbindDrawables(view);
        // After clearing, viewRef.get() returns null, so play stops posting further steps.
        viewRef.clear();
    }

}
