/*
 * Opens one recognition session on a shared SpeechSolution and forwards text, semantic, audio,
 * music, FM, dictionary and parameter requests to it, each keyed by the session id and the
 * listener id obtained at init. Every constructor runs initService or initServiceEx, which gets
 * SpeechSolution.getInstance(mImei), registers isrAidlListener to obtain mId, then creates the
 * session to obtain sr_session_id. Most public methods return 10000 while sr_session_id is null.
 * When recording is enabled, VoiceRecord calls back into this object, which pushes audio chunks
 * into appendAudioData and relays record state and errors to the AIDL listener. The expected order
 * is init (done by the constructor), start, stop, then release, which clears both the session id
 * and the singleton.
 */
package com.tencent.ai.sdk.recognition;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ai.sdk.jni.AISDKExtContent;
import com.tencent.ai.sdk.jni.SemanticOnlineInterface;
import com.tencent.ai.sdk.record.VoiceRecord;
import com.tencent.ai.sdk.record.VoiceRecordListener;
import com.tencent.ai.sdk.settings.SemanticConfig;
import com.tencent.ai.sdk.utils.Logger2;
import com.tencent.ai.sdk.utils.NetworkUtil;

/**
 * TR 识别 类对象 该类用于文本相关业务,
 * 1、先调用 initService()
 * 2、start()
 * 3、stop()
 */
public class TrSession implements VoiceRecordListener {

    /**
     * String codes for the online voice type: default, Mandarin and English.
     */
    public static final String VOICE_ONLINE_DEFAULT_TYPE = "0";
    public static final String VOICE_ONLINE_MANDARIN_TYPE = "1";
    public static final String VOICE_ONLINE_ENGLISH_TYPE = "2";
    /**
     * Shared instance created by getInstance and reset to null by release under the same class
     * lock.
     */
    private static volatile TrSession sInstance;
    // NLP 接口回调
    final ITrListener mNLPListener;
    /**
     * 初始化状态
     */
    public static final int ISS_TR_MSG_InitStatus = 20000;

    public static final int ISS_TR_MSG_UpLoadDictToLocalStatus = 20001;
    //上传词典到云端的状态
    public static final int ISS_TR_MSG_UpLoadDictToCloudStatus = 20002;

    /**
     * 音量回调事件
     */
    public static final int ISS_TR_MSG_VolumeLevel = 20003;

    /**
     * 响应超时
     */
    public static final int ISS_TR_MSG_ResponseTimeout = 20004;

    /**
     * 语音开始
     */
    public static final int ISS_TR_MSG_SpeechStart = 20005;

    /**
     * 静音超时
     */
    public static final int ISS_TR_MSG_SpeechTimeout = 20006;

    public static final int ISS_TR_MSG_SpeechEnd = 20007;

    /**
     * 识别错误
     */
    public static final int ISS_TR_MSG_Error = 20008;

    /**
     * 识别结果
     */
    public static final int ISS_TR_MSG_Result = 20009;

    /**
     * 语音结果
     */
    public static final int ISS_TR_MSG_VoiceResult = 20012;
    public static final int ISS_TR_MSG_ProcessResult = 20013;

    /**
     * 当前录音状态
     */
    public static final int ISS_TR_MSG_VoiceRecordStates = 20014;

    // 以下为配置项
    /**
     * 识别场景：
     */
    public static final String AISDK_CONFIG_ASR_DOMAIN = String.valueOf(10);

    /**
     * Dictionary type names for contact, music and keyword dictionaries.
     */
    public static final String DICT_CONTACT_TYPE = "contact";
    public static final String DICT_MUSIC_TYPE = "music";
    public static final String DICT_KEYWORD_TYPE = "keyword";

