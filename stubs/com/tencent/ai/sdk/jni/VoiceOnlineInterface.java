// Stand-in for the voice SDK's online recognition commands (outside service).
package com.tencent.ai.sdk.jni;

public class VoiceOnlineInterface {

    public static final int AISDK_CMD_ONLINE_RECO_RESULT = 1000;
    public static final int AISDK_CMD_ONLINE_RECO_ERROR = 1001;

    public static boolean cmd(int cmd) {
        return cmd == AISDK_CMD_ONLINE_RECO_RESULT || cmd == AISDK_CMD_ONLINE_RECO_ERROR;
    }
}
