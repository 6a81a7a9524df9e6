// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.callback;

/** the watch's answer to queryOtherMessageState: whether it shows the phone's messages */
public interface CRPDeviceOtherMessageCallback {
    void onOtherMessageState(boolean enable);
}
