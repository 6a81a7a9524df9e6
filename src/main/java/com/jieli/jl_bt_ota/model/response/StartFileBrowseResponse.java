/*
 * Extends the common response with a single file count, which stays zero until setTotalFile is
 * called.
 */
package com.jieli.jl_bt_ota.model.response;

import com.jieli.jl_bt_ota.model.base.CommonResponse;

/**
 * 开启文件浏览的回复
 */
public class StartFileBrowseResponse extends CommonResponse {

    private int totalFile;

    public void setTotalFile(int totalFile) {
        this.totalFile = totalFile;
    }

    public int getTotalFile() {
        return totalFile;
    }

    @Override
    public String toString() {
        return "StartFileBrowseResponse{" +
                "totalFile" + totalFile +
                '}';
    }
}
