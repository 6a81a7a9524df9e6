/*
 * One argumentless callback; implementers learn of completion but receive no device data.
 */
package com.eldavan.melnetor.listeners;

public interface OnDeviceOnLineListener {

    /**
     * 设备处于在线,添加回调，同步依赖设备在线后进行的操作
     */
    void onDeviceOnLineFinish();

}
