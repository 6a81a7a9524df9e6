/*
 * Declares the callbacks that report Bluetooth LE events to a UI layer: scan results, RSSI,
 * connection changes, service and characteristic discovery, values, notifications and writes. Each
 * event carries the live BluetoothGatt and BluetoothDevice, so an implementer can issue follow-up
 * requests on the same connection.
 */
package com.melnetor.radioplayer.confignet.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

public interface BleWrapperUiCallbacks {
    /**
     * Delivers one scan result: the device found, its signal strength and the record bytes that
     * came with it.
     */
    public void uiDeviceFound(final BluetoothDevice device, final int rssi, final byte[] record);
    public void uiNewRssiAvailable(final BluetoothGatt gatt,final BluetoothDevice device,final int rssi);
    public void uiDeviceConnected(final BluetoothGatt gatt, final BluetoothDevice device);
    public void uiDeviceDisconnected(final BluetoothGatt gatt,final BluetoothDevice device);
    public void uiAvailableServices(final BluetoothGatt gatt, final BluetoothDevice device, final List<BluetoothGattService> services);
    public void uiCharacteristicForService(final BluetoothGatt gatt, final BluetoothDevice device, final BluetoothGattService service, final List<BluetoothGattCharacteristic> chars);
    public void uiCharacteristicsDetails(final BluetoothGatt gatt, final BluetoothDevice device, final BluetoothGattService service, final BluetoothGattCharacteristic characteristic);
    /**
     * Hands over one characteristic value in three forms at once (a String, an int and the raw
     * bytes) plus a timestamp already given as a String, so the UI needs no conversion of its own.
     */
    public void uiNewValueForCharacteristic(final BluetoothGatt gatt, final BluetoothDevice device, final BluetoothGattService service, final BluetoothGattCharacteristic characteristic, final String strValue, final int intValue, final byte[] rawValue, final String timestamp);
    public void uiGotNotification(final BluetoothGatt gatt,final BluetoothDevice device,final BluetoothGattService service,final BluetoothGattCharacteristic characteristic);
    /**
     * Unlike uiGotNotification, this carries only the service and no characteristic, so the
     * arguments alone don't say which characteristic it concerns.
     */
    public void GotNotificationBack(final BluetoothGatt gatt,final BluetoothDevice device,final BluetoothGattService service);
    /**
     * Success and failure share one signature; description is free text supplied by whoever
     * reports the write.
     */
    public void uiSuccessfulWrite(final BluetoothGatt gatt,final BluetoothDevice device,final BluetoothGattService service,final BluetoothGattCharacteristic ch, final String description);
    public void uiFailedWrite(final BluetoothGatt gatt,final BluetoothDevice device,final BluetoothGattService service,final BluetoothGattCharacteristic ch, final String description);
}
