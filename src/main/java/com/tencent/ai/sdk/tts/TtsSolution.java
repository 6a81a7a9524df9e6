/*
 * Manages one shared text-to-speech controller with two engines, an OnlineTtsSolution held in
 * offlineEngine and an OfflineTtsSolution held in onlineEngine. Public calls check the init and
 * network gate, then post a message to a background "send" HandlerThread, where handleMessage
 * picks the engine and runs it. The field offlineActive records which engine took the last speak
 * request, so later stop, pause, resume and cancel go to that same engine. A connectivity receiver
 * keeps networkAvailable current. The play-state notifiers use playState to drop a repeated
 * callback of the same kind.
 */
package com.tencent.ai.sdk.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.playback.TtsStreamQueue;
import com.tencent.ai.sdk.settings.TtsConfig;
import com.tencent.ai.sdk.tts.offline.OfflineTtsSolution;
import com.tencent.ai.sdk.tts.online.OnlineTtsSolution;
import com.tencent.ai.sdk.utils.Logger2;

public class TtsSolution implements Handler.Callback {
    /**
     * The single instance; release() clears it, so the next getInstance() builds a new one with
     * new threads and engines.
     */
    private static volatile TtsSolution instance = null;
    /**
     * Set only by initEngine. Together with networkAvailable it gates startSpeak, the param
     * setters, the session calls and stopSpeak, which return 21004 only when both are false.
     */
    private boolean initialized = false;
    /**
     * The OnlineTtsSolution engine. It is the default in dispatchSpeak, and a failure of its
     * init() fails initEngine.
     */
    private OnlineTtsSolution offlineEngine;

    private HandlerThread sendThread;
    private HandlerThread responseThread;
    private Handler sendHandler;
    private Handler responseHandler;

    /**
     * Starts at 10, then holds 12, 13 or 14 after the last begin, completed or interrupted
     * callback, so a repeat of the same kind is dropped.
     */
    private int playState = 10;

    /**
     * Starts as "0" and is replaced by the value of setStringParam key 8.
     */
    private String ttsType = "0";

    /**
     * True when offlineEngine took the last speak, false when onlineEngine did; it routes the
     * stop, pause, resume and cancel handlers.
     */
    private boolean offlineActive = true;


    private boolean playing = true;

    /**
     * The OfflineTtsSolution engine. Whether it is loaded decides routing in dispatchSpeak and
     * whether isNetworkAvailable checks the real network.
     */
    private OfflineTtsSolution onlineEngine;
    /**
     * Double-checked lazy singleton. The instance field is volatile.
     */
    public static TtsSolution getInstance(){
        if (instance==null){
            synchronized (TtsSolution.class){
                if (instance == null ){
                    instance = new TtsSolution();
                }
            }
        }
        return instance;
    }

    public TtsSolution(){
        responseThread = new HandlerThread("ai_rsp_tts");
        this.responseThread.start();
        responseHandler = new Handler(this.responseThread.getLooper(), this);

        sendThread = new HandlerThread("ai_send_tts");
        this.sendThread.start();
        sendHandler = new Handler(this.sendThread.getLooper(), this);
        // Both engines must exist before isNetworkAvailable runs on the next lines, because it
        // calls onlineEngine.isLoaded().
        onlineEngine = new OfflineTtsSolution(this);
        offlineEngine = new OnlineTtsSolution(this);
        networkAvailable = isNetworkAvailable();

        // connectivityReceiver is set by its field initializer before this constructor body runs,
        // so it is ready to register here.
        registerNetworkReceiver();
        
    }

    /**
     * Path normalization: "res/" loses one trailing slash and gets it back as "res/", and "res"
     * becomes "res/". A null path is passed on unchanged. Any nonzero result from initOnline gives
     * 20000, otherwise 21000, and sets initialized to match.
     */
    public int initEngine(String path) {
        Logger2.info("TtsSolution", "init tts");
        int err = -1;
        if(path != null) {
            path = path.replaceFirst("/$", "");
            if(!path.endsWith("/")) {
                path += "/";
            }
        }
        err = initOnline(path);
        if (0 != err){
            initialized =false;
            Logger2.error("TtsSolution", "initEngine: Synthesizer.initialize error", null);
            return 20000;
        }else{
            initialized = true;
        }
        return 21000;
    }

    /**
     * A failing offlineEngine.init() gives 21005. onlineEngine is initialized only when loaded,
     * and its result is ignored, so success always returns 0.
     */
    private int initOnline(String path) {
        int err = -1;

        err = offlineEngine.init();

        Logger2.info("initinitialize", "init online, " + err);

        if (0 != err) {
            return 21005;
        }
        if (onlineEngine.isLoaded()) {
            onlineEngine.init(path);
        }

        return err;
    }

    public TtsStreamQueue getEngineConfig() {
        return offlineEngine.currentRequest;
    }

