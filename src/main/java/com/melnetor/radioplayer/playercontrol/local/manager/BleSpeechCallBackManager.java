/*
 * Receives play-control, seek, channel and speech-semantic callbacks from the Bluetooth device
 * manager and turns them into player actions. After init registers the singleton with
 * BlueToothDeviceManager, most button events are first passed to the registered
 * BleMediaButtonCallBack listeners, usually only when PlayerControlManager reports device type 1.
 * They are then applied to the PlayerWrapperProxy or to PlayerControlManager. Speech results
 * arrive in two steps: onSemanticResult, for a music play intent, starts QQ Music and retries
 * binding its API service, and the later song list goes to setMusicBean, which plays it or reports
 * the connection state. News and FM lists are cached in musicBeanTemps so a later replay-all
 * request can restart them.
 */
package com.melnetor.radioplayer.playercontrol.local.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lorsarex.library.speech.SpeechHelper;
import com.lorsarex.library.speech.listeners.OnBTDevicePlayControlCallback;
import com.lorsarex.library.speech.qqplay.QQPlayerManager;
import com.lorsarex.library.speech.utils.JackWaitingUtils;
import com.lorsarex.library.speech.voice.PlayLocalVoice;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.entity.EventFrom;
import com.melnetor.radioplayer.baselibrary.listener.BleMediaButtonCallBack;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.tencent.qqmusic.third.api.contract.CommonCmd;

import java.util.ArrayList;
import java.util.List;

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean;
import player.music.jackwaiting.com.qq_music_player_sdk.managers.QQMusicApiManager;

import spp.speech.jackwaiting.entitys.SemanticParam;

/**
 * 蓝牙设备与蓝牙设备接口/语音回调
 */
public class BleSpeechCallBackManager implements OnBTDevicePlayControlCallback{
    public static final String TAG = "BleSpeechCallBack";
    /**
     * Lazily created singleton, handed out by getManagerInstance.
     */
    private static BleSpeechCallBackManager mInstance;
    private BlueToothDeviceManager bluetoothDeviceHelper;
    /**
     * Listeners notified on button events in list order; setBleMediaButtonCallBack keeps each
     * listener in the list at most once.
     */
    private List<BleMediaButtonCallBack> bleMediaButtonCallBackList = new ArrayList<>();
    private PlayerWrapperProxy playerWrapperProxy;
    private BleMediaButtonCallBack bleMediaButtonCallBack;
    private SpeechHelper speechHelper;
    private List<MusicBean> musicBeanList = null;
    private boolean ttsPlaycomplete = false;
    /**
     * Last non-empty news or FM list, kept so onSemanticMusicReplayAll can restart it from index
     * 0; QQ Music lists from onSemanticMusicList are not stored here.
     */
    private List<MusicBean> musicBeanTemps = new ArrayList<>();
    /**
     * Receives the state codes 0, 1 or 2 from setMusicBean; while it is null,
     * initQQMusicErrsManager handles those codes instead.
     */
    private QQMusicServiceConnectedChangeListener qqMusicServiceConnectedChangeListener;

    private BleSpeechCallBackManager() {}

    /**
     * Removing before adding moves an already registered listener to the end instead of adding it
     * twice, so re-registering A in [A, B] gives [B, A].
     */
    public void setBleMediaButtonCallBack(BleMediaButtonCallBack bleMediaButtonCallBack){
        if(this.bleMediaButtonCallBackList.contains(bleMediaButtonCallBack)) {
            this.bleMediaButtonCallBackList.remove(bleMediaButtonCallBack);
        }
        this.bleMediaButtonCallBackList.add(bleMediaButtonCallBack);
    }

    public void setBleMediaCallBackClear(){
        if(bleMediaButtonCallBackList != null){
            bleMediaButtonCallBackList.clear();
        }
    }

