/*
 * Single callback that hands its implementer a raw byte array and returns nothing.
 */
package com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.listeners;

public interface OnSppDataReceiveListener {
    void onReceive(byte[] value);
}
