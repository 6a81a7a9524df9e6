/*
 * Runs an offline speech decoder for one process through a single worker thread named
 * "offline_decode". startVoice, appendAudio and stopVoice check their input and post messages
 * (what 0, 2 and 1) to that thread, and handleMessage then runs them against the decoder in the
 * order they were posted. Any of these calls fails with an error code until init has succeeded
 * once. Decoder callbacks carrying a MsgData go through dispatchResult, which parses the result
 * JSON and hands it to the SessionLogger stored in listeners under the msgId from the callback
 * key. The recording flag is set when a start succeeds and cleared by a final result or a timeout;
 * while it is false, queued audio is dropped and keyword updates do not restart decoding.
 */
package com.tencent.ai.sdk.recognition;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.sdk.common.ModeMessage;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.UserInfo;
import com.tencent.ai.sdk.jni.VoiceOfflineInterface;
import com.tencent.ai.sdk.utils.Logger2;

import org.json.JSONObject;

/**
 * Also serves as the Handler.Callback of its own worker thread, so handleMessage runs every
 * message posted through handler.
 */
public class RecognizerManager implements Handler.Callback {
    private static int sequence;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile RecognizerManager instance;
    /**
     * Bound to the looper of the "offline_decode" thread, so all decoder start, feed and stop
     * calls made from handleMessage run on that one thread.
     */
    private final Handler handler;

    private VoiceOfflineInterface offlineInterface;
    private boolean initialized;
    /**
     * Written only in handleStart on the worker thread; it is compared with the next start's id to
     * decide whether a running recognition must be cancelled first.
     */
    private int currentSessionId;
    // id of the latest startVoice call, set before the decode thread handles its start message
    private volatile int startedSessionId;
    /**
     * True from a successful decoder start until a final result or a timeout; setKeyWords reads it
     * from the caller's thread.
     */
    private boolean recording;
    /**
     * Starts true and is cleared only when the native init fails; isAvailable also requires the
     * library to be loaded.
     */
    private boolean available = true;
    /**
     * Serializes createDict, updateDict and setKeyWords so that dictionary and keyword changes
     * never overlap in the decoder.
     */
    private Object dictLock = new Object();
    /**
     * Maps a session id to its SessionLogger; every read and write synchronizes on the array
     * itself.
     */
    private final SparseArray<SessionLogger> listeners;
    private final SparseArray<RequestMessage> resultListeners;

    private boolean firstPacket;
    private long startTime;
    /**
     * Start parameter of the latest session, reused when setKeyWords triggers a restart with
     * keywords.
     */
    private ModeMessage currentParam;

    /**
     * Session id -1 means no session has started yet, so appendAudio and stopVoice reject every id
     * until startVoice is called.
     */
    private RecognizerManager() {
        currentSessionId = -1;
        startedSessionId = -1;
        firstPacket = true;
        recording = false;
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        final HandlerThread mOfflineThread = new HandlerThread("offline_decode");
        mOfflineThread.start();
        handler = new Handler(mOfflineThread.getLooper(), this);
        offlineInterface = new VoiceOfflineInterface();
        listeners = new SparseArray<>();
        resultListeners = new SparseArray<>();
    }