    /**
     * Creates the instance on the first call while holding the class lock, so concurrent first
     * calls still share one object.
     */
    public static BleSpeechCallBackManager getManagerInstance() {
        synchronized (BleSpeechCallBackManager.class) {
            synchronized (BleSpeechCallBackManager.class) {
                if (mInstance == null) {
                    mInstance = new BleSpeechCallBackManager();
                }
            }
            return mInstance;
        }
    }

    /**
     * Must run before any callback that uses the proxy or the handler. It stores the
     * collaborators, registers this object as the device's play-control callback and creates the
     * main-looper Handler that the bind retry posts to.
     */
    public void init(PlayerWrapperProxy playerWrapperProxy, BlueToothDeviceManager bluetoothDeviceHelper, SpeechHelper speechHelper) {
        this.playerWrapperProxy = playerWrapperProxy;
        this.bluetoothDeviceHelper = bluetoothDeviceHelper;
        this.speechHelper = speechHelper;
        bluetoothDeviceHelper.setOnBTDevicePlayControlCallback(this);
        handler = new Handler(Looper.getMainLooper());
    }



    /**
     * When the current program's song URL is the literal "empty_channel", only
     * PlayLocalVoice.playShaShaVoice is started and neither listeners nor the player are touched.
     * Otherwise listeners get PLAY_OR_PAUSE (device type 1 only) before the proxy plays.
     */
    @Override
    public void onPlayCallback(EventFrom format) {
        if(PlayerInfoManager.getManagerInstance().getCurrentProgram() != null
                && PlayerInfoManager.getManagerInstance()
                .getCurrentProgram().getSongUrl()
                .equals("empty_channel")){
            PlayLocalVoice.playShaShaVoice(AppManager.getAppManager().currentActivity());
            return;
        }
        if(PlayerControlManager.getManagerInstance().getDeviceType() == 1
                && !bleMediaButtonCallBackList.isEmpty()) {
            for (int i =0; i < bleMediaButtonCallBackList.size();i++) {
                bleMediaButtonCallBackList.get(i).mediaButtonCall(BleMediaButtonCallBack.ButtonType.PLAY_OR_PAUSE, format);
            }
        }
        if(playerWrapperProxy != null){
            playerWrapperProxy.play();
        }
    }

    /**
     * Mirrors onPlayCallback: on the "empty_channel" program it only stops the local sound;
     * otherwise listeners get PLAY_OR_PAUSE and then the proxy pauses.
     */
    @Override
    public void onPauseCallback(EventFrom format) {
        if(PlayerInfoManager.getManagerInstance().getCurrentProgram() != null
                && PlayerInfoManager.getManagerInstance()
                .getCurrentProgram().getSongUrl()
                .equals("empty_channel")){
            PlayLocalVoice.stopShaShaVoice();
            return;
        }
        if(PlayerControlManager.getManagerInstance().getDeviceType() == 1
                && !bleMediaButtonCallBackList.isEmpty()) {
            for (int i =0; i < bleMediaButtonCallBackList.size();i++) {
                bleMediaButtonCallBackList.get(i).mediaButtonCall(BleMediaButtonCallBack.ButtonType.PLAY_OR_PAUSE, format);
            }
        }
        if(playerWrapperProxy != null){
            playerWrapperProxy.pause();
        }

    }

    /**
     * Has no empty-channel check. Listeners receive the same PLAY_OR_PAUSE type as for play, pause
     * and toggle, so the button type alone does not tell them which one happened.
     */
    @Override
    public void onResumeCallback(EventFrom format) {
        if(PlayerControlManager.getManagerInstance().getDeviceType() == 1
                && !bleMediaButtonCallBackList.isEmpty()) {
            for (int i =0; i < bleMediaButtonCallBackList.size();i++) {
                bleMediaButtonCallBackList.get(i).mediaButtonCall(BleMediaButtonCallBack.ButtonType.PLAY_OR_PAUSE, format);
            }
        }
        if(playerWrapperProxy != null){
            playerWrapperProxy.resume();
        }
    }