    /**
     * Domain values for the AISDK_CONFIG_ASR_DOMAIN configuration item. The general value is the
     * same string "10" as that key.
     */
    public static final String ASR_GENERNAL_DOMAIN = "10";
    //车载场景
    public static final String ASR_CAR_DOMAIN = "90";
    //音箱场景
    public static final String ASR_SPEAKER_DOMAIN = "80";
    // 云端识别会话,语音格式
    public static String AISDK_CONFIG_AUDIO_FORMAT = String.valueOf(3);
    // pcm 音频
    public static String AIAUDIOFORMATTYPE_PCM = "1";
    // wav 音频
    public static String AIAUDIOFORMATTYPE_WAV = "2";
    // speex 音频
    public static String AIAUDIOFORMATTYPE_SPEEX = "4";
    // amr 音频
    public static String AIAUDIOFORMATTYPE_AMR = "5";
    // wx_speex
    public static String AIAUDIOFORMATTYPE_WX_SPEEX = "6";
    // opus
    public static String AIAUDIOFORMATTYPE_OPUS = "7";
    //MP3
    public static String AIAUDIOFORMATTYPE_MP3 = "8";

    // 静音检测，尾点静音最大时长
    public static String AISDK_CONFIG_VOICE_VAD_SILENT_MAX = "500";

    /**
     * Never assigned here, so it holds 0, the flag that the three-argument start passes on. The
     * other flags copy SemanticConfig values at class load, and since they are not final, any
     * caller can overwrite them.
     */
    public static int AISDK_FLAG_SEMANTIC_NOMAL_SESSION;
    public static int AISDK_FLAG_SEMANTIC_CLEAR_PREV_SESSION = SemanticConfig.AISDK_FLAG_SEMANTIC_CLEAR_PREV_SESSION;
    public static int AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION = SemanticConfig.AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION;
    public static int AISDK_FLAG_SEMANTIC_NOT_ASR = SemanticConfig.AISDK_FLAG_SEMANTIC_NOT_ASR;
    public static int AISDK_FLAG_SEMANTIC_FORCE_CLEAR_SESSION = SemanticConfig.AISDK_FLAG_SEMANTIC_FORCE_CLEAR_SESSION;
    public static int AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION = SemanticConfig.AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION;
    /**
     * 语义解析命令
     */
    public static final int ISS_TR_CMD_SEMANTIC_RESULT = SemanticOnlineInterface.AISDK_CMD_SEMANTIC_RESULT;
    public static final int ISS_TR_CMD_MEDIA_SEMANTIC_RESULT = SemanticOnlineInterface.AISDK_CMD_MEDIA_SEMANTIC_RESULT;
    public static final int ISS_TR_CMD_COMPLEX_SEMANTIC_RESULT = SemanticOnlineInterface.AISDK_CMD_COMPLEX_SEMANTIC_RESULT;
    /**
     * Request types copied from SemanticConfig for the requestType parameters below.
     */
    public static final int ISS_TR_REQ_TYPE_TEXT = SemanticConfig.AISDK_SEMANTIC_REQ_TYPE_TEXT;
    public static final int ISS_TR_REQ_TYPE_SEMANTIC = SemanticConfig.AISDK_SEMANTIC_REQ_TYPE_SEMANTIC;
    //语音识别模式
    // 语音识别 云端模式
    public static final int ISS_TR_MODE_CLOUD_REC = 0;
    // 语音识别，本地模式
    public static final int ISS_TR_MODE_LOCAL_REC = 1;
    //语音识别，混合模式
    public static final int ISS_TR_MODE_MIX_REC = 2;
    // 回复语音类型
    public static final String ISS_TR_PARAM_VOICE_TYPE = "voice_type";
    // 回复语音
    public static final String ISS_TR_PARAM_VOICE_TYPE_RSP_VOICE = "voice_type_voice";
    // 回复全部内容
    public static final String ISS_TR_PARAM_VOICE_TYPE_RSP_ALL = "voice_type_all";
    /**
     * Log tag for every Logger2 call in this class except the six-argument constructor's.
     */
    private static final String TAG = "NLPSession";
    /**
     * Set only through setTrvListener and kept apart from the final mNLPListener that the
     * constructors fill.
     */
    ITrListener mTrvListener;
    // 识别服务实例
    private SpeechSolution srSolution;
    // 会话 id
    private String sr_session_id;
    // 注册回调后返回的 id
    private String mId;
    // 外部调用者上下文
    private final Context mContext;
    /**
     * Resource directory handed to createSession or createSessionEx when the session is made.
     */
    private final String resDir;
    /**
     * Selects the SpeechSolution instance through getInstance(mImei) during init.
     */
    private final String mImei;
    /**
     * Starts as an empty string, so init skips setSerialNumber unless the six-argument constructor
     * set a value. That value must be non-null, because init calls equals on it.
     */
    private String mSerialNumber = "";
    //recorder
    VoiceRecord mRecord;
    // AIDL 回调接口
    private ResultListener isrAidlListener = new TrSessionAidlListener(this);

