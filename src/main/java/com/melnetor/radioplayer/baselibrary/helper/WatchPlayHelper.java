/*
 * Derives activity from a BLE watch to choose music and scenes. A self-rescheduling task samples
 * the watch's step count once per second into a rolling buffer, and getStepByOneMin turns that
 * buffer into steps over the last minute. getMusicStyle starts a one-off heart-rate measurement
 * through a single shared listener, and whichever comes first, completion or timeout, delivers the
 * rate once. That rate and the one-minute steps are then mapped to a tag from "1" to "4". Scene
 * selection picks the model whose step, heart-rate and time-of-day ranges hold the current values,
 * and getAllScene caches the scene list with Paper.
 */
package com.melnetor.radioplayer.baselibrary.helper;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Consumer;

import com.lorsarex.logger.LogManager;
import com.annimon.stream.Stream;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.repository.DeviceRepositoryKt;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import main.player.Watches;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnHeartRateChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.HeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.MovementHeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.StepInfo;

@Deprecated
public class WatchPlayHelper {
    public static final String TAG = "WatchPlayHelper";
    /**
     * Main-looper handler that drives the per-second sampling; startStepCounter and
     * stopStepCounter clear all of its pending posts.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Rolling buffer with the oldest sample at the head and the newest at the tail. It holds at
     * most 59 entries, because reaching 60 triggers a poll.
     */
    LinkedList<StepInfo> stepList = new LinkedList<>();

    Runnable stepRunnabel = new Runnable() {
        @Override
        public void run() {

            // A null sample is skipped, but the task still reschedules itself.
            StepInfo nowStepInfo = BleServer.getInstance().getNowStepInfo();
            if (nowStepInfo != null) {
//                第几秒钟
                nowStepInfo.setTimeInSecond(System.currentTimeMillis() / 1000);
                stepList.offer(nowStepInfo);
                // For example, the 60th offer makes the size 60 and the poll drops the oldest
                // entry, leaving 59.
                if (stepList.size() >= 60) {
                    stepList.poll();
                }
            }
            // Re-posts itself every second until the handler's callbacks are removed.
            handler.postDelayed(this, 1000);
        }
    };

    private WatchPlayHelper() {
    }

    public static WatchPlayHelper getInstance() {
        return SingieInner.instance;
    }

    public void startStepCounter() {
        // Clearing first keeps a repeated start from running two chains of ticks at once.
        handler.removeCallbacksAndMessages(null);
        // The first sample runs synchronously on the calling thread; later ones run on the main
        // looper.
        stepRunnabel.run();
    }

    public void stopStepCounter() {
        handler.removeCallbacksAndMessages(null);
        // Also detaches the heart-rate listener that getMusicStyle registers.
        BleServer.getInstance().removeOnHeartRateChangeListener(onHeartRateChangeListener);
    }

    /**
     * -1 表示计算失败，异常
     *
     * @return
     */
    public int getStepByOneMin() {
        // It also stays -1 when the buffer is empty.
        int result = -1;
        final StepInfo nowStepInfo = BleServer.getInstance().getNowStepInfo();

        // Returns -1 if BleServer has no current step info yet.
        if (nowStepInfo == null) {
            return result;
        }
        int nowStep = nowStepInfo.getSteps();
        final long timeSeconds = System.currentTimeMillis() / 1000;/// 当下这一秒，求得步数
        int size = stepList.size();
        if (size > 0) {
            StepInfo lastStep = stepList.getFirst();
            LogManager.i(TAG, "getStepByOneMin timeSeconds :" + timeSeconds);
            LogManager.i(TAG, "getStepByOneMin 1分钟前的步数 lastStep :" + lastStep);
            StepInfo fristStep = stepList.getLast();/// 这个时获取最新的步数的，集合最上面的，最稚嫩的
            LogManager.i(TAG, "getStepByOneMin 堆栈保存的最新的步数 fristStep :" + fristStep);
            // For example, at now = 1000 with the newest sample stamped 930, the gap is 70 > 60,
            // so it returns -1 as stale.
            if (timeSeconds - fristStep.getTimeInSecond() > 60) {
                return -1;
//                如果集合的最上面的步数，和最下面的步数一分钟内都没有获取。。。
            }
            // Keeps samples from the last 60 seconds inclusive, sorted by time ascending, so index
            // 0 is the oldest in the window.
            List<StepInfo> collect = Stream.of(stepList).filter(value -> {
                return value.getTimeInSecond() >= (timeSeconds - 60);
            }).sortBy(value -> {
                return value.getTimeInSecond();
            }).toList();
            LogManager.i(TAG, "getStepByOneMin first =" + collect.get(0).getTimeInSecond() + " ,last =" + collect.get(collect.size() - 1).getTimeInSecond());
            if (collect.size() > 0) {
                for (int i = 0; i < collect.size(); i++) {
                    // Looks for the sample stamped exactly 60 seconds ago. For example, at now =
                    // 1000, a sample at 940 with 500 steps and a current count of 620 gives 120.
                    if (collect.get(i).getTimeInSecond() == (timeSeconds - 60)) {
                        result = nowStep - collect.get(i).getSteps();
                        break;
                    }
                }

                /**
                 * 如果当前步数为正数，计算后可能是负数，，，
                 */
                if (result < 0) {
                    // With no exact match, result is still -1, so the oldest sample in the window
                    // is used instead. The result can stay negative if the current count is below
                    // that sample.
                    result = nowStep - collect.get(0).getSteps();
                }
            }
        }

        return result;
    }

