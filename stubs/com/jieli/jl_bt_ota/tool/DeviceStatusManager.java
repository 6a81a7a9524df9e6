// Stands in for the JieLi Bluetooth OTA SDK (com.jieli.jl_bt_ota), which no registry serves.
package com.jieli.jl_bt_ota.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class DeviceStatusManager {
    private static final DeviceStatusManager INSTANCE = new DeviceStatusManager();
    private final Map<String, TargetInfoResponse> deviceInfo = new HashMap<>();

    public static DeviceStatusManager getInstance() {
        return INSTANCE;
    }

    public TargetInfoResponse getDeviceInfo(BluetoothDevice device) {
        return device == null ? null : deviceInfo.get(device.getAddress());
    }
}
