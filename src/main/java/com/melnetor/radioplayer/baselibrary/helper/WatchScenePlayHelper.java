/*
 * Keeps the current step rate and heart rate from a connected Bluetooth watch and uses them to
 * pick a playback scene, then loads that scene's playlist. A repeating RxJava timer samples the
 * watch's step total every second into a rolling list, from which getStepByOneMin derives steps
 * over the last minute. A main-thread Handler re-triggers a one-shot silent heart-rate measurement
 * every three minutes, and the result is stored in lastRate. scenePlay loads the scene list (Paper
 * cache first, else the server), matches a scene by step, rate and time window, and fetches that
 * scene's playlist as shuffled MusicBean items. A sleep mode forces the sleep scene, suspends
 * heart-rate measurement and pauses playback after a fixed delay.
 */
package com.melnetor.radioplayer.baselibrary.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.Consumer;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.baselibrary.entity.BaseBean;
import com.melnetor.radioplayer.baselibrary.entity.StringBaseBean;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoManager;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.repository.DeviceRepositoryKt;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.NetworkUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.melnetor.radioplayer.database.music.MusicBean;

import io.paperdb.Paper;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import main.player.Watches;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnHeartRateChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.HeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.MovementHeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.StepInfo;

public class WatchScenePlayHelper {
    /**
     * Private so the only instance is the one created lazily by the SingieInner holder on the
     * first getInstance call.
     */
    private WatchScenePlayHelper() {
    }

    /**
     * Main-looper handler that runs rateRunnabel and pauseRunnable; stopComputer clears every
     * callback posted here.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled on an io thread by stepRunnabel and read by getStepByOneMin, so every access
     * synchronizes on the list itself; it holds at most 59 samples.
     */
    LinkedList<StepInfo> stepList = new LinkedList<>();//步数堆栈列表
    /**
     * Written by onOnceMeasureComplete; stays 0 until the first measurement completes, and
     * cleanData resets it to 0.
     */
    int lastRate = 0; //最近一次获取的心率

    /**
     * Set by getFinalScene from the scene with id DEFAULE_SCENE; used as the seed and fallback
     * when matching.
     */
    private Watches.scene_model defaultModel;
    /**
     * Volatile because scenePlay writes it from callback threads while getMatchingModel can be
     * read from any thread.
     */
    private volatile Watches.scene_model matchingModel;
    private Watches.scene_model sleepModel;

    public final static boolean CHECK_DEVICE = true;

    public static WatchScenePlayHelper getInstance() {
        return SingieInner.instance;
    }

    private static class SingieInner {
        private static WatchScenePlayHelper instance = new WatchScenePlayHelper();
    }

    Disposable disposable;

