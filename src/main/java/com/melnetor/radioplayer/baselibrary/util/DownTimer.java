package com.melnetor.radioplayer.baselibrary.util;

import android.os.CountDownTimer;

/**
 * 倒计时：totalTime 毫秒内每 intervalTime 毫秒回调一次 onInterval（剩余毫秒），结束时回调 onFinish
 */
public class DownTimer {

    private long totalTime;
    private long intervalTime = 1000;
    private TimeListener mListener;
    private CountDownTimer mTimer;

    public interface TimeListener {
        void onInterval(long second);

        void onFinish();
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setTimerListener(TimeListener listener) {
        mListener = listener;
    }

    public void start() {
        cancel();
        mTimer = new CountDownTimer(totalTime, intervalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mListener != null) {
                    mListener.onInterval(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                mTimer = null;
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
