/*
 * Holds a breakpoint reply with the same three values BreakPoitParam sends: a breakpoint flag, a
 * resume offset and an md5 array.
 */
package com.soltelor.otacore.model.response;

import com.soltelor.otacore.base.CommonResponse;

public class UpgradeBreakPoitRespone extends CommonResponse {
    private byte isBreakPoit;
    private int offset;
    private byte[] md5;

    public byte getIsBreakPoit() {
        return this.isBreakPoit;
    }

    public byte[] getMd5() {
        return this.md5;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setIsBreakPoit(byte isBreakPoit) {
        this.isBreakPoit = isBreakPoit;
    }

    public void setMd5(byte[] Md5) {
        // Keeps the caller's array itself, so later changes to that array show here.
        this.md5 = Md5;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
