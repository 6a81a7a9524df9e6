/*
 * Mutable holder of a command code fixed at construction, a protocol version that defaults to 1,
 * and an optional payload byte array. The array is stored and returned as the same reference, not
 * copied, so later changes by a caller show through. toString prints "null" for the data until
 * setData is called.
 */
package com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.model;

import java.util.Arrays;

public class TLVCmdBean {
    // 协议版本号
    private int protocolVersion = 1;
    private int cmd;
    // 负载数据内容
    private byte[] data;

    public TLVCmdBean(int cmd) {
        this.cmd = cmd;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "TLVCmdBean{" +
                "protocolVersion=" + protocolVersion +
                ", cmd=" + cmd +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
