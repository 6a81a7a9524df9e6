/*
 * Receives a list of Device.app_device_status entries in a single callback.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import java.util.List;

import main.player.Device;

public interface OnMQTTDeviceOnLineListener {
    public void onDeviceOnLine(List<Device.app_device_status> deviceStatusList);
}