    /**
     * 测量心率获取音乐风格
     *
     * @param callback
     */
    public void getMusicStyle(final int timeoutMillis, Consumer<String> callback) {
        // A measurement is only started while the watch is connected.
        if (!BleServer.getInstance().isConnected()) {
            // Reports "-1" when not connected and returns without starting a measurement.
            callback.accept("-1");
            return;
        }
        LogManager.i(TAG, "getMusicStyle 开始测量心率");
        BleServer.getInstance().startSilentMeasureOnceHeartRate();
        // The listener is one shared instance, so a second call replaces the pending callback and
        // timeout.
        BleServer.getInstance().addOnHeartRateChangeListener(onHeartRateChangeListener);

        onHeartRateChangeListener.setCallback(heart -> {
            // The step count is read when the rate arrives, not when measurement starts.
            String result = getMusicTag(getStepByOneMin(), heart);
            if (null != callback) {
                callback.accept(result);
            }
        }, timeoutMillis);
    }

    @Deprecated
    String getMusicTag(final int step, final int rate) {
        LogManager.i(TAG, "getMusicTag rate = " + rate + " , step = " + step);
        // A high heart rate alone can raise the tag. For example, step 90 and rate 95 give "3",
        // and step -1 from a failed count falls through to "1".
        if (step > 151 || rate > 120) {/* 步数*/
            return "4";
        } else if (step > 80 || rate >= 100) {
            return "3";
        } else if (step > 31) {
            return "2";
        } else {
            return "1";
        }
    }

    public String getMusicStyleByStep() {
        int step = getStepByOneMin();
        LogManager.i(TAG, "getMusicStyleByStep step = " + step);
        // Uses the same step thresholds as getMusicTag but with no heart-rate input.
        if (step > 151) {/* 步数*/
            return "4";
        } else if (step > 80) {
            return "3";
        } else if (step > 31) {
            return "2";
        } else {
            return "1";
        }
    }

    HeartRateChangeListener onHeartRateChangeListener = new HeartRateChangeListener();

    /**
     * @param stop
     * @param rate
     * @return
     */
    public Watches.scene_model getSceneByStopAndRate(int stop, int rate, List<Watches.scene_model> list) {
        Watches.scene_model resultModel = null;
        if (list == null || list.isEmpty()) {
            return resultModel;
        }
        // Folds the list, comparing each model with the best found so far.
        for (Watches.scene_model sceneModel : list) {
            resultModel = compareSceneModel(stop, rate, resultModel, sceneModel);
        }
        LogUtil.w(TAG, "匹配到场景模式 getSceneByStopAndRate step = " + stop
                + ", rate =" + rate
                + "  resultModel: \n" +
                MagicLog.protoMessageToString(resultModel));
        // If nothing matches, the first model is the fallback, so null is returned only for a null
        // or empty list.
        if (resultModel == null) {
            return list.get(0);
        }
        return resultModel;
    }

    /**
     * A non-matching scene never replaces the current best. Among matches, a time-limited scene
     * beats an all-time one, and within the same kind a strictly higher level wins, so ties keep
     * the earlier model.
     */
    public Watches.scene_model compareSceneModel(int stop, int rate, Watches.scene_model originalKey, Watches.scene_model scene) {
        if (originalKey == null) {
            if (containScene(stop, rate, scene)) {
                return scene;
            }
            return null;
        }
        if (!containScene(stop, rate, scene)) {
            return originalKey;
        }
        if (isAllTimeScene(originalKey)) {
            if (isAllTimeScene(scene)) {
                if (scene.getLevel() > originalKey.getLevel()) {
                    return scene;
                }
                return originalKey;
            } else {
                return scene;
            }
        } else {
            if (!isAllTimeScene(scene) && scene.getLevel() > originalKey.getLevel()) {
                return scene;
            }
            return originalKey;
        }
    }

