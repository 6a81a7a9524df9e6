/*
 * Lists the GATT client events that are passed on, each with the BluetoothGatt that raised it so a
 * handler can act on the same connection.
 */
package com.melnetor.radioplayer.confignet.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Mirrors the BluetoothGattCallback events that the Selsaria code forwards. The status values are the
 * platform's GATT status codes.
 */
public interface SelsariaGattCallback {

    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status);

    /**
     * Takes both status and newState, so a handler must check newState itself rather than assume
     * from the method name that the link is up.
     */
    void onConnectionSucceed(BluetoothGatt gatt, int status, int newState);

    void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);

    void onServicesDiscovered(BluetoothGatt gatt, int status);
}