    public static RecognizerManager getInstance() {
        if (instance == null) {
            synchronized (RecognizerManager.class) {
                if (instance == null) {
                    instance = new RecognizerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first successful call loads the model, under the class lock; later calls skip
     * straight to registering the listener and return 0. If the library failed to load, it returns
     * 20002 before any listener is registered.
     */
    public int init(int sessionId, String resFolder, SessionLogger listener) {
        int ret = 0;
        if (!initialized) {
            synchronized (RecognizerManager.class) {
                if (!initialized) {
                    if (!offlineInterface.isLoadSuccess()) {
                        return 20002;
                    }

                    // Strips one trailing slash so that "res/" and "res" both give "res/mdl_vtt".
                    String lastChar = resFolder;
                    if (resFolder != null) {
                        lastChar = resFolder.replaceFirst("/$", "");
                    }

                    long t1 = System.currentTimeMillis();
                    String mdl_vtt = lastChar + "/mdl_vtt";
                    ret = offlineInterface.aisdkStartOfflineInitVoice(mdl_vtt, SpeechManager.getInstance().getTVSCallback());
                    Logger2.log("TESTING", "初始化语音：" + (System.currentTimeMillis() - t1));
                    // initialized stays false after a failed init, so the next init call tries
                    // again.
                    initialized = ret == 0;

                    if (ret == 0) {
                        this.available = true;
                        // for result listeners
                        SpeechManager.getInstance().addCallback(-382814185, this);
                    } else {
                        this.available = false;
                        Logger2.log("OfflineVoiceManager", "初始化语音核心库有问题，需要上层检查目录是否放置错误, ret:" + ret);
                    }
                }
            }
        }
        // Runs even when the native init failed, so a listener can be registered while ret is
        // non-zero.
        registerListener(sessionId, listener);
        return ret;
    }

    /**
     * A second registration under the same session id replaces the earlier listener.
     */
    public void registerListener(int sessionId, SessionLogger listener) {
        synchronized (listeners) {
            listeners.put(sessionId, listener);
        }
    }

    public boolean isAvailable() {
        return this.available && offlineInterface != null && offlineInterface.isLoadSuccess();
    }

    /**
     * Returning 0 only means the start was queued; the decoder's answer comes later through
     * onStarted or onStartFailed on the worker thread. param must not be null, because handleStart
     * calls param.toJson.
     */
    public int startVoice(int sessionId, String tvsParam, boolean hasAppendData, ModeMessage param) {
        if (!initialized) {
            return 10111;
        }

        Logger2.log("VOICE_MANAGER", "START");
        RequestMessage requestMessage = new RequestMessage(sessionId, tvsParam, hasAppendData, param);
        // Drops any start, stop and audio messages still queued for an earlier session, so a new
        // session never decodes leftover audio; a message already being handled still finishes.
        handler.removeMessages(0);
        handler.removeMessages(2);
        handler.removeMessages(1);
        // Set on the caller's thread before posting, so appendAudio and stopVoice for the new id
        // are accepted immediately.
        startedSessionId = sessionId;
        handler.obtainMessage(0, requestMessage).sendToTarget();
        return 0;
    }

    /**
     * The session check reads the id of the latest startVoice call, so audio sent straight after
     * startVoice is queued behind its start message.
     */
    public int appendAudio(int sessionId, byte[] audio, int length, boolean isLast) {
        if (!initialized) {
            return 10121;
        } else if (startedSessionId != sessionId) {
            return 10121;
        }

        // firstPacket is reset by handleStart and cleared only by the first intermediate result,
        // so startTime is refreshed on every packet until then and the timing logs measure from
        // the last packet before text arrived.
        if (firstPacket) {
            startTime = System.currentTimeMillis();
        }

        // length must not exceed audio.length, otherwise arraycopy throws.
        byte[] decodeAudio = new byte[length];
        System.arraycopy(audio, 0, decodeAudio, 0, length); // 拷贝一份，解码在另一线程进行
        Logger2.log("VOICE_MANAGER", "RECEIVE");

        RequestMessage requestMessage = new RequestMessage(sessionId, decodeAudio, length, isLast);
        handler.obtainMessage(2, requestMessage).sendToTarget();
        return 0;
    }

    /**
     * Returns 10000 when not initialized or when sessionId is not the latest started one;
     * otherwise the stop is queued behind all audio already posted, and the final result arrives
     * later through the callback.
     */
    public int stopVoice(int sessionId) {
        if (!initialized || startedSessionId != sessionId) {
            return 10000;
        }
        Logger2.log("VOICE_MANAGER", "END");

        RequestMessage requestMessage = new RequestMessage(sessionId);
        handler.obtainMessage(1, requestMessage).sendToTarget();
        return 0;
    }

    /**
     * Returns 10111 when the native library is not loaded; otherwise returns the decoder's own
     * code.
     */
    public int createDict() {
        synchronized (dictLock) {
            if (!offlineInterface.isLoadSuccess()) {
                return 10111;
            }

            return offlineInterface.aisdkStartOfflineCreateDict();
        }
    }

    /**
     * Returns -1 instead of calling the decoder when the library is not loaded.
     */
    public int updateDict(UserInfo info, String json) {
        synchronized (dictLock) {
            return offlineInterface.isLoadSuccess() ? offlineInterface.aisdkStartOfflineUpdateDict(json, info) : -1;
        }
    }

    public int setKeyWords(UserInfo info) {
        synchronized (dictLock) {
            int ret = offlineInterface.aisdkStartOfflineSetTvwKeyWords(info);
            Logger2.log("OfflineVoiceManager", "setTvwKeyWords end ret:" + ret);
            // When the keywords are applied while a session is recording, the restart goes to the
            // front of the queue, so it runs before any audio that is still waiting.
            if ((0 == ret) && recording) {
                Message msg = handler.obtainMessage(4);
                handler.sendMessageAtFrontOfQueue(msg);
            }
            return ret;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: { // start decoding
                RequestMessage requestMessage = (RequestMessage) msg.obj;
                if (null != requestMessage) {
                    handleStart(requestMessage);
                }
                break;
            }
            case 1: { // end decoding
                RequestMessage requestMessage = (RequestMessage) msg.obj;
                if (null != requestMessage) {
                    offlineInterface.aisdkStartOfflineStopVoice();
                }
                break;
            }
            case 2: { // audio stream
                RequestMessage requestMessage = (RequestMessage) msg.obj;
                // Audio that arrives while recording is false, for example after a failed start or
                // after the final result, is dropped.
                if (recording && null != requestMessage) {
                    Logger2.log("OfflineVoiceManager", "OFFLINE_DECODE_STREAM");
                    offlineInterface.aisdkStartOfflineAppendAudioData(requestMessage.audio, requestMessage.length);
                }
                break;
            }
            case 3: { // cancel
                offlineInterface.aisdkCancelOfflineVoice2Text();
                break;
            }
            case 4: { // restart with keywords
                // Uses the stored start parameter, or a fallback ModeMessage built from
                // currentSessionId when no start has run yet.
                offlineInterface.aisdkStartOfflineStartVoice("keywords", true, (currentParam == null ? (new ModeMessage(0, currentSessionId, "-1")) : currentParam).toJson());
                break;
            }
            case CommonInterface.AISDK_CALLBACK_MSGID: { // for result listener
                TVSCallBack.MsgData msgData = (TVSCallBack.MsgData) msg.obj;
                if (null != msgData) {
                    Logger2.log("OfflineVoiceManager", "offline resylt result:" + msgData.result + ", extra:" + msgData.extra + ", cmd:" + msgData.cmd);
                    dispatchResult(msgData.cmd, msgData.key, msgData.result, msgData.extra);
                }
                break;
            }
        }
        return true;
    }

    private void dispatchResult(int cmd, String key, String result, byte[] data) {
        // The callback key is a JSON string turned into a ModeMessage; an empty key, or one for
        // which fromJson gives null, drops the callback.
        ModeMessage modeParam = TextUtils.isEmpty(key) ? null : ModeMessage.fromJson(key);
        if (modeParam == null) {
            return;
        }

        // The listener is chosen by modeParam.msgId from the key, not by currentSessionId;
        // commands not listed here are ignored.
        switch (cmd) {
            case VoiceOfflineInterface.AISDK_CMD_OFFLINE_RECO_START:
            case VoiceOfflineInterface.AISDK_CMD_OFFLINE_RECO_SPEECH_START:
            case VoiceOfflineInterface.AISDK_CMD_OFFLINE_RECO_SPEECH_END:
            case VoiceOfflineInterface.AISDK_CMD_OFFLINE_RECO_DATA_VOLUME: {
                notifyMessage(cmd, key, result, modeParam);
                break;
            }
            case VoiceOfflineInterface.AISDK_CMD_OFFLINE_RECO_RESULT: {
                RecognizerListener listener = parseResult(result);
                notifyEnd(key, listener, modeParam);
                break;
            }
            case VoiceOfflineInterface.AISDK_CMD_OFFLINE_RECO_INTERMEDIATE_RESULT: {
                RecognizerListener listener = parsePreResult(result);
                notifyResultWithText(key, listener, modeParam);
                break;
            }
            case VoiceOfflineInterface.AISDK_CMD_OFFLINE_RECO_TIMEOUT: {
                // Clearing recording stops further audio from being fed and keeps setKeyWords from
                // restarting this session.
                recording = false;
                notifyMessage(cmd, key, result, modeParam);
                break;
            }
        }
    }

    private void handleStart(RequestMessage requestMessage) {
        // Example: with session 5 recording, a start for 6 cancels 5 first, while a second start
        // for 5 restarts without a cancel.
        boolean reNew = currentSessionId != requestMessage.sessionId;
        currentSessionId = requestMessage.sessionId;
        currentParam = requestMessage.param;
        firstPacket = true;
        Logger2.log("OfflineVoiceManager", "startVoice");
        if (recording && reNew) {
            Logger2.log("OfflineVoiceManager", "last reg not stop, stop first.");
            offlineInterface.aisdkCancelOfflineVoice2Text();
        }
        // A non-zero result leaves recording false, and the decoder's code is passed to
        // onStartFailed.
        int result = offlineInterface.aisdkStartOfflineStartVoice(requestMessage.text, requestMessage.flag, requestMessage.param.toJson());
        Logger2.log("TESTING", "mOfflineVoiceInterface start：ret=" + result);
        if (result == 0) {
            recording = true;
            notifyResult(requestMessage.sessionId, requestMessage.param);
        } else {
            recording = false;
            notifyError(requestMessage.sessionId, result, requestMessage.param);
        }
    }

    /**
     * Expects {"rc":0,"result":{"data":...,"silTime":...,"dConfidence":...}}. A non-zero rc, empty
     * input or bad JSON returns the default listener with empty text and zeros, for example
     * {"rc":3} gives text "".
     */
    private RecognizerListener parsePreResult(String json) {
        if (firstPacket) {
            Logger2.log("TESTING", "第一次发包时间：" + (System.currentTimeMillis() - startTime));
            firstPacket = false;
        }
        if (!TextUtils.isEmpty(json)) {
            Logger2.log("TESTING", "第一次收到文字时间：" + (System.currentTimeMillis() - startTime));
        }
        String preResult = null;
        RecognizerListener listener = new RecognizerListener();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                int rc = object.optInt("rc");
                if (rc == 0) {
                    object = object.optJSONObject("result");
                    preResult = object.optString("data");
                    listener.text = preResult;
                    listener.silenceTime = object.optInt("silTime");
                    listener.confidence = object.optDouble("dConfidence");
                    Logger2.log("BOTH_ANAL", "语音流式结果:" + preResult);
                    Logger2.log("OfflineVoiceManager", "preResult = " + preResult + "--silTime = " + listener.silenceTime + "__dConfidence = " + listener.confidence);
                }
            } catch (Exception e) {
                Logger2.log("OfflineVoiceManager", "preResult = " + e);
            }
        }
        return listener;
    }

    /**
     * Parses only while recording and clears the flag, so a second final result for the same run
     * returns the default empty listener. When rc is 0 the text comes from result.data; otherwise
     * it comes from a top-level "result" string, as in {"rc":1,"result":"x","dConfidence":0.2}.
     */
    private RecognizerListener parseResult(String json) {
        RecognizerListener listener = new RecognizerListener();
        if (recording) {
            recording = false;
            long end = System.currentTimeMillis();
            Logger2.log("VOICE_ANA", "end===>" + json);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject result = new JSONObject(json);
                    int rc = result.optInt("rc");
                    if (rc == 0) {
                        result = result.optJSONObject("result");
                        listener.text = result.optString("data");
                        listener.confidence = result.optDouble("dConfidence");
                    } else {
                        listener.text = result.optString("result");
                        listener.confidence = result.optDouble("dConfidence");
                    }
                    Logger2.log("BOTH_ANAL", "语音结果:" + listener.text);
                    Logger2.log("OfflineVoiceManager", "result = " + listener.text + "--dConfidence = " + listener.confidence);
                } catch (Exception e) {
                    Logger2.log("OfflineVoiceManager", "stopVoice = " + e);
                }
            }
            Logger2.log("TESTING", "最后一次解包时间：" + (System.currentTimeMillis() - end));
            Logger2.log("TESTING", "mOfflineVoiceInterface end：result=" + listener.text);
        }
        return listener;
    }

