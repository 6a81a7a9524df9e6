/*
 * Counts listening seconds for the current user on a Handler loop and turns the total into a
 * remaining-share value of 100, 80, 60, 40, 20 or 0, which it reports to a TimeSurplusListener.
 * The total is loaded from preferences under the user id plus "_listening_time" and saved every
 * fifth second. Each TIME message adds a second, reports a share when a 720-second boundary is
 * hit, then posts the next message one second later. start or resume begins this self-repeating
 * chain, and pause or cancel breaks it. On a free day the chain never starts and the listener gets
 * 1000, so setTimeSurplusListener must come before ticking, since ticks call the listener
 * unchecked.
 */
package com.melnetor.radioplayer.baselibrary.widget;

import android.os.Handler;
import android.os.Message;

import com.melnetor.radioplayer.baselibrary.listener.TimeSurplusListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;

/**
 * 定时器
 * 每一秒会定时加1
 * description: 主要用于显示畅听限时多久
 */

public class VMDeviceApplyTimer {
    private PreferenceUtils preferenceUtils;

    //是否暂停
    private boolean isPause = true;
    //计时间隔（毫秒）
    private static final int DELAY = 1000;

    /**
     * Message code for a tick, and the only code that pause and cancel remove.
     */
    private static final int TIME = 1;
    //畅听时间 累加（秒）
    private long time;
    //剩余畅听比例 0 20 40 60 80 100，免费时为1000
    private int surplus=DELAY;
    //是否是免费的
    private boolean free;
    private TimeSurplusListener timeSurplusListener;

    public VMDeviceApplyTimer(PreferenceUtils preferenceUtils) {
        this.preferenceUtils = preferenceUtils;
        free = TimeUtil.todayIsFree(preferenceUtils);
        time = preferenceUtils.getLong(UserInfoManager.INSTANCE.getUserId()+ "_listening_time");
    }
    //开始
    public void start() {
        // On free days no tick is posted, so time keeps its stored value.
        if (free) {
            return;
        }
        if (null != mHandler) {
            mHandler.sendEmptyMessage(TIME);
        }
    }
    //取消
    public void cancel() {
        if (null != mHandler) {
            mHandler.removeMessages(TIME);
            // With the handler gone, later start, pause and soLoveTime do nothing, so a cancelled
            // timer cannot be restarted.
            mHandler = null;
        }
    }
    //暂停
    public void pause() {
        if (null != mHandler) {
            mHandler.removeMessages(TIME);
            isPause = true;
        }
    }
    //恢复
    public void resume() {
        // isPause starts true, so the first resume starts the chain; a second resume without a
        // pause posts no duplicate chain.
        if (isPause) {
            isPause = false;
            start();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME:
                    if (isPause) {
                        return;
                    }
                    time++;
                    // Only multiples of five are saved; e.g. stopping at 723 leaves 720 stored.
                    if (time % 5 == 0) {
                        LogUtil.debug("VMDeviceApplyTimer 已经播放"+time+"秒");
                        preferenceUtils.putLong(UserInfoManager.INSTANCE.getUserId() + "_listening_time", time);
                    }
                    if (time == 0) {
                        surplus = 100;
                        timeSurplusListener.surplusListener(surplus);
                    } else if (time == 720.0) {
                        surplus = 80;
                        timeSurplusListener.surplusListener(surplus);
                    } else if (time == 1440.0) {
                        surplus = 60;
                        timeSurplusListener.surplusListener(surplus);
                    } else if (time == 2160.0) {
                        surplus = 40;
                        timeSurplusListener.surplusListener(surplus);
                    } else if (time == 2880.0) {
                        surplus = 20;
                        timeSurplusListener.surplusListener(surplus);
                    } else if (time >= 3600) {
                        surplus = 0;
                        timeSurplusListener.surplusListener(surplus);
                        // cancel nulls the handler, so soLoveTime below posts nothing and the
                        // chain ends.
                        cancel();
                    }
                    soLoveTime();
                    break;
                case 2://暂停
                    isPause = true;
                    break;
                default:
                    break;
            }
        }
    };
    //定时间隔
    private void soLoveTime() {
        if (null != mHandler) {
            mHandler.sendEmptyMessageDelayed(TIME, DELAY);
        }
    }

    /**
     * 先设置监听，再计算剩余畅听时间
     * @param timeSurplusListener
     */
    public void setTimeSurplusListener(TimeSurplusListener timeSurplusListener) {
        this.timeSurplusListener = timeSurplusListener;
        if(free){
            surplus = 1000;
            timeSurplusListener.surplusListener(surplus);
        }else {//判断时间
            // The bands on remaining seconds are disjoint, so at most one report is made; e.g.
            // time 1000 leaves 2600, which is ≤ 2880 and > 2160, giving 80.
            if (3600 - time > 2880.0) {
                surplus = 100;
                timeSurplusListener.surplusListener(surplus);
            }
            if (3600 - time <= 2880.0 && 3600 - time > 2160.0) {
                surplus = 80;
                timeSurplusListener.surplusListener(surplus);
            }
            if (3600 - time <= 2160.0 && 3600 - time > 1440.0) {
                surplus = 60;
                timeSurplusListener.surplusListener(surplus);
            }
            if (3600 - time <= 1440.0 && 3600 - time > 720.0) {
                surplus = 40;
                timeSurplusListener.surplusListener(surplus);
            }
            if (3600 - time <= 720.0 && 3600 - time > 0) {
                surplus = 20;
                timeSurplusListener.surplusListener(surplus);
            }
            //剩余0
            if (3600 - time <= 0) {
                surplus = 0;
                timeSurplusListener.surplusListener(surplus);
            }
        }
    }

    public boolean isFree() {
        return free;
    }

    public void setToadyFree() {
        // Without a listener the call changes nothing and free stays false.
        if(timeSurplusListener!=null){
            if(!free){
                free = true;
                surplus = DELAY;
                timeSurplusListener.surplusListener(surplus);
                cancel();
            }
        }
    }

    public int getSurplus(){
        return surplus;
    }
}