    public boolean containScene(int stop, int rate, Watches.scene_model scene) {
        if (scene == null) {
            return false;
        }
        // Step and heart-rate bounds are both inclusive.
        boolean containStop = scene.getStepMin() <= stop && stop <= scene.getStepMax();
        if (!containStop) {
            return false;
        }
        boolean containRare = scene.getHeartRateMin() <= rate && rate <= scene.getHeartRateMax();
        if (!containRare) {
            return false;
        }

        return containSceneByTimes(scene);

    }

    public boolean containSceneByTimes(Watches.scene_model scene) {
        if (isAllTimeScene(scene)) {
            return true;
        }
        int second = TimeUtil.getCurrentSeconds();
        // A window with end after begin is a plain range. Otherwise it wraps past midnight: with
        // begin 79200 and end 21600, second 3600 matches, but 43200 falls in the excluded gap.
        if (scene.getEndTime() > scene.getBeginTime()) {
            return second >= scene.getBeginTime() && second <= scene.getEndTime();
        } else {
            return !(second > scene.getEndTime() && second < scene.getBeginTime());
        }
    }

    public boolean isAllTimeScene(Watches.scene_model sceneModel) {
        // Equal begin and end times mean the scene has no time restriction.
        return sceneModel.getBeginTime() == sceneModel.getEndTime();
    }

    class HeartRateChangeListener implements OnHeartRateChangeListener {
        /**
         * Every update to rateList and the callback is posted to this main-looper handler, which
         * runs them in order on one thread.
         */
        Handler timeoutHandler = new Handler(Looper.getMainLooper());

        @Override
        public void onMeasuring(int rate) {
            LogManager.w(TAG, "onMeasuring rate = " + rate);
            timeoutHandler.post(() -> {
                // Intermediate readings are collected so the timeout path can average them.
                rateList.add(rate);
            });
        }

        @Override
        public void onOnceMeasureComplete(int rate) {
            LogManager.w(TAG, "onOnceMeasureComplete rate = " + rate);
            // Cancels the pending timeout before delivering the final rate.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.post(() -> {
                rateList.clear();
                // The null check plus the reset below ensure only the first of completion or
                // timeout delivers a rate; later events are ignored.
                if (null != heartRateCallBack) {
                    heartRateCallBack.accept(rate);
                    heartRateCallBack = null;
                    BleServer.getInstance().stopMeasureOnceHeartRate();
                }
            });
        }

        @Override
        public void onMeasureComplete(HeartRateInfo heartRateInfo) {

        }

        List<Integer> rateList = new ArrayList<>();

        @Override
        public void on24HourMeasureResult(HeartRateInfo heartRateInfo) {

        }

        Consumer<Integer> heartRateCallBack;

        /**
         * 设置超时回调
         *
         * @param callback
         * @param timeoutMillis
         */
        public void setCallback(Consumer<Integer> callback, long timeoutMillis) {
            this.heartRateCallBack = callback;
            // Drops any earlier pending timeout, so a previous callback that had not fired is
            // never answered.
            timeoutHandler.removeCallbacksAndMessages(null);
            rateList.clear();
            // Fallback after the delay: averages the samples received so far, or reports 0 if none
            // arrived.
            timeoutHandler.postDelayed(() -> {
                if (null != heartRateCallBack) {
                    int aveRate = 0;
                    if (rateList.size() > 0) {
                        // Integer average: for example, samples 72, 75 and 80 give 227 / 3 = 75.
                        aveRate = Stream.of(rateList).reduce((h1, h2) -> (h1 + h2)).get() / rateList.size();
                    }
                    heartRateCallBack.accept(aveRate);
                    heartRateCallBack = null;
                    rateList.clear();
                    BleServer.getInstance().stopMeasureOnceHeartRate();
                }
            }, timeoutMillis);
        }

        @Override
        public void onMovementMeasureResult(List<MovementHeartRateInfo> list) {

        }
    }

    private static class SingieInner {
        private static WatchPlayHelper instance = new WatchPlayHelper();
    }

    public void getAllScene() {
        DeviceRepositoryKt.obtWatchPlayScene(bean -> {
            // The cached list is overwritten only on error code 0 with non-empty data; otherwise
            // the previous cache stays.
            if (bean.getError() == 0 && bean.getData() != null && !bean.getData().isEmpty()) {
                Paper.book("BOOK_COMMON")
                        .write("KEY_SCENE_LIST", bean.getData());
            }
        });
    }
}
