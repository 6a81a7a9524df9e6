// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class CRPBleDevice {
    private final Context context;
    private final BluetoothDevice device;
    private CRPBleConnection connection;

    public CRPBleDevice(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }

    public String getMacAddress() {
        return device.getAddress();
    }

    public boolean createBond() {
        return device.createBond();
    }

    public CRPBleConnection connect() {
        if (connection == null) {
            connection = new CRPBleConnection(context, device);
        }
        connection.connect();
        return connection;
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }
}
