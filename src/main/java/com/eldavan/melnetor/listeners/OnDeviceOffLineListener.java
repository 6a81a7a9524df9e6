/*
 * Passes an error code and message to implementers through one callback.
 */
package com.eldavan.melnetor.listeners;

public interface OnDeviceOffLineListener {

    /**
     * 设备处于离线
     */
    void onDeviceOffLine(int errorCode, String message);

}
