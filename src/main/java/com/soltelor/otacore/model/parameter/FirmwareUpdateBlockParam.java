/*
 * Builds one firmware block payload from the pack number, converted by CHexConver.lEndint2byte2,
 * followed by the block's file bytes.
 */
package com.soltelor.otacore.model.parameter;

import com.soltelor.otacore.base.BaseParameter;
import com.soltelor.otacore.util.CHexConver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FirmwareUpdateBlockParam extends BaseParameter {
   
    int FilePackNo;
    byte[] fileData;

    public void setFileData(byte[] filedata) {
        this.fileData = filedata;
    }

    public void setFilePackNo(int filePackNo) {
        this.FilePackNo = filePackNo;
    }

    public byte[] getParamData() {
        // fileData must be set before this call, and the buffer leaves exactly two bytes for the
        // pack number, so an empty array gives only those two.
        ByteBuffer b = ByteBuffer.allocate(2 + this.fileData.length);
        b.put(CHexConver.lEndint2byte2(this.FilePackNo));
        if(this.fileData.length > 0) {
            b.put(this.fileData);
        }

        b.order(ByteOrder.LITTLE_ENDIAN);
        return b.array();
    }
}
