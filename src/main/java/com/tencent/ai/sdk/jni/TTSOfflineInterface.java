/*
 * Binds the native offline text-to-speech library and names the codes it reports back. Loading
 * happens once, when the class is first initialised, and the outcome is kept in a static flag that
 * every instance shares. Callbacks arrive with command 3000 or 3001, and the begin, data and end
 * result codes 0, 1 and 2 mark a synthesis's progress. The TVSCallBack given to aisdkTTSCreate
 * receives them, and cmd() sends them to the listener keyed by OfflineTtsSolution.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LibraryLoader;

public class TTSOfflineInterface{
    public static final int AISDK_CMD_TTS_RESULT = 3000;
    public static final int AISDK_CMD_TTS_ERROR = 3001;
    public static final int AISDK_RESULT_CODE_TTS_BEGIN = 0;
    public static final int AISDK_RESULT_CODE_TTS_DATA = 1;//分段数据回调
    public static final int AISDK_RESULT_CODE_TTS_END = AISDK_RESULT_CODE_TTS_DATA + 1;//tts执行结束
    private final static int SPEAKER_ID_DINGDANG = 0;
    private final static int SPEAKER_ID_LIBAI = 1;
    private final static int SPEAKER_ID_DAJI = 2;
    private static boolean loadSuccess;

    static {
        // Only a return of 0 from LibraryLoader.load counts as success. Any other value leaves the
        // flag false, and then the native methods below cannot be bound.
        loadSuccess = LibraryLoader.load("ttsof") == 0;
    }
    public boolean isLoadSuccess(){
        return loadSuccess;
    }
    public static boolean cmd(int cmd){
        return AISDK_CMD_TTS_RESULT == cmd || AISDK_CMD_TTS_ERROR == cmd;
    }
    public native int aisdkTTSCreate(String storePath, TVSCallBack callBack);
    public native int aisdkTTSDestroy();
    public native int aisdkTTSSetSpeaker(int speaker);
    public native int aisdkTTSSynthesize(String text, int synth_id);
    public native int aisdkTTSCancel();

}
