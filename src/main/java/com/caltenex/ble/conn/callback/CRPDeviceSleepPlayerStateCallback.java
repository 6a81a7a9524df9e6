/*
 * Callback receiving one on/off flag for the device sleep player state.
 */
package com.caltenex.ble.conn.callback;

public interface CRPDeviceSleepPlayerStateCallback {
    void onSleepPlayerState(boolean isOpen);
}