    /**
     * Chooses pause or play from the proxy's current state, so a playing track is paused and a
     * stopped one is played; listeners are notified before the choice is applied.
     */
    @Override
    public void onPlayToggle(EventFrom format) {
        if(PlayerControlManager.getManagerInstance().getDeviceType() == 1
                && !bleMediaButtonCallBackList.isEmpty()) {
            for (int i =0; i < bleMediaButtonCallBackList.size();i++) {
                bleMediaButtonCallBackList.get(i).mediaButtonCall(BleMediaButtonCallBack.ButtonType.PLAY_OR_PAUSE, format);
            }
        }
        if(playerWrapperProxy != null){
            if(isPlaying()){
                playerWrapperProxy.pause();
            }else{
                playerWrapperProxy.play();
            }
        }
    }

    /**
     * Listeners hear about it only for device type 1, but the NEXT_PLAY request reaches
     * PlayerControlManager for every device type.
     */
    @Override
    public void onMusicNextCallback(EventFrom format) {
        if(PlayerControlManager.getManagerInstance().getDeviceType() == 1
                && !bleMediaButtonCallBackList.isEmpty()) {
            for (int i =0; i < bleMediaButtonCallBackList.size();i++) {
                bleMediaButtonCallBackList.get(i).mediaButtonCall(BleMediaButtonCallBack.ButtonType.NEXT_PLAY, format);
            }
        }
        PlayerControlManager.getManagerInstance().deviceCtrlSpeech(BleMediaButtonCallBack.ButtonType.NEXT_PLAY, format);
    }

    /**
     * Same split as onMusicNextCallback, with PREVIOUS_PLAY.
     */
    @Override
    public void onMusicPreviousCallback(EventFrom format) {
        if(PlayerControlManager.getManagerInstance().getDeviceType() == 1
                && !bleMediaButtonCallBackList.isEmpty()) {
            for (int i =0; i < bleMediaButtonCallBackList.size();i++) {
                bleMediaButtonCallBackList.get(i).mediaButtonCall(BleMediaButtonCallBack.ButtonType.PREVIOUS_PLAY, format);
            }
        }
        PlayerControlManager.getManagerInstance().deviceCtrlSpeech(BleMediaButtonCallBack.ButtonType.PREVIOUS_PLAY, format);
    }

    /**
     * Fast-forward starts only for device type 1. With a proxy present it is refused with a toast
     * for song type "1", for a URL that PlayInfoUtil treats as live, or when the channel number is
     * 0. With a null proxy none of these checks run and seeking starts anyway.
     */
    @Override
    public void onBluetoothDeviceSeekToStart() {
        if(PlayerControlManager.getManagerInstance().getDeviceType() == 1){
            if(playerWrapperProxy != null){
                MusicBean musicBean = playerWrapperProxy.getCurrentMusic();
                String type = musicBean.getSongType();
                boolean isLive = PlayInfoUtil.isProgramLive(musicBean.getSongUrl());
                if("1".equals(type) || isLive ){
                    ToastUtil.showToast(AppManager.getAppManager().currentActivity().getResources().getString(R.string.radio_live_info));
                    return;
                }
                if(PlayerInfoManager.getManagerInstance().getChannelNumber() == 0){
                    ToastUtil.showToast("猫王音乐台不能调节播放进度");
                    return;
                }
            }
            PlayerControlManager.getManagerInstance().setBlueToothDeviceSeekTo(true,20);
        }
    }

    /**
     * Sends the stop for every device type, even after a refused start, so stopping never depends
     * on the start checks.
     */
    @Override
    public void onBluetoothDeviceSeekToStop() {
        PlayerControlManager.getManagerInstance().setBlueToothDeviceSeekTo(false,20);
    }

