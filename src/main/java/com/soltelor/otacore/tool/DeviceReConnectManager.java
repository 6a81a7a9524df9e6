package com.soltelor.otacore.tool;

import android.bluetooth.BluetoothDevice;

import com.soltelor.otacore.impl.BluetoothOTAAIManager;
import com.soltelor.otacore.util.BluetoothUtil;
import com.soltelor.otacore.util.CommonUtil;
import com.soltelor.otacore.util.JL_Log;

/**
 * Flags of an upgrade that reboots the device, and the reconnect to the device's address after
 * the reboot. The reconnect task asks the manager to connect every RECONNECT_INTERVAL ms until the
 * device is connected again or the task is stopped.
 */
public class DeviceReConnectManager {
    private static final String TAG = "DeviceReConnectManager";
    private static final long RECONNECT_INTERVAL = 3000;
    private static volatile DeviceReConnectManager instance;
    private final BluetoothOTAAIManager manager;
    private volatile boolean isWaitingForUpdate;
    private volatile boolean isEnterUpdateMode;
    private volatile boolean isFirstReConnect = true;
    private volatile boolean isReconnecting;
    private String reconnectAddress;

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (!isReconnecting) {
                return;
            }
            if (checkIsReconnectDevice(manager.getConnectedDevice())) {
                isReconnecting = false;
                return;
            }
            connectOnce();
            CommonUtil.getMainHandler().postDelayed(this, RECONNECT_INTERVAL);
        }
    };

    private DeviceReConnectManager(BluetoothOTAAIManager manager) {
        this.manager = manager;
    }

    public static DeviceReConnectManager getInstance(BluetoothOTAAIManager manager) {
        if (instance == null) {
            synchronized (DeviceReConnectManager.class) {
                if (instance == null) {
                    instance = new DeviceReConnectManager(manager);
                }
            }
        }
        return instance;
    }

    public boolean isWaitingForUpdate() {
        return isWaitingForUpdate;
    }

    public void setWaitingForUpdate(boolean waitingForUpdate) {
        isWaitingForUpdate = waitingForUpdate;
    }

    public boolean isEnterUpdateMode() {
        return isEnterUpdateMode;
    }

    public void setEnterUpdateMode(boolean enterUpdateMode) {
        isEnterUpdateMode = enterUpdateMode;
    }

    public boolean isFirstReConnect() {
        return isFirstReConnect;
    }

    public void setFirstReConnect(boolean firstReConnect) {
        isFirstReConnect = firstReConnect;
    }

    public void setReconnectAddress(String address) {
        reconnectAddress = address;
    }

    public boolean checkIsReconnectDevice(BluetoothDevice device) {
        return device != null && device.getAddress().equalsIgnoreCase(reconnectAddress);
    }

    public boolean isNeedReconnect() {
        return isReconnecting;
    }

    public void startReconnectTask() {
        isReconnecting = true;
        CommonUtil.getMainHandler().removeCallbacks(reconnectTask);
        CommonUtil.getMainHandler().post(reconnectTask);
    }

    /**
     * One connect attempt right away, without the repeating task.
     */
    public void otaFastConnectTask() {
        connectOnce();
    }

    public void stopReconnectTask() {
        isReconnecting = false;
        CommonUtil.getMainHandler().removeCallbacks(reconnectTask);
    }

    private void connectOnce() {
        BluetoothDevice device = manager.getRemoteDevice(reconnectAddress);
        JL_Log.i(TAG, "-connectOnce- device : " + BluetoothUtil.printBtDeviceInfo(device));
        if (device != null) {
            manager.connectBluetoothDevice(device);
        }
    }
}
