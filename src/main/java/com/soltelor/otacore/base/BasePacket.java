/*
 * Plain data holder for one communication packet: a type (TYPE_RESPONSE or TYPE_COMMAND), an op
 * code and its serial number, a CRC, a parameter length and bytes, a direction value and a
 * response flag. It does no encoding or checking itself; callers fill it in through setters,
 * several of which return this so they can be chained.
 */
package com.soltelor.otacore.base;

import java.util.Arrays;

public class BasePacket {
    /*
    通讯中数据类型的定义
     */
    public final static int TYPE_RESPONSE = 0;     // 响应数据
    public final static int TYPE_COMMAND = 1;    // 命令

    /***************************************************************************************************************
     *  私有变量
     * ******************************************************************************************************************/
    //包类型
    private int type;
    //包头标志3个字节
    private char head1;
    private char head2;
    private char head3;
    //Op Code
    private int OpCodeSn;
    private int opCode;
    //crc 校验码
    private int crc;
    //数据部分长度
    private int paramLen;
    //保留字段,用于附带一个属性或者信息
    private int direction;
    //数据部分
    private byte[] paramData;
    //是否有反馈,或者反馈Cmd
    private int hasResponse;


    /***************************************************************************************************************
     * public　method
     * ******************************************************************************************************************/
    public int getType() {
        return type;
    }

    /**
     * setType, setOpCode, setParamLen, setParamData and setHasResponse return this for chaining,
     * while the CRC, serial and direction setters return void and end a chain.
     */
    public BasePacket setType(int type) {
        this.type = type;
        return this;
    }

    public int getOpCode() {
        return opCode;
    }

    public int getCrcCode() {
        return crc;
    }

    public void setCrcCode(int crc) {
        this.crc = crc;
    }

    public void setOpCodeSn(int opCodeSn) {
        this.OpCodeSn = opCodeSn;
    }

    public int getOpCodeSn() {
        return OpCodeSn;
    }

    public BasePacket setOpCode(int code) {
        this.opCode = code;
        return this;
    }

    /**
     * paramLen is stored separately from paramData; nothing here keeps it equal to
     * paramData.length, so callers must set both.
     */
    public BasePacket setParamLen(int paramLen) {
        this.paramLen = paramLen;
        return this;
    }

    public int getParamLen() {
        return paramLen;
    }

    public int getDerection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public byte[] getParamData() {
        return paramData;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show through
     * getParamData.
     */
    public BasePacket setParamData(byte[] paramData) {
        this.paramData = paramData;
        return this;
    }

    public int getHasResponse() {
        return hasResponse;
    }

    public BasePacket setHasResponse(int hasResp) {
        this.hasResponse = hasResp;
        return this;
    }

    /**
     * Leaves out opCode, OpCodeSn, crc and hasResponse, so logged packets do not show them.
     */
    @Override
    public String toString() {
        return "BasePacket{" +
                "type=" + type +
                ", head1=" + head1 +
                ", head2=" + head2 +
                ", head3=" + head3 +
                ", paramLen=" + paramLen +
                ", direction=" + direction +
                ", paramData=" + Arrays.toString(paramData) +
                '}';
    }
}