    /**
     * Rewind counterpart of onBluetoothDeviceSeekToStart, with the same refusal rules, driving
     * setBlueToothDeviceBackTo.
     */
    @Override
    public void onBluetoothDeviceSeekBackStart() {
        if(PlayerControlManager.getManagerInstance().getDeviceType() == 1){
            if(playerWrapperProxy != null){
                MusicBean musicBean = playerWrapperProxy.getCurrentMusic();
                String type = musicBean.getSongType();
                boolean isLive = PlayInfoUtil.isProgramLive(musicBean.getSongUrl());
                if("1".equals(type) || isLive ){
                    ToastUtil.showToast(AppManager.getAppManager().currentActivity().getResources().getString(R.string.radio_live_info));
                    return;
                }
                if(PlayerInfoManager.getManagerInstance().getChannelNumber() == 0){
                    ToastUtil.showToast("猫王音乐台不能调节播放进度");
                    return;
                }
            }
            PlayerControlManager.getManagerInstance().setBlueToothDeviceBackTo(true,20);
        }
    }

    @Override
    public void onBluetoothDeviceSeekBackStop() {
        PlayerControlManager.getManagerInstance().setBlueToothDeviceBackTo(false,20);
    }

    /**
     * Channel stepping only goes to listeners, for device types 1 and 6; the player itself is not
     * changed here.
     */
    @Override
    public void onChannelPrevious(EventFrom format) {
        if((PlayerControlManager.getManagerInstance().getDeviceType() == 1 || PlayerControlManager.getManagerInstance().getDeviceType() == 6)
                && !bleMediaButtonCallBackList.isEmpty()) {
            for (int i =0; i < bleMediaButtonCallBackList.size();i++) {
                bleMediaButtonCallBackList.get(i).mediaButtonCall(BleMediaButtonCallBack.ButtonType.PREVIOUS_CHANNEL, format);
            }
        }
    }

    @Override
    public void onChannelNext(EventFrom format) {
        if((PlayerControlManager.getManagerInstance().getDeviceType() == 1 || PlayerControlManager.getManagerInstance().getDeviceType() == 6)
                && !bleMediaButtonCallBackList.isEmpty()) {
            for (int i =0; i < bleMediaButtonCallBackList.size();i++) {
                bleMediaButtonCallBackList.get(i).mediaButtonCall(BleMediaButtonCallBack.ButtonType.NEXT_CHANNEL, format);
            }
        }
    }

    /**
     * Passes the channel number to every listener, with no device-type check and no player action.
     */
    @Override
    public void onChannelValue(int channelNumber, EventFrom format) {
        if(!bleMediaButtonCallBackList.isEmpty()){
            for (int i =0; i < bleMediaButtonCallBackList.size();i++) {
                bleMediaButtonCallBackList.get(i).mediaButtonChangeChannel(channelNumber);
            }
        }

    }

    /**
     * Main-looper handler created in init; it is null before init, so the bind retry needs init to
     * have run.
     */
    Handler handler;

    /**
     * Seeks with the value 1 and then asks the proxy to replay the current track; does nothing
     * without a proxy.
     */
    @Override
    public void onSemanticMusicReplay() {
        if(playerWrapperProxy != null){
            playerWrapperProxy.seekTo(1);
            playerWrapperProxy.rePlay();
        }
    }

    /**
     * Restarts the cached news or FM list from index 0 and does nothing if no list has been cached
     * yet.
     */
    @Override
    public void onSemanticMusicReplayAll() {
        if(musicBeanTemps != null && !musicBeanTemps.isEmpty()){
            PlayerControlManager.getManagerInstance().play(musicBeanTemps, 0, 12, false);
        }
    }

    /**
     * Sets the TTS flag and hands the QQ Music list to setMusicBean. The cast requires callers to
     * pass an ArrayList; any other List type throws ClassCastException.
     */
    @Override
    public void onSemanticMusicList(List<QQMusicBean> list) {
        ttsPlaycomplete = true;
        setMusicBean((ArrayList<QQMusicBean>) list, AppManager.getAppManager().currentActivity());
    }

