/*
 * One argumentless callback; implementers receive no channel data through it.
 */
package com.eldavan.melnetor.listeners;

/**
 * 添加频道成功之后，设备端频道数据为空，主动请求刷新设备端频道数据
 */
public interface OnChannelDataListener {

    void onChannelData();
}
