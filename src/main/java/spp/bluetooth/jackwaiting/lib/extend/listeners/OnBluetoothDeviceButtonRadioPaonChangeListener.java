package spp.bluetooth.jackwaiting.lib.extend.listeners;

/**
 *
 * 获取 Paon 发送 提示音
 */

public interface OnBluetoothDeviceButtonRadioPaonChangeListener {

    /**
     * 0xa3
     * */
    void onBluetoothDevicePaonReady();

    /**
     * 0xa3
     *  @param type     11 盖好 12 打开
     * */
    void onBluetoothDevicePaonReadyByType(int type);
}