    /**
     * Copies the list into musicBeanTemps before playing from index 0, so replay-all can reuse it.
     * A null or empty list changes nothing and keeps the previous cache.
     */
    @Override
    public void onSemanticNewsList(List<MusicBean> list) {
        if(list != null && !list.isEmpty()) {
            musicBeanTemps.clear();
            musicBeanTemps.addAll(list);
            PlayerControlManager.getManagerInstance().play(list,0,12,false);
        }
    }

    /**
     * Same caching and playback as onSemanticNewsList, applied to FM results.
     */
    @Override
    public void onSemanticFMList(List<MusicBean> list) {
        if(list != null && !list.isEmpty()){
            musicBeanTemps.clear();
            musicBeanTemps.addAll(list);
            PlayerControlManager.getManagerInstance().play(list,0,12,false);
        }
    }

    /**
     * Bind attempts made in the current retry run; onSemanticResult resets it to 0.
     */
    int reBindCount = 0;

    /**
     * Tries to bind the QQ Music API service and, on failure, retries on the handler 200 ms later.
     * Starting from 0 it binds at counts 0, 1 and 2, so at most three attempts are made before the
     * count exceeds 2 and it stops.
     */
    private void tryBindQQMusicApiServiceRecursively() {
        if (reBindCount > 2) {
            return;
        }
        Boolean bindResult = QQMusicApiManager.Companion.getInstance(ApplicationUtils.getContext()).bindQQMusicApiService();
        reBindCount++;
        if (!bindResult) {
            handler.postDelayed(() ->tryBindQQMusicApiServiceRecursively(), 200);
        }
    }
    /**
     * Clears the per-request state. For the music domain with the play intent it starts QQ Music
     * and binds its service when not yet connected, before the song list arrives. It reads
     * playerWrapperProxy without a null check, so init must have run first.
     */
    @Override
    public void onSemanticResult(SemanticParam.SemanticJsonBean.SemanticBean semanticBean,List<QQMusicBean> list) {
        musicBeanList = null;
        ttsPlaycomplete = false;
        if (semanticBean != null && "music".equals(semanticBean.getDomain()) && "play".equals(semanticBean.getIntent())) {
           if (!playerWrapperProxy.isServiceConnectedByQQMusic()) {
               startQQMusicProcess();
               // Reset before retrying so each new request gets a fresh set of three attempts.
               reBindCount = 0;
               tryBindQQMusicApiServiceRecursively();
           }
        }

    }

