package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 取播放地址接口返回的 data：{"url": "..."}
 */
public class YDPlayUrlBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
