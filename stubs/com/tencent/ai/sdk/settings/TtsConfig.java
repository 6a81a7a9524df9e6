// Stand-in for the voice SDK's TtsConfig (outside service): TTS parameter keys are 10000..10999.
package com.tencent.ai.sdk.settings;

public class TtsConfig {

    public static boolean isTTSConfig(int key) {
        return key >= 10000 && key < 11000;
    }
}
