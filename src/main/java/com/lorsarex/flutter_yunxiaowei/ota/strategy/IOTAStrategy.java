/*
 * Vendor OTA lifecycle: prepare with an Activity, start on a device and firmware file, release,
 * cancel.
 */
package com.lorsarex.flutter_yunxiaowei.ota.strategy;

import android.app.Activity;

public interface IOTAStrategy {

    void onReady(Activity activity);

    void onStartOTA(String mac, String filePath, IUpdateCallback callback);


    void onReleaseOTA();

    void onCancelOTA();
}
