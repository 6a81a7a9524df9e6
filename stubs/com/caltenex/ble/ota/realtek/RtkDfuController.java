// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
// Firmware upgrade needs the watch; without it the upgrade ends with an error.
package com.caltenex.ble.ota.realtek;

import com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener;

import java.io.File;

public class RtkDfuController {
    private static final RtkDfuController INSTANCE = new RtkDfuController();
    private CRPBleFirmwareUpgradeListener listener;

    public static RtkDfuController getInstance() {
        return INSTANCE;
    }

    public void setUpgradeListener(CRPBleFirmwareUpgradeListener listener) {
        this.listener = listener;
    }

    public void start(String mac, File file) {
        if (listener != null) {
            listener.onError(-1, "device not reachable: " + mac);
        }
    }

    public void abort() {
    }
}
