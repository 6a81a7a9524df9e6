/*
 * Binds the native offline wake-word detector and names its command and error codes. Commands
 * start at 7000, and the error constants reuse the same 7000–7011 range, so the two sets overlap
 * in value. The twakeup library is loaded once, when the class is initialised, and the load result
 * is not recorded here. cmd() lets TVSCallBack send wake-up codes to the online thread and to the
 * wake-up listener.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LibraryLoader;

public class WakeupInterface {
    private final static int AISDK_RESULT_CODE_WAKEUP_OK = 0;
    public static int AISDK_CMD_WAKEUP_RECO_START = 7000;
    /**
     * Result, error and canceled are 7001, 7002 and 7003, derived from the start code.
     */
    public static int AISDK_CMD_WAKEUP_RECO_RESULT = AISDK_CMD_WAKEUP_RECO_START + 1;
    public static int AISDK_CMD_WAKEUP_RECO_ERROR = AISDK_CMD_WAKEUP_RECO_START + 2;
    public static final int AISDK_CMD_WAKEUP_RECO_CANCELED = AISDK_CMD_WAKEUP_RECO_START + 3;

    //离线语音唤醒 唤醒失败, 内核错误。
    public static final int AISDK_ERROR_WAKEUP_RECO_FAILED = 7000;
    //离线语音唤醒 未开始录音。
    public static final int AISDK_ERROR_WAKEUP_RECO_NOT_STARTED = 7001;
    //离线语音唤醒 模块不可用。
    public static final int AISDK_ERROR_WAKEUP_RECO_MODULE_UNAVAILABLE = 7003;
    //离线语音唤醒 创建handle失败。
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED = 7002;
    // 创建handle失败（详细错误）。
    private final static int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL = 7004;
    // 创建handle失败，其他原因。
    private final static int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_OTHER = 7005;
    // 创建handle失败，模型MD5不匹配。
    private final static int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MISMATCH_MODEL_MD5 = 7006;
    // 创建handle失败，读取模型文件失败。
    private final static int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_READ_MODEL_FAIL = 7007;
    // 创建handle失败，模型文件或者配置不存在。
    private final static int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MODEL_OR_CONFIG_FILE_NOT_EXIST = 7008;
    // 创建handle失败，不支持的PCM格式。
    private final static int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_UNSUPPORTED_PCM_FORMAT = 7009;
    // 创建handle失败，创建decoder失败。
    private final static int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_FAIL_CREATE_DECODER = 7010;
    // 离线语音唤醒 不可继续录音。
    private final static int AISDK_ERROR_WAKEUP_RECO_FATAL = 7011;



    static {
        LibraryLoader.load("twakeup");

    }

    /**
     * Takes a resource path. The start call takes the wake word and its length as separate
     * arguments, and audio is passed as a buffer together with a byte count.
     */
    public native int aisdkInitOfflineWakeup(String res_path);
    public native int aisdkStartOfflineWakeup(String wake_word, int word_len);
    public native int aisdkInputOfflineWakeupAudioData(byte[] buffer, int size);
    public native int aisdkCancelOfflineWakeup();

    /**
     * Matches 7000–7002 only. The canceled code, 7003, is not among the values checked.
     */
    public static boolean cmd(int cmd) {
        return AISDK_CMD_WAKEUP_RECO_START == cmd
                || AISDK_CMD_WAKEUP_RECO_RESULT == cmd
                || AISDK_CMD_WAKEUP_RECO_ERROR == cmd;
    }
}
