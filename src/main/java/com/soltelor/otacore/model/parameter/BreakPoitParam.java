/*
 * Holds breakpoint-resume data for an upgrade and turns it into a fixed 21-byte payload: a flag
 * byte, then the md5 array, then the offset as converted by CHexConver.
 */
package com.soltelor.otacore.model.parameter;

import com.soltelor.otacore.base.BaseParameter;
import com.soltelor.otacore.util.CHexConver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BreakPoitParam extends BaseParameter {
    byte isBreak;
    byte[] md5;
    int offset;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setMd5(byte[] md5) {
        this.md5 = md5;
    }

    public byte[] getMd5() {
        return this.md5;
    }

    public byte getIsBreak() {
        return this.isBreak;
    }

    public int getOffset() {
        return this.offset;
    }

    public BreakPoitParam() {
    }

    public void setIsBreak(byte isBreak) {
        this.isBreak = isBreak;
    }

    public byte[] getParamData() {
        ByteBuffer b = ByteBuffer.allocate(21);
        b.put(this.isBreak);
        // Throws NullPointerException if md5 was never set, and the md5 and offset bytes must fit
        // in the 20 bytes after the flag or put overflows.
        b.put(this.md5);
        b.put(CHexConver.lEndIntToBigBytes(this.offset));
        b.order(ByteOrder.LITTLE_ENDIAN);
        return b.array();
    }
}