    /**
     * First sample after 200 ms, then one per second on the io scheduler; errors are swallowed,
     * which ends the interval without any notice.
     */
    public void startStepCounter() {
        disposable = Observable.interval(200, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(aLong -> {
                            stepRunnabel.run();
                        }, throwable -> {
                        }
                );
    }

    public void stopStepCounter() {
        // Nulling the handle makes a second stop call a no-op.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Stops both sensors and removes all pending handler work, including a scheduled sleep-scene
     * pause.
     */
    public void stopComputer() {
        stopStepCounter();
        stopMeasureHeartRate();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Test overrides go back to -1, which disables them; stepList and the default and sleep scenes
     * are kept.
     */
    public void cleanData() {
        this.matchingModel = null;
        this.lastRate = 0;
        this.testStep = -1;
        this.testRate = -1;
        scenePlayTimeEntity.clean();
        sleepScenePlay = false;
        LogUtil.w(TAG, "cleanData (matchingModel == null)  = " + (matchingModel == null));
    }


    //测量心率的间隔时间
    public final static int RATE_INTERVAL = 3 * 60 * 1000;
    /**
     * Guards against running two measurement loops; it is cleared by stopMeasureHeartRate or when
     * the watch is found disconnected.
     */
    boolean isMeasureRate = false;

    private boolean sleepScenePlay = false;//是否正在播放浅睡场景

    public void startMeasureHeartRate() {
        if (sleepScenePlay) return;//浅睡状态
        if (isMeasureRate)
            return;
        isMeasureRate = true;
        LogUtil.i(TAG, "startMeasureHeartRate 开始测量心率");
        doStartMeasureHeartRate();
    }

    /**
     * One measurement cycle. It removes any pending rateRunnabel first so only one repeat is ever
     * queued. It then starts a silent one-shot measurement and posts itself again after
     * RATE_INTERVAL. The reading arrives in onOnceMeasureComplete. A disconnected watch ends the
     * loop and clears isMeasureRate so a later start can run.
     */
    void doStartMeasureHeartRate() {
        handler.removeCallbacks(rateRunnabel);

        if (sleepScenePlay) return;//浅睡状态
        if (!BleServer.getInstance().isConnected()) {
            isMeasureRate = false;
            return;
        }
        LogUtil.i(TAG, "doStartMeasureHeartRate 开始测量心率");
        BleServer.getInstance().startSilentMeasureOnceHeartRate();
        BleServer.getInstance().addOnHeartRateChangeListener(onHeartRateChangeListener);
        handler.postDelayed(rateRunnabel, RATE_INTERVAL);
    }

    /**
     * Safe to call when no measurement is running; it also detaches the listener so late readings
     * no longer update lastRate.
     */
    public void stopMeasureHeartRate() {
        LogUtil.i(TAG, "stopMeasureHeartRate 停止测量心率");
        isMeasureRate = false;
        handler.removeCallbacks(rateRunnabel);
        BleServer.getInstance().removeOnHeartRateChangeListener(onHeartRateChangeListener);
        BleServer.getInstance().stopMeasureOnceHeartRate();
    }

    /**
     * Stamps each sample with wall-clock seconds so getStepByOneMin can select samples by age.
     */
    Runnable stepRunnabel = new Runnable() {
        @Override
        public void run() {
            StepInfo step = BleServer.getInstance().getNowStepInfo();
            if (step != null) {
                step.setTimeInSecond(System.currentTimeMillis() / 1000);
                synchronized (stepList) {
                    stepList.offer(step);
                    // Checked after offer, so the list is trimmed back to 59 entries once it
                    // reaches 60.
                    if (stepList.size() >= 60) {
                        stepList.poll();
                    }
                }
            }
        }
    };
    Runnable rateRunnabel = new Runnable() {
        @Override
        public void run() {
            doStartMeasureHeartRate();
        }
    };
    //浅睡场景播放一段时间后暂停播放
    Runnable pauseRunnable = new Runnable() {
        @Override
        public void run() {
            IPlayInfoManager manager = ApplicationUtils.getiPlayInfoManager();
            if (manager != null) {
                manager.setPause();
            }
            sleepScenePlay = false;
        }
    };

    /**
     * Returns testStep when it is 0 or more. Otherwise it returns the current step total minus an
     * older sampled total from the last 60 s. It returns 0 when there is no current reading, no
     * samples, or the newest sample is more than 60 s old.
     */
    public int getStepByOneMin() {
        if (testStep >= 0) {
            return testStep;
        }
        StepInfo nowStepInfo = BleServer.getInstance().getNowStepInfo();
        if (nowStepInfo != null) {
            int stepLast = BleServer.getInstance().getNowStepInfo().getSteps();
            long timeSeconds = System.currentTimeMillis() / 1000;

            synchronized (stepList) {
                if (stepList.size() > 0) {
                    // The head of the list is the oldest sample and the tail the newest, as the
                    // names lastStep and fristStep stand.
                    StepInfo lastStep = stepList.getFirst();
                    LogUtil.i(TAG, "getStepByOneMin timeSeconds :" + timeSeconds);
                    LogUtil.i(TAG, "getStepByOneMin 1分钟前的步数 lastStep :" + lastStep);
                    StepInfo fristStep = stepList.getLast();
                    LogUtil.i(TAG, "getStepByOneMin 堆栈保存的最新的步数 fristStep :" + fristStep);

                    // A newest sample older than 60 s means sampling has stopped, so no recent
                    // rate is reported.
                    if (timeSeconds - fristStep.getTimeInSecond() > 60) {
                        return 0;
                    }

                    // Keeps samples no older than 60 s, sorted oldest first, so index 0 is the
                    // earliest usable baseline.
                    List<StepInfo> list = Stream.of(stepList).filter(stepInfo -> stepInfo.getTimeInSecond() >= timeSeconds - 60)
                            .sortBy(StepInfo::getTimeInSecond)
                            .toList();

                    LogUtil.i(TAG, "getStepByOneMin first =" + list.get(0).getTimeInSecond() + " ," + "last =" + list.get(list.size() - 1).getTimeInSecond());
                    int lastStepVal = 0;
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // Prefers a sample taken exactly 60 s ago when one is present.
                            if (list.get(i).getTimeInSecond() == timeSeconds - 60) {
                                lastStepVal = stepLast - list.get(i).getSteps();
                                break;
                            }
                        }
                        // Falls back to the oldest sample in the window. Example: now is 1000 s
                        // and the current total is 5230; with no sample at 940 and the oldest kept
                        // sample at 5150, the result is 80.
                        if (lastStepVal <= 0) {
                            lastStepVal = stepLast - list.get(0).getSteps();
                        }

                        return lastStepVal;
                    }
                } else {
                    return 0;
                }

            }

        }
        return 0;

    }

    public Watches.scene_model getMatchingModel() {
        LogUtil.w(TAG, "getMatchingModel (matchingModel == null)  = " + (matchingModel == null));
        return matchingModel;
    }

    /**
     * 根据步数和心率匹配场景
     */
    public Watches.scene_model getSceneByStopAndRate(int step, int rate, List<Watches.scene_model> list) {
        if (list == null || list.isEmpty())
            return null;
        // While the sleep scene is playing, the sleep scene wins whatever the step and rate,
        // provided it has been loaded.
        if (sleepScenePlay) {
            if (sleepModel != null) {
                return sleepModel;
            }
        }

        // The seed is defaultModel only if it matches the readings itself; each list entry is then
        // folded in through compareSceneModel.
        Watches.scene_model resultModel = containScene(step, rate, defaultModel) ? defaultModel : null;
        for (int i = 0; i < list.size(); i++) {
            resultModel = compareSceneModel(step, rate, resultModel, list.get(i));
        }
        LogUtil.w(TAG, "匹配到场景模式 getSceneByStopAndRate \n step = " + step + ", rate =" + rate + "  resultModel: \n" + MagicLog.protoMessageToString(resultModel));
        // When nothing matches, the default scene (else the first scene in the list) is played so
        // playback never ends up without a scene.
        if (resultModel == null)
            return defaultModel != null ? defaultModel : list.get(0);
        return resultModel;
    }

    /**
     * A candidate that does not match step, rate and time never replaces old. A matching
     * time-limited scene beats an all-day one. Between two of the same kind, only a strictly
     * higher level wins, so ties keep the earlier choice. Example: old is all-day at level 5 and
     * new is a matching windowed scene at level 1, so new is chosen.
     */
    public Watches.scene_model compareSceneModel(int step, int rate, Watches.scene_model old, Watches.scene_model newModel) {
        Watches.scene_model resultModel;
        if (old == null) {
            if (containScene(step, rate, newModel)) {
                return newModel;
            } else {
                return null;
            }
        }

        if (containScene(step, rate, newModel)) {
            if (isAllTimeScene(old)) {
                if (isAllTimeScene(newModel)) {
                    if (newModel.getLevel() > old.getLevel())
                        resultModel = newModel;
                    else
                        resultModel = old;
                } else {
                    resultModel = newModel;
                }
            } else {
                if (isAllTimeScene(newModel)) {
                    resultModel = old;
                } else {
                    if (newModel.getLevel() > old.getLevel())
                        resultModel = newModel;
                    else
                        resultModel = old;
                }
            }
        } else {
            resultModel = old;
        }
        return resultModel;
    }


    /**
     * All four bounds are inclusive; the time window is checked only when step and rate both fit.
     */
    public boolean containScene(int step, int rate, Watches.scene_model scene) {
        if (scene == null) return false;
        boolean isContain = step >= scene.getStepMin() && step <= scene.getStepMax() && rate >= scene.getHeartRateMin() && rate <= scene.getHeartRateMax();
        if (isContain) {
            return containSceneByTimes(scene);
        } else {
            return false;
        }
    }

    /**
     * Equal begin and end means the scene applies at any time. If end is after begin, the window
     * is begin to end inclusive. Otherwise it wraps past zero. Example: with begin 80000 and end
     * 20000, now 5000 matches and now 50000 does not.
     */
    public boolean containSceneByTimes(Watches.scene_model scene) {
        if (isAllTimeScene(scene)) {
            return true;
        }
        int nowSeconds = TimeUtil.getCurrentSeconds();
        if (scene.getEndTime() > scene.getBeginTime()) {
            if (nowSeconds >= scene.getBeginTime() && nowSeconds <= scene.getEndTime()) {
                return true;
            }
        } else {
            if (!(nowSeconds > scene.getEndTime() && nowSeconds < scene.getBeginTime())) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllTimeScene(Watches.scene_model scene) {
        return scene.getBeginTime() == scene.getEndTime();
    }

    /**
     * Ids that getFinalScene uses to recognise the default and sleep scenes.
     */
    public final static long DEFAULE_SCENE = 1l;
    public final static long SLEEP_SCENE = 2l;

    /**
     * Only a response with error 0 is cached under KEY_SCENE_LIST and refreshes the default and
     * sleep scenes. The callback receives every response, failures included.
     */
    public void getAllSceneByServer(Consumer<BaseBean<List<Watches.scene_model>>> callBack) {
        DeviceRepositoryKt.obtWatchPlayScene(baseBean -> {
            if (baseBean.getError() == 0) {
                Paper.book("BOOK_COMMON").write("KEY_SCENE_LIST", baseBean.getData());
                getFinalScene(baseBean.getData());
            }
            if (callBack != null) {
                callBack.accept(baseBean);
            }
        });
    }

    /**
     * Scenes with neither id leave the fields untouched, and a model missing from the list keeps
     * its earlier value.
     */
    void getFinalScene(List<Watches.scene_model> scenes) {
        if (scenes == null) return;
        for (int i = 0; i < scenes.size(); i++) {
            Watches.scene_model sceneModel = scenes.get(i);
            if (sceneModel.getId() == DEFAULE_SCENE) {
                this.defaultModel = sceneModel;
            } else if (sceneModel.getId() == SLEEP_SCENE) {
                this.sleepModel = sceneModel;
            }

        }
    }

    /**
     * Runs on the thread pool and calls the server only when nothing is cached. Once a list is
     * stored, it is reused until getAllSceneByServer writes a new one. The callback may arrive on
     * a background thread.
     */
    public void getAllScene(Consumer<BaseBean<List<Watches.scene_model>>> callBack) {

        ThreadPoolManager.executeThread(() -> {
            List<Watches.scene_model> list = Paper.book("BOOK_COMMON").read("KEY_SCENE_LIST");
            if (list == null) {
                getAllSceneByServer(callBack);
            } else {
                getFinalScene(list);
                callBack.accept(new BaseBean<>(0, "success", list));
            }
        });
    }

    /**
     * 启动浅睡场景
     * @param callBack
     */
    public void startSleepScenePlay(Consumer<StringBaseBean<List<MusicBean>>> callBack) {
        // sleepModel exists only after a scene list has been loaded. The pause timer is re-posted,
        // so calling again restarts the full PAUSE_MUSIC_TIME delay.
        if (sleepModel != null) {
            handler.removeCallbacks(pauseRunnable);
            handler.postDelayed(pauseRunnable, PAUSE_MUSIC_TIME);
            stopMeasureHeartRate();
            matchingModel = sleepModel;
            // Clearing the timer makes playWithScenc treat this as a scene change and fetch the
            // scene's first playlist; failure is reported with code -2.
            scenePlayTimeEntity.clean();//浅睡
            LogUtil.w(TAG, "开始播放睡眠场景  matchingModel: \n" + MagicLog.protoMessageToString(matchingModel));
            sleepScenePlay = true;
            playWithScenc(0, matchingModel, callBack);
        } else {
            callBack.accept(new StringBaseBean<>(-2, "没有配置浅睡场景"));
        }
    }

    /**
     * 测试用的，实际代理是获取步数和心率的
     */
    private int testStep = -1;
    /**
     * Heart-rate override read by scenePlay; -1 means the measured lastRate is used.
     */
    private int testRate = -1;

    /**
     * Step and rate are read inside the callback, so they reflect the moment the scene list
     * arrives. A -1 "empty" result happens only when the scene list is null or empty, because
     * matching otherwise falls back to a scene.
     */
    public void scenePlay(long nowPodcastId, Consumer<StringBaseBean<List<MusicBean>>> callBack) {
        LogUtil.i(TAG, "scenePlay 开始匹配场景  ,nowPodcastId = " + nowPodcastId);
        getAllScene(baseBean -> {
            //1、匹配场景
            int step = getStepByOneMin();//1分钟内的步数 ,最新的步数减去一分钟前或者最近的一分钟的步数

            int realRate = lastRate;
            if (baseBean.getError() == 0) {
                realRate = testRate < 0 ? lastRate : testRate;
                matchingModel = getSceneByStopAndRate(step, realRate, baseBean.getData());
                LogUtil.i(TAG, "最终匹配到场景 step = " + step + ", rate =" + realRate + ", PlaySceneId = " + scenePlayTimeEntity.sceneId + " , matchingModel: \n" + MagicLog.protoMessageToString(matchingModel));
                if (matchingModel == null) {
                    callBack.accept(new StringBaseBean<>(-1, "empty"));
                    return;
                }
                //2、播放歌曲
                playWithScenc(nowPodcastId, matchingModel, callBack);
            } else {
                LogUtil.w(TAG, "getAllScene callback 场景获取失败 " + baseBean.getMsg());
                callBack.accept(new StringBaseBean<>(baseBean.getError(), baseBean.getMsg()));
            }
        });
    }

    /**
     * Preloads the scene picture into Glide's disk cache. A different or unset tracked scene
     * resets the timer and fetches the scene's default folder (id 0). For the same scene, only a
     * play time over CHANGE_MUSICLIST_TIME fetches the next folder. Otherwise the callback is not
     * called.
     */
    void playWithScenc(long nowPodcastId, Watches.scene_model sceneModel, Consumer<StringBaseBean<List<MusicBean>>> callBack) {
        //加载场景图片
        //预加载图片
        Glide.with(ApplicationUtils.getContext()).asBitmap().load(sceneModel.getPic()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        if (scenePlayTimeEntity.sceneId != sceneModel.getId() || scenePlayTimeEntity.sceneId == 0) {//场景变更
            LogUtil.w(TAG, "播放场景!=匹配场景");
            scenePlayTimeEntity.clean();
            getPlayByScenne(sceneModel, 0, callBack);
        } else {
            long pTime = scenePlayTimeEntity.getScenePlayTime();
            LogUtil.w(TAG, "播放场景==匹配场景， 是否切换歌单=" + (pTime > CHANGE_MUSICLIST_TIME) + "  , scenePlayTime =" + pTime);
            if (pTime > CHANGE_MUSICLIST_TIME) {////场景播放时长超过后切换歌单
                // Requests page 1 with up to 50 folders of this scene to find the folder after
                // nowPodcastId.
                DeviceRepositoryKt.obtPlayListByScenne(sceneModel.getId(), 0, 1, 50, listBaseBean -> {
                    if (listBaseBean.getError() == 0) {
                        Watches.scene_model_podcast_relation nextFolder = findNextPodcast(nowPodcastId, listBaseBean.getData());
                        LogUtil.w(TAG, "播放场景==匹配场景 下一个歌单信息：\n" + MagicLog.protoMessageToString(nextFolder));
                        // A null next folder means nowPodcastId was not among the returned
                        // folders.
                        if (nextFolder != null) {
                            scenePlayTimeEntity.clean();//浅睡
                            getPlayByScenne(sceneModel, nextFolder.getId(), callBack);
                        } else {
                            LogUtil.w(TAG, "getALbumList callback 场景音樂获取失败1111111 ");
                            callBack.accept(new StringBaseBean<>(-1, "沒有音樂"));
                        }
                    } else {
                        LogUtil.w(TAG, "getALbumList callback 场景音樂获取失败 " + listBaseBean.getMsg());
                        callBack.accept(new StringBaseBean<>(listBaseBean.getError(), listBaseBean.getMsg()));
                    }
                });
            }
        }

    }

    /**
     * 开始进入场景计时,进入相同的场景超过此时长，随机切换不同的歌单
     */
    public final ScenePlayTimeEntity scenePlayTimeEntity = new ScenePlayTimeEntity();

    /**
     * The timer only runs after this is called with the scene actually playing. An id of 0 clears
     * it, and any other id restarts it from zero, even for the same scene.
     */
    public void startScencPlayTime(long playSceneId) {
        if (playSceneId == 0) {
            scenePlayTimeEntity.clean();
        } else {
            scenePlayTimeEntity.startPlay(playSceneId);
        }

    }

    /**
     * Returns the folder after the current one, wrapping to the first. Example: ids 7, 9, 12 with
     * current 12 gives index 3, which is out of range, so folder 7 is returned. It returns null if
     * the current id is absent.
     */
    Watches.scene_model_podcast_relation findNextPodcast(long crruntFolderId, List<Watches.scene_model_podcast_relation> folders) {
        if (folders == null || folders.isEmpty()) return null;
        int index = -1;
        for (int i = 0; i < folders.size(); i++) {
            if (crruntFolderId == folders.get(i).getId()) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            index++;
            return folders.get(index < folders.size() ? index : 0);
        }
        return null;
    }


    /**
     * Only the first returned folder is used; its tracks are converted, shuffled and passed on
     * with the scene picture. An empty or missing track list yields -1 "empty".
     */
    void getPlayByScenne(Watches.scene_model scene, long playFolderId, Consumer<StringBaseBean<List<MusicBean>>> callBack) {

        DeviceRepositoryKt.obtPlayListByScenne(scene.getId(), playFolderId, 1, 50, listBaseBean -> {
            if (listBaseBean.getError() == 0) {
                if (listBaseBean.getData() == null || listBaseBean.getData().isEmpty() || listBaseBean.getData().get(0) == null || listBaseBean.getData().get(0).getListList() == null || listBaseBean.getData().get(0).getListList().isEmpty()) {
                    LogUtil.w(TAG, "obtPlayListByScenne callback 场景音乐获取失败为空 ");
                    callBack.accept(new StringBaseBean<>(-1, "empty"));
                } else {
                    Watches.scene_model_podcast_relation folder = listBaseBean.getData().get(0);
                    List<MusicBean> musicBeans = Stream.of(listBaseBean.getData().get(0).getListList()).map(scenceMusic -> sceneMusic2MusicBean(scene, folder, scenceMusic)).toList();
                    Collections.shuffle(musicBeans);
                    callBack.accept(new StringBaseBean<>(listBaseBean.getError(), listBaseBean.getMsg(), scene.getPic(), musicBeans));
                }

            } else {
                LogUtil.w(TAG, "obtPlayListByScenne callback 场景音乐获取失败 " + listBaseBean.getMsg());
                callBack.accept(new StringBaseBean<>(listBaseBean.getError(), listBaseBean.getMsg()));
            }

        });
    }

    /**
     * Uses the application context, not the passed one; DATA caching stores the downloaded bytes
     * so later loads of the same URL read from disk.
     */
    public void preloadScenePic(Context context, String nowPlayScenePic) {
        //预加载图片
        Glide.with(ApplicationUtils.getContext()).asBitmap().load(nowPlayScenePic).diskCacheStrategy(DiskCacheStrategy.DATA).preload();

    }

    /**
     * Accumulates how long a scene has played, using elapsedRealtime so wall-clock changes do not
     * affect it. A startPlayTime of 0 means the timer is not running. Its fields are read directly
     * by playWithScenc.
     */
    public static class ScenePlayTimeEntity {
        long sceneId = 0;
        long startPlayTime = 0;
        long playedTime = 0;

        /**
         * Example: 600000 ms already banked and a segment that started 120000 ms ago gives 720000.
         */
        public long getScenePlayTime() {
            long scenePlayTime = startPlayTime > 0 ? SystemClock.elapsedRealtime() - startPlayTime : 0;
            return playedTime + scenePlayTime;
        }

        /**
         * Folds the running segment into playedTime; calling it while already paused adds nothing.
         */
        public void pause() {
            long scenePlayTime = startPlayTime > 0 ? SystemClock.elapsedRealtime() - startPlayTime : 0;
            startPlayTime = 0;
            playedTime += scenePlayTime;
        }

        public void play() {
            // Banks the current segment before restarting, so a repeated play call does not lose
            // elapsed time.
            if (startPlayTime > 0) {
                pause();
            }
            startPlayTime = SystemClock.elapsedRealtime();
        }

        /**
         * Always clears first, so any earlier scene's time is discarded.
         */
        public void startPlay(long playSceneId) {
            clean();
            sceneId = playSceneId;
            play();
        }

        public void clean() {
            sceneId = 0;
            startPlayTime = 0;
            playedTime = 0;
        }

        @Override
        public String toString() {
            return "ScenePlayTimeEntity{" +
                    "sceneId=" + sceneId +
                    ", startPlayTime=" + startPlayTime +
                    ", playedTime=" + playedTime +
                    '}';
        }
    }

    /**
     * Builds a MusicBean from one scene track. The program id serves as uid, URL and info id, the
     * scene supplies album, code and cover, and the folder supplies the artist name and id. The
     * remaining fields are fixed constants.
     */
    public MusicBean sceneMusic2MusicBean(Watches.scene_model scene, Watches.scene_model_podcast_relation folder, Watches.scene_model_relation scenceMusic) {
        String music = String.valueOf(scenceMusic.getProgramId());

        MusicBean musicBean = new MusicBean();
        musicBean.setSongUid("12");
        musicBean.setSongUidFlag("12");
        musicBean.setSongFlag("12_" + music);
        musicBean.setSongUrl(music);//云端的歌曲Id
        musicBean.setSongFrom("17");
        musicBean.setSongType("0");
        musicBean.setSongInfoID(music);
        musicBean.setSongName(scenceMusic.getName());

        musicBean.setSongOrder(scenceMusic.getSort());
        musicBean.setSongCode_2(String.valueOf(scene.getId()));
        musicBean.setSongAlbum(scene.getName());
        musicBean.setSongArtist(folder.getName());
        musicBean.setSongArtistID(folder.getId() + "");
        musicBean.setSongArtistCover(scene.getPic());

        return musicBean;
    }

    /**
     * Held in a field so the same instance is passed to both add and remove on BleServer.
     */
    HeartRateChangeListener onHeartRateChangeListener = new HeartRateChangeListener();

    class HeartRateChangeListener implements OnHeartRateChangeListener {

        @Override
        public void onMeasuring(int rate) {
            LogUtil.w(TAG, "onMeasuring rate = " + rate);

        }

        @Override
        public void onMeasureComplete(HeartRateInfo heartRateInfo) {

        }

        /**
         * Keeps only the single-measurement result for the next scenePlay and stops the
         * measurement; the next one is started by rateRunnabel. The other callbacks ignore their
         * data.
         */
        @Override
        public void onOnceMeasureComplete(int rate) {
            LogUtil.w(TAG, "onOnceMeasureComplete rate = " + rate);
            lastRate = rate;
            BleServer.getInstance().stopMeasureOnceHeartRate();
        }

        @Override
        public void onMovementMeasureResult(List<MovementHeartRateInfo> movementHeartRateInfoList) {

        }

        @Override
        public void on24HourMeasureResult(HeartRateInfo heartRateInfo) {

        }
    }

    /**
     * Shows the data-usage dialog only on mobile data without Wi-Fi and before the user has
     * agreed. "Continue" stores the consent and runs the task. "Pause" pauses playback without
     * running it. In every other case the task runs at once on the caller's thread.
     */
    public void runTaskWithContinueDialog(Context context, Runnable runnable) {
        if (NetworkUtils.isWiFiCloseMobileOpen(context)
                && !showContinuePlayDialog()) {
            new UCDialog(context).setTitle("流量提醒")
                    .setContentText("当前非Wi-Fi环境,继续播放会被运营商收取流量费用")
                    .setNegativeButton("暂停播放", (dialog, which) -> {
                        dialog.dismiss();
                        if (ApplicationUtils.getiPlayInfoManager() != null)
                            ApplicationUtils.getiPlayInfoManager().setPause();
                    })
                    .setPositiveButton("继续", (dialog, which) -> {
                        dialog.dismiss();
                        PreferenceUtils.getInstance(ApplicationUtils.getContext()).putBoolean("mobilePlayFlag", true);
                        runnable.run();
                    })
                    .show();
        } else {
            runnable.run();
        }
    }

    public boolean showContinuePlayDialog() {
        // Returns the stored consent flag; true means the dialog is skipped.
        return PreferenceUtils.getInstance(ApplicationUtils.getContext()).getBoolean("mobilePlayFlag", false);
    }


    public final static String TAG = "WatchScenePlayHelper";
    public final static int WATCH_DISCONNECTED = 0X01;
    public final static int DEVICE_DISCONNECTED = 0X02;
    public final static int WATCH_PLAY_OK = 0X00;

    /**
     * Any value of 0 or more replaces the measured step rate in getStepByOneMin; a negative value
     * restores real sampling.
     */
    public void testStep(int testStep) {
        this.testStep = testStep;
    }

    /**
     * 测试切换到指定场景（sceneId 为场景编号，如 "01"）
     */
    public void test(String sceneId) {
        // Long.parseLong turns "01" into 1 and throws NumberFormatException for non-numeric input;
        // the scene timer then restarts for that id.
        startScencPlayTime(Long.parseLong(sceneId));
    }

    /**
     * Any value of 0 or more replaces lastRate in scenePlay; a negative value uses the measured
     * rate again.
     */
    public void testHate(int testRate) {
        this.testRate = testRate;
    }


    /**
     * Static but not final, so both delays can be changed at runtime; each is read when
     * playWithScenc or startSleepScenePlay runs.
     */
    public static int CHANGE_MUSICLIST_TIME = 20 * 60 * 1000;//20分钟
    public static int PAUSE_MUSIC_TIME = 30 * 60 * 1000;//30分钟

    public int getTestStep() {
        return testStep;
    }

    public int getTestRate() {
        return testRate;
    }

}
