/*
 * Plain holder for three values of a BLE scan packet's manufacturer data: a flag string, a
 * paired-state int and a phone address byte array, each with a getter and a setter.
 */
package com.soltelor.otacore.model;

import com.soltelor.otacore.util.CHexConver;

/**
 * 蓝牙扫描包数据中的厂商数据
 */
public class BleScanMessage {
    /**
     * 标记
     */
    private String flagContent;
    /**
     * 配对状态 0x0 未配对  0x1 已配对
     */
    private int pairedFlag;
    /**
     * 手机虚拟地址
     */
    private byte[] phoneVirtualAddress;

    public String getFlagContent() {
        return flagContent;
    }

    public void setFlagContent(String flagContent) {
        this.flagContent = flagContent;
    }

    public int getPairedFlag() {
        return pairedFlag;
    }

    public void setPairedFlag(int pairedFlag) {
        this.pairedFlag = pairedFlag;
    }

    /**
     * Returns the stored array itself rather than a copy, so any change the caller makes to it
     * also changes this object.
     */
    public byte[] getPhoneVirtualAddress() {
        return phoneVirtualAddress;
    }

    public void setPhoneVirtualAddress(byte[] phoneVirtualAddress) {
        this.phoneVirtualAddress = phoneVirtualAddress;
    }

    @Override
    public String toString() {
        // The address is printed as hex over its full length through CHexConver.byte2HexStr, and a
        // null array prints as the text null instead of throwing.
        return "BleScanMessage{" +
                "flagContent='" + flagContent + '\'' +
                ", pairedFlag=" + pairedFlag +
                ", phoneVirtualAddress=" + (phoneVirtualAddress == null ? "null" : CHexConver.byte2HexStr(phoneVirtualAddress, phoneVirtualAddress.length)) +
                '}';
    }
}
