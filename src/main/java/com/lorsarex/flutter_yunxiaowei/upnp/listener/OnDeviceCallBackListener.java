package com.lorsarex.flutter_yunxiaowei.upnp.listener;

/**
 * des 设备回调监听
 */
public interface OnDeviceCallBackListener {

    /**
     * Called when a device comes online; the payload is an untyped array, so callers must agree on
     * element order and types.
     */
    public void onDeviceOnLine(Object[] data);

    /**
     * Called when a device goes offline, identified by its id and model name.
     */
    public void onDeviceOffLine(String deviceId, String modelName);

}
