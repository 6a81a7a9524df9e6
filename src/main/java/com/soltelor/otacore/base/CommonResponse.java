/*
 * Response that adds an op-code value to what BaseResponse holds; toString prints the raw bytes
 * from getRawData next to that code.
 */
package com.soltelor.otacore.base;

import java.util.Arrays;

public class CommonResponse extends BaseResponse {
    private int xmOpCode;

    public int getXmOpCode() {
        return xmOpCode;
    }

    public void setXmOpCode(int code) {
        this.xmOpCode = code;
    }


    @Override
    public String toString() {
        return "CommonResponse{" +
                "rawData=" + Arrays.toString(getRawData()) +
                "xmOpCode=" + xmOpCode +
                '}';
    }
}
