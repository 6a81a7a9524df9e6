/*
 * Single callback that receives a device's new channel as an int.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

public interface OnBleChannelChangedListener {
    void onBleDeviceChannelChanged(int channel);
}