    /**
     * Field initializers run before this body, so isrAidlListener already exists when
     * initServiceEx registers it. mRecord is created before init as well.
     */
    private TrSession(Context context, ITrListener trvldListener, int pid, String str, String imei) {
        mContext = context;
        mNLPListener = trvldListener;
        resDir = str;
        mImei = imei;
        mRecord = new VoiceRecord();
        // 初始化
        initServiceEx(pid);
    }

    /**
     * The serial number is stored before initServiceEx runs, because init reads it to decide
     * whether to call setSerialNumber.
     */
    private TrSession(Context context, ITrListener trvldListener, int pid, String str, String imei, String serialNumber) {
        Logger2.log("SrSession", "new SrSession");
        mContext = context;
        mNLPListener = trvldListener;
        resDir = str;
        mSerialNumber = serialNumber;
        mImei = imei;
        mRecord = new VoiceRecord();
        // 初始化
        initServiceEx(pid);
    }

    /**
     * Public constructor that bypasses the singleton. It uses initService, which has no
     * processType, and leaves sInstance untouched.
     */
    public TrSession(Context context, ITrListener trvldListener, String str, String imei) {
        mContext = context;
        mNLPListener = trvldListener;
        resDir = str;
        mImei = imei;
        mRecord = new VoiceRecord();
        // 初始化
        initService();
    }

    /**
     * TR（Text Recognition）类对象设计为单例。
     * 该类用于文本输入相关业务。
     *
     * @param listener 回调实例
     * @param resDir   识别资源目录
     */
    private static TrSession getInstance(Context ctx, ITrListener listener, String resDir, String imei) {
        // Double-checked creation. sInstance is volatile, so another thread sees the reference
        // only after the constructor's writes. Once an instance exists, later calls return
        // it and ignore their own listener, resDir and imei.
        if (sInstance == null) {
            synchronized (TrSession.class) {
                if (sInstance == null) {
                    sInstance = new TrSession(ctx, listener, resDir, imei);
                }
            }
        }
        return sInstance;
    }

    /**
     * TR（Text Recognition）类对象设计为单例。
     * 该类用于文本输入相关业务。
     *
     * @param listener    回调实例
     * @param resDir      识别资源目录
     */
    public static TrSession getInstance(Context ctx, ITrListener listener, int processType, String resDir, String imei) {
        // Unlike the six-argument overload, this one does no null check on its arguments. Once an
        // instance exists, the new arguments are ignored.
        if (sInstance == null) {
            synchronized (TrSession.class) {
                if (sInstance == null) {
                    sInstance = new TrSession(ctx, listener, processType, resDir, imei);

                }
            }
        }
        return sInstance;
    }

    /**
     * TR（Text Recognition）类对象设计为单例。
     * 该类用于文本输入相关业务。
     */
    public static TrSession getInstance(Context ctx, ITrListener listener, int processType, String resDir, String imei, String serialNumber) {
        // Returns null before touching sInstance when ctx, listener or resDir is null. imei and
        // serialNumber are not checked.
        if (ctx == null || listener == null || resDir == null) {
            return null;
        }
        if (sInstance == null) {
            synchronized (TrSession.class) {
                if (sInstance == null) {
                    sInstance = new TrSession(ctx, listener, processType, resDir, imei, serialNumber);

                }
            }
        }
        return sInstance;
    }

    public void setTrvListener(ITrListener listener) {
        mTrvListener = listener;
    }

