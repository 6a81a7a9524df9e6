/*
 * Forwards every ResultListener callback of a TrSession to the session's mTrvListener when it is
 * set, otherwise to mNLPListener, and drops the callback when both are null. Both listener fields
 * are read anew on each call, so replacing them takes effect on the next callback. Voice errors,
 * and voice messages with cmd 20007, also stop the session's recorder.
 */
package com.tencent.ai.sdk.recognition;

import com.tencent.ai.sdk.utils.Logger2;

class TrSessionAidlListener implements ResultListener {
    final TrSession session;

    TrSessionAidlListener(TrSession trSession) {
        this.session = trSession;
    }

    @Override
    public void onTrInited(boolean isOk, int error) {
        if (this.session.mTrvListener != null) {
            Logger2.log("NLPSession", "trv mode return");
            session.mTrvListener.onTrInited(isOk, error);
        } else if (this.session.mNLPListener != null) {
            this.session.mNLPListener.onTrInited(isOk, error);
        }
    }

    @Override
    public void onTrVoiceMsgProc(long cmd, long time, String tvsParam, Object msg) {
        // The recorder is stopped before any listener is told, and it is stopped even when no
        // listener is set.
        if (cmd == 20007) {
            this.session.mRecord.stop();
        }

        if (this.session.mTrvListener != null) {
            Logger2.log("NLPSession", "trv mode return");
            this.session.mTrvListener.onTrVoiceMsgProc(cmd, time, tvsParam, msg);
        } else if (this.session.mNLPListener != null) {
            this.session.mNLPListener.onTrVoiceMsgProc(cmd, time, tvsParam, msg);
        }
    }

    @Override
    public void onTrSemanticMsgProc(long msgId, long sessionId, int cmd, String time, Object param) {
        if (this.session.mTrvListener != null) {
            Logger2.log("NLPSession", "trv mode return");
            this.session.mTrvListener.onTrSemanticMsgProc(msgId, sessionId, cmd, time, param);
        } else if (this.session.mNLPListener != null) {
            this.session.mNLPListener.onTrSemanticMsgProc(msgId, sessionId, cmd, time, param);
        }
    }

    @Override
    public void onTrVoiceErrMsgProc(long cmd, long time, String error, Object msg) {
        // Every voice error stops recording first, whether or not a listener is registered.
        this.session.mRecord.stop();

        if (this.session.mTrvListener != null) {
            Logger2.log("NLPSession", "trv mode return");
            this.session.mTrvListener.onTrVoiceErrMsgProc(cmd, time, error, msg);
        } else if (this.session.mNLPListener != null) {
            this.session.mNLPListener.onTrVoiceErrMsgProc(cmd, time, error, msg);
        }
    }

    @Override
    public void onTrSemanticErrMsgProc(long cmd, long time, int error, String jsonString, Object msg) {
        if (this.session.mTrvListener != null) {
            Logger2.log("NLPSession", "trv mode return");
            this.session.mTrvListener.onTrSemanticErrMsgProc(cmd, time, error, jsonString, msg);
        } else if (this.session.mNLPListener != null) {
            Logger2.log("NLPSession", "tr mode return");
            this.session.mNLPListener.onTrSemanticErrMsgProc(cmd, time, error, jsonString, msg);
        }
    }
}
