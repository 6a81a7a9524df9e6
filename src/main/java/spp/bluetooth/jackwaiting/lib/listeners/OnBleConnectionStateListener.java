package spp.bluetooth.jackwaiting.lib.listeners;

import android.bluetooth.BluetoothDevice;

/**
 * BLE 连接状态变化
 */
public interface OnBleConnectionStateListener {

    /**
     * @param fristConnect true 表示本次连接由 App 发起
     */
    void onBleConnectionStateChange(BluetoothDevice device, String deviceName, int state, boolean fristConnect);
}
