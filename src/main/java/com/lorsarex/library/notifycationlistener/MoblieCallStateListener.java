package com.lorsarex.library.notifycationlistener;

/**
 * Implemented by callers of MWPhoneStateListener; it passes the state and number straight through.
 */
public interface MoblieCallStateListener {
    /**
     * 来电监听
     * @param state 0:空闲,1:响铃,2:通话中
     * @param phoneNumber 来电号码
     */
    void onCallStateChanged(int state, String phoneNumber);
}
