package com.actions.ibluz.ota.updater;

/**
 * Hands each command packet built by OTAUpdater to the link that carries it to the device.
 */
public interface OnSendOtaDataListener {
    void onSend(byte[] data);
}
