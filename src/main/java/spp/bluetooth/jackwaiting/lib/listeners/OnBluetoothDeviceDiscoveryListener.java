package spp.bluetooth.jackwaiting.lib.listeners;

import android.bluetooth.BluetoothDevice;

public interface OnBluetoothDeviceDiscoveryListener {
    /**
     * Callbacks for classic discovery: start, each device found, then finish.
     */
    void onBluetoothDeviceDiscoveryStarted();

    void onBluetoothDeviceDiscoveryFound(BluetoothDevice device);

    void onBluetoothDeviceDiscoveryFinished();
}