    //已初始化时直接返回
    public synchronized int initService() {
        // The early return when srSolution is set keeps a second call from registering another
        // listener or creating a second session.
        Logger2.log(TAG, "sr initService start");
        if (srSolution != null) {
            Logger2.log(TAG, "Already inited.");
            return 0;
        }

        // mContext is final, so this 10106 outcome is permanent for the object. srSolution and
        // sr_session_id stay null, and guarded methods then return 10000.
        if (mContext == null) {
            Logger2.log(TAG, "initService: mContext==null, castInitState(false, ISS_ERROR_INVALID_PARA) and return");
            return 10106;
        }

        srSolution = SpeechSolution.getInstance(mImei);
        if (!mSerialNumber.equals("")) {
            Logger2.log(TAG, "SerialNumber = " + mSerialNumber);
            srSolution.setSerialNumber(mSerialNumber);
        }
        // The returned id becomes mId, which accompanies sr_session_id in most later
        // SpeechSolution calls.
        mId = srSolution.handleResult(isrAidlListener);
        // 创建会话
        sr_session_id = srSolution.createSession(mId, resDir);
        Logger2.log(TAG, "create return id=" + sr_session_id);

        return 0;
    }

    /**
     * 初始化识别服务
     */
    public synchronized int initServiceEx(int processType) {
        // Same steps as initService, except that the session is created with createSessionEx and
        // the given processType.
        Logger2.log(TAG, "sr initServiceEx start");
        if (srSolution != null) {
            Logger2.log(TAG, "Already inited.");
            return 0;
        }

        if (mContext == null) {
            Logger2.log(TAG, "initServiceEx: mContext==null, castInitState(false, ISS_ERROR_INVALID_PARA) and return");
            return 10106;
        }

        srSolution = SpeechSolution.getInstance(mImei);
        if (!mSerialNumber.equals("")) {
            Logger2.log(TAG, "SerialNumber = " + mSerialNumber);
            srSolution.setSerialNumber(mSerialNumber);
        }
        mId = srSolution.handleResult(isrAidlListener);
        // 创建会话
        sr_session_id = srSolution.createSessionEx(mId, processType, resDir);
        Logger2.log(TAG, "createEx return id=" + sr_session_id);
        return 0;
    }

    /**
     * Requires only srSolution, not a session id. Returns 10106 when init has not run or str is
     * null or empty.
     */
    public synchronized int getActiveKey(String str) {
        if (srSolution != null && str != null && !str.equals("")) {
            Logger2.log(TAG, "getActiveKey");
            return srSolution.getActiveKey(str);
        }

        Logger2.log(TAG, "getActiveKey Res is null");
        return 10106;
    }

