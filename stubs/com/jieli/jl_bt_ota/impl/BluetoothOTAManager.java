// Stands in for the JieLi Bluetooth OTA SDK (com.jieli.jl_bt_ota), which no registry serves.
// The upgrade protocol of the device is not known here: startOTA reports "not supported"
// (sub code 4114) and data from the device is not decoded.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.interfaces.IActionCallback;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;

public abstract class BluetoothOTAManager {
    public static final int ERROR_OTA_NOT_SUPPORTED = 4114;

    protected final Context context;
    protected boolean isOTA;
    private BluetoothOTAConfigure option = new BluetoothOTAConfigure();
    private BluetoothDevice connectedDevice;
    private int connectionState;

    public BluetoothOTAManager(Context context) {
        this.context = context;
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract BluetoothGatt getConnectedBluetoothGatt();

    public abstract void connectBluetoothDevice(BluetoothDevice device);

    public abstract void disconnectBluetoothDevice(BluetoothDevice device);

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    public abstract void errorEventCallback(BaseError error);

    public void configure(BluetoothOTAConfigure configure) {
        this.option = configure;
    }

    public BluetoothOTAConfigure getBluetoothOption() {
        return option;
    }

    /**
     * state: 0 disconnected, 1 connected, 2 connecting, 3 disconnecting
     */
    public void onBtDeviceConnection(BluetoothDevice device, int state) {
        this.connectedDevice = device;
        this.connectionState = state;
    }

    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
        receiveDataFromDevice(device, data);
    }

    public void receiveDataFromDevice(BluetoothDevice device, byte[] data) {
    }

    public void startOTA(IUpgradeCallback callback) {
        if (callback != null) {
            callback.onError(new BaseError(1, ERROR_OTA_NOT_SUPPORTED, "OTA not supported"));
        }
    }

    /**
     * Asks whether the device must be upgraded; without the device protocol this answers "not
     * supported" like startOTA.
     */
    public void queryMandatoryUpdate(IActionCallback<TargetInfoResponse> callback) {
        if (callback != null) {
            callback.onError(new BaseError(1, ERROR_OTA_NOT_SUPPORTED, "OTA not supported"));
        }
    }

    public void cancelOTA() {
        isOTA = false;
    }

    public void release() {
        isOTA = false;
        connectedDevice = null;
        connectionState = 0;
    }

}
