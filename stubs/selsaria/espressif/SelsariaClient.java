/*
 * Stand-in for the Wi-Fi provisioning client of the selsaria.espressif library (BLE network setup
 * of "SELSARIA_" radios). It speaks the plain, unencrypted form of the frames: on service
 * discovery it takes the write (ff01) and notify (ff02) characteristics of service ffff;
 * configure() writes the station SSID and password data frames and the connect control frame;
 * the device's Wi-Fi state report (data subtype 15: opmode, station status) goes to the
 * result callback.
 */
package selsaria.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import selsaria.espressif.response.SelsariaStatusResponse;

public class SelsariaClient {
    private static final UUID SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int TYPE_CTRL = 0;
    private static final int TYPE_DATA = 1;
    private static final int CTRL_CONNECT_WIFI = 3;
    private static final int DATA_STA_SSID = 2;
    private static final int DATA_STA_PASSWORD = 3;
    private static final int DATA_WIFI_STATE = 15;

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private SelsariaResultCallback resultCallback;
    private int sequence;

    private final BluetoothGattCallback impl = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            gatt = g;
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            gatt = g;
            BluetoothGattService service = g.getService(SERVICE);
            if (service == null) {
                return;
            }
            writeCharacteristic = service.getCharacteristic(WRITE);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY);
            if (notify != null) {
                g.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(descriptor);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] frame = characteristic.getValue();
            if (frame == null || frame.length < 6 || resultCallback == null) {
                return;
            }
            int type = frame[0] & 0x03;
            int subtype = (frame[0] & 0xFC) >> 2;
            if (type == TYPE_DATA && subtype == DATA_WIFI_STATE) {
                // data: opmode, station status
                resultCallback.onDeviceConfigResult(0, new SelsariaStatusResponse(frame[5] & 0xFF));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        }
    };

    public SelsariaClient(Context context, BluetoothDevice device) {
    }

    public BluetoothGattCallback getSelsariaClientImpl() {
        return impl;
    }

    public void setSelsariaResultCallback(SelsariaResultCallback callback) {
        this.resultCallback = callback;
    }

    public void configure(String ssid, String password) {
        write(TYPE_DATA, DATA_STA_SSID, ssid.getBytes(StandardCharsets.UTF_8));
        write(TYPE_DATA, DATA_STA_PASSWORD, password.getBytes(StandardCharsets.UTF_8));
        write(TYPE_CTRL, CTRL_CONNECT_WIFI, new byte[0]);
    }

    private void write(int type, int subtype, byte[] data) {
        if (gatt == null || writeCharacteristic == null) {
            return;
        }
        byte[] frame = new byte[4 + data.length];
        frame[0] = (byte) ((subtype << 2) | type);
        frame[1] = 0;
        frame[2] = (byte) (sequence++);
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, 4, data.length);
        writeCharacteristic.setValue(frame);
        gatt.writeCharacteristic(writeCharacteristic);
    }

    public void close() {
        gatt = null;
        writeCharacteristic = null;
        resultCallback = null;
    }
}