    public TtsStreamQueue resetEngineConfig() {
        offlineEngine.currentRequest = new TtsStreamQueue();
        return offlineEngine.currentRequest;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int startSpeak(int mode, String text, ITtsListener callback) {
        if(initialized || networkAvailable) {
            if(null == text || text.length() == 0) {
                return 10106;
            }
            Logger2.debug("TtsSolution", "startSpeak text is " + text);
            String result = text.replaceAll("[^0-9a-zA-Z\u4e00-\u9fa5]+", " ");
            Logger2.debug("TtsSolution", "startSpeak replaceAll result is " + result);
            SpeakRequest request = new SpeakRequest(result, callback);
            // Drops any speak request still waiting in the queue, so only the newest pending text
            // is spoken; mode travels in arg1.
            sendHandler.removeMessages(0);
            sendHandler.obtainMessage(0, mode, 0, request).sendToTarget();
            return 21000;
        }else {
            return 21004;
        }
    }

    public String getTtsType(){
        return  ttsType;
    }

    class SpeakRequest {
        public String text;
        public ITtsListener listener;
        public SpeakRequest(String text, ITtsListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * Mode 2 uses onlineEngine only when the network is down and onlineEngine is loaded. For
     * example, with no network and a loaded onlineEngine, the text goes there and offlineActive
     * becomes false. Mode 1 uses onlineEngine whenever it is loaded. Mode 0 and unknown modes
     * always use offlineEngine.
     */
    private int dispatchSpeak(int mode, String text, ITtsListener listener) {
        int result = -1;
        switch (mode) {
            case 2:
                if(!networkAvailable) {
                    if(onlineEngine.isLoaded()) {
                        result = onlineEngine.speak(text, listener);
                        offlineActive = false;
                    }else {
                        result = offlineEngine.speak(text, listener);
                        offlineActive = true;
                    }
                }else {
                    result = offlineEngine.speak(text, listener);
                    offlineActive = true;
                }
                break;
            case 1:
                if(onlineEngine.isLoaded()) {
                    result = onlineEngine.speak(text, listener);
                    offlineActive = false;
                }else {
                    result = offlineEngine.speak(text, listener);
                    offlineActive = true;
                }
                break;
            case 0:
            default:
                result = offlineEngine.speak(text, listener);
                offlineActive = true;
                break;
        }
        return result;
    }

    /**
     * Key 1280 sets the speaker on onlineEngine. AI config keys are forwarded to SpeechManager as
     * strings. Key 10001 sets playing for values 0 and 1. Every other key or value returns 21000
     * with no effect.
     */
    public int setIntParam(int paramType, int paramValue) {
        if(!initialized && !networkAvailable) {
            return 21004;
        }

        if (paramType == 1280) {
            return onlineEngine.setSpeaker(paramValue);
        }else if(CommonInterface.isAiConfig(paramType)) {
            return SpeechManager.getInstance().aisdkSetConfig(paramType, String.valueOf(paramValue));
        }else if(paramType == 10001) {
            if (paramValue == TtsSession.TTS_NO_PLAYING) {
                playing = false;
                return  21000;
            }
            if (paramValue == TtsSession.TTS_PLAYING) {
                playing = true;
                return 21000;
            }
        }
        return  21000;
    }

    public int setStringParam(int paramType, String value) {
        if(!initialized && !networkAvailable) {
            return 21004;
        }
        if (CommonInterface.isAiConfig(paramType) || TtsConfig.isTTSConfig(paramType)){
            // config key 8 selects the TTS audio type
            if (8 == paramType){
                ttsType = value;
            }
            return SpeechManager.getInstance().aisdkSetConfig(paramType, value);
        }
        return 21000;
    }

    /**
     * Only the gate is applied; sessionId is not used.
     */
    public int startSession(int sessionId) {
        if(!initialized && !networkAvailable) {
            return 21004;
        }

        return 21000;
    }

    public int stopSession() {
        if(!initialized && !networkAvailable) {
            return 21004;
        }

        return 21000;
    }

    /**
     * Unlike pause, resume and cancel, stop is subject to the init and network gate.
     */
    public int stopSpeak() {
        if(!initialized && !networkAvailable) {
            return 21004;
        }

        sendHandler.sendEmptyMessage(3);
        return 21000;
    }

    /**
     * Runs on the send thread, after any speak already handled there, so offlineActive reflects
     * the last dispatched request.
     */
    private void stopInternal() {
        if (offlineActive) {
            offlineEngine.stop();
        }else {
            onlineEngine.stop();
        }
    }

    public int pauseSpeak() {
        sendHandler.sendEmptyMessage(1);
        return 21000;
    }

    private void pauseInternal() {
        if (!offlineActive) {
            onlineEngine.pause();
        }else {
            offlineEngine.pause();
        }
    }

    public int cancelSpeak() {
        sendHandler.sendEmptyMessage(4);
        return 21000;
    }

    private void cancelInternal() {
        if (!offlineActive) {
            onlineEngine.cancelSynthesis();
        }else {
            offlineEngine.cancel();
        }
    }

    public void setAudioFocusType(int stream) {
        // The value is passed to the engine's setSpeed.
        offlineEngine.setSpeed(stream);
    }

    public void setStreamType(int type) {
        // The value is passed to the engine's setVolume.
        offlineEngine.setVolume(type);
    }

    public int resumeSpeak() {
        sendHandler.sendEmptyMessage(2);
        return 21000;
    }

    private void resumeInternal() {
        if (!offlineActive) {
            onlineEngine.resume();
        }else {
            offlineEngine.resume();
        }

    }

    /**
     * onlineEngine is released first. If it fails, nothing is torn down. If offlineEngine then
     * fails, -1 is returned with the receiver still registered. Only full success unregisters,
     * drops both engines and clears the singleton.
     */
    public int release() {
        if(21000 != onlineEngine.release()) {
            return -1;
        }
        if(21000 != offlineEngine.release()) {
            return -1;
        }
        unregisterNetworkReceiver();
        onlineEngine = null;
        offlineEngine = null;
        instance = null;
        return 21000;
    }

    /**
     * Codes 0 to 4 come from the public speak and control calls. Codes 11, 13, 14 and 15 carry an
     * ITtsListener in obj and fire play callbacks. Code 12 and unknown codes are ignored. It
     * always reports the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if(null != msg.obj) {
                    SpeakRequest request = (SpeakRequest)msg.obj;
                    if(null != request) {
                        dispatchSpeak(msg.arg1, request.text, request.listener);
                    }
                }
                break;
            case 1:
                pauseInternal();
                break;
            case 2:
                resumeInternal();
                break;
            case 3:
                stopInternal();
                break;
            case 4:
                cancelInternal();
                break;
            case 11:
                notifyPlayBegin((ITtsListener)msg.obj);
                break;
            case 13:
                notifyPlayCompleted((ITtsListener)msg.obj);
                break;
            case 14:
                notifyPlayInterrupted((ITtsListener)msg.obj);
                break;
            case 15:
                notifyInterruptedAlways((ITtsListener)msg.obj);
                break;
            case 12:
            default:
                break;
        }
        return true;
    }

    /**
     * Example: begin, begin, completed fires onPlayBegin once and then onPlayCompleted. With a
     * null listener, playState is left unchanged.
     */
    private void notifyPlayBegin(ITtsListener listener) {
        if(playState == 12) {
            return;
        }
        if(listener != null) {
            listener.onPlayBegin();
            playState = 12;
        }
        return;
    }

    private void notifyPlayCompleted(ITtsListener listener) {
        if(playState == 13) {
            return;
        }
        if(listener != null) {
            listener.onPlayCompleted();
            playState = 13;
        }
        return;
    }

    private void notifyPlayInterrupted(ITtsListener listener) {
        if(playState == 14) {
            return;
        }
        if(listener != null) {
            listener.onPlayInterrupted();
            playState = 14;
        }
        return;
    }

    /**
     * Fires the interrupt without the duplicate check and without changing playState, so it always
     * reaches a non-null listener.
     */
    private void notifyInterruptedAlways(ITtsListener listener) {
        if(listener != null) {
            listener.onPlayInterrupted();
        }
        return;
    }

    /**
     * Written on construction and by NetworkChangeReceiver on each connectivity broadcast.
     */
    boolean networkAvailable;
    BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);
    /**
     * Returns true whenever onlineEngine is not loaded, so the gate then passes regardless of
     * connectivity. Otherwise it returns false when there is no ConnectivityManager or no active
     * network.
     */
    public boolean isNetworkAvailable() {
        if(!onlineEngine.isLoaded())
            return true;
        Context app = SpeechManager.getApplication();
        ConnectivityManager conn = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null)
            return false;

        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info != null) {
            // 判断当前网络是否已经连接
            return info.isAvailable();
        }
        return false;
    }

    /**
     * A failure to register is swallowed, so construction completes but networkAvailable keeps its
     * first value.
     */
    private void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            SpeechManager.getApplication().registerReceiver(connectivityReceiver, filter);
        }catch (Exception e) {
            // Nothing to do.
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            SpeechManager.getApplication().unregisterReceiver(connectivityReceiver);
        }catch (Exception e) {
            // Nothing to do.
        }
    }

    /**
     * Config key 4002 receives "1" for true and "0" for false.
     */
    public int setSynthesisEnv(boolean isSynthesisAlways) {
        String isSA = isSynthesisAlways? "1" : "0";
        return SpeechManager.getInstance().aisdkSetConfig(4002, isSA);
    }

    public int setPlayVolume( int volume) {
        // Config key 4001 receives the volume as a decimal string.
        return SpeechManager.getInstance().aisdkSetConfig(4001, String.valueOf(volume));
    }

}
