package spp.bluetooth.jackwaiting.lib.listeners;

/**
 * 手机蓝牙开关状态变化
 */
public interface OnBluetoothAdapterStatusListener {

    /**
     * @param state true 蓝牙已打开，false 已关闭
     */
    void adapterStatus(boolean state);
}
