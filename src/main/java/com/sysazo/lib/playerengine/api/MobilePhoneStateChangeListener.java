package com.sysazo.lib.playerengine.api;

/**
 * Receives phone call state changes; phoneState is one of the TelephonyManager CALL_STATE_*
 * values.
 */
public interface MobilePhoneStateChangeListener {

    void onCallStateChanged(int phoneState, String incomingNumber);
}
