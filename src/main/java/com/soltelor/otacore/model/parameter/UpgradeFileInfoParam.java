/*
 * Describes the upgrade file and turns it into an 11-byte payload: chip type, three version bytes,
 * file length, pack count and MTU in that order, with the multi-byte values converted by
 * CHexConver.
 */
package com.soltelor.otacore.model.parameter;

import com.soltelor.otacore.base.BaseParameter;
import com.soltelor.otacore.util.CHexConver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UpgradeFileInfoParam extends BaseParameter {
    byte chipType = 0;
    /**
     * The three version bytes have no setters, so they are written as 0 unless set directly within
     * the package.
     */
    byte fileVer1 = 0;
    byte fileVer2 = 0;
    byte fileVer3 = 0;
    int fileLen;
    int filePack;
    /**
     * -128 is written as byte 0x80, which reads as 128 when taken as unsigned.
     */
    byte mtu = -128;

    public void setChipType(byte chipType) {
        this.chipType = chipType;
    }

    public void setFileLen(int fileLen) {
        this.fileLen = fileLen;
    }

    public void setFilePack(int filePack) {
        this.filePack = filePack;
    }

    public void setMtu(byte mtu) {
        this.mtu = mtu;
    }

    public UpgradeFileInfoParam() {

    }

    public byte[] getParamData() {
        ByteBuffer b = ByteBuffer.allocate(11);
        b.put(this.chipType);
        b.put(this.fileVer1);
        b.put(this.fileVer2);
        b.put(this.fileVer3);
        b.put(CHexConver.lEndIntToBigBytes(this.fileLen));
        b.put(CHexConver.lEndint2byte2(this.filePack));
        b.put(this.mtu);
        b.order(ByteOrder.LITTLE_ENDIAN);
        return b.array();
    }
}
