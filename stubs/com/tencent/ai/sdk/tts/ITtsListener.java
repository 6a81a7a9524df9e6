// Stand-in for the voice SDK's TTS playback callback (outside service).
package com.tencent.ai.sdk.tts;

public interface ITtsListener {

    void onPlayBegin();

    void onPlayCompleted();

    void onPlayInterrupted();

    void onError(int errorCode, String errorMsg);

    void onProgressReturn(int textindex, int textlen);

    void onProgressRuturnData(byte[] data, boolean isEnd);
}
