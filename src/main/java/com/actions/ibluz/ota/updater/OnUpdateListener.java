package com.actions.ibluz.ota.updater;

/**
 * Update progress in blocks of the current partition, errors as OTAUpdater.ERROR_* codes.
 */
public interface OnUpdateListener {
    void onUpdateProgress(int progress, int total);

    void onUpdateError(int errorCode);

    void onUpdateComplete();
}