    /**
     * Each notify method looks the listener up under the lock, calls it outside the lock, and
     * drops the event when no listener is registered for that id.
     */
    private void notifyResult(int sessionId, ModeMessage param) {
        SessionLogger listener;
        synchronized (listeners) {
            listener = listeners.get(sessionId);
        }
        if (null != listener) {
            listener.onStarted(param);
        }
    }

    private void notifyError(int sessionId, int error, ModeMessage param) {
        SessionLogger listener;
        synchronized (listeners) {
            listener = listeners.get(sessionId);
        }
        if (null != listener) {
            listener.onStartFailed(error, param);
        }
    }

    /**
     * The first argument receives the callback key JSON; the recognized text is in listener.text.
     */
    private void notifyResultWithText(String text, RecognizerListener listener, ModeMessage param) {
        SessionLogger sessionListener;
        synchronized (listeners) {
            sessionListener = listeners.get(param.msgId);
        }
        if (null != sessionListener) {
            sessionListener.onPartialResult(text, listener, param);
        }
    }

    private void notifyMessage(int cmd, String tvsParam, String answering, ModeMessage modeParam) {
        if (null != modeParam) {
            SessionLogger listener;
            synchronized (listeners) {
                listener = listeners.get(modeParam.msgId);
            }
            if (null != listener) {
                listener.onMessage(cmd, tvsParam, answering, modeParam);
            }
        }
    }

