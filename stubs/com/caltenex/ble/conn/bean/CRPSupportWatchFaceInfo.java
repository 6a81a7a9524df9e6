// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.bean;

import java.util.List;

public class CRPSupportWatchFaceInfo {
    private final int displayWatchFace;
    private final List<Integer> supportWatchFaceList;

    public CRPSupportWatchFaceInfo(int displayWatchFace, List<Integer> supportWatchFaceList) {
        this.displayWatchFace = displayWatchFace;
        this.supportWatchFaceList = supportWatchFaceList;
    }

    public int getDisplayWatchFace() { return displayWatchFace; }

    public List<Integer> getSupportWatchFaceList() { return supportWatchFaceList; }
}
