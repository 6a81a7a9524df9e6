/*
 * Forwards engine wakeup and set-keyword results to the session's listeners. It prefers
 * mTrvListener over mITvwListener and reads both fields on every call, so a listener set later
 * through setTrvListener takes over.
 */
package com.tencent.ai.sdk.tvw;

import com.tencent.ai.sdk.utils.Logger2;

class TvwSessionCallbackAdapter implements TvwAidlCallback{
    final TvwSession session;

    TvwSessionCallbackAdapter(TvwSession session) {
        this.session = session;
    }

    @Override
    public void onTvwWakeup(int keyword, int priority, int strength, String text) {
        if (session.mTrvListener != null) {
            session.mTrvListener.onTvwWakeup(keyword, priority, strength, text);
        } else if (session.mITvwListener != null) {
            Logger2.b("MvwSession", "mvw listener is callback");
            session.mITvwListener.onTvwWakeup(keyword, priority, strength, text);
        }
    }

    /**
     * With neither listener set, this result is only logged, whereas onTvwWakeup drops its event
     * silently.
     */
    @Override
    public void onSetKeywordCallback(long errID,String keywords) {
        if (session.mTrvListener != null) {
            session.mTrvListener.onSetKeywordCallback(errID, keywords);
        } else if (session.mITvwListener == null) {
            Logger2.b("MvwSession", "mvw listener is null");
        } else {
            session.mITvwListener.onSetKeywordCallback(errID, keywords);
        }
    }
}
