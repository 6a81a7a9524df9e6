package spp.bluetooth.jackwaiting.lib.extend.listeners;

/**
 *
 * 当前
 */

public interface OnBluetoothDeviceButtonRadioVersionChangeListener {
    /**
     * 0x81
     * @param currentVersion 当前版本
     */
    void onBluetoothDeviceCurrentVersion(int currentVersion);

}
