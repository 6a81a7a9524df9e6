/*
 * Base for TLV-format commands: a protocol version, a command number fixed at construction and a
 * payload array. ITLVCommandCallback hands these objects to its listener.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.model;

import java.util.Arrays;

/**
 * 通用的TLV格式命令--Base
 */
public class TLVCmdBase {

    /**
     * Stays 1 unless setProtocolVersion changes it.
     */
    private int protocolVersion = 0x01;
    /**
     * Has no setter, so a subclass picks it once through the constructor, as VoiceDataCmd does
     * with 112.
     */
    private int cmd;
    private byte[] data;

    public TLVCmdBase(int cmd) {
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
        return "TLVCmdBase{" +
                "protocolVersion=" + protocolVersion +
                ", cmd=" + cmd +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
