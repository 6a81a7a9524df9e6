// Stands in for the LanXun (Bluetrum) chip OTA library (see OtaManager): the link is an SPP
// (RFCOMM) connection to the device.
package com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

@SuppressLint("MissingPermission")
public class SppOtaManager extends OtaManager {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private volatile BluetoothSocket socket;

    public SppOtaManager(Context context, BluetoothDevice device, EventListener listener) {
        super(context, device, listener);
    }

    @Override
    public void init(Activity activity) {
        Thread link = new Thread(() -> {
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                onLink(true);
            } catch (IOException | SecurityException e) {
                onLink(false);
            }
        }, "lanxun-ota-" + device.getAddress());
        link.setDaemon(true);
        link.start();
    }

    @Override
    public void release() {
        super.release();
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
    }
}