    public int initVadModel(String path) {
        if (sr_session_id == null) {
            Logger2.log(TAG, "session id is null, return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // On a non-zero result, the next branch returns early without the log line. Both paths
        // return the same value.
        int ret = srSolution.startOnlineVoice(sr_session_id, path);
        if (ret != 0) {
            return ret;
        }
        Logger2.log(TAG, "initVadModel return " + ret);
        return ret;
    }

    /**
     * 开始会话
     *
     * @param netAvailable 为 true 时同时启动录音
     */
    public int start(int requestType, boolean netAvailable) {
        return start(requestType, netAvailable, null);
    }

    public synchronized int start(int requestType, boolean netAvailable, Object extra) {
        return start(requestType, netAvailable, extra, 0);
    }

    /**
     * sessionStart receives the live network state from NetworkUtil. The netAvailable argument
     * only decides whether recording starts. If sessionStart fails, the recorder is not touched.
     */
    public synchronized int start(int requestType, boolean netAvailable, Object extra, int flag) {
        if (sr_session_id == null) {
            Logger2.log(TAG, "session id is null, return ISS_ERROR_INVALID_CALL");
            return 10000;
        }

        // 链接会话
        int ret = srSolution.sessionStart(sr_session_id, mId, requestType, extra, flag, NetworkUtil.isNetworkAvailable(mContext));

        if (ret != 0) {
            return ret;
        }
        // 启动录音
        ret = startRecord(netAvailable);

        Logger2.log(TAG, "start return " + ret);
        return ret;
    }

    private int startRecord(boolean netAvailable) {
        // The recorder is stopped first, so a repeated start restarts recording. When netAvailable
        // is false, any earlier recording is still stopped, 0 is returned, and audio must arrive
        // through appendAudioData.
        mRecord.stop();
        if (netAvailable) {
            // Registering this object routes recorded chunks through onGetRecordData into
            // appendAudioData.
            mRecord.setListener(this);
            return mRecord.start();
        }
        return 0;
    }

    /**
     * Returns null for null or empty input. Otherwise each comma, newline or space becomes '|', so
     * "a, b" becomes "a||b".
     */
    private static String trimInvalid(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return null;
        }
        return txt.replaceAll("[,\n ]", "|");
    }

    /**
     * 停止录音并结束会话
     */
    public synchronized int stop() {
        if (sr_session_id == null) {
            Logger2.log(TAG, "stop return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // The recorder is stopped and detached before sessionStop, so no more chunks arrive
        // through onGetRecordData for this session.
        mRecord.stop();
        mRecord.setListener(null);
        int ret = srSolution.sessionStop(sr_session_id);
        Logger2.log(TAG, "stop return " + ret);
        return ret;
    }

    /**
     * 释放语音识别
     */
    public synchronized int release() {
        if (sr_session_id == null) {
            Logger2.log(TAG, "release return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        mRecord.stop();
        mRecord.setListener(null);
        int ret = srSolution.sessionDestroy(sr_session_id, mId);
        // With the id cleared, guarded methods, including a second release, return 10000.
        // srSolution stays set, so initService on this object would return 0 without creating a
        // session. A fresh instance from getInstance is needed.
        sr_session_id = null;
        // Uses the same lock as getInstance, so the reset cannot interleave with creation. The
        // next getInstance builds a new object.
        synchronized (TrSession.class) {
            sInstance = null;
        }
        Logger2.log(TAG, "release return " + ret);
        return ret;
    }

    /**
     * 发送复合语义请求。
     *
     * @param semantic     语义数据，为空时发送空字符串。
     * @param requestType  请求的类型
     */
    public synchronized int reqWithComplexSemantic(TrSemantic semantic, boolean netAvailable, int requestType, Object extra) {
        // A null semantic becomes "", so this path never hits the String overload's 10106 null
        // check and sends an empty string instead.
        String string = (semantic != null) ? semantic.toJson() : "";
        return reqWithComplexSemantic(string, netAvailable, requestType, extra);
    }

    /**
     * Delegates with requestType 0.
     */
    public synchronized int reqWithComplexSemantic(TrSemantic semantic, boolean netAvailable, Object extra) {
        return reqWithComplexSemantic(semantic, netAvailable, 0, extra);
    }

    /**
     * 发送复合语义请求
     *
     * @param semantic     语义json数据。
     */
    @Deprecated
    public synchronized int reqWithComplexSemantic(String semantic, boolean netAvailable, Object extra) {
        return reqWithComplexSemantic(semantic, netAvailable, 0, extra);
    }

    @Deprecated
    public synchronized int reqWithComplexSemantic(String semantic, boolean netAvailable, int requestType, Object extra) {
        // The session id is checked before the text, so an uninitialised session reports 10000
        // even when semantic is null.
        if (sr_session_id == null) {
            Logger2.log(TAG, "session id error");
            return 10000;
        } else if (semantic == null) {
            return 10106;
        } else {
            return srSolution.sendSemanticText(sr_session_id, mId, semantic, netAvailable, requestType, extra);
        }
    }

    public synchronized int sendOnlineText2SemanticEx(String text, TrSemantic semantic, AISDKExtContent[] extContents,
                                                      int requestType, Object extra) {
        // A null semantic is passed on as null complexSemanticData, unlike reqWithComplexSemantic,
        // which turns it into "".
        return sendOnlineText2SemanticEx(text, (semantic == null) ? null : semantic.toJson(), extContents, requestType, extra);
    }

    /**
     * 发送文本结果
     *
     * @param text  文本字符串信息。
     * @param complexSemanticData    as input semantic param.
     * @param extContent        as input extContent param.
     * @param requestType       用于表达本次请求的类型
     * @return 调用结果码
     */
    @Deprecated
    public synchronized int sendOnlineText2SemanticEx(String text, String complexSemanticData, AISDKExtContent[] extContent,
                                                      int requestType, Object extra) {
        // text is not checked here, unlike appendTextString, which rejects empty text with 10106.
        if (sr_session_id == null) {
            Logger2.log(TAG, "session id error");
            return 10000;
        } else if (srSolution == null) {
            return 20002;
        } else {
            return srSolution.sendOnlineTextEx(sr_session_id, mId, text, complexSemanticData, extContent, requestType, extra);
        }
    }

    /**
     * 发送文本请求
     *
     * @param textString        当前需要识别的文本
     * @param netAvailable 当前网络环境是否可用。
     * @param extra             透传字段
     */
    public synchronized int appendTextString(String textString, boolean netAvailable, Object extra) {
        return appendTextString(textString, netAvailable, 0, extra);
    }

    /**
     * 发送文本请求
     *
     * @param textString        当前需要识别的文本
     * @param netAvailable 当前网络环境是否可用。
     * @param requestType       用于表达本次请求的类型
     * @param extra             透传字段
     */
    public synchronized int appendTextString(String textString, boolean netAvailable, int requestType, Object extra) {
        // netAvailable true becomes key 0 and false becomes key 1.
        return appendTextString(netAvailable ? 0 : 1, textString, requestType, extra);
    }

    public synchronized int appendTextString(int key, String textString, Object extra) {
        return appendTextString(key, textString, 0, extra);
    }

    /**
     * 发送文本请求
     *
     * @param textString        当前需要识别的文本
     * @param key         网络可用时为 0，否则为 1。
     * @param requestType       用于表达本次请求的类型
     * @param extra             透传字段
     */
    public synchronized int appendTextString(int key, String textString, int requestType, Object extra) {
        // Null or empty text returns 10106 only after the session check has passed.
        if (sr_session_id == null) {
            Logger2.log(TAG, "session id error");
            return 10000;
        } else if (TextUtils.isEmpty(textString)) {
            return 10106;
        } else {
            // The caller's key and a fresh NetworkUtil check are both passed, so the two network
            // indications can differ.
            return srSolution.appendTextString(key, sr_session_id, mId, textString, requestType,
                    extra, NetworkUtil.isNetworkAvailable(mContext));
        }
    }

    /**
     * 外部传入音频数据。
     *
     * @param msg 字节流
     */
    public synchronized int appendAudioData(byte[] msg, int len) {
        // Only null is rejected. len is passed on without comparing it to msg.length.
        if (sr_session_id == null) {
            Logger2.log(TAG, "session id error");
            return 10000;
        } else if (msg == null) {
            return 10106;
        } else
            return srSolution.appendAudioData(sr_session_id, msg, len);
    }

    /**
     * 停止录音并结束音频输入
     */
    public synchronized int endAudioData() {
        if (sr_session_id == null) {
            Logger2.log(TAG, "endAudioData return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // Stops and detaches the recorder like stop, but then calls endAudioData instead of
        // sessionStop.
        mRecord.stop();
        mRecord.setListener(null);
        int ret = srSolution.endAudioData(sr_session_id);
        Logger2.log(TAG, "endAudioData return " + ret);
        return ret;
    }

    public synchronized int setChatBot(ChatBot bot) {
        // A null bot also yields 10000, the same code as a missing session.
        if (sr_session_id == null || bot == null) {
            Logger2.log(TAG, "session id error");
            return 10000;
        } else {
            return srSolution.setBotInfo(sr_session_id, bot);
        }
    }

    /**
     * 在线音乐请求
     *
     * @param singer       歌手
     * @param songName     歌名
     * @param extra        透传字段
     */
    public synchronized int reqMusic(String singer, String songName, Object extra) {
        return reqMusic(singer, songName, 0, extra);
    }

    public synchronized int reqMusic(String singer, String songName, int requestType, Object extra) {
        // buildMusicSemantic takes the song name first and the singer second, the reverse of this
        // method's parameters. The request is always sent with netAvailable true.
        TrSemantic data = TrSemantic.buildMusicSemantic(songName, singer);
        return reqWithComplexSemantic(data, true, requestType, extra);
    }

    /**
     * 在线音乐请求
     */
    public synchronized int reqMusic(String singer, String songName) {

        if (sr_session_id == null) {
            Logger2.log(TAG, "reqMusic return ISS_ERROR_INVALID_CALL");
            return 10000;
        }

        int ret = srSolution.requestMusic(sr_session_id, mId, singer, null);

        Logger2.log(TAG, "reqMusic return " + ret);
        return ret;
    }

    /**
     * fm请求
     *
     * @param channelName  ：频道名称
     */
    public synchronized int reqFM(String channelName, int netAvailable, Object extra) {
        // Overload resolution sends String extras, and a literal null, to the String version
        // below, which forwards null. Only non-String objects reach this version and are forwarded
        // as given.
        if (sr_session_id == null) {
            Logger2.log(TAG, "reqFM return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        int ret = srSolution.requestFm(sr_session_id, mId, channelName, netAvailable, extra);

        Logger2.log(TAG, "reqFM return " + ret);
        return ret;
    }

    /**
     * fm请求，不带透传字段
     */
    public synchronized int reqFM(String channelName, int netAvailable, String extra) {
        if (sr_session_id == null) {
            Logger2.log(TAG, "reqFM return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // The extra argument is not forwarded. null is passed in its place.
        int ret = srSolution.requestFm(sr_session_id, mId, channelName, netAvailable, null);

        Logger2.log(TAG, "reqFM return " + ret);
        return ret;
    }

    /**
     * 上传词典
     *
     * @param content 词典内容
     */
    public synchronized int uploadDict(String content, int netAvailable) {
        if (sr_session_id == null) {
            Logger2.log(TAG, "uploadDict return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // The dictionary content and netAvailable flag are passed through unchecked.
        int ret = srSolution.uploadDict(sr_session_id, mId, content, netAvailable);

        Logger2.log(TAG, "uploadDict return " + ret);
        return ret;
    }

    /**
     * 根据会话id，设置参数
     */
    public synchronized int setParam(String key, String value) {
        if (sr_session_id == null) {
            Logger2.log(TAG, "ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // Passes this object along with the session id, key and value.
        int ret = srSolution.setParam(this, sr_session_id, key, value);
        Logger2.log(TAG, "setParam return " + ret);
        return ret;
    }

    /**
     * Requires a session, but forwards only the timeout to setVoiceMode, with no session id.
     */
    public synchronized int setSlientTimeout(int timeout) {
        if (sr_session_id == null) {
            Logger2.log(TAG, "ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        return srSolution.setVoiceMode(timeout);

    }

    /**
     * Called by VoiceRecord with each chunk. appendAudioData is synchronized, so chunks wait while
     * another synchronized method holds the lock. After stop or release, the call returns 10000
     * and the chunk is dropped.
     */
    @Override
    public void onGetRecordData(byte[] obtain, int numOfBytes) {
        appendAudioData(obtain, numOfBytes);
    }

    @Override
    public void onGetRecordState(int statecode) {
        // Not synchronized. It reads sr_session_id directly to look up the session callback and
        // reports the state as event 20014 with an empty message.
        isrAidlListener.onEvent(ISS_TR_MSG_VoiceRecordStates, statecode, "", srSolution.getSessionCallback(sr_session_id));
    }

    @Override
    public void onGetError(int errorcode) {
        // Recorder errors are relayed as ISS_TR_MSG_Error (20008) with the recorder's code and an
        // empty message.
        isrAidlListener.onError(ISS_TR_MSG_Error, errorcode, "", srSolution.getSessionCallback(sr_session_id));
    }

    /**
     * 设置语音识别环境
     */
    public synchronized int setVoiceRecognitionEnv(boolean onlyLocalRecognizer) {
        // Requires a session, but forwards only the flag to setFullMode.
        if (sr_session_id == null) {
            Logger2.log(TAG,"setVoiceRecognitionEnv");
            return 10000;
        }
        return srSolution.setFullMode(onlyLocalRecognizer);
    }

    /**
     * 设置语义识别环境
     */
    public synchronized int setSemanticRecognitionEnv(boolean onlyLocalRecognizeEnv) {

        // Requires a session, but forwards only the flag to setEnvType.
        if (sr_session_id == null) {
            Logger2.log(TAG,"setSemanticRecognitionEnv");
            return 10000;
        }
        return srSolution.setEnvType(onlyLocalRecognizeEnv);
    }

}
