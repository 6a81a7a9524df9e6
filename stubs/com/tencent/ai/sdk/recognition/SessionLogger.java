// Stand-in for the voice SDK's recognition session callback (outside service), as RecognizerManager calls it.
package com.tencent.ai.sdk.recognition;

import com.tencent.ai.sdk.common.ModeMessage;

public interface SessionLogger {

    void onStarted(ModeMessage param);

    void onStartFailed(int error, ModeMessage param);

    void onPartialResult(String text, RecognizerManager.RecognizerListener listener, ModeMessage param);

    void onMessage(int cmd, String tvsParam, String answering, ModeMessage modeParam);

    void onFinalResult(String tvsParam, RecognizerManager.RecognizerListener listener, ModeMessage modeParam);
}
