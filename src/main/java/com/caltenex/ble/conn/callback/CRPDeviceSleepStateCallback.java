/*
 * Callback receiving the device's sleep state as a single integer code.
 */
package com.caltenex.ble.conn.callback;

public interface CRPDeviceSleepStateCallback {
    void onSleepState(int sleepState);
}
