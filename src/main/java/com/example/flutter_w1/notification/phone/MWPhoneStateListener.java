package com.example.flutter_w1.notification.phone;

import android.telephony.PhoneStateListener;
import android.util.Log;

/**
 * 获取打电话的状态
 */

public class MWPhoneStateListener extends PhoneStateListener {

    public static final String TAG = "MWPhoneStateListener";

    /**
     * May be null. Call state changes are then received but not forwarded.
     */
    MoblieCallStateListener moblieCallStateListener;

    public MWPhoneStateListener(MoblieCallStateListener moblieCallStateListener) {
        Log.e(TAG, "打电话测试===1111====");
        this.moblieCallStateListener = moblieCallStateListener;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Calls the platform implementation first, then forwards the raw state and number
        // unchanged.
        super.onCallStateChanged(state, incomingNumber);

        Log.e(TAG, "打电话测试===2222====");
        if (moblieCallStateListener != null) {
            moblieCallStateListener.onCallStateChanged(state, incomingNumber);
        }
    }

}
