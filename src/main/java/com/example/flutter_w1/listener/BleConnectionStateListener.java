/*
 * Relays connection state changes from the watch SDK to a WatchConnect, held through a weak
 * reference so this listener does not keep it reachable. A connected state calls handleConnected,
 * and a disconnected state calls handleDisconnected with true. Every other state code is only
 * logged.
 */
package com.example.flutter_w1.listener;

import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.example.flutter_w1.business.WatchConnect;

import java.lang.ref.WeakReference;

/// @Description 手表连接状态监听类
public class BleConnectionStateListener implements CRPBleConnectionStateListener {

    private static final String TAG = "BleConnectionStateListener";
    private WeakReference<WatchConnect> weakReference;

    public BleConnectionStateListener(WatchConnect connect) {
        super();
        weakReference = new WeakReference<>(connect);
    }

    @Override
    public void onConnectionStateChange(int i) {
        Log.e(TAG, "onConnectionStateChange: "+ i);
        WatchConnect activity = weakReference.get();
        switch (i) {
            case BluetoothProfile.STATE_CONNECTED:
                activity.handleConnected();
                break;
            case BluetoothProfile.STATE_DISCONNECTED:

                activity.handleDisconnected(true);
                break;
        }
    }
}
