package spp.bluetooth.jackwaiting.lib.listeners;

public interface OnBluetoothDeviceGlobalUIChangedListener {
    /**
     * Commands raised by a device that the app acts on.
     */
    void onBluetoothDeviceOpenApplication();

    void onBluetoothDeviceSeekToStart();

    void onBluetoothDeviceSeekToStop();

    void onBluetoothDeviceMusicPre();

    void onBluetoothDeviceMusicNext();

    void onBluetoothDeviceChannelPre();

    void onBluetoothDeviceChannelNext();
}
