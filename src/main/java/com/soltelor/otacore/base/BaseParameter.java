/*
 * Holds a command's parameter bytes and builds the outgoing byte array, optionally prefixed with a
 * single op-code byte.
 */
package com.soltelor.otacore.base;

import java.util.Arrays;

// 每个命令的参数通信时特征,用于尝试标明每个参数的特征
public class BaseParameter {
    private int xmOpCode = 0;//参数专用成员，可选的
    private byte[] paramData;

    public void setXmOpCode(int code) {
        xmOpCode = code;
    }

    public int getXmOpCode() {
        return xmOpCode;
    }

    /**
     * Returns a new array on each call: xmOpCode 5 with paramData {1,2} yields {5,1,2}. An
     * xmOpCode of 0 or below gives a plain copy, only the low 8 bits of larger codes are kept, and
     * null paramData returns null.
     */
    public byte[] getParamData() {
        byte[] bb = null;
        if (paramData != null) {
            bb = new byte[paramData.length + (xmOpCode > 0 ? 1 : 0)];
            int copylen = 0;
            if (xmOpCode > 0) {
                byte[] oxmOpCode = new byte[1];
                oxmOpCode[0] = (byte) (xmOpCode & 0xFF);
                System.arraycopy(oxmOpCode, 0, bb, 0, 1);
                copylen = 1;
            }
            System.arraycopy(paramData, 0, bb, copylen, paramData.length);
        }
        return bb;
    }

    public void setParamData(byte[] data) {
        paramData = data;
    }


    @Override
    public String toString() {
        return "BaseParameter{" +
                "xmOpCode=" + xmOpCode +
                ", paramData=" + Arrays.toString(paramData) +
                '}';
    }
}
