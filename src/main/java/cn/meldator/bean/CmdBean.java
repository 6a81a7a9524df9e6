/*
 * Holds a command type and payload and serializes them into a little-endian frame of 2 bytes
 * command type, 2 bytes payload length, then the payload. dataLen is taken from the payload only
 * in the constructor, and setExtData leaves it unchanged. toBytes chooses its layout from dataLen.
 */
package cn.meldator.bean;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class CmdBean implements Serializable {
    private short cmdType;
    private short dataLen;
    private byte[] extData;

    public CmdBean(short cmdType, byte[] extData) {
        if (extData != null)
            this.dataLen = (short) extData.length;
        this.extData = extData;
        this.cmdType = cmdType;
    }

    public short getCmdType() {
        return cmdType;
    }

    public void setCmdType(short cmdType) {
        this.cmdType = cmdType;
    }

    public short getDataLen() {
        return dataLen;
    }

    public void setDataLen(short dataLen) {
        this.dataLen = dataLen;
    }

    public byte[] getExtData() {
        return extData;
    }

    public void setExtData(byte[] extData) {
        this.extData = extData;
    }

    public byte[] toBytes() {
        // For example, cmdType 0x0102 with 3 payload bytes gives 02 01 03 00 followed by those 3
        // bytes, 7 in all; only the low 16 bits of the length are written.
        if (cmdType != 0 && dataLen != 0 && extData != null) {
            int size = 4 + extData.length;
            ByteBuffer buffer = ByteBuffer.allocate(size);
            buffer.put((byte) ((cmdType) & 0xff));
            buffer.put((byte) (cmdType >> 8 & 0xff));
            buffer.put((byte) ((extData.length) & 0xff));
            buffer.put((byte) (extData.length >> 8 & 0xff));
            buffer.put(extData);
            return buffer.array();
        }
        // Header-only 4-byte frame, also produced for an empty payload array, since the
        // constructor then sets dataLen to 0.
        if (cmdType != 0 && dataLen == 0) {
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.put((byte) ((cmdType) & 0xff));
            buffer.put((byte) (cmdType >> 8 & 0xff));
            buffer.put((byte) ((dataLen) & 0xff));
            buffer.put((byte) (dataLen >> 8 & 0xff));
            return buffer.array();
        }
        // Reached when cmdType is 0, or when dataLen is nonzero but extData is null.
        return null;
    }
}
