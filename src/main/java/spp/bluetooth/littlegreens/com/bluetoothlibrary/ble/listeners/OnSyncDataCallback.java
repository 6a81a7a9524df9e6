/*
 * Single no-argument callback; it carries only the signal, with no data attached.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

public interface OnSyncDataCallback {
    /**
     * 可以同步数据回调
     */
    void onSyncData();
}
