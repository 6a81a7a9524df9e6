/*
 * Holds one attribute as a type byte and payload, and serializes it as a length-prefixed record.
 */
package com.soltelor.otacore.base;

import java.util.Arrays;

public class AttrBean {
    private byte type;
    private byte[] attrData;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setAttrData(byte[] attrData) {
        this.attrData = attrData;
    }

    public byte[] getAttrData() {
        return attrData;
    }

    /**
     * Layout is [len, type, data...], where len counts the type byte plus data: type 3 with
     * attrData {10,11} gives {3,3,10,11}. attrData must be set first; lengths above 254 wrap in
     * the byte cast.
     */
    public byte[] getData() {
        byte[] data = new byte[attrData.length + 2];
        data[0] = (byte) (attrData.length + 1);
        data[1] = type;
        System.arraycopy(attrData, 0, data, 2, attrData.length);
        return data;
    }

    @Override
    public String toString() {
        return "AttrBean{" +
                "type=" + type +
                ", attrData=" + Arrays.toString(attrData) +
                '}';
    }
}
