package com.actions.ibluz.ota.updater;

/**
 * Receives the firmware version the device reports.
 */
public interface OnCheckFirmwareListener {
    void onCheckFWVersionSuccess(String version);
}
