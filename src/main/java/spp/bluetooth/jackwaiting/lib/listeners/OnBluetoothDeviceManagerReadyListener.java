package spp.bluetooth.jackwaiting.lib.listeners;

public interface OnBluetoothDeviceManagerReadyListener {
    /**
     * Called once the device manager can be used.
     */
    void onBluetoothDeviceManagerReady();
}
