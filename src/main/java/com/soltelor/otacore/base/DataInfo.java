package com.soltelor.otacore.base;

import com.soltelor.otacore.interfaces.CommandCallback;

/**
 * One item for DataHandler: type 0 is a packet to send (with the wait time for its answer and the
 * callback), type 1 is raw data received from the device.
 */
public class DataInfo {
    private int type;
    private BasePacket basePacket;
    private byte[] recvData;
    private int timeoutMs;
    private CommandCallback callback;

    public void setType(int type) {
        this.type = type;
    }

    public BasePacket getBasePacket() {
        return basePacket;
    }

    public void setBasePacket(BasePacket basePacket) {
        this.basePacket = basePacket;
    }

    public byte[] getRecvData() {
        return recvData;
    }

    public void setRecvData(byte[] recvData) {
        this.recvData = recvData;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public CommandCallback getCallback() {
        return callback;
    }

    public void setCallback(CommandCallback callback) {
        this.callback = callback;
    }
}
