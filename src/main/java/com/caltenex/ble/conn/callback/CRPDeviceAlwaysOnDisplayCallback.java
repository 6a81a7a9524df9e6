/*
 * Callback reporting whether the device's always-on display is switched on.
 */
package com.caltenex.ble.conn.callback;

public interface CRPDeviceAlwaysOnDisplayCallback {
    void onAlwaysOnDisplay(boolean isOpen);
}
