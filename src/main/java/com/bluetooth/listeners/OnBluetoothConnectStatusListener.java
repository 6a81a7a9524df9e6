/*
 * Listener given the affected Bluetooth devices together with the new connection state when that
 * state changes.
 */
package com.bluetooth.listeners;

import android.bluetooth.BluetoothDevice;

import com.bluetooth.common.BTConnectionState;

import java.util.List;

public interface OnBluetoothConnectStatusListener {
    void onBTConnectStateChanged(List<BluetoothDevice> devices, BTConnectionState state);
}
