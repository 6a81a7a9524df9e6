// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPSupportWatchFaceInfo;

public interface CRPDeviceSupportWatchFaceCallback {
    void onSupportWatchFace(CRPSupportWatchFaceInfo info);
}