    /**
     * Uses the current activity as launch context and falls back to the application context when
     * no activity is current.
     */
    private void startQQMusicProcess() {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity != null) {
            CommonCmd.startQQMusicProcess(activity, "com.melnetor.radioplayer");
        } else {
            CommonCmd.startQQMusicProcess(ApplicationUtils.getContext(), "com.melnetor.radioplayer");
        }
    }

    /**
     * Reports not playing while init has not supplied a proxy.
     */
    @Override
    public boolean isPlaying() {
        if(playerWrapperProxy != null){
            return playerWrapperProxy.isPlaying();
        }
        return false;
    }

    /**
     * The record button is always reported with EventFrom.button, only for device type 1, and
     * never reaches the player.
     */
    @Override
    public void onDeviceStartRecord() {
        if(PlayerControlManager.getManagerInstance().getDeviceType() == 1
                && !bleMediaButtonCallBackList.isEmpty()) {
            for (int i =0; i < bleMediaButtonCallBackList.size();i++) {
                bleMediaButtonCallBackList.get(i).mediaButtonCall(BleMediaButtonCallBack.ButtonType.RECORD, EventFrom.button);
            }
        }
    }

    public void setQQMusicServiceConnectedChangeListener(QQMusicServiceConnectedChangeListener qqMusicServiceConnectedChangeListener){
        this.qqMusicServiceConnectedChangeListener = qqMusicServiceConnectedChangeListener;
    }

    public interface QQMusicServiceConnectedChangeListener{
        /**
         *
         * @param stat 0：已安装但未连接
         *            1：已连接
         *            2：未安装
         */
        void onConnectedChangeListener(int stat);
    }

    /**
     * Checks whether QQ Music is installed and connected. It then plays the whole list by id
     * (installed and connected, code 1), or reports code 0 (installed, not connected) or code 2
     * (not installed). Each code goes to the registered listener, or to initQQMusicErrsManager
     * when none is set. musics must be non-empty, because get(0) is read in the connected case.
     */
    private void setMusicBean(ArrayList<QQMusicBean> musics, Context context){
        if(playerWrapperProxy != null){
            ArrayList<QQMusicBean> qqMusicBeans;
            boolean isPlayQQMusic;
            isPlayQQMusic = JackWaitingUtils.INSTANCE.isAvilible(AppManager.getAppManager().getFirstActivity(),"com.tencent.qqmusic");
            if (isPlayQQMusic){
                if (playerWrapperProxy.isServiceConnectedByQQMusic()){
                    qqMusicBeans = new ArrayList<>();
                    qqMusicBeans.add(musics.get(0));
                    playerWrapperProxy.playSongListById(musics);
                    if (qqMusicServiceConnectedChangeListener != null){
                        LogUtil.i(TAG,"绑定的qq音乐服务成功了 1");
                        qqMusicServiceConnectedChangeListener.onConnectedChangeListener(1);
                    }else {
                        LogUtil.i(TAG,"绑定的qq音乐服务成功了 11");
                        initQQMusicErrsManager(1);
                    }
                }else {
                    if (qqMusicServiceConnectedChangeListener != null){
                        qqMusicServiceConnectedChangeListener.onConnectedChangeListener(0);
                    }else {
                        initQQMusicErrsManager(0);
                    }
                }
            }else{
                if (qqMusicServiceConnectedChangeListener != null){
                    qqMusicServiceConnectedChangeListener.onConnectedChangeListener(2);
                }else {
                    initQQMusicErrsManager(2);
                }
                // When QQ Music is not installed it also speaks an install prompt and opens the
                // app-store page for the QQ Music package; if no store app can handle it, the
                // failure is only logged.
                if(speechHelper != null){
                    speechHelper.parseSemanticToTTS(context.getString(com.melnetor.radioplayer.playercontrol.R.string.please_install_qq_music));
                }
                Uri uri = Uri.parse("market://details?id=com.tencent.qqmusic");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.i(TAG, "no app store to open: " + e.getMessage());
                }
            }
            // Registered on every call, whichever branch ran above. When the service later reports
            // state 1, the same list is played after a 1000 ms delay; any other state sets the
            // local player state to false.
            playerWrapperProxy.setOnQQMusicServiceConnectedChangeListener(new QQPlayerManager.OnQQMusicServiceConnectedChangeListener() {
                @Override
                public void qqMusicServiceConnectedChangeListener(int state) {
                    if(state == 1){
                        // Uses the looper of the thread that delivers the state change, not the
                        // main-looper handler field.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playerWrapperProxy.playSongListById(musics);
                            }
                        },1000);
                    }else{
                        playerWrapperProxy.setLocalPlayerState(false);
                    }
                }
            });
        }
    }

    /**
     * Fallback used when no connection listener is set. It always initialises the error listener,
     * then calls openQQMusic for code 0 or noQQMusic for code 2; for code 1 it stops after
     * initialisation.
     */
    private void initQQMusicErrsManager(int index) {
        QQMusicErrorsManager qqMusicErrorsManager = QQMusicErrorsManager.getInstance(AppManager.getAppManager().getFirstActivity());
        qqMusicErrorsManager.initQQMusicErrorListener();
        if (index == 0) {
            qqMusicErrorsManager.openQQMusic();
        }else if (index == 2 ){
            qqMusicErrorsManager.noQQMusic();
        }
    }
}
