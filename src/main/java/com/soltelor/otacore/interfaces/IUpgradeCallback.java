/*
 * Listener for an OTA run, with start, cancel, stop and error events plus float progress updates.
 */
package com.soltelor.otacore.interfaces;

import com.soltelor.otacore.base.BaseError;

public interface IUpgradeCallback {

    void onStartOTA();

    void onCancelOTA();

    void onStopOTA();

    void onProgress(float progress);

    void onError(BaseError error);
}
