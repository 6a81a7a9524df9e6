package com.actions.ibluz.ota.updater;

/**
 * Takes the packets the device sends back during an update.
 */
public interface OnReceiveOtaDataListener {
    void onReceive(byte[] data);
}
