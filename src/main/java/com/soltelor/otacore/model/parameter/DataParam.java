/*
 * Wraps a raw byte array as a parameter payload and can put one opcode byte from the base class in
 * front of it.
 */
package com.soltelor.otacore.model.parameter;

import com.soltelor.otacore.base.BaseParameter;

public class DataParam extends BaseParameter {
    private byte[] data;

    public DataParam(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    public byte[] getParamData() {
        byte[] data = this.data;
        if(data == null) {
            return null;
        }
        // A positive opcode adds one leading byte: opcode 5 with data {0x0A,0x0B} gives
        // {0x05,0x0A,0x0B}, while zero or below gives a plain copy.
        int mtu = this.getXmOpCode() > 0 ? data.length + 1 : data.length;
        byte[] input = new byte[mtu];
        if(this.getXmOpCode() > 0) {
            byte[] opcode = new byte[]{(byte)this.getXmOpCode()};
            System.arraycopy(opcode, 0, input, 0, 1);
            System.arraycopy(data, 0, input, 1, data.length);
        } else {
            System.arraycopy(data, 0, input, 0, data.length);
        }

        return input;
    }
}
