/*
 * Relays telephony call-state changes to a MoblieCallStateListener after logging each one. With a
 * null listener the change is only logged.
 */
package com.lorsarex.library.notifycationlistener;

import android.telephony.PhoneStateListener;

import com.lorsarex.logger.LogManager;

public class MWPhoneStateListener extends PhoneStateListener {
    public static final String TAG = "MWPhoneAndSMS";

    MoblieCallStateListener moblieCallStateListener;

    public MWPhoneStateListener(MoblieCallStateListener moblieCallStateListener) {
        this.moblieCallStateListener = moblieCallStateListener;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        LogManager.w(TAG, "phone onCallStateChanged state = " +state);
        // A null listener passed to the constructor simply skips forwarding.
        if (moblieCallStateListener != null)
            moblieCallStateListener.onCallStateChanged(state, phoneNumber);
    }
}
