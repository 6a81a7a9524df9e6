// Stands in for the JieLi Bluetooth OTA SDK (com.jieli.jl_bt_ota), which no registry serves.
// The upgrade is handed on to the in-tree OTA core of the same family (com.soltelor.otacore):
// its command frames go to the device through the subclass's sendDataToDevice, and what the
// device sends back comes in through onReceiveDeviceData; its errors carry the same sub codes.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.interfaces.IActionCallback;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.soltelor.otacore.impl.BluetoothOTAAIManager;

public abstract class BluetoothOTAManager {
    protected final Context context;
    protected boolean isOTA;
    private BluetoothOTAConfigure option = new BluetoothOTAConfigure();
    private final BluetoothOTAAIManager core;

    public BluetoothOTAManager(Context context) {
        this.context = context;
        core = new BluetoothOTAAIManager(context) {
            @Override
            public BluetoothDevice getConnectedDevice() { return BluetoothOTAManager.this.getConnectedDevice(); }

            @Override
            public BluetoothGatt getConnectedBluetoothGatt() { return BluetoothOTAManager.this.getConnectedBluetoothGatt(); }

            @Override
            public void connectBluetoothDevice(BluetoothDevice device) { BluetoothOTAManager.this.connectBluetoothDevice(device); }

            @Override
            public void disconnectBluetoothDevice(BluetoothDevice device) { BluetoothOTAManager.this.disconnectBluetoothDevice(device); }

            @Override
            public boolean sendDataToDevice(BluetoothDevice device, byte[] data) { return BluetoothOTAManager.this.sendDataToDevice(device, data); }

            @Override
            public void errorEventCallback(com.soltelor.otacore.base.BaseError error) { BluetoothOTAManager.this.errorEventCallback(convert(error)); }

            @Override
            public void receiveDataFromDevice(BluetoothDevice device, byte[] data) { BluetoothOTAManager.this.receiveDataFromDevice(device, data); }
        };
    }

    private static BaseError convert(com.soltelor.otacore.base.BaseError error) {
        return new BaseError(0, error.getSubCode(), error.toString());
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
        core.onBtDeviceConnection(device, state);
    }

    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
        core.onReceiveDeviceData(device, data);
    }

    /** Data from the device that answers no command. */
    public void receiveDataFromDevice(BluetoothDevice device, byte[] data) {
    }

    public void startOTA(IUpgradeCallback callback) {
        core.getBluetoothOption().setFirmwareFilePath(option.getFirmwareFilePath());
        core.startOTA(new com.soltelor.otacore.interfaces.IUpgradeCallback() {
            @Override
            public void onStartOTA() { callback.onStartOTA(); }

            @Override
            public void onCancelOTA() {
                isOTA = core.isOTA();
                callback.onCancelOTA();
            }

            @Override
            public void onStopOTA() {
                isOTA = core.isOTA();
                callback.onStopOTA();
            }

            @Override
            public void onProgress(float progress) { callback.onProgress(progress); }

            @Override
            public void onError(com.soltelor.otacore.base.BaseError error) {
                isOTA = core.isOTA();
                callback.onError(convert(error));
            }
        });
        isOTA = core.isOTA();
    }

    /**
     * Asks whether the device must be upgraded; the core answers only when the device is gone.
     */
    public void queryMandatoryUpdate(IActionCallback<TargetInfoResponse> callback) {
        core.queryMandatoryUpdate(new com.soltelor.otacore.interfaces.IActionCallback<com.soltelor.otacore.model.response.TargetInfoResponse>() {
            @Override
            public void onSuccess(com.soltelor.otacore.model.response.TargetInfoResponse response) { callback.onSuccess(new TargetInfoResponse()); }

            @Override
            public void onError(com.soltelor.otacore.base.BaseError error) { callback.onError(convert(error)); }
        });
    }

    public void cancelOTA() {
        core.cancelOTA();
        isOTA = core.isOTA();
    }

    public void release() {
        core.release();
        isOTA = false;
    }

}
