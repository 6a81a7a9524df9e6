// Stand-in for the voice SDK's online TTS interface (outside service). No speech synthesis here:
// each request is answered as a finished synthesis is, through the SDK's callback (TVSCallBack,
// command AISDK_CMD_ONLINE_TTS_RESULT, the request's key), with a final result
// ({"rc": 0, "result": {"code": 1}}) and its audio: silence in the SDK's PCM format (16 kHz,
// 16-bit mono), a tenth of a second for each character of the text.
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.control.SpeechManager;

public class TtsOnlineInterface {

    public static final int AISDK_CMD_ONLINE_TTS_RESULT = 4000;
    public static final int AISDK_CMD_ONLINE_TTS_ERROR = 4001;

    private static final int BYTES_PER_CHARACTER = 16000 * 2 / 10;

    public static boolean cmd(int cmd) {
        return cmd == AISDK_CMD_ONLINE_TTS_RESULT || cmd == AISDK_CMD_ONLINE_TTS_ERROR;
    }

    public int aisdkText2Speech(String text, String userData) {
        if (text == null || text.isEmpty()) {
            return -1;
        }
        byte[] silence = new byte[text.length() * BYTES_PER_CHARACTER];
        return SpeechManager.getInstance().getTVSCallback().onCallBack(AISDK_CMD_ONLINE_TTS_RESULT,
                "{\"rc\": 0, \"result\": {\"code\": 1, \"data\": \"\"}}", userData, silence, 0);
    }

    public int aisdkCancelText2Speech() {
        return 0;
    }
}
