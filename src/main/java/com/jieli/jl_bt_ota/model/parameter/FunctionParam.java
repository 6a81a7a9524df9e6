/*
 * Holds a function byte, a cmd byte and optional extra bytes, and writes them out as the command
 * payload in that order.
 */
package com.jieli.jl_bt_ota.model.parameter;

import com.jieli.jl_bt_ota.model.base.BaseParameter;

/**
 * 查询功能参数
 */
public class FunctionParam extends BaseParameter {

    private byte function;
    private byte cmd;
    private byte[] extend;

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public byte getCmd() {
        return cmd;
    }

    public void setExtend(byte[] extend) {
        this.extend = extend;
    }

    public byte[] getExtend() {
        return extend;
    }


    public void setFunction(byte function) {
        this.function = function;
    }

    public byte getFunction() {
        return function;
    }

    public FunctionParam(byte function, byte cmd) {
        this.function = function;
        this.cmd = cmd;
    }

    @Override
    public byte[] getParamData() {
        // A null or empty extend yields just the two leading bytes; otherwise extend follows them,
        // e.g. function 1, cmd 2 and extend {9, 8} give {1, 2, 9, 8}.
        if (extend != null && extend.length != 0x00) {
            byte[] data = new byte[extend.length + 0x02];
            data[0] = function;
            data[1] = cmd;
            System.arraycopy(extend, 0, data, 0x02, extend.length);
            return data;
        }
        return new byte[]{function, cmd};
    }
}
