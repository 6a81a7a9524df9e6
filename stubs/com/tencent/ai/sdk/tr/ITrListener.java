// Stand-in for the voice SDK's recognition/semantic session callback (outside service).
package com.tencent.ai.sdk.tr;

public interface ITrListener {

    void onTrInited(boolean state, int errId);

    void onTrVoiceMsgProc(long uMsg, long wParam, String lParam, Object extraData);

    void onTrVoiceErrMsgProc(long trMsgCode, long errCode, String trErrorMsg, Object extraMsg);

    void onTrSemanticMsgProc(long trMsgCode, long errCode, int cmd, String semanticResult, Object extraMsg);

    void onTrSemanticErrMsgProc(long trMsgCode, long errCode, int cmd, String trErrorMsg, Object extraMsg);
}
