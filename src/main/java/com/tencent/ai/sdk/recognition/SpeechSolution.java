/*
 * Coordinates speech recognition and semantic analysis, routing caller audio to an online
 * recognizer, an offline recognizer or both, and passing recognized text on to online or offline
 * semantic engines. Each request is tracked by an "&&"-separated key holding a counter index, the
 * listener id, the mode and sometimes a confidence, and engine callbacks are filtered and
 * dispatched by parsing that key. In mode 2 the first online or offline answer is cached in
 * ResultCache, then either used at once or held by a delayed worker message until the other side
 * answers or the timer fires. Calls run createSession, registerResultListener, sessionStart,
 * appendAudioData, endAudioData, then sessionStop or sessionDestroy.
 */
package com.tencent.ai.sdk.recognition;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.common.AppConfig;
import com.tencent.ai.sdk.common.ModeMessage;
import com.tencent.ai.sdk.common.SdkPacket;
import com.tencent.ai.sdk.control.OfflineLogManager;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.control.TsrConfigManager;
import com.tencent.ai.sdk.jni.AISDKExtContent;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.SemanticOfflineInterface;
import com.tencent.ai.sdk.jni.SemanticOnlineInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.UserInfo;
import com.tencent.ai.sdk.jni.VoiceOnlineInterface;
import com.tencent.ai.sdk.settings.SemanticConfig;
import com.tencent.ai.sdk.utils.ErrorCodes;
import com.tencent.ai.sdk.utils.Logger2;
import com.tencent.ai.sdk.utils.NetworkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeechSolution implements Handler.Callback, OfflineLogManager.OfflineLogListener, SessionLogger {
    private static final String TAG = "NLPSolution";
    /**
     * Besides being the message code for engine callbacks, this value is stored in mExtraArg1 or
     * mExtraArg2 to mark a side as failed; onGetError then skips later errors for that side, and
     * checkSessionSwitch treats the side as finished.
     */
    private static final int MSG_AUDIO_VOICE = -999;
    /**
     * Posted by sendAudioMessage with an SdkPacket; arg1 and arg2 carry the online and offline
     * stage as they were when the audio was queued, not when it is handled.
     */
    private static final int MSG_SEND_AUDIO = 0x09;
    private static final int MSG_FORMAT_RESULT = 0x03;
    /**
     * MSG_MUSIC and MSG_HEDGED_MUSIC are posted to workerHandler by sendMusicRequest and
     * sendFmRequest, so the native media requests run on the worker thread and not on the caller's
     * thread.
     */
    private static final int MSG_MUSIC = 0x0c;
    private static final int MSG_HEDGED_MUSIC = 0x0d;
    /**
     * Sent to mainHandler by sendVolumeMessage, so volume updates reach the listener on the main
     * thread.
     */
    private static final int MSG_VOICE_RESULT_VOLUM = 0x0b;
    // 两个结果混合特殊处理，该类型消息用于接受语音结果
    private static final int MSG_VOICE_MIXED_RESULT = 0x0e;
    // 两个结果混合特殊处理，该类型消息用于接受语义结果
    private static final int MSG_SEMANTIC_MIXED_RESULT = 0x0f;
    /**
     * Stage values kept in mExtraArg1 (online) and mExtraArg2 (offline). appendAudio forwards
     * audio only while a side is at INIT or START, endAudio moves both sides to RECOGNITION, and
     * PROCESS_REQUEST marks that a semantic result has arrived for that side.
     */
    private static final int CMD_VOICE_INIT = 1;
    private static final int CMD_VOICE_START = 2;
    private static final int CMD_VOICE_RECOGNITION = 3;
    private static final int CMD_VOICE_STOP = 4;
    private static final int CMD_VOICE_PROCESS_REQUEST = 5;
    /**
     * Handle passed to every offlineManager call in this class.
     */
    private static int SR_HANDLE_ID = -80148248;
    /**
     * Counter behind nextSessionId; its value becomes the first field of every request key and the
     * key of callbackMap entries.
     */
    private static int offlineIndex = 0;
    /**
     * Held for the whole of OfflineInitTask.run, so offline semantic initialisations started from
     * initAnalyze and onNetworkChange run one at a time.
     */
    private final Object offlineInitLock = new Object();

    /**
     * Created on the first getInstance call with a non-null argument and shared by all later
     * callers.
     */
    private static SpeechSolution instance;
    /**
     * Makes sure 20007 is sent to the listener at most once per sessionStart; sessionStart resets
     * it to false.
     */
    private boolean bSpeechStarted;
    /**
     * Key of the current voice request, built in sessionStart as "<index>&&<listener id>&&<mode>".
     * Voice callbacks whose key differs from it are ignored, and its mode field decides how audio
     * packets are routed.
     */
    private String RequestId;

    /**
     * Both handlers use this object as their callback, so handleMessage runs on the "ai_sr" worker
     * thread for workerHandler messages and on the main thread for mainHandler messages.
     */
    private Handler workerHandler;
    private Handler mainHandler;

    private HandlerThread mWorkerThread;
    /**
     * Holds the tag given to sessionStart; dispatchResult and dispatchVoiceResult hand its
     * callback to the listener, and voice-driven semantic requests register it in callbackMap.
     */
    private CallbackHolder sessionCallback;

    private final TVSCallBack tvsCallback;
    /**
     * Maps ids returned by registerResultListener to listeners; lookups use the second field of a
     * request key, so that field must be such an id for any result to be delivered.
     */
    private final HashMap<String, ResultListener> listenerMap;
    /**
     * Maps the first field of a request key to the caller's tag; dispatchSemantic and
     * dispatchOfflineResult remove the entry when they deliver, so each tag is handed out once.
     */
    private final HashMap<String, CallbackHolder> callbackMap;


    /**
     * Id that every public entry point compares with its apiId argument; a mismatch returns 20000.
     */
    private String sessionId = null;
    private int sessionMode = 0;
    private String workDir = null;
    /**
     * True once the engines have been initialised, or at once in createSession when the config is
     * valid and the network is ready; it makes later create calls return the existing id.
     * destroyInternal clears it.
     */
    private boolean sessionReady = false;

    /**
     * Serialises ResultPostTask runs made through sendMsg.
     */
    private final Object sendLock = new Object();

    private AudioBuffer audioBuffer;
    /**
     * Changed only by onNetworkChange; it selects between online and offline routes and between
     * the shorter online and longer offline mixed timers.
     */
    private boolean networkReady = false;
    /**
     * Passed to the next online text-to-semantic call and reset to 0 right after, so a flag set in
     * sessionStart applies to one request only.
     */
    private int semanticFlag = 0;

    private VoiceOnlineInterface mVoiceOnlineInterface;
    private SemanticOnlineInterface mSemanticOnlineInterface;
    private RecognizerManager offlineManager;
    private SemanticOfflineInterface mOfflineInterface;

    private String paramKey;
    private String paramValue;
    /**
     * Gates every engine callback: while false, handleJniCallback and the offline listener methods
     * drop results. sessionStart and request methods set it; sessionStop and sessionDestroy clear
     * it.
     */
    private boolean bResultCallback = false;
    /**
     * Set once a final voice text has been handed to the listener; afterwards online partial
     * results are suppressed and later final texts are not announced again.
     */
    private boolean bVoiceResultProcessed = false;

    /**
     * "voice_type_all" also sends recognized text to semantic analysis and enables mixed mode;
     * "voice_type_voice" stops at recognition and lets empty texts through. It is changed through
     * setParam with the key "voice_type".
     */
    private String voiceType = "voice_type_all";  // [ all | voice ]

    /**
     * 0 runs online recognition only, 1 offline only when the offline engine is available, and 2
     * runs both; chosen by selectRecognitionMode.
     */
    private int recogniseMode = 2;
    /**
     * Set only when initAnalyze returns 0; sessionStart, sessionStop and initOnlineVoice refuse to
     * run until then.
     */
    private boolean initialized = false;
    /**
     * Cleared when an offline semantic initialisation fails; onNetworkChange retries the
     * initialisation when the network drops while this is false.
     */
    private boolean offlineInitSuccess = true;

    /**
     * Online (mExtraArg1) and offline (mExtraArg2) stage, holding a CMD_VOICE_* value or
     * MSG_AUDIO_VOICE after a failure; engine events and errors update them from several threads.
     */
    private int mExtraArg1 = 0;
    private int mExtraArg2 = 0;

    /**
     * Engines are created before the worker thread starts, so a message handled on the worker
     * always finds them set. The TVS callback is read once here and passed to the offline semantic
     * initialisations.
     */
    public SpeechSolution() {
        initEngines();

        mWorkerThread = new HandlerThread("ai_sr");
        mWorkerThread.start();
        workerHandler = new Handler(mWorkerThread.getLooper(), this);
        audioBuffer = new AudioBuffer();
        tvsCallback = SpeechManager.getInstance().getTVSCallback();
        mainHandler = new Handler(Looper.getMainLooper(), this);
        callbackMap = new HashMap<>();
        listenerMap = new HashMap<String, ResultListener>();
    }

    private synchronized void initEngines() {
        offlineManager = RecognizerManager.getInstance();
        mVoiceOnlineInterface = new VoiceOnlineInterface();
        mSemanticOnlineInterface = new SemanticOnlineInterface();
        mOfflineInterface = new SemanticOfflineInterface();
    }

    /**
     * The argument is only checked for null: null gives null and an error log, any other value
     * returns the single instance, creating it on the first call.
     */
    public static SpeechSolution getInstance(String imei) {
        if (imei == null) {
            Logger2.error(TAG, "IMEI is null", null);
            return null;
        }
        if (instance == null) {
            instance = new SpeechSolution();
        }
        return instance;
    }

    /**
     * Registers this object with SpeechManager under a fixed key; destroyInternal removes the same
     * key.
     */
    public void registerCallback(Context context) {
        SpeechManager.getInstance().addCallback(-382814183, this);
    }

    /**
     * Logs and returns 0 for any input.
     */
    public int setSerialNumber(String sn){
        Logger2.debug(TAG, "setSerialNumber");
        return 0;
    }

    /**
     * A trailing slash is stripped from workDir, so "/data/ai/" becomes "/data/ai". When a session
     * is already ready the existing id is kept and, on a new thread, the listener registered under
     * requestId receives onResult with code 10121, wParam 0 and the session id as text. Otherwise
     * a new id is made and, unless the config is valid and the network already ready,
     * CreateSessionTask initialises the engines in the background. The id is returned before that
     * initialisation ends; its outcome arrives through onInitState.
     */
    public String createSession(String requestId, String workDir) {
        Logger2.debug(TAG, "sessionCreate");
        if (workDir != null) {
            workDir = workDir.replaceFirst("/$", "");
        }
        if (sessionReady) {
            this.workDir = workDir;
            if (sessionId == null) {
                sessionId = generateSessionId();
            }
            Logger2.debug(TAG, "Already created, return ID:" + this.sessionId);
            final String rFake = buildSemanticId(nextSessionId(), requestId, 0);
            new Thread(new ResultPostTask(rFake, 10121L, 0, null)).start();
            return sessionId;
        }
        sessionId = generateSessionId();
        this.workDir = workDir;

        registerCallback(SpeechManager.getApplication());
        // This fast path marks the session ready without calling initRecognizer, so initialized
        // stays as it was and sessionStart returns 21004 until an earlier init has succeeded.
        if (AppConfig.isValid() && networkReady) {
            sessionReady = true;
            Logger2.debug(TAG, "sessionCreateEx success, return");
            return sessionId;
        }
        new Thread(new CreateSessionTask(requestId)).start();
        Logger2.debug(TAG, "sessionCreateEx success, return");
        return sessionId;
    }

    /**
     * The packet type comes from the mode of RequestId (0 online, 1 offline, 2 both), and the
     * current stage values travel in arg1 and arg2.
     */
    private void sendAudioMessage(int type, byte[] audio, int sizeInBytes) {
        Logger2.debug("SEND_DATA_REQUEST", "data = " + audio + " && sizeInBytes = " +sizeInBytes);
        Message msg = new Message();
        msg.what = MSG_SEND_AUDIO;
        msg.arg1 = mExtraArg1;
        msg.arg2 = mExtraArg2;
        msg.obj = new SdkPacket(type, audio, sizeInBytes);
        workerHandler.sendMessage(msg);
    }

    /**
     * Runs initRecognizer off the caller's thread, reading the workDir field at run time, then
     * reports the result to the listener registered under requestId through castInitState.
     * sessionReady is set only on success; on failure the listener gets state false with 10102.
     */
    private class CreateSessionTask implements Runnable {
        private final String requestId;

        private CreateSessionTask(String requestId) {
            this.requestId = requestId;
        }

        @Override
        public void run() {
            int ret = initRecognizer(workDir);
            if (ret != 0) {
                Logger2.error("SRSolution", "create sr failed, Error ID=" + String.valueOf(ret), null);
                castInitState(requestId, false, 10102);
                return;
            }
            castInitState(requestId, true, 0);
            Logger2.debug("SRSolution", "create success");
            sessionReady = true;
        }
    }

    /**
     * Same flow as createSession but it also stores sessionMode and always runs CreateSessionTask
     * on a new session, with no fast path for a valid config and ready network.
     */
    public String createSessionEx(String requestId, int sessionMode, String workDir) {
        Logger2.debug(TAG, "sessionCreateEx");
        if (workDir != null) {
            workDir = workDir.replaceFirst("/$", "");
        }
        if (sessionReady) {
            this.workDir = workDir;
            if (sessionId == null) {
                sessionId = generateSessionId();
            }
            Logger2.debug(TAG, "Already created, return ID:" + this.sessionId);
            final String rFake = buildSemanticId(nextSessionId(), requestId, 0);
            new Thread(new ResultPostTask(rFake, 10121L, 0, null)).start();
            return sessionId;
        }
        sessionId = generateSessionId();
        this.sessionMode = sessionMode;
        this.workDir = workDir;

        registerCallback(SpeechManager.getApplication());
        new Thread(new CreateSessionTask(requestId)).start();
        Logger2.debug(TAG, "sessionCreateEx success, return");
        return sessionId;
    }

    /**
     * Each call makes a fresh random id, so registering the same listener twice gives two ids.
     * Callers must use the returned id as the requestId or session argument of later calls,
     * because results are looked up by it.
     */
    public String registerResultListener(ResultListener aiListener) {
        String sessionId = generateSessionId();
        synchronized (listenerMap) {
            listenerMap.put(sessionId, aiListener);
            return sessionId;
        }
    }

    /**
     * Order matters: config keys go to SpeechManager before the engines start, voice
     * initialisation runs before semantic initialisation, and ResultCache loads its config from
     * workDir whatever initAnalyze returned. initialized becomes true only on a 0 result; a
     * non-zero voice result returns early without loading the cache config.
     */
    private int initRecognizer(String workDir) {

        applyConfig();
        int voiceRet = initVoice(workDir);
        Logger2.debug(TAG, "initVoice ret is " + voiceRet);
        if (voiceRet != 0) {
            return voiceRet;
        }
        int analysRet = initAnalyze(workDir);
        Logger2.debug(TAG, "initAnalyze ret is " + analysRet);
        if (analysRet == 0) {
            initialized = true;
        }
        ResultCache.getInstance().loadConfig(workDir);
        return analysRet;
    }

    /**
     * Each TsrConfigManager value is pushed as a decimal string under its config key; setVoiceMode
     * later overwrites the same 6008 key.
     */
    private void applyConfig() {
        SpeechManager.getInstance().aisdkSetConfig(6009, String.valueOf(TsrConfigManager.getInstance().getSilenceTime()));
        SpeechManager.getInstance().aisdkSetConfig(6008, String.valueOf(TsrConfigManager.getInstance().getSilenceTimeout()));
        SpeechManager.getInstance().aisdkSetConfig(6010, String.valueOf(TsrConfigManager.getInstance().getSpeechMode()));
    }

    /**
     * Starts the offline recognizer only when it is available; the init result is not checked and
     * 0 is returned in every case.
     */
    private int initVoice(String workDir) {
        if (offlineManager.isAvailable()) {
            offlineManager.init(SR_HANDLE_ID, workDir, this);
        }
        return 0;
    }

    /**
     * The log level is applied first when OfflineLogManager is ready. With the offline library
     * loaded and no network, the offline semantic engine is initialised synchronously; otherwise
     * OfflineInitTask runs it in the background. The return value depends only on
     * AppConfig.isValid: 0 when valid, 10106 otherwise.
     */
    private int initAnalyze(String workDir) {
        if (OfflineLogManager.getInstance().isInitialized()) {
            onLogLevelChanged(OfflineLogManager.getInstance().getLogDir(),
                    OfflineLogManager.getInstance().getLogLevel(),
                    OfflineLogManager.getInstance().getSaveLevel());
        }
        if (mOfflineInterface.isLoadSuccess() && !isNetworkAvailable()) {
            final int ret = mOfflineInterface.aisdkOfflineInitSemantic(
                    workDir + "/data/", tvsCallback);
            if (ret != 0) {
                offlineInitSuccess = false;
            } else {
                offlineInitSuccess = true;
            }
        } else {
            new Thread(new OfflineInitTask(workDir)).start();
        }

        return AppConfig.isValid() ? 0 : 10106;
    }

    /**
     * The same flag becomes the offline VAD timeout and is written to config key 6008; the config
     * call's result is returned.
     */
    public int setVoiceMode(int flag) {
        offlineManager.setVadTimeout(flag);
        return SpeechManager.getInstance().aisdkSetConfig(6008, String.valueOf(flag));
    }

    /**
     * Returns the tag holder from the last successful sessionStart only when the id matches; any
     * other id, including null, gives null.
     */
    public Object getSessionCallback(String sessionId) {
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            return sessionCallback;
        } else {
            return null;
        }
    }

    /**
     * No active network gives false; otherwise the network counts as available unless NetworkUtil
     * reports its type as "none".
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SpeechManager.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        String type = NetworkUtil.getNetworkType(networkInfo);
        return !"none".equals(type);
    }

    /**
     * Logs go under "<logPath>/semantic"; when the offline library did not load nothing is set and
     * 20002 is returned.
     */
    @Override
    public int onLogLevelChanged(String logPath, int logLevel, int ftLogLevel) {
        if (mOfflineInterface.isLoadSuccess()) {
            mOfflineInterface.aisdkSetLogLevel(logPath + "/semantic", logLevel, ftLogLevel);
        } else {
            return 20002;
        }
        return 0;
    }

    /**
     * Runs under offlineInitLock after a 5 ms sleep, and an interrupt is only printed. The data
     * path is built from the enclosing object's workDir field at run time, and offlineInitSuccess
     * records whether the native call returned 0.
     */
    private class OfflineInitTask implements Runnable {
        private String workDir;

        public OfflineInitTask(String workDir) {
            this.workDir = workDir;
        }

        @Override
        public void run() {
            synchronized (offlineInitLock) {
                try {
                    Thread.currentThread();
                    Thread.sleep(5L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mOfflineInterface.isLoadSuccess()) {
                    final int ret = mOfflineInterface.aisdkStartOfflineInitSemantic(
                            SpeechSolution.this.workDir + "/data/", tvsCallback);
                    offlineInitSuccess = ret == 0;
                } else {
                    offlineInitSuccess = false;
                }
            }
        }
    }

    /**
     * Joins a fixed prefix, the current time in milliseconds and a random long, which may be
     * negative and so add a '-'. The result has no "&&", so it can sit in the middle field of a
     * request key.
     */
    private String generateSessionId() {
        Logger2.debug(TAG, "getSessionId");
        long timeNow = System.currentTimeMillis();
        long i = new Random().nextLong();
        return "tencent" + String.valueOf(timeNow) + String.valueOf(i);
    }

    /**
     * Logs and returns 0 for any path, including null.
     */
    public int getActiveKey(String rootPath) {
        Logger2.debug(TAG, "getActiveKey");
        if (rootPath != null) {
            rootPath.replaceFirst("/$", "");
        }
        return 0;
    }

    /**
     * A null or mismatched requestId returns 20000; null audio or a zero size returns 0 without
     * queuing anything.
     */
    public int appendAudioData(String requestId, byte[] audio, int sizeInBytes) {
        if (requestId == null || !requestId.equals(sessionId)) {
            return 20000;
        }

        if (audio != null && sizeInBytes != 0) {
            return appendAudio(audio, sizeInBytes);
        } else {
            return 0;
        }
    }

    /**
     * Synchronized with the other text entry points so key generation and callbackMap registration
     * of one request are not interleaved with another's; null text returns 0.
     */
    public synchronized int sendSemanticText(String requestId, String session, String data, boolean localRequest, int businessType, Object tag) {
        if (requestId == null || !requestId.equals(sessionId)) {
            return 20000;
        }
        if (data != null) {
            return appendComplexSemantic(session, data, false, localRequest, businessType, tag);
        }
        return 0;
    }

    public synchronized int sendTextSemantic(int uMsg, String requestId, String session, String data, int flag, Object tag, boolean localRequest) {
        // A null or mismatched requestId returns 20000 and empty text returns 0 before any routing
        // in appendTextString.
        if (requestId == null || !requestId.equals(sessionId)) {
            return 20000;
        }
        if (TextUtils.isEmpty(data)) {
            return 0;
        }
        return appendTextString(uMsg, session, data, false, flag, tag, localRequest);
    }

    /**
     * Send text to online semantic analysis with extra parameters and conversation context.
     *
     * @param requestId    requestId
     * @param session      session
     * @param data         data to be sent
     * @param extraParam   extra parameters sent with data
     * @param contexts     contexts history of conversation
     * @param businessType business type
     * @param tag          tag
     */
    public synchronized int sendOnlineTextEx(String requestId, String session, String data,
                                      String extraParam, AISDKExtContent[] contexts, int businessType, Object tag) {
        // Same id and empty-text checks as sendTextSemantic; the request always goes to the online
        // engine.
        if (requestId == null || !requestId.equals(sessionId)) {
            return 20000;
        }
        if (TextUtils.isEmpty(data)) {
            return 0;
        }
        return sendOnlineText2SemanticEx(session, data, extraParam, contexts, businessType, tag);
    }

    /**
     * 处理复合语义
     */
    private int appendComplexSemantic(String sid, String data, boolean bFlag, boolean localRequest, int businessType, Object tag) {
        // With index 7 and session "abc" the key is "7&&abc&&0" and the tag is stored under "7".
        // The online call is made only when localRequest is true or the offline library did not
        // load; otherwise -1 is returned and no request is sent.
        Logger2.debug("appendComplexSemantic", data);
        int requestId = nextSessionId();
        String rFake = buildSemanticId(requestId, sid, 0);
        if (!bFlag) {
            bResultCallback = true;
            synchronized (callbackMap) {
                callbackMap.put(String.valueOf(requestId), new CallbackHolder(tag));
            }
        }

        if (localRequest || !mOfflineInterface.isLoadSuccess()) {
            return mSemanticOnlineInterface.aisdkComplexSemantic2Semantic(data, rFake, businessType);
        } else {
            return -1;
        }
    }

    /**
     * 处理文本分析
     */
    private int sendOnlineText2SemanticEx(String session, String data,
                                          String extraParam, AISDKExtContent[] contexts, int businessType, Object callback) {
        // Always goes online: the tag is stored under the new index and the engine result is
        // returned unchanged.
        Logger2.debug("sendOnlineText2SemanticEx", extraParam);
        int requestId = nextSessionId();
        String rFake = buildSemanticId(requestId, session, 0);
        bResultCallback = true;
        synchronized (callbackMap) {
            callbackMap.put(String.valueOf(requestId), new CallbackHolder(callback));
        }
        return mSemanticOnlineInterface.aisdkOnlineText2SemanticEx(data, rFake, businessType,
                extraParam, contexts);
    }

    /**
     * Callers pass bLocalRequest false, so localRequest is taken as network availability through
     * onNetworkChange and the tag is stored before routing.
     */
    private int appendTextString(int uMsg, String session, String data, boolean bLocalRequest, int flag, Object tag, boolean localRequest) {
        Logger2.debug("appendTextString", data);
        if (TextUtils.isEmpty(data)) {
            return 10105;
        }
        int requestId = nextSessionId();
        if (!bLocalRequest) {
            onNetworkChange(localRequest);
            bResultCallback = true;
            synchronized (callbackMap) {
                callbackMap.put(String.valueOf(requestId), new CallbackHolder(tag));
            }
        }

        // Read as (uMsg != 1 && localRequest) || offline library missing. Without the library the
        // text goes online with mode 0. With it and localRequest true, uMsg 0 goes online, uMsg 2
        // starts mixed analysis and returns 10000, and other values return 10000 without a
        // request. Otherwise the text goes offline with mode 1.
        if (uMsg != 1 && localRequest || !mOfflineInterface.isLoadSuccess()) {
            if (uMsg != 0 && mOfflineInterface.isLoadSuccess()) {
                if (uMsg == 2) {
                    final String rFake = buildSemanticId(requestId, session, 2);
                    startMixedAnalyze(rFake, data, 0.0);
                }
                return 10000;
            }
            final String rFake = buildSemanticId(requestId, session, 0);
            return mSemanticOnlineInterface.aisdkOnlineText2Semantic(data, rFake, flag);
        }
        String rFake = buildSemanticId(requestId, session, 1);
        return mOfflineInterface.aisdkStartOfflineAnalyze(data, rFake);
    }

    /**
     * An invalid config returns 10102 only while the network is ready. Audio is dropped, still
     * returning 0, unless one side is at INIT or START, so data after endAudio or after both sides
     * reach later stages is ignored. The chunk is copied because the caller may reuse its buffer
     * before the worker reads it; len must not exceed audioData.length.
     */
    public int appendAudio(byte[] audioData, int len) {
        if (!AppConfig.isValid() && networkReady) {
            return 10102;
        }
        Logger2.log("appendAudioData voice_on_cmd="+ mExtraArg1 + "_voice_off_cmd=" + mExtraArg2);
        if (mExtraArg1 != CMD_VOICE_INIT && mExtraArg1 != CMD_VOICE_START
                && mExtraArg2 != CMD_VOICE_INIT && mExtraArg2 != CMD_VOICE_START) {
            return 0;
        }
        Logger2.debug(TAG, "appendAudioData");
        byte[] data = new byte[len];
        System.arraycopy(audioData, 0, data, 0, len);
        sendAudioMessage(getMode(RequestId), data, len);
        return 0;
    }

    /**
     * The listener is read under the map lock but called outside it, so a listener may call back
     * into this class without blocking others; an unknown id is ignored.
     */
    public void castInitState(String sessionId, boolean state, int errorID) {
        Logger2.debug(TAG, "castInitState, state=" + String.valueOf(state) + ", errId=" + String.valueOf(errorID));
        ResultListener iruListener;
        synchronized (listenerMap) {
            iruListener = listenerMap.get(sessionId);
        }
        if (iruListener != null) {
            iruListener.onInitState(state, errorID);
        }
    }

    /**
     * Every branch breaks and true is returned for all codes, so unknown codes are swallowed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger2.debug(TAG, "handleMessage " + msg.what);
        switch (msg.what) {
            case MSG_SEND_AUDIO:
                Logger2.debug(TAG, "input audio data into " + networkReady + " " + offlineManager.isAvailable() + " " + msg.obj);
                SdkPacket sdkPacket = (SdkPacket) msg.obj;
                if (sdkPacket != null) {
                    // Type 0 feeds only the online recognizer, type 1 only the offline one, and
                    // type 2 feeds offline first, when available, then online. A null data array
                    // makes encodeAndDispatch stop the online recognizer.
                    if (sdkPacket.type == 0) {
                        Logger2.debug(TAG, "end data aisdkStopOnlineVoice2Text");
                        encodeAndDispatch(sdkPacket.data, sdkPacket.length);
                    } else if (sdkPacket.type == 1) {
                        encodeOffline(sdkPacket.data, sdkPacket.length, false, msg.arg2);
                    } else if (sdkPacket.type == 2) {
                        if (offlineManager.isAvailable()) {
                            encodeOffline(sdkPacket.data, sdkPacket.length, false, msg.arg2);
                        }
                        encodeAndDispatch(sdkPacket.data, sdkPacket.length);
                    }
                }
                break;

            // Carries a final voice text in mixed mode; handleOnlineResult sends it to the
            // semantic engine of the side that recognised it.
            case MSG_FORMAT_RESULT:
                VoiceResultMsg voiceResult = (VoiceResultMsg) msg.obj;
                if (voiceResult != null) {
                    handleOnlineResult(voiceResult.text, voiceResult.requestId, voiceResult.confidence, voiceResult.online);
                }
                break;

            case MSG_MUSIC:
                SdkPacket packet = (SdkPacket) msg.obj;
                // Null fields are replaced by "" before the native call. On failure the error goes
                // to the listener of the current voice request with code 20008; on success the
                // payload is stored under the first field of packet.message so the later media
                // result finds its tag.
                if (packet != null) {
                    if (packet.tag == null) {
                        packet.tag = "";
                    }
                    if (packet.message == null) {
                        packet.message = "";
                    }
                    Logger2.debug("SEND_MUSIC", "send music mediaId = " + packet.tag + "--extraMsg = " + packet.message);
                    int ret = mSemanticOnlineInterface.aisdkReqMusic(packet.tag, packet.message);
                    if (ret != 0) {
                        dispatchErrorMsg(RequestId, 20008L, ret, SemanticOnlineInterface.AISDK_CMD_MEDIA_SEMANTIC_RESULT, "请求音乐失败", packet.payload);
                    } else {
                        bResultCallback = true;
                        synchronized (callbackMap) {
                            callbackMap.put(String.valueOf(extractRequestId(packet.message)), new CallbackHolder(packet.payload));
                        }
                        bResultCallback = true;
                    }
                }
                break;

            case MSG_HEDGED_MUSIC:
                packet = (SdkPacket) msg.obj;
                Logger2.debug("SEND_MUSIC", "" + packet);
                if (packet != null) {
                    Logger2.debug("SEND_MUSIC", "send music requestId1 = " + packet.tag + "--extraMsg = " + packet.message);
                    if (packet.tag == null) {
                        packet.tag = "";
                    }
                    if (packet.message == null) {
                        packet.message = "";
                    }
                    Logger2.debug("SEND_MUSIC", "send music requestId = " + packet.tag + "--extraMsg = " + packet.message);
                    int value = mSemanticOnlineInterface.aisdkReqFM(packet.tag, packet.message, packet.code);
                    if (value != 0) {
                        dispatchErrorMsg(RequestId, 20008L, value, SemanticOnlineInterface.AISDK_CMD_MEDIA_SEMANTIC_RESULT, "请求广播失败", packet.payload);
                    } else {
                        bResultCallback = true;
                        synchronized (callbackMap) {
                            callbackMap.put(String.valueOf(extractRequestId(packet.message)), new CallbackHolder(packet.payload));
                        }
                        bResultCallback = true;
                    }
                }
                break;

            // obj holds the request key and arg1 the volume, so a volume of 42 reaches the
            // listener as onResult with code 20003, wParam 0 and text "42".
            case MSG_VOICE_RESULT_VOLUM:
                dispatchResult(String.valueOf(msg.obj), 20003L, 0, String.valueOf(msg.arg1));
                break;

            case MSG_AUDIO_VOICE:
                TVSCallBack.MsgData msgData = (TVSCallBack.MsgData) msg.obj;
                if (msgData != null) {
                    handleJniCallback(msgData.cmd, msgData.result, msgData.key);
                } else {
                    Logger2.warn(TAG, "data is null!");
                }
                break;

            // The mixed voice timer fired with no second answer. The other engine is stopped and
            // the id is marked pending for "VOICE", so handleResult and handleMixedResult drop a
            // late second answer. A valid cached text is used; otherwise the listener gets onError
            // 20008 with the cached code.
            case MSG_VOICE_MIXED_RESULT: {
                Logger2.debug("BOTH_ANAL", "混合返回结果， 语音超时通知");
                workerHandler.removeMessages(MSG_VOICE_MIXED_RESULT);
                ResultCache.ResultCacheEntry resultCached = (ResultCache.ResultCacheEntry) msg.obj;
                onStopMsg(resultCached.online);
                if (resultCached != null) {
                    ResultCache.getInstance().addPending("VOICE", resultCached.id);
                }
                if (resultCached != null && resultCached.valid) {
                    Logger2.debug("BOTH_ANAL", "混合返回结果， 第一个结果OK，使用第一个结果");
                    ResultCache.getInstance().removeCached(resultCached.id);
                    ResultCache.getInstance().addPending("VOICE", resultCached.id);
                    handleVoiceAll(resultCached.extra, resultCached.text, resultCached.confidence);
                } else {
                    ResultCache.getInstance().removeCached(resultCached.id);
                    dispatchVoiceResult(resultCached.text, 20008L, resultCached.count, "语音识别异常");
                    Logger2.debug("BOTH_ANAL", "混合返回结果， 识别超时异常");
                }
                break;
            }

            // Semantic counterpart of the voice timer: the other engine is stopped, a late
            // semantic answer for this id is blocked by marking it pending, and the cached entry
            // is delivered as a result when valid or as a 20008 semantic message when not.
            case MSG_SEMANTIC_MIXED_RESULT: {
                Logger2.debug("BOTH_ANAL", "混合返回结果， 语义超时通知");
                workerHandler.removeMessages(MSG_SEMANTIC_MIXED_RESULT);
                ResultCache.ResultCacheEntry resultCached = (ResultCache.ResultCacheEntry) msg.obj;
                onStopMsg(resultCached.online);
                if (resultCached != null) {
                    ResultCache.getInstance().addPending("SEMANTIC", resultCached.id);
                }
                if (resultCached != null && resultCached.valid) {
                    Logger2.debug("BOTH_ANAL", "(语义)混合返回结果， 第一个结果OK，使用第一个结果");
                    ResultCache.getInstance().removeCached(resultCached.id);
                    ResultCache.getInstance().addPending("SEMANTIC", resultCached.id);
                    dispatchSemantic(resultCached);
                } else {
                    ResultCache.getInstance().removeCached(resultCached.id);
                    dispatchOfflineResult(resultCached);
                    Logger2.debug("BOTH_ANAL", "（语义）混合返回结果， 识别超时异常");
                }
                break;
            }

        }
        Logger2.debug(TAG, "handleMessage end " + msg.what);
        return true;
    }

    /**
     * Stops the engine opposite to the side that answered: true stops the offline recognizer,
     * false stops online recognition.
     */
    private void onStopMsg(boolean online) {
        Logger2.debug("BOTH_ANAL","onStopMsg, " + online);
        if (online){
            offlineManager.stopVoice(SR_HANDLE_ID);
        } else {
            mVoiceOnlineInterface.aisdkStopOnlineVoice2Text();
        }
    }

    /**
     * Handle msg from engines.
     *
     * @param cmd
     * @param result
     * @param key
     */
    private void handleJniCallback(int cmd, String result, String key) {
        // Voice commands are dropped unless their key matches RequestId, or RequestId is still
        // null; semantic commands pass with any key because text, media and upload requests use
        // their own keys. The cleaned result then goes to all three handlers, and each acts only
        // on the command codes it checks.
        Logger2.debug("JNI_CALLBACK", "cmd = " + cmd + "--result = " + result + "--key = " + key + "--running="+bResultCallback+" --mRequestId="+RequestId);
        if (!bResultCallback) {
            return;
        }
        if (!SemanticOnlineInterface.cmd(cmd) && !SemanticOfflineInterface.cmd(cmd)) {
            if (RequestId != null && !RequestId.equals(key)) {
                return;
            }
        }
        result = cleanResult(result);
        Logger2.debug(TAG, "onJniCallback replaceAll result is " + result);
        dispatchVoiceEvent(cmd, result, key);
        dispatchSemanticEvent(cmd, result, key);
        handleSemanticOffline(cmd, result, key);
    }

    /**
     * An offline semantic result moves the offline stage to PROCESS_REQUEST and enters semantic
     * mixing. All fields come from the key, so "12&&abc&&2&&0.85" gives id 12, level 2 and
     * confidence 0.85; the JSON result travels in domain.
     */
    private boolean handleSemanticOffline(int cmd, String result, String key) {
        if (cmd == SemanticOfflineInterface.AISDK_CMD_SEMANTIC_RESULT){
            //离线语义
            mExtraArg2 = CMD_VOICE_PROCESS_REQUEST;
            ResultCache.ResultCacheEntry resultCached = new ResultCache.ResultCacheEntry();
            resultCached.text = key;
            resultCached.level = getMode(key);
            resultCached.domain = result;
            resultCached.index = cmd;
            resultCached.id = getResultType(key);
            resultCached.online = false;
            resultCached.confidence = getConfidence(key);
            resultCached.valid = true;
            handleSemanticResultMix(resultCached);
            Logger2.debug("BOTH_ANAL", "离线语义结果:" + key);
            return true;
        } else if (cmd == SemanticOfflineInterface.AISDK_CMD_SEMANTIC_ERROR){
            notifySemanticError(cmd, result, key, false);
            return true;
        }
        return false;
    }

    // 在线语义
    private boolean dispatchSemanticEvent(int cmd, String result, String key) {
        boolean msged = true;
        if (cmd == SemanticOnlineInterface.AISDK_CMD_SEMANTIC_RESULT) {
            // Only the plain semantic result moves the online stage to PROCESS_REQUEST; media,
            // complex and extended results go to handleSemanticResult without changing it.
            mExtraArg1 = CMD_VOICE_PROCESS_REQUEST;
            handleSemanticResult(cmd, result, key, true);
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_MEDIA_SEMANTIC_RESULT) {
            handleSemanticResult(cmd, result, key, true);
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_COMPLEX_SEMANTIC_RESULT) {
            handleSemanticResult(cmd, result, key, true);
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_SEMANTIC_ERROR) {
            notifySemanticError(TrSession.ISS_TR_CMD_SEMANTIC_RESULT, result, key, true);
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_MEDIA_SEMANTIC_ERROR) {
            notifySemanticError(TrSession.ISS_TR_CMD_MEDIA_SEMANTIC_RESULT, result, key, true);
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_COMPLEX_SEMANTIC_ERROR) {
            notifySemanticError(TrSession.ISS_TR_CMD_COMPLEX_SEMANTIC_RESULT, result, key, true);
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC) {
            // A successful grammar upload reaches the listener as onResult 20002; a failed one
            // goes to handleSemanticError.
            dispatchResult(key, 20002L, 0, null);
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR) {
            handleSemanticError(result, key);
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_EX_SEMANTIC_RESULT) {
            handleSemanticResult(cmd, result, key, true);
        } else if (cmd == SemanticOnlineInterface.AISDK_CMD_EX_SEMANTIC_ERROR) {
            notifySemanticError(TrSession.ISS_TR_CMD_SEMANTIC_RESULT, result, key, true);
        } else {
            msged = false;
        }
        if (msged) {
            Logger2.debug(TAG, "SEMANTIC_ONLINE:" + result);
        }
        return msged;
    }

    /**
     * The first parameter holds the JSON result and the second the request key. error.code and
     * error.message replace the defaults -1 and "unknow error"; unparsable JSON keeps the
     * defaults. The listener gets onError 20002.
     */
    private void handleSemanticError(String key, String currentRequestId) {
        int retCode = -1;
        String errMsg = "unknow error";
        int code;
        try {
            Logger2.debug(TAG, "result is " + key);
            JSONObject json = new JSONObject(key);
            JSONObject errMsgObject = json.optJSONObject("error");
            if (errMsgObject != null) {
                code = errMsgObject.optInt("code");
                errMsg = errMsgObject.optString("message");
                retCode = code;
            }
        } catch (Exception e) {
        }
        dispatchVoiceResult(currentRequestId, 20002L, retCode, errMsg);
    }

    /**
     * rc 0 is a success. A non-zero rc becomes the failure code and error.code, or -1, is stored
     * as count, so {"rc":3,"error":{"code":501}} fails with code 3 and count 501. Unparsable JSON
     * fails with code -1 and count 0. A failure also marks the online side as failed when online
     * is true, otherwise the offline side.
     */
    private void handleSemanticResult(int cmd, String result, String key, boolean online) {
        int retCode = -1;
        int code;
        try {
            Logger2.debug(TAG, "handlerSemantic result is " + result + ", extraMsg : " + key);
            JSONObject json = new JSONObject(result);
            retCode = json.optInt("rc");
            if (retCode == 0) {
                code = 0;
            } else {
                code = retCode;
                retCode = -1;
                JSONObject jsonObject = json.optJSONObject("error");
                if (jsonObject != null) {
                    retCode = jsonObject.optInt("code");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = retCode;
            retCode = 0;
        }
        ResultCache.ResultCacheEntry resultCached = new ResultCache.ResultCacheEntry();
        resultCached.text = key;
        resultCached.level = getMode(key);
        resultCached.domain = result;
        resultCached.index = cmd;
        resultCached.id = getResultType(key);
        resultCached.online = true;
        resultCached.confidence = getConfidence(key);

        if ((code == 0)) {
            resultCached.valid = true;
            Logger2.debug("BOTH_ANAL", "在线语义结果:" + key);
            handleSemanticResultMix(resultCached);
        } else {
            if (online) {
                mExtraArg1 = MSG_AUDIO_VOICE;
            } else {
                mExtraArg2 = MSG_AUDIO_VOICE;
            }
            resultCached.valid = false;
            resultCached.count = retCode;
            handleSemanticFailure(resultCached);
        }
    }

    // 语音
    private boolean dispatchVoiceEvent(int cmd, String result, String key) {
        boolean msged = true;
        if (cmd == 6000) {
            mExtraArg1 = CMD_VOICE_INIT;
            msged = false;
        } else if (cmd == 6001) {
            mExtraArg1 = CMD_VOICE_START;
            sendMsg(key, 20005L, 0, null);
        } else if (cmd == 6002) {
            mExtraArg1 = CMD_VOICE_RECOGNITION;
            if (!bSpeechStarted) {
                bSpeechStarted = true;
                sendMsg(key, 20007L, 0, null);
            }
        } else if (cmd == 6004) {
            // Partial results are shown only until a final result has been processed.
            if (!bVoiceResultProcessed) {
                handleVoicePreResult(result, key, true);
            }
        } else if (cmd == 6003) {
            mExtraArg1 = CMD_VOICE_STOP;
            Logger2.debug(TAG, "onVoiceResult");
            handleVoiceResult(result, key, true);
        } else if (cmd == 6005) {
            Logger2.debug("VOLUM_DATA", result);
            handleVolume(key, result);
        } else if (cmd == 6008) {
            handleSemanticRawError(result, key, true);
        } else {
            if (cmd == 6007) {
                sendMsg(key, 20006L, 4, null);
                mExtraArg1 = MSG_AUDIO_VOICE;
            }
            msged = false;
        }
        if (msged) {
            Logger2.debug(TAG, "VOICE_ONLINE:" + "cmd:" + cmd + " result" + result);
        }
        return msged;
    }

    /**
     * Only a JSON with rc 0 and result.code 0 is used; its data string is parsed as an int, so
     * {"rc":0,"result":{"code":0,"data":"42"}} posts 42. Any other shape or a non-numeric data is
     * dropped silently.
     */
    private void handleVolume(String currentRequestId, String volume) {
        try {
            int value;
            Logger2.debug(TAG, "handleVolume result is " + volume);
            JSONObject root = new JSONObject(volume);
            int rc = root.optInt("rc");
            if (rc == 0) {
                JSONObject object = root.optJSONObject("result");
                if (object != null && object.optInt("code") == 0) {
                    value = Integer.parseInt(object.optString("data"));
                    sendVolumeMessage(currentRequestId, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendVolumeMessage(String currentRequestId, int value) {
        Message.obtain(mainHandler, MSG_VOICE_RESULT_VOLUM, value, 0, currentRequestId).sendToTarget();
    }


    /**
     * In mode 2 only online partial results reach the listener. A non-zero rc is reported with
     * error.code, or -1 when there is none, and a non-zero result code as it is.
     */
    private void handleVoicePreResult(String data, String currentRequestId, boolean online) {
        boolean mode = true;
        // In mode 2 the offline recognizer reports its own partials through
        // onOfflinePartialResult, so only online partials pass here.
        if (getMode(currentRequestId) == 2) {
            mode = online;
        }
        int rc = 0;
        int code = 0;
        try {
            Logger2.debug(TAG, "handleVoicePreResult result is " + data);
            JSONObject root = new JSONObject(data);
            rc = root.optInt("rc");
            if (rc == 0) {
                JSONObject object = root.optJSONObject("result");
                if (object != null) {
                    code = object.optInt("code");
                    if (code == 0) {
                        /*发出语音识别的结果*/
                        data = object.optString("data");
                        if (mode) {
                            dispatchResult(currentRequestId, 20013L, 0, data);
                        }
                        return;
                    }
                }
            } else {
                JSONObject error = root.optJSONObject("error");
                // If the error object is missing or has no code, -1 is reported.
                code = error != null ? error.optInt("code", -1) : -1;
            }
        } catch (Exception e) {
        }
        // Unparsable JSON leaves rc and code at 0, so nothing is reported; a missing result object
        // with rc 0 is also silent.
        if (rc != 0 || code != 0) {
            onGetError(code, 20008L, true, data, currentRequestId, online);
        }
    }

    /**
     * After rc is read, ret starts at -1, so a missing result or error object still reports -1;
     * unparsable JSON sets ret to 0 and is silent.
     */
    private void handleVoiceResult(String data, String currentRequestId, boolean online) {
        int ret = 0;
        try {
            Logger2.debug(TAG, "handleVoiceResult result is " + data);
            JSONObject root = new JSONObject(data);
            int rc = root.optInt("rc");
            ret = -1;
            if (rc != 0) {
                JSONObject error = root.optJSONObject("error");
                if (error != null) {
                    ret = error.optInt("code");
                }
            } else {
                JSONObject object = root.optJSONObject("result");
                if (object != null) {
                    ret = object.optInt("code");
                    if (ret == 0) {
                        /*发出语音识别的结果*/
                        data = object.optString("data");
                        double prob = object.optDouble("dConfidence");
                        Logger2.debug("Confidence_Data", "dConfidence is " + prob + "_online is " + online);

                        // The flag is set by the first final result only; in mode 2 only an online
                        // result sets it, so an offline text may still be announced by
                        // onOfflineFinalResult when the network is down.
                        boolean result = false;
                        if (!bVoiceResultProcessed) {
                            if (getMode(currentRequestId) == 2) {
                                result = online;
                            } else {
                                result = true;
                            }
                        }
                        if (result) {
                            bVoiceResultProcessed = true;
                        }
                        // The text goes to the listener as 20012 before any semantic step. In
                        // mixed mode it is then posted to the worker to be sent to the semantic
                        // engine of its own side; otherwise it enters voice mixing in
                        // handleResult.
                        handleVoiceCallback(data, currentRequestId);
                        if (isMixedMode(getMode(currentRequestId))) {
                            sendVoiceResult(data, currentRequestId, prob, online);
                            return;
                        }
                        ResultCache.ResultCacheEntry resultCached = new ResultCache.ResultCacheEntry();
                        resultCached.extra = data;
                        resultCached.online = online;
                        resultCached.confidence = prob;
                        resultCached.valid = true;
                        resultCached.level = getMode(currentRequestId);
                        resultCached.text = currentRequestId;
                        resultCached.id = getResultType(currentRequestId);
                        handleResult(resultCached);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = 0;
        }
        if (ret != 0) {
            onGetError(ret, 20008L, true, data, currentRequestId, online);
        }
    }

    /**
     * Empty text is dropped except in "voice_type_voice" mode, where it still reaches the listener
     * as onResult 20012.
     */
    private void handleVoiceCallback(String value, String currentRequestId) {
        if (!"voice_type_voice".equals(voiceType) && TextUtils.isEmpty(value)) {
            Logger2.debug(TAG, "handleVoiceCallback, value is " + value);
            return;
        }
        dispatchResult(currentRequestId, 20012L, 0, value);
    }

    /**
     * "5&&abc&&1" gives 1; an empty key, fewer than three fields or a non-numeric field gives 2,
     * the last after an error log.
     */
    private int getMode(String currentRequestId) {
        try {
            if (TextUtils.isEmpty(currentRequestId)) {
                return 2;
            }
            String[] ids = currentRequestId.split("&&");
            if (ids != null && ids.length > 2) {
                return Integer.parseInt(ids[2]);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getMode", e);
        }
        return 2;
    }

    /**
     * "5&&abc&&2&&0.7" gives 0.7; a missing or non-numeric fourth field gives 0.
     */
    private double getConfidence(String currentRequestId) {
        try {
            if (TextUtils.isEmpty(currentRequestId)) {
                return 0.0;
            }
            String[] ids = currentRequestId.split("&&");
            if (ids != null && ids.length > 3) {
                return Double.parseDouble(ids[3]);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getConfidence", e);
        }
        return 0d;
    }

    /**
     * Handles online voice error 6008: error.code, or -1 when missing or unparsable, goes through
     * onGetError as a 20008 failure.
     */
    private void handleSemanticRawError(String result, String currentRequestId, boolean online) {
        int code;
        try {
            Logger2.debug(TAG, "result is " + result);
            JSONObject json = new JSONObject(result);
            JSONObject errXcor = json.optJSONObject("error");
            if (errXcor != null) {
                code = errXcor.optInt("code");
            } else {
                code = -1;
            }
        } catch (Exception e) {
            code = -1;
        }
        onGetError(code, 20008L, true, result, currentRequestId, online);
    }

    /**
     * Builds a failed cache entry from the key, with level, id and confidence parsed from it and
     * error.code, or -1, as count, so mixed requests can still be answered by the other engine.
     */
    private void notifySemanticError(int cmd, String result, String rMsgId, boolean online) {
        int code;
        try {
            Logger2.debug(TAG, "result is " + result);
            JSONObject json = new JSONObject(result);
            JSONObject errXcor = json.optJSONObject("error");
            if (errXcor != null) {
                code = errXcor.optInt("code");
            } else {
                code = -1;
            }
        } catch (Exception e) {
            code = -1;
        }
        ResultCache.ResultCacheEntry resultCached = new ResultCache.ResultCacheEntry();
        resultCached.text = rMsgId;
        resultCached.level = getMode(rMsgId);
        resultCached.domain = result;
        resultCached.index = cmd;
        resultCached.id = getResultType(rMsgId);
        resultCached.online = online;
        resultCached.confidence = getConfidence(rMsgId);
        resultCached.valid = false;
        resultCached.count = code;
        handleSemanticFailure(resultCached);
    }

    /**
     * The task's run method is called on the current thread while sendLock is held, so the
     * listener is called synchronously and calls through sendMsg never overlap.
     */
    private void sendMsg(String currentRequestId, long state, long lParam, String msg) {
        Logger2.debug(TAG, "send msg: uMsg " + state + " wParam " + lParam + " lParam:" + msg);
        synchronized (sendLock) {
            final Runnable task = new ResultPostTask(currentRequestId, state, lParam, msg);
            Thread thread = new Thread(task);
            thread.run();
        }
    }

    /**
     * A mismatched apiId returns 20000; otherwise applyParam's code is returned.
     */
    public int setParam(TrSession session, String apiId, String key, String value) {
        Logger2.debug(TAG, "setParam");
        if (apiId != null && apiId.equals(sessionId)) {
            return applyParam(session, key, value);
        } else {
            return 20000;
        }
    }

    /**
     * Returns 21004 before a successful init, 10000 when the native call fails and 20000 for a
     * mismatched id.
     */
    public int initOnlineVoice(String apiId, String params) {
        if (!initialized) {
            Logger2.error(TAG, "not init", null);
            return 21004;
        }
        String currentId = sessionId;
        if (currentId != null && apiId.equals(currentId)) {
            if (mVoiceOnlineInterface.aisdkInitOnlineVoice2Text(params) != 0) {
                return 10000;
            }
            return 0;
        }
        Logger2.error(TAG, "ISS_ERROR_NO_LICENSE, sid!=ID", null);
        return 20000;
    }

    /**
     * Returns 21004 before init, 20000 for a mismatched id, and 10102 when network use is asked
     * for with an invalid config.
     */
    public int sessionStart(String apiId, String requestId, int mode, Object tag, int semanticFlag, boolean useNetwork) {
        if (!initialized) {
            Logger2.error(TAG, "not init", null);
            return 21004;
        }
        Logger2.debug(TAG, "sessionStart, sid=" + apiId);
        String currentId = sessionId;
        if (currentId != null && apiId.equals(currentId)) {
            if (!AppConfig.isValid() && useNetwork) {
                return 10102;
            }
            // Network state is refreshed first because selectRecognitionMode reads it.
            // checkSessionSwitch and cancelPending run before RequestId and the stages are
            // replaced, since they act on the previous request.
            onNetworkChange(useNetwork);
            checkSessionSwitch(requestId);
            cancelPending();
            recogniseMode = selectRecognitionMode(mode);
            long startTime = System.currentTimeMillis();
            // With index 9, request "abc" and mode 2 the key is "9&&abc&&2".
            RequestId = buildSemanticId(nextSessionId(), requestId, recogniseMode);
            int ret;
            // Online recognition starts unless mode 1 runs offline; offline recognition starts for
            // modes 1 and 2 when available. Its result replaces the online one in ret, so an
            // online start failure is not reported when offline starts.
            if (recogniseMode == 1 && offlineManager.isAvailable()) {
                ret = 0;
            } else {
                // bit 1: manual mode, bit 0: full mode
                int flags = (SpeechManager.getInstance().getIsManualMode() ? 2 : 0)
                        | (SpeechManager.getInstance().getIsFullMode() ? 1 : 0);
                Logger2.debug("INIT_VOICE", "start online flags: " + flags);
                ret = mVoiceOnlineInterface.aisdkStartOnlineVoice2Text(RequestId, flags);
            }
            if (recogniseMode != 0 && offlineManager.isAvailable()) {
                Logger2.debug("INIT_VOICE", "start offline");
                ret = offlineManager.startVoice(SR_HANDLE_ID, "general", true,
                        new ModeMessage(recogniseMode, SR_HANDLE_ID, RequestId));
            }
            if (ret != 0) {
                return 10000;
            }
            Logger2.debug("Timer_during", "startVadSpeex = " + (System.currentTimeMillis() - startTime));
            // Per-request state is reset only after a successful start, so a failed start keeps
            // the previous tag and flags.
            bResultCallback = true;
            sessionCallback = new CallbackHolder(tag);
            bSpeechStarted = false;
            bVoiceResultProcessed = false;
            this.semanticFlag = semanticFlag;
            return 0;
        }
        Logger2.error(TAG, "ISS_ERROR_NO_LICENSE, sid!=ID", null);
        return 20000;
    }

    /**
     * Returns 20002 before init. On a matching id it only stops callbacks from reaching the
     * listener; no engine is stopped here.
     */
    public int sessionStop(String apiId) {
        if (!initialized) {
            Logger2.error(TAG, "not init", null);
            return 20002;
        }
        Logger2.debug(TAG, "SessionStop");
        int ret;
        if (apiId != null && apiId.equals(sessionId)) {
            ret = 0;
        } else {
            ret = 20000;
        }
        if (ret == 0) {
            bResultCallback = false;
        }
        return ret;
    }

    /**
     * Losing the network retries offline semantic initialisation when the last attempt failed, so
     * offline analysis can take over.
     */
    private void onNetworkChange(boolean networkAvailable) {
        if (!networkAvailable) {
            Logger2.debug(TAG, "wap_proxy change, offlineInit:" + offlineInitSuccess);
            if (!offlineInitSuccess) {
                new Thread(new OfflineInitTask(workDir)).start();
            }
            networkReady = false;
            return;
        }
        networkReady = true;
    }

    /**
     * Key and value are stored before validation, so a rejected call still overwrites them. Config
     * keys known to CommonInterface are parsed as ints and sent to SpeechManager; any other key
     * goes to applyVoiceType.
     */
    private int applyParam(TrSession session, String key, String value) {
        paramKey = key;
        paramValue = value;
        if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue)) {
            return 20000;
        }
        if (CommonInterface.isAiConfig(key)) {
            int intKey = Integer.parseInt(key);
            return SpeechManager.getInstance().aisdkSetConfig(intKey, value);
        }
        return applyVoiceType(session);
    }

    /**
     * Stores the voice type only for the key "voice_type"; every path returns 10303.
     */
    private int applyVoiceType(TrSession session) {
        if ("voice_type".equals(paramKey)) {
            voiceType = paramValue;
        }
        return 10303;
    }

    /**
     * The listener under the second argument is removed, then destroyInternal clears all listeners
     * and tags; callbacks stop only when it returns 0.
     */
    public synchronized int sessionDestroy(String apiId, String sessionId) {
        int ret;
        if (apiId != null && apiId.equals(this.sessionId)) {
            synchronized (listenerMap) {
                listenerMap.remove(sessionId);
            }
            ret = destroyInternal(apiId);
            if (ret == 0) {
                bResultCallback = false;
            }
        } else {
            ret = 20000;
        }
        return ret;
    }

    /**
     * Both online requests are cancelled and sessionReady is cleared, so the next create call
     * initialises again; sessionId is kept, so old ids still match until a new one is made.
     */
    private int destroyInternal(String apiId) {
        Logger2.debug(TAG, "destroy");
        if (apiId != null && apiId.equals(sessionId)) {
            mVoiceOnlineInterface.aisdkCancelOnlineVoice2Text();
            mSemanticOnlineInterface.aisdkCancelText2Semantic();
            sessionReady = false;
            synchronized (listenerMap) {
                listenerMap.clear();
            }
            synchronized (callbackMap) {
                callbackMap.clear();
            }
            SpeechManager.getInstance().removeCallback(-382814183);
            return 0;
        } else {
            return 10000;
        }
    }

    /**
     * Setting both stages to RECOGNITION makes appendAudio drop later chunks. Online recognition
     * is stopped first and, if that fails, its code is returned without stopping the offline
     * recognizer.
     */
    private int endAudio() {
        Logger2.debug(TAG, "endAudioData");
        mExtraArg1 = CMD_VOICE_RECOGNITION;
        mExtraArg2 = CMD_VOICE_RECOGNITION;

        int ret = mVoiceOnlineInterface.aisdkStopOnlineVoice2Text();
        if (ret != 0) {
            return ret;
        }
        return offlineManager.stopVoice(SR_HANDLE_ID);
    }

    public int endAudioData(String apiId) {
        Logger2.debug(TAG, "endAudioData");
        if (apiId != null && apiId.equals(sessionId)) {
            return endAudio();
        } else {
            return 20000;
        }
    }

    /**
     * Only with the network ready: an online stage of INIT, START or RECOGNITION cancels online
     * recognition, STOP cancels the online semantic request, and other stages return 0.
     */
    private int cancelPending() {
        if (networkReady) {
            if (mExtraArg1 == CMD_VOICE_INIT || mExtraArg1 == CMD_VOICE_START
                    || mExtraArg1 == CMD_VOICE_RECOGNITION) {
                return mVoiceOnlineInterface.aisdkCancelOnlineVoice2Text();
            } else if (mExtraArg1 == CMD_VOICE_STOP) {
                return mSemanticOnlineInterface.aisdkCancelText2Semantic();
            }
        }
        return 0;
    }

    private int sendMusicRequest(String requestId, String data, Object tag) {
        // The musicId argument becomes the middle field of the key, and the tag travels in the
        // packet until the worker stores it in callbackMap.
        String rFake = buildSemanticId(nextSessionId(), requestId, 0);
        SdkPacket packet = new SdkPacket(data, 0, rFake, tag);
        Message.obtain(workerHandler, MSG_MUSIC, packet).sendToTarget();
        // The request is handled on the worker thread. The return value 0 does not report
        // whether it succeeded.
        return 0;
    }

    public int requestMusic(String apiId, String musicId, String extraMsg, Object tag) {
        Logger2.debug(TAG, "reqMusic");
        if (apiId != null && apiId.equals(sessionId)) {
            return sendMusicRequest(musicId, extraMsg, tag);
        } else {
            return 20000;
        }
    }

    /**
     * Same queuing as sendMusicRequest, with badLine carried in the packet for the native FM
     * request.
     */
    private int sendFmRequest(String mediaId, String extraMsg, int badLine, Object tag) {
        String rFake = buildSemanticId(nextSessionId(), mediaId, 0);
        SdkPacket packet = new SdkPacket(extraMsg, badLine, rFake, tag);
        Message.obtain(workerHandler, MSG_HEDGED_MUSIC, packet).sendToTarget();
        return 0;
    }

    public int requestFm(String apiId, String mediaId, String extraMsg, int badLine, Object tag) {
        Logger2.debug(TAG, "reqFM");
        if (apiId != null && apiId.equals(sessionId)) {
            return sendFmRequest(mediaId, extraMsg, badLine, tag);
        } else {
            return 20000;
        }
    }

    /**
     * Callers here pass endSpeech false, so only audio is appended; the stop branch runs only for
     * true and moves the offline stage to RECOGNITION once.
     */
    private void encodeOffline(byte[] data, int len, boolean endSpeech, int result) {
        Logger2.debug(TAG, "encodeOffline");
        offlineManager.appendAudio(SR_HANDLE_ID, data, len, endSpeech);
        if (endSpeech && mExtraArg2 != CMD_VOICE_RECOGNITION) {
            offlineManager.stopVoice(SR_HANDLE_ID);
            mExtraArg2 = CMD_VOICE_RECOGNITION;
            Logger2.debug(TAG, "recognition end");
        }
    }

    /**
     * Non-null data is fed to online recognition and the native result is only logged; null data
     * stops online recognition.
     */
    private void encodeAndDispatch(byte[] data, int len) {
        Logger2.debug(TAG, "encodeDataAndDispatch");
        if (data != null) {
            int ret = mVoiceOnlineInterface.aisdkInputOnlineVoice2TextAudioData(data, len);
            Logger2.debug("VOICE_ANALYS", "aisdkInputOnlineVoice2TextAudioData ret is " + ret);
        } else {
            mVoiceOnlineInterface.aisdkStopOnlineVoice2Text();
        }
    }

    /**
     * A null first argument returns 10000; otherwise the upload runs on a new thread and 0 is
     * returned at once.
     */
    private int startDictUpload(String data, String apiId, int updateDictFlag) {
        if (apiId == null) {
            return 10000;
        }
        new Thread(new GrammarUploadTask(data, apiId, updateDictFlag)).start();
        return 0;
    }

    /**
     * The first argument must equal sessionId. The second becomes the middle field of the result
     * key and the third is the dictionary JSON read by buildUserInfo.
     */
    public int uploadDict(String data, String apiId, String extra, int updateDictFlag) {
        Logger2.debug(TAG, "uploadDict");
        if (data != null && data.equals(sessionId)) {
            return startDictUpload(apiId, extra, updateDictFlag);
        } else {
            return 20000;
        }
    }

    /**
     * Errors are handled only while the given side is not marked failed, so one failure is
     * reported once. bool true sends the error through handleOnlineSemantic, while false reports
     * init codes through castInitState and maps record and network codes to fixed texts. An online
     * error marks both sides failed.
     */
    public void onGetError(int code, long wParam, boolean bool, String result, String currentRequestId, boolean online) {
        Logger2.debug(TAG, "onGetError, " + code);
        boolean isRecoing = online ? mExtraArg1 != MSG_AUDIO_VOICE : mExtraArg2 != MSG_AUDIO_VOICE;

        if (isRecoing) {
            if (bool) {
                handleOnlineSemantic(currentRequestId, wParam, (long) code, result, online);
            } else {
                if (code == ErrorCodes.RET_CODE_ENGINE_NOT_INIT) {
                    final String requestId = extractSessionId(currentRequestId);
                    castInitState(requestId, false, ErrorCodes.RET_CODE_ENGINE_NOT_INIT);
                } else if (code == ErrorCodes.RET_CODE_ENGINE_OFFLINE_MODEL_INIT_FAIL) {
                    final String sid = extractSessionId(currentRequestId);
                    castInitState(sid, false, ErrorCodes.RET_CODE_ENGINE_OFFLINE_MODEL_INIT_FAIL);
                } else if (code == ErrorCodes.RET_CODE_ENGINE_SPEECH_RECORD_FAIL) {
                    handleOnlineSemantic(currentRequestId, 20008L, -1, "获取语音流出现问题, 请稍候重试！", online);
                } else if (code == ErrorCodes.RET_CODE_ENGINE_NETWORK_FAIL) {
                    handleOnlineSemantic(currentRequestId, 20008L, -1, "网络请求出现异常, 请稍候重试！", online);
                }
            }
            if (online) {
                mExtraArg1 = MSG_AUDIO_VOICE;
                mExtraArg2 = MSG_AUDIO_VOICE;
            }
        }
    }

    /**
     * contacts_list defaults to "[]", but a missing music_list gives "" and the JSONArray
     * constructor throws, which is caught, keeping any contacts already set. Null is returned when
     * neither list has entries or the JSON does not parse.
     */
    private UserInfo buildUserInfo(String data) {
        UserInfo userInfo = null;
        try {
            JSONObject root = new JSONObject(data);
            JSONArray contacts = new JSONArray(root.optString("contacts_list", "[]"));
            if (contacts.length() > 0) {
                userInfo = new UserInfo();
                userInfo.setUserInfo("contact", contacts);
            }
            JSONArray musics = new JSONArray(root.optString("music_list"));
            if (musics.length() > 0) {
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setUserInfo("music", musics);
            }
        } catch (Exception e) {
        }
        return userInfo;
    }

    /**
     * createDict runs first for every flag. Flag 20001 updates the offline dictionary and, when
     * the library loaded, the offline grammar; flag 20002 uploads the grammar online under another
     * fresh key and waits for its callback. Flag 20002 and other flags report only failures, as
     * onError 20002, while 20001 reports success as onResult 20001 and failure as onError 20001.
     */
    private class GrammarUploadTask implements Runnable {
        private String data;
        private String apiId;
        private int updateDictFlag;
        private String requestId;

        public GrammarUploadTask(String data, String apiId, int updateDictFlag) {
            this.data = data;
            this.requestId = SpeechSolution.this.buildSemanticId(SpeechSolution.nextSessionId(), data, 0);
            this.apiId = apiId;
            this.updateDictFlag = updateDictFlag;
        }

        @Override
        public void run() {
            int ret = offlineManager.createDict();
            if (ret == 0 && updateDictFlag == 20001) {
                UserInfo userInfo = buildUserInfo(apiId);
                if (userInfo != null) {
                    ret = offlineManager.updateDict(userInfo, "general");
                }
                if (ret == 0 && mOfflineInterface.isLoadSuccess()) {
                    ret = mOfflineInterface.aisdkUploadSemanticGrammar(apiId);
                }
            } else if (updateDictFlag == 20002) {
                bResultCallback = true;
                ret = mSemanticOnlineInterface.aisdkUploadSemanticGrammar(apiId,
                        buildSemanticId(SpeechSolution.nextSessionId(), this.data, 0));
            }
            if (updateDictFlag != 20001) {
                if (ret != 0) {
                    dispatchVoiceResult(requestId, 20002L, ret, null);
                }
            } else {
                if (ret == 0) {
                    dispatchResult(requestId, 20001L, ret, null);
                } else {
                    dispatchVoiceResult(requestId, 20001L, ret, null);
                }
            }
        }
    }

    /**
     * Shared by all callers; the first value is 1, and after Integer.MAX_VALUE it wraps to
     * negative values.
     */
    public static synchronized int nextSessionId() {
        return ++SpeechSolution.offlineIndex;
    }

    /**
     * The listener comes from the key's second field; null text becomes "", and the tag passed is
     * the current session's, not one stored for this request.
     */
    private void dispatchResult(String requestId, long msg, long wParam, String lParam) {
        ResultListener listener;
        synchronized (listenerMap) {
            String sid = extractSessionId(requestId);
            listener = listenerMap.get(sid);
        }
        if (listener != null) {
            if (lParam == null) {
                lParam = "";
            }
            if (msg == 20012L) {
                Logger2.debug(TAG, "VoiceResult is " + lParam);
            }
            listener.onResult(msg, wParam, lParam,
                    sessionCallback != null ? sessionCallback.callback : null);
        } else {
            Logger2.error(TAG, "listener is null!", null);
        }
    }

    /**
     * Delivers semantic successes (20009) as well as failures (20008) through onSemanticMessage
     * with the engine's command code and the caller's own tag.
     */
    private void dispatchErrorMsg(String requestId, long msg, long wParam, int lParam, String lParam2, Object obj) {
        ResultListener listener;
        synchronized (listenerMap) {
            String sid = extractSessionId(requestId);
            Logger2.debug(TAG, "requestId =" + requestId + " sessionId=" + sid);
            listener = listenerMap.get(sid);
        }
        if (listener != null) {
            if (lParam2 == null) {
                lParam2 = "";
            }
            listener.onSemanticMessage(msg, wParam, lParam, lParam2, obj);
        } else {
            Logger2.error(TAG, "listener is null!", null);
        }
    }

    /**
     * In mixed mode a voice error enters semantic failure handling so the other engine's semantic
     * answer can still win; otherwise it goes to voice mixing.
     */
    private void handleOnlineSemantic(String requestId, long msg, long wParam, String lParam2, boolean online) {
        int mode = getMode(requestId);
        if (isMixedMode(mode)) {
            ResultCache.ResultCacheEntry resultCached = new ResultCache.ResultCacheEntry();
            resultCached.text = requestId;
            resultCached.level = mode;
            resultCached.id = getResultType(requestId);
            resultCached.online = online;
            resultCached.confidence = 0;
            resultCached.valid = false;
            resultCached.count = (int) wParam;
            handleSemanticFailure(resultCached);
        } else {
            handleMixedResult(requestId, msg, wParam, lParam2, online);
        }
    }

    /**
     * For level 2, a second failure is ignored when the id is already settled. With a cached first
     * answer, a valid one is used and an invalid one ends in onError. With none, this failure is
     * cached and a timer of 2000 ms online or 10000 ms offline waits for the other side. Other
     * levels report at once.
     */
    private void handleMixedResult(String currentRequestId, long msg, long wParam, String lParam2, boolean online) {
        ResultCache.ResultCacheEntry resultCached = new ResultCache.ResultCacheEntry();
        resultCached.text = currentRequestId;
        resultCached.id = getResultType(currentRequestId);
        resultCached.level = getMode(currentRequestId);
        resultCached.valid = false;
        resultCached.online = online;
        if (resultCached.level == 2) {
            if (ResultCache.getInstance().checkPending("VOICE", getResultType(currentRequestId))) {
                return;
            }
            ResultCache.ResultCacheEntry oldCache = ResultCache.getInstance().getCachedResult(resultCached.id, true);
            if (oldCache != null) {
                workerHandler.removeMessages(MSG_VOICE_MIXED_RESULT);
                ResultCache.getInstance().removeCached(oldCache.id);
                if (oldCache.valid) {
                    Logger2.debug("BOTH_ANAL", "混合返回结果，第二个结果错误，使用第一个结果");
                    handleVoiceAll(oldCache.extra, currentRequestId, oldCache.confidence);
                } else {
                    Logger2.debug("BOTH_ANAL", "混合返回结果，两个结果都错误了，返回上层错误");
                    dispatchVoiceResult(currentRequestId, msg, wParam, lParam2);
                }
            } else {
                Logger2.debug("BOTH_ANAL", "混合返回结果，第一个结果错误，等待第二个结果");
                ResultCache.getInstance().cacheResult(resultCached);
                long delay = online ? 2000 : 10000;
                Message msgMix = workerHandler.obtainMessage(MSG_VOICE_MIXED_RESULT, resultCached);
                workerHandler.sendMessageDelayed(msgMix, delay);
            }
        } else {
            dispatchVoiceResult(currentRequestId, msg, wParam, lParam2);
        }
    }

    /**
     * Mixed mode needs mode 2, voice type "voice_type_all" and a loaded offline library; without
     * any of these mode 2 keeps voice mixing only.
     */
    private boolean isMixedMode(int mode) {
        return mode == 2 && "voice_type_all".equals(voiceType)
                && mOfflineInterface.isLoadSuccess();
    }

    /**
     * Same lookup as dispatchResult, but delivers through onError with the current session's tag.
     */
    private void dispatchVoiceResult(String requestId, long msg, long wParam, String lParam) {
        ResultListener listener;
        synchronized (listenerMap) {
            String sid = extractSessionId(requestId);
            listener = listenerMap.get(sid);
        }
        if (listener != null) {
            if (lParam == null) {
                lParam = "";
            }
            listener.onError(msg, wParam, lParam,
                    sessionCallback != null ? sessionCallback.callback : null);
        } else {
            Logger2.error(TAG, "listener is null!", null);
        }
    }

    /**
     * Unlike dispatchVoiceResult, the tag comes from the caller and the TrSession command code is
     * passed to onSemanticError.
     */
    private void dispatchTrError(String requestId, long msg, int errId, int paramErrId, String lParam, Object tag) {
        ResultListener listener;
        synchronized (listenerMap) {
            String sid = extractSessionId(requestId);
            listener = listenerMap.get(sid);
        }
        if (listener != null) {
            String msgTxt = lParam;
            if (msgTxt == null) {
                msgTxt = "";
            }
            Logger2.error(TAG, "onTrSemanticErrMsgProc, msg is " + msgTxt, null);
            listener.onSemanticError(msg, errId, paramErrId, msgTxt, tag);
        } else {
            Logger2.error(TAG, "listener is null!", null);
        }
    }

    /**
     * Runs before RequestId is replaced. When the old request belongs to another listener id,
     * voice-only mode warns the old listener with error 10105 unless both sides have stopped or
     * failed, and full mode warns unless the offline side has failed or already has a semantic
     * result.
     */
    private void checkSessionSwitch(String currentId) {
        String previousId = extractSessionId(RequestId);
        if (!TextUtils.isEmpty(previousId) && !previousId.equals(currentId)) {
            if ("voice_type_voice".equals(voiceType)) {
                if ((mExtraArg1 == MSG_AUDIO_VOICE || mExtraArg1 == CMD_VOICE_STOP)
                        && (mExtraArg2 == MSG_AUDIO_VOICE || mExtraArg2 == CMD_VOICE_STOP)) {
                    return;
                }
                dispatchVoiceResult(RequestId, 20008L, 10105, "有新的任务开启，旧的任务被废弃掉!");
            } else if ("voice_type_all".equals(voiceType) && !(mExtraArg2 == MSG_AUDIO_VOICE || mExtraArg2 == CMD_VOICE_PROCESS_REQUEST)) {
                dispatchTrError(RequestId, 20008L, 10105, TrSession.ISS_TR_CMD_SEMANTIC_RESULT, "有新的任务开启，旧的任务被废弃掉!", (sessionCallback == null ? null : sessionCallback.callback));
            }
        }
    }

    /**
     * "12&&abc&&2" gives 12 and an empty key gives -1.
     */
    private int getResultType(String requestId) {
        if (TextUtils.isEmpty(requestId)) return -1;
        String[] ids = requestId.split("&&");
        if (ids != null && ids.length > 0) {
            return Integer.parseInt(ids[0]);
        } else {
            return -1;
        }
    }

    // Request key format: "<index>&&<sessionId>&&<mode>", optionally followed by "&&<confidence>".
    private String buildSemanticId(int requestId, String sessionId, int mode) {
        return requestId + "&&" + sessionId + "&&" + mode;
    }

    /**
     * "9&&abc&&2" with 0.8 becomes "9&&abc&&2&&0.8".
     */
    private String buildConfidenceKey(String key, double prob) {
        return key + "&&" + prob;
    }

    /**
     * Returns the listener id field; an empty key or one without "&&" gives "".
     */
    private String extractSessionId(String key) {
        if (TextUtils.isEmpty(key)) return "";
        String vid;
        String[] ids = key.split("&&");
        if (ids != null && ids.length > 1) {
            vid = ids[1];
        } else {
            vid = "";
        }
        return vid;
    }

    /**
     * Returns the index field as text; a key without "&&" is returned whole.
     */
    private String extractRequestId(String key) {
        String[] ids = key.split("&&");
        if (ids != null && ids.length > 0) {
            return ids[0];
        } else {
            return "";
        }
    }

    /**
     * Replaces the third field, so "9&&abc&&2&&0.8" with mode 1 becomes "9&&abc&&1&&0.8". A
     * two-field key gets the mode appended, and shorter or empty keys are returned unchanged.
     */
    private String appendMode(String key, int mode) {
        try {
            if (TextUtils.isEmpty(key)) {
                return key;
            }
            String[] ids = key.split("&&");
            if (ids != null && ids.length > 2) {
                String result = "";
                for (int i = 0; i < ids.length; i++) {
                    String id;
                    if (i == 2) {
                        id = String.valueOf(mode);
                    } else {
                        id = ids[i];
                    }
                    if (i + 1 == ids.length) {
                        result += id;
                    } else {
                        result += id + "&&";
                    }
                }
                return result;
            } else if (ids != null && ids.length == 2) {
                key += "&&" + mode;
            }
        } catch (Exception e) {
        }
        return key;
    }

    /**
     * Synchronized because final voice results arrive from engine callbacks and the worker thread.
     * In mode 2, ResultCache.toSemanticResult decides whether a first answer can be used at once,
     * which stops the other engine; otherwise it waits 3000 ms online or 10000 ms offline. A
     * second answer cancels the timer and chooseBetter picks one, or onError 20006 with code 7 is
     * sent when neither fits.
     */
    private synchronized void handleResult(ResultCache.ResultCacheEntry resultCached) {
        if (resultCached == null) {
            return;
        }
        if (resultCached.level == 2) {
            if (ResultCache.getInstance().checkPending("VOICE", getResultType(resultCached.text))) {
                return;
            }
            Logger2.debug("BOTH_ANAL", "混合返回结果， " + resultCached.extra);
            ResultCache.ResultCacheEntry oldCache = ResultCache.getInstance().getCachedResult(resultCached.id, true);
            if (oldCache == null) {
                Logger2.debug("BOTH_ANAL", "混合返回结果， 第一次返回的结果, 可信度， " + resultCached.confidence);
                ResultCache.ResultCacheEntry preResult = ResultCache.getInstance().toSemanticResult(resultCached);
                if (preResult != null) {
                    onStopMsg(preResult.online);
                    Logger2.debug("BOTH_ANAL", "混合返回结果， 第一次返回的结果，可信度高， " + preResult.online);
                    ResultCache.getInstance().addPending("VOICE", preResult.id);
                    workerHandler.removeMessages(MSG_VOICE_MIXED_RESULT);
                    ResultCache.getInstance().removeCached(preResult.id);
                    handleVoiceAll(preResult.extra, preResult.text, preResult.confidence);
                } else {
                    Logger2.debug("BOTH_ANAL", "混合返回结果， 第一次返回的结果，可信度低， 发送等待请求, " + resultCached.online);
                    ResultCache.getInstance().cacheResult(resultCached);
                    long delay = resultCached.online ? 3000 : 10000;
                    Message msgMix = workerHandler.obtainMessage(MSG_VOICE_MIXED_RESULT, resultCached);
                    workerHandler.sendMessageDelayed(msgMix, delay);
                }
            } else {
                Logger2.debug("BOTH_ANAL", "混合返回结果， 第二次返回的结果");
                workerHandler.removeMessages(MSG_VOICE_MIXED_RESULT);
                ResultCache.ResultCacheEntry bestResult = ResultCache.getInstance().chooseBetter(oldCache, resultCached);
                if (bestResult == null) {
                    Logger2.debug("BOTH_ANAL", "混合返回结果， 两次结果都不近人意");
                    dispatchVoiceResult(RequestId, 20006L, 7, "你说的话，我没听清楚!");
                } else {
                    Logger2.debug("BOTH_ANAL", "混合返回结果， 选择最优结果， " + bestResult.extra + "_online, " + bestResult.online);
                    ResultCache.getInstance().removeCached(bestResult.id);
                    handleVoiceAll(bestResult.extra, bestResult.text, bestResult.confidence);
                }
            }
        } else {
            Logger2.debug("BOTH_ANAL", "非混合返回结果， 选择最优结果");
            workerHandler.removeMessages(MSG_VOICE_MIXED_RESULT);
            handleVoiceAll(resultCached.extra, resultCached.text, resultCached.confidence);
        }
    }

    /**
     * Removes the tag under the key's index and sends a 20008 semantic message with the cached
     * error code, command code and JSON result.
     */
    private void dispatchOfflineResult(ResultCache.ResultCacheEntry resultCached) {
        CallbackHolder tag;
        CallbackHolder callback;
        synchronized (callbackMap) {
            String sid = extractRequestId(resultCached.text);
            callback = callbackMap.get(sid);
            tag = callback;
            callbackMap.remove(sid);
        }
        dispatchErrorMsg(resultCached.text, 20008L, resultCached.count, resultCached.index, resultCached.domain, (tag == null ? null : tag.callback));
    }

    /**
     * Moves the rest of a mixed-mode voice result to the worker thread as MSG_FORMAT_RESULT.
     */
    private void sendVoiceResult(String data, String currentRequestId, double prob, boolean online) {
        Message.obtain(workerHandler, MSG_FORMAT_RESULT, new VoiceResultMsg(data, currentRequestId, prob, online)).sendToTarget();
    }

    /**
     * Immutable carrier for one final voice text, its request key, confidence and source side
     * between sendVoiceResult and handleMessage.
     */
    class VoiceResultMsg {
        public final String text;
        public final String requestId;
        public final double confidence;
        public final boolean online;

        public VoiceResultMsg(String text, String requestId, double confidence, boolean online) {
            this.text = text;
            this.requestId = requestId;
            this.confidence = confidence;
            this.online = online;
        }
    }

    /**
     * Empty text is treated as a failure with code -1. The confidence is appended to the key, so
     * "9&&abc&&2" with 0.8 is sent as "9&&abc&&2&&0.8". A non-zero engine result returns silently;
     * on success the session tag is stored unless the index already has one.
     */
    private void handleOnlineResult(String data, String currentRequestId, double prob, boolean online) {
        if (TextUtils.isEmpty(data)) {
            int code = -1;
            String failMsg = "text is null";
            handleOnlineSemantic(currentRequestId, 20008L, code, failMsg, online);
            return;
        }
        String requestId = String.valueOf(extractRequestId(currentRequestId));
        String rFake = buildConfidenceKey(currentRequestId, prob);
        Logger2.debug("BOTH_ANAL", "requestId:" + currentRequestId + ", result:" + data + ", online:" + online);
        int ret = 0;
        if (online) {
            ret = mSemanticOnlineInterface.aisdkOnlineText2Semantic(data, rFake, semanticFlag);
            semanticFlag = 0;
        } else {
            ret = mOfflineInterface.aisdkStartOfflineAnalyze(data, rFake);
        }
        if (ret != 0) {
            return;
        } else {
            synchronized (callbackMap) {
                if (!callbackMap.containsKey(String.valueOf(requestId))) {
                    callbackMap.put(String.valueOf(requestId), sessionCallback);
                }
            }
        }

    }

    /**
     * 20007 and the text are sent to the listener once each. In full mode, empty text ends in
     * onSemanticError 20006 with code 4. Mode 1, or no network with the offline library loaded,
     * goes offline; mode 0 or a missing library goes online; mode 2 runs both; any other mode
     * fails with -1. The key's mode field is rewritten to match, and the session tag is stored on
     * success or removed on failure.
     */
    private void handleVoiceAll(String data, String currentRequestId, double prob) {
        if (!bSpeechStarted) {
            bSpeechStarted = true;
            sendMsg(currentRequestId, 20007L, 0, null);
        }
        if (!bVoiceResultProcessed) {
            bVoiceResultProcessed = true;
            handleVoiceCallback(data, currentRequestId);
        }
        if ("voice_type_all".equals(voiceType)) {
            int ret = 0;
            if (TextUtils.isEmpty(data)) {
                dispatchTrError(currentRequestId, 20006L, 4, TrSession.ISS_TR_CMD_SEMANTIC_RESULT,
                        "", (sessionCallback == null ? null : sessionCallback.callback));
                return;
            }
            final String requestId = String.valueOf(extractRequestId(currentRequestId));
            String sessionId = buildConfidenceKey(currentRequestId, prob);
            int mode = getMode(currentRequestId);
            if ((mode == 1 || !networkReady) && mOfflineInterface.isLoadSuccess()) {
                String rFake = appendMode(sessionId, 1);
                Logger2.debug("BOTH_ANAL", "onResponseVoiceResult, value:" + data);
                ret = mOfflineInterface.aisdkStartOfflineAnalyze(data, rFake);
            } else if (mode == 0 || !mOfflineInterface.isLoadSuccess()) {
                String rFake = appendMode(sessionId, 0);
                ret = mSemanticOnlineInterface.aisdkOnlineText2Semantic(data, rFake, semanticFlag);
                semanticFlag = 0;
            } else if (mode == 2) {
                String rFake = appendMode(sessionId, 2);
                ret = startMixedAnalyze(rFake, data, prob);
            } else {
                ret = -1;
            }
            if (ret != 0) {
                synchronized (callbackMap) {
                    callbackMap.remove(requestId);
                }
                return;
            } else {
                synchronized (callbackMap) {
                    callbackMap.put(String.valueOf(requestId), sessionCallback);
                }
            }

        }
    }

    /**
     * Both engines get the same key. A failed start enters semantic failure handling so the other
     * engine can still answer; 0 is returned when either starts and the online code when both
     * fail.
     */
    private int startMixedAnalyze(String rFake, String text, double prob) {
        ResultCache.ResultCacheEntry resultCached = new ResultCache.ResultCacheEntry();
        resultCached.text = rFake;
        resultCached.id = getResultType(rFake);
        resultCached.confidence = prob;
        resultCached.domain = text;
        int offlineRet = mOfflineInterface.aisdkStartOfflineAnalyze(text, rFake);
        resultCached.index = SemanticOnlineInterface.AISDK_CMD_SEMANTIC_ERROR;
        if (offlineRet != 0) {
            resultCached.count = offlineRet;
            resultCached.valid = false;
            resultCached.online = false;
            handleSemanticFailure(resultCached);
        }
        int onlineRet = mSemanticOnlineInterface.aisdkOnlineText2Semantic(text, rFake, semanticFlag);
        semanticFlag = 0;
        if (onlineRet != 0) {
            resultCached.count = onlineRet;
            resultCached.valid = false;
            resultCached.online = true;
            handleSemanticFailure(resultCached);
        }
        if (offlineRet != 0 && onlineRet != 0) {
            return onlineRet;
        } else {
            return 0;
        }
    }

    /**
     * Synchronized like handleResult. In mode 2, ResultCache.checkSemanticBetter decides whether a
     * first answer can be delivered at once, which stops the other engine and blocks later
     * answers; otherwise it waits 2000 ms online or 10000 ms offline. A second answer cancels the
     * timer and mergeResults picks one, falling back to the newer answer when it returns null.
     */
    private synchronized void handleSemanticResultMix(ResultCache.ResultCacheEntry resultCached) {
        Logger2.debug("BOTH_ANAL", "语义返回结果:" + resultCached.extra + ", rMsgId:" + resultCached.id);
        if (resultCached.level == 2) {
            if (ResultCache.getInstance().checkPending("SEMANTIC", resultCached.id)) return;
            Logger2.debug("BOTH_ANAL", "（语义）混合返回结果, 在线or离线, " + resultCached.online);
            ResultCache.ResultCacheEntry oldCache = ResultCache.getInstance().getCachedResult(resultCached.id, false);
            if (oldCache == null) {
                Logger2.debug("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， " + resultCached.extra);
                ResultCache.ResultCacheEntry preResult = ResultCache.getInstance().checkSemanticBetter(resultCached);
                if (preResult != null) {
                    bVoiceResultProcessed = true;
                    if (!bSpeechStarted) {
                        bSpeechStarted = true;
                        sendMsg(preResult.text, 20007L, 0, null);
                    }
                    if (!bVoiceResultProcessed) {
                        bVoiceResultProcessed = true;
                        handleVoiceCallback(extractText(preResult.domain), preResult.text);
                    }
                    onStopMsg(preResult.online);
                    Logger2.debug("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， 匹配规则完成，直接返回第一个结果， 在线or离线， " + preResult.online);
                    workerHandler.removeMessages(MSG_SEMANTIC_MIXED_RESULT);
                    ResultCache.getInstance().addPending("SEMANTIC", preResult.id);
                    dispatchSemantic(preResult);
                } else {
                    Logger2.debug("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， 需要等待第二个结果");
                    ResultCache.getInstance().cacheResult(resultCached);
                    long delay = resultCached.online ? 2000 : 10000;
                    Message msgMix = workerHandler.obtainMessage(MSG_SEMANTIC_MIXED_RESULT, resultCached);
                    workerHandler.sendMessageDelayed(msgMix, delay);
                }
            } else {
                Logger2.debug("BOTH_ANAL", "（语义）混合返回结果, 第二次返回结果");
                workerHandler.removeMessages(MSG_SEMANTIC_MIXED_RESULT);
                ResultCache.ResultCacheEntry bestResult = ResultCache.getInstance().mergeResults(oldCache, resultCached);
                if (bestResult == null) {
                    Logger2.debug("BOTH_ANAL", "（语义）混合返回结果, 第二次返回结果, 未选择到语义结果");
                    dispatchSemantic(resultCached);
                } else {
                    bVoiceResultProcessed = true;
                    ResultCache.getInstance().removeCached(bestResult.id);
                    dispatchSemantic(bestResult);
                }
            }
        } else {
            Logger2.debug("BOTH_ANAL", "非混合模式返回结果, 直接返回语义");
            workerHandler.removeMessages(MSG_SEMANTIC_MIXED_RESULT);
            dispatchSemantic(resultCached);
        }
    }

    /**
     * Returns the JSON "text" field, or "" when missing or unparsable.
     */
    private String extractText(String domain) {
        try {
            JSONObject object = new JSONObject(domain);
            return object.optString("text");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Line breaks in noscreen_answer become spaces, so "a\nb" becomes "a b"; the field is added as
     * "" when missing, and non-JSON results come back unchanged.
     */
    private String cleanResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String resTemp = json.optString("noscreen_answer").replaceAll("\n|\r", " ");
            json.put("noscreen_answer", resTemp);
            result = json.toString();
        } catch (Exception e) {
            Logger2.warn(TAG, "processResult Exception: " + e);
        }
        return result;
    }

    /**
     * Delivers a semantic success as 20009 with wParam 0, the engine's command code, the JSON
     * result and the request's own tag, removing that tag.
     */
    private void dispatchSemantic(ResultCache.ResultCacheEntry resultCached) {
        CallbackHolder tag;
        CallbackHolder callback;
        synchronized (callbackMap) {
            String sid = extractRequestId(resultCached.text);
            callback = callbackMap.get(sid);
            tag = callback;
            callbackMap.remove(sid);
        }
        dispatchErrorMsg(resultCached.text, 20009L, 0, resultCached.index, resultCached.domain, (tag == null ? null : callback.callback));
    }

    /**
     * Mixed failures for a settled id are ignored. A valid cached answer from the other side is
     * delivered; an invalid one makes this failure the one reported. With nothing cached, the
     * failure waits 2000 ms with network or 10000 ms without. Other levels are reported at once.
     */
    private void handleSemanticFailure(ResultCache.ResultCacheEntry resultCached) {
        if (resultCached.level == 2) {
            if (ResultCache.getInstance().checkPending("SEMANTIC", resultCached.id)) return;
            ResultCache.ResultCacheEntry oldCache = ResultCache.getInstance().getCachedResult(resultCached.id, true);
            if (oldCache != null) {
                if (oldCache.valid) {
                    workerHandler.removeMessages(MSG_SEMANTIC_MIXED_RESULT);
                    ResultCache.getInstance().removeCached(oldCache.id);
                    dispatchSemantic(oldCache);
                } else {
                    workerHandler.removeMessages(MSG_SEMANTIC_MIXED_RESULT);
                    ResultCache.getInstance().removeCached(oldCache.id);
                    dispatchOfflineResult(resultCached);
                }
            } else {
                ResultCache.getInstance().cacheResult(resultCached);
                long delay = networkReady ? 2000 : 10000;
                Message msgMix = workerHandler.obtainMessage(MSG_SEMANTIC_MIXED_RESULT, resultCached);
                workerHandler.sendMessageDelayed(msgMix, delay);
            }
        } else {
            dispatchOfflineResult(resultCached);
        }
    }

    /**
     * Mode 0, an unavailable offline recognizer or a missing offline model gives 0 with the online
     * side at INIT. With the network ready and mode not 1, mode 2 stays 2 with both sides at INIT
     * and other modes pass through. Otherwise offline mode 1 is used, so mode 2 without network
     * becomes 1.
     */
    private int selectRecognitionMode(int mode) {
        if (mode == 0 || !(offlineManager.isAvailable() && hasOfflineModel())) {
            mExtraArg1 = CMD_VOICE_INIT;
            return 0;
        }
        if (networkReady && mode != 1 || !offlineManager.isAvailable()) {
            if (mode == 2) {
                mExtraArg1 = CMD_VOICE_INIT;
                mExtraArg2 = CMD_VOICE_INIT;
                return 2;
            }
            return mode;
        }
        mExtraArg2 = CMD_VOICE_INIT;
        return 1;
    }

    /**
     * Writes "1" or "0" to config key 6012 and returns its result.
     */
    public int setFullMode(boolean full) {
        return SpeechManager.getInstance().aisdkSetConfig(6012, full ? "1" : "0");
    }

    public int setEnvType(boolean bsys) {
        return SpeechManager.getInstance().aisdkSetConfig(SemanticConfig.AISDK_CONFIG_SEMANTIC_ENV_TYPE, bsys ? "1" : "0");
    }

    /**
     * The bot is written as "<type>|<id>"; a mismatched id returns 20000.
     */
    public int setBotInfo(String person, ChatBot bot) {
        if (person != null && person.equals(sessionId)) {
            return SpeechManager.getInstance().aisdkSetConfig(11, bot.sBotType + "|" + bot.sBotID);
        } else {
            return 20000;
        }
    }

    /**
     * The offline model counts as present when this graph directory exists under workDir.
     */
    private boolean hasOfflineModel() {
        return new File(workDir + "/mdl_vtt/graphs/general/").exists();
    }

    @Override
    public void onOfflineStartSuccess(ModeMessage mode) {
        Logger2.debug(TAG, "start offline voice success!");
    }

    /**
     * Offline start errors are reported only while callbacks are on and the key matches the
     * current request, then pass through onGetError as offline failures.
     */
    @Override
    public void onOfflineStartError(int result, ModeMessage mode) {
        if (bResultCallback && (RequestId == null || RequestId.equals(mode.extraMsg))) {
            onGetError(result, 20008L, true, "start offline engine failed!", mode.extraMsg, false);
        }
    }

    @Override
    public void onOfflineEvent(int result, String messageKey, String data, ModeMessage mode) {
        if (!bResultCallback || (RequestId != null && !RequestId.equals(mode.extraMsg))) {
            return;
        }
        if (result == 5000) {
            mExtraArg2 = CMD_VOICE_INIT;
        } else if (result == 5001) {
            mExtraArg2 = CMD_VOICE_START;
            if (getMode(mode.extraMsg) != 2) {
                sendMsg(mode.extraMsg, 20005L, 0, null);
            }
        } else if (result == 5002) {
            mExtraArg2 = CMD_VOICE_RECOGNITION;
            if (getMode(mode.extraMsg) != 2 && !bSpeechStarted) {
                bSpeechStarted = true;
                sendMsg(mode.extraMsg, 20007L, 0, null);
            }
        } else if (result == 5005) {
            Logger2.debug("VOLUM_DATA", data);
            if (getMode(mode.extraMsg) != 2) {
                handleVolume(mode.extraMsg, data);
            }
        } else if (result == 5007) {
            onGetError(-1, 20006L, true, "silent timeout!", mode.extraMsg, false);
        }
    }

    @Override
    public void onOfflinePartialResult(String result, RecognizerManager.RecognizerListener listener, ModeMessage mode) {
        if (bResultCallback && (RequestId == null || RequestId.equals(mode.extraMsg))) {
            if (listener != null && mode != null) {
                if (!(getMode(mode.extraMsg) == 2 && networkReady)) {
                    dispatchResult(mode.extraMsg, 20013L, 0, listener.text);
                }
            }
        }
    }

    @Override
    public void onOfflineFinalResult(String result, RecognizerManager.RecognizerListener listener, ModeMessage mode) {
        if (bResultCallback && (RequestId == null || RequestId.equals(mode.extraMsg))) {
            if (mode != null) {
                if (!bVoiceResultProcessed
                        && (SpeechSolution.this.getMode(mode.extraMsg) != 2 || !networkReady)) {
                    bVoiceResultProcessed = true;
                    handleVoiceCallback(listener.text, mode.extraMsg);
                }
                Logger2.debug("Confidence_Data", "dConfidence is " + listener.confidence + "_online is " + false);
                if (SpeechSolution.this.isMixedMode(SpeechSolution.this.getMode(mode.extraMsg))) {
                    sendVoiceResult(listener.text, mode.extraMsg, listener.confidence, false);
                } else {
                    ResultCache.ResultCacheEntry resultCached = new ResultCache.ResultCacheEntry();
                    resultCached.extra = listener.text;
                    resultCached.online = false;
                    resultCached.confidence = listener.confidence;
                    resultCached.valid = true;
                    resultCached.level = SpeechSolution.this.getMode(mode.extraMsg);
                    resultCached.text = mode.extraMsg;
                    resultCached.id = SpeechSolution.this.getResultType(mode.extraMsg);
                    handleResult(resultCached);
                }
            }
        }
    }

    /**
     * Wraps the caller's tag so a stored null tag can still be told apart from a missing
     * callbackMap entry.
     */
    class CallbackHolder {
        public final Object callback;

        public CallbackHolder(Object callback) {
            this.callback = callback;
        }
    }

    /**
     * A null text is replaced by the current sessionId when the task is built, not when it runs.
     */
    private class ResultPostTask implements Runnable {
        private final String requestId;
        private final long msg;
        private final long wParam;
        private String lParam;

        private ResultPostTask(String requestId, long msg, long wParam, String lParam) {
            this.requestId = requestId;
            this.msg = msg;
            this.wParam = wParam;
            this.lParam = lParam;
            applyDefaultParam();
        }

        private void applyDefaultParam() {
            if (lParam == null) {
                lParam = sessionId;
            }
        }

        // A non-zero wParam is reported through the error callback.
        @Override
        public void run() {
            long param = wParam;
            if (param == 0L) {
                dispatchResult(requestId, msg, param, lParam);
                return;
            }
            dispatchVoiceResult(requestId, msg, param, lParam);
        }
    }
}