    private void notifyEnd(String tvsParam, RecognizerListener listener, ModeMessage modeParam) {
        SessionLogger sessionListener;
        synchronized (listeners) {
            sessionListener = listeners.get(modeParam.msgId);
        }
        if (null != sessionListener) {
            sessionListener.onFinalResult(tvsParam, listener, modeParam);
        }
    }

    /**
     * Decoder logs go under folder + "/voice"; returns 20002 when the library is not loaded.
     */
    public int setLogLevel(String folder, int logLevel, int logCount) {
        if (offlineInterface.isLoadSuccess()) {
            String folerPreffix = folder + "/voice";
            offlineInterface.aisdkSetLogLevel(folerPreffix, logLevel, logCount);
            return 0;
        }
        return 20002;
    }

    /**
     * Silently ignored when the library is not loaded.
     */
    public void setVadTimeout(int timeout) {
        if (offlineInterface.isLoadSuccess()) {
            offlineInterface.aisdkStartOfflineSetVadSilTimeout(timeout);
        }
    }

    /**
     * One parsed recognition result; the defaults of empty text and zeros are what callers get
     * when parsing fails or is skipped.
     */
    public static class RecognizerListener {
        public String text;
        public long silenceTime;
        public double confidence;

        public RecognizerListener() {
            text = "";
            silenceTime = 0;
            confidence = 0;
        }
    }

    /**
     * Carries one of three shapes, matching its message code: start (text, flag, param), audio
     * (audio, length, isLast) or stop (sessionId only).
     */
    static class RequestMessage {
        public String text;
        public boolean flag;
        public byte[] audio;
        public int length;
        public boolean isLast;
        public int sessionId;
        public ModeMessage param;

        public RequestMessage(int sessionId) {
            this.sessionId = sessionId;
        }

        public RequestMessage(int sessionId, String text, boolean hasAppendData, ModeMessage param) {
            this.sessionId = sessionId;
            this.text = text;
            this.flag = hasAppendData;
            this.param = param;
        }

        public RequestMessage(int sessionId, byte[] audio, int length, boolean isLast) {
            this.sessionId = sessionId;
            this.audio = audio;
            this.length = length;
            this.isLast = isLast;
        }
    }
}
