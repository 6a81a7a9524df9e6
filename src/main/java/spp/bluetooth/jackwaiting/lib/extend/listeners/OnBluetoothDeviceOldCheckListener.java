package spp.bluetooth.jackwaiting.lib.extend.listeners;

/**
 *
 * 旧版本软件配对+支持>>>(App校验蓝牙设备时用的响应接口)
 */

public interface OnBluetoothDeviceOldCheckListener {

    /**
     * 0xbf
     */
    void checkSuccess();
}
