/*
 * Forwards wakeup results from the engine listener to the owning session's IAtwListener, logging
 * and dropping them when that listener is null.
 */
package com.tencent.ai.sdk.atw;

import com.tencent.ai.sdk.utils.Logger2;

class AtwListenerAdapter implements WakeupListener {
    final AtwSession session;

    AtwListenerAdapter(AtwSession session) {
        this.session = session;
    }

    @Override
    public void onWakeup(WakeupRsp result) {
        if (session.mIMvwListener == null) {
            Logger2.log("MvwSession", "mvw listener is null");
            return;
        }
        session.mIMvwListener.onAtwWakeup(result);
    }
}
