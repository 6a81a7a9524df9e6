package com.soltelor.otacore.tool;

import android.bluetooth.BluetoothDevice;

import com.soltelor.otacore.model.response.TargetInfoResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State kept per device address: authentication, the result of the last auth step, low power
 * mode and the target info.
 */
public class DeviceStatusManager {
    private static volatile DeviceStatusManager instance;
    private final Map<String, DeviceStatus> statusMap = new ConcurrentHashMap<>();

    public static DeviceStatusManager getInstance() {
        if (instance == null) {
            synchronized (DeviceStatusManager.class) {
                if (instance == null) {
                    instance = new DeviceStatusManager();
                }
            }
        }
        return instance;
    }

    private synchronized DeviceStatus status(BluetoothDevice device) {
        DeviceStatus status = statusMap.get(device.getAddress());
        if (status == null) {
            status = new DeviceStatus();
            statusMap.put(device.getAddress(), status);
        }
        return status;
    }

    /** The status recorded for the device, or null; unlike status(), this adds none. */
    private DeviceStatus recorded(BluetoothDevice device) {
        return device == null ? null : statusMap.get(device.getAddress());
    }

    public void updateDeviceIsAuth(BluetoothDevice device, boolean isAuth) {
        if (device != null) {
            status(device).isAuth = isAuth;
        }
    }

    public boolean isAuthBtDevice(BluetoothDevice device) {
        DeviceStatus status = recorded(device);
        return status != null && status.isAuth;
    }

    public void updateAuthProgressResult(BluetoothDevice device, boolean result) {
        if (device != null) {
            status(device).authProgressResult = result;
        }
    }

    public boolean isAuthProgressResult(BluetoothDevice device) {
        DeviceStatus status = recorded(device);
        return status != null && status.authProgressResult;
    }

    public void updateDeviceIsEnterLowPowerMode(BluetoothDevice device, boolean isEnterLowPower) {
        if (device != null) {
            status(device).isEnterLowPower = isEnterLowPower;
        }
    }

    public void updateDeviceTargetInfo(BluetoothDevice device, TargetInfoResponse response) {
        if (device != null) {
            status(device).targetInfo = response;
        }
    }

    public TargetInfoResponse getDeviceInfo(BluetoothDevice device) {
        DeviceStatus status = recorded(device);
        return status == null ? null : status.targetInfo;
    }

    public void removeDeviceStatus(BluetoothDevice device) {
        if (device != null) {
            statusMap.remove(device.getAddress());
        }
    }

    public void clear() {
        statusMap.clear();
    }

    private static class DeviceStatus {
        private boolean isAuth;
        private boolean authProgressResult;
        private boolean isEnterLowPower;
        private TargetInfoResponse targetInfo;
    }
}
