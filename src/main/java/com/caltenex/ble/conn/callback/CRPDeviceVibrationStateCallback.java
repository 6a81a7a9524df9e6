/*
 * Callback receiving one on/off flag for the device vibration state.
 */
package com.caltenex.ble.conn.callback;

public interface CRPDeviceVibrationStateCallback {
    void onVibrationState(boolean isOpen);
}
