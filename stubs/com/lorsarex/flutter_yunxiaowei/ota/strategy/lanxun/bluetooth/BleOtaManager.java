// Stands in for the LanXun (Bluetrum) chip OTA library (see OtaManager): the link is a GATT
// connection to the device.
package com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

@SuppressLint("MissingPermission")
public class BleOtaManager extends OtaManager {
    private BluetoothGatt gatt;

    public BleOtaManager(Context context, BluetoothDevice device, EventListener listener) {
        super(context, device, listener);
    }

    @Override
    public void init(Activity activity) {
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                onLink(status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED);
            }
        });
    }

    @Override
    public void release() {
        super.release();
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }
}
