/*
 * Binds the offline speech-to-text natives and names the commands they report, 5000 through 5008.
 * The three libraries are loaded once, in order, and loading stops at the first failure; the
 * result is kept in a static flag for all instances. aisdkStartOfflineInitVoice takes the
 * TVSCallBack that later receives these commands. cmd() lets that callback send them to the
 * offline thread and to the offline-voice listener. Local dictionaries are passed as UserInfo
 * objects.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LibraryLoader;

/**
 * 离线SDK语音转文字
 */
public class VoiceOfflineInterface {
    public static final int AISDK_CMD_OFFLINE_RECO_START               = 5000;
    public static final int AISDK_CMD_OFFLINE_RECO_SPEECH_START        = 5001;
    public static final int AISDK_CMD_OFFLINE_RECO_SPEECH_END          = 5002;
    public static final int AISDK_CMD_OFFLINE_RECO_RESULT              = 5003;//正常结果
    public static final int AISDK_CMD_OFFLINE_RECO_INTERMEDIATE_RESULT = 5004;
    public static final int AISDK_CMD_OFFLINE_RECO_DATA_VOLUME         = 5005;
    public static final int AISDK_CMD_OFFLINE_RECO_CANCELED            = 5006;//取消
    public static final int AISDK_CMD_OFFLINE_RECO_TIMEOUT             = 5007;//超时
    public static final int AISDK_CMD_OFFLINE_RECO_ERROR               = 5008;//错误

    /**
     * These private error values reuse the numbers 5000–5002 of the command codes, so a number's
     * meaning depends on whether it arrives as a command or as an error value.
     */
    private final static int SRSDK_ERROR_OFFLINE_RECO_NOT_STARTED              = 5000;//初始化未调用
    private final static int SRSDK_ERROR_OFFLINE_RECO_CREATE_HANDLE_FAILED     = 5001;
    private final static int SRSDK_ERROR_OFFLINE_RECO_NOT_FIND_FAILED          = 5002;

    private static boolean isLoadSuccess;
    static {
        // Each later library is loaded only if the earlier ones all returned 0. If tvad fails,
        // sword_asr and t_vof are never tried and the flag stays false.
        isLoadSuccess = LibraryLoader.load("tvad") == 0;
        if (isLoadSuccess) isLoadSuccess = LibraryLoader.load("sword_asr") == 0;
        if (isLoadSuccess) isLoadSuccess = LibraryLoader.load("t_vof") == 0;
    }
    public boolean isLoadSuccess(){
        return isLoadSuccess;
    }

    /**
     * Accepts exactly the nine command codes, 5000 to 5008, and nothing else.
     */
    public static boolean cmd(int cmd) {
        return AISDK_CMD_OFFLINE_RECO_START == cmd
                || AISDK_CMD_OFFLINE_RECO_SPEECH_START == cmd
                || AISDK_CMD_OFFLINE_RECO_RESULT == cmd
                || AISDK_CMD_OFFLINE_RECO_INTERMEDIATE_RESULT == cmd
                || AISDK_CMD_OFFLINE_RECO_SPEECH_END == cmd
                || AISDK_CMD_OFFLINE_RECO_DATA_VOLUME == cmd
                || AISDK_CMD_OFFLINE_RECO_CANCELED == cmd
                || AISDK_CMD_OFFLINE_RECO_TIMEOUT == cmd
                || AISDK_CMD_OFFLINE_RECO_ERROR == cmd;
    }
    public native int aisdkStartOfflineInitVoice(String storePath, TVSCallBack callback);
    public native int aisdkStartOfflineStartVoice(String compileType, boolean adaptation, String lmBinPath);
    public native void aisdkStartOfflineSetVadSilTime(int delay);
    public native void aisdkStartOfflineSetVadSilTimeout(int timeout);
    /**
     * The byte count is passed separately from the array, so a caller may pass a buffer that is
     * larger than the data in it.
     */
    public native int aisdkStartOfflineAppendAudioData(byte[] data, int length);
    public native int aisdkStartOfflineStopVoice();
    public native int aisdkCancelOfflineVoice2Text();
    public native void aisdkSetLogLevel(String logPath, int logFlag, int logLevel);


    // 离线本地词接口
    public native int aisdkStartOfflineSetTvwKeyWords(UserInfo info);
    public native int aisdkStartOfflineCreateDict();
    public native int aisdkStartOfflineReleaseDict();
    /**
     * The type string and the UserInfo lists go to native code unchanged.
     */
    public native int aisdkStartOfflineUpdateDict(String type, UserInfo info);
}
