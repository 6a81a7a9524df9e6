/*
 * Upgrade manager contract with four methods: configure takes a BluetoothOTAConfigure, startOTA
 * reports through the given IUpgradeCallback, and cancelOTA and release take no arguments.
 */
package com.soltelor.otacore.interfaces;

import com.soltelor.otacore.model.BluetoothOTAConfigure;

public interface IUpgradeManager {

    void configure(BluetoothOTAConfigure configure);

    void startOTA(IUpgradeCallback callback);

    void cancelOTA();

    void release();
}
