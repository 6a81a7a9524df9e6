package com.melnetor.radio.magichttplibrary.entity;

import java.util.List;

/**
 * 表盘列表数据：接口返回的一页表盘，或本地构造的结果（页码、错误码及提示）
 */
public class WatchFaceData {
    private int code;
    private String msg;
    private int pageIndex;
    private int totalCount;
    private String type;
    private List<WatchFaceInfo> faces;

    public WatchFaceData(int pageIndex, int totalCount, String type, List<WatchFaceInfo> faces) {
        this.pageIndex = pageIndex;
        this.totalCount = totalCount;
        this.type = type;
        this.faces = faces;
    }

    public WatchFaceData(int code, String msg, int pageIndex) {
        this.code = code;
        this.msg = msg;
        this.pageIndex = pageIndex;
    }

    public WatchFaceData(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<WatchFaceInfo> getFaces() {
        return faces;
    }
}
