// Stand-in for the voice SDK's online TTS interface (outside service): no voice service here,
// so requests answer -1.
package com.tencent.ai.sdk.jni;

public class TtsOnlineInterface {

    public static final int AISDK_CMD_ONLINE_TTS_RESULT = 4000;
    public static final int AISDK_CMD_ONLINE_TTS_ERROR = 4001;

    public static boolean cmd(int cmd) {
        return cmd == AISDK_CMD_ONLINE_TTS_RESULT || cmd == AISDK_CMD_ONLINE_TTS_ERROR;
    }

    public int aisdkText2Speech(String text, String userData) {
        return -1;
    }

    public int aisdkCancelText2Speech() {
        return 0;
    }
}
