/*
 * Builds a reply frame that acknowledges a received command. toBytes writes little-endian 16-bit
 * fields in this order: cmdType (0x8000 by default), totalLen, the answered command type, the
 * handling result, dataLen, then any payload. totalLen counts everything after the first four
 * bytes, so the frame is 4 + totalLen bytes long.
 */
package cn.meldator.bean;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class ResponeReqBean implements Serializable {
    private short cmdType = (short) 0x8000;
    private short totalLen;
    private short responeCmdType;
    private short handleResult;
    private short dataLen = 0;
    private byte[] extData;

    public ResponeReqBean(short responeCmdType, short handleResult) {
        this.responeCmdType = responeCmdType;
        this.handleResult = handleResult;
    }

    public short getCmdType() {
        return cmdType;
    }

    public void setCmdType(short cmdType) {
        this.cmdType = cmdType;
    }

    public short getTotalLen() {
        return totalLen;
    }

    public void setTotalLen(short totalLen) {
        this.totalLen = totalLen;
    }

    public short getResponeCmdType() {
        return responeCmdType;
    }

    public void setResponeCmdType(short responeCmdType) {
        this.responeCmdType = responeCmdType;
    }

    public short getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(short handleResult) {
        this.handleResult = handleResult;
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

    /**
     * Recomputes totalLen and dataLen from extData on every call and stores them in the fields, so
     * the getters report the values of the last serialization.
     */
    public byte[] toBytes() {
        totalLen = 4;
        if (extData != null && extData.length > 0) {
            // Six covers responeCmdType, handleResult and dataLen; for example, 2 payload bytes
            // give totalLen 8 and a 12-byte frame starting 00 80 08 00.
            totalLen = (short) (extData.length + 6);
            dataLen = (short) extData.length;
        } else {
            totalLen = 6;
            dataLen = 0;
        }
        // Returns null when responeCmdType is 0, although totalLen and dataLen have already been
        // updated.
        if (responeCmdType != 0) {
            int size = 4 + totalLen;
            ByteBuffer buffer = ByteBuffer.allocate(size);
            buffer.put((byte) ((cmdType) & 0xff));
            buffer.put((byte) (cmdType >> 8 & 0xff));
            buffer.put((byte) ((totalLen) & 0xff));
            buffer.put((byte) (totalLen >> 8 & 0xff));
            buffer.put((byte) ((responeCmdType) & 0xff));
            buffer.put((byte) (responeCmdType >> 8 & 0xff));
            buffer.put((byte) ((handleResult) & 0xff));
            buffer.put((byte) (handleResult >> 8 & 0xff));
            if (extData != null && extData.length > 0) {
                buffer.put((byte) ((dataLen) & 0xff));
                buffer.put((byte) (dataLen >> 8 & 0xff));
                buffer.put(extData);
            } else {
                // A zero dataLen stands in for a null or empty payload, making the frame 10 bytes.
                buffer.put((byte) 0x00);
                buffer.put((byte) 0x00);
            }
            return buffer.array();
        }
        return null;
    }
}
