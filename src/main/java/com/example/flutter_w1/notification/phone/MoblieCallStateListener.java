package com.example.flutter_w1.notification.phone;

/**
 * 来电监听
 */
public interface MoblieCallStateListener {

    /**
     * state is the TelephonyManager call state value. incomingNumber may be empty depending on
     * permissions.
     */
    void onCallStateChanged(int state, String incomingNumber);

}
