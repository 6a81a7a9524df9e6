// Stand-in for the voice SDK's TTS init callback (outside service).
package com.tencent.ai.sdk.tts;

public interface ITtsInitListener {

    void onTtsInited(boolean state, int errId);
}
