// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.bean;

import java.io.File;

public class CRPCustomizeWatchFaceInfo {
    private final int id;
    private final File file;

    public CRPCustomizeWatchFaceInfo(int id, File file) {
        this.id = id;
        this.file = file;
    }

    public int getId() { return id; }

    public File getFile() { return file; }
}
