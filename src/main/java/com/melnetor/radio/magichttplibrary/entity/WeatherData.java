package com.melnetor.radio.magichttplibrary.entity;

import java.util.List;

/**
 * 一周天气：当天概况加逐日列表 data；updateTime 为本地缓存时间（elapsedRealtime）
 */
public class WeatherData {
    private String city;
    private long updateTime;
    private String tem;
    private String air;
    private String wea;
    private String wea_img;
    private List<WeatherEntity> data;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTem() {
        return tem;
    }

    public void setTem(String tem) {
        this.tem = tem;
    }

    public String getAir() {
        return air;
    }

    public void setAir(String air) {
        this.air = air;
    }

    public String getWea() {
        return wea;
    }

    public void setWea(String wea) {
        this.wea = wea;
    }

    public String getWea_img() {
        return wea_img;
    }

    public void setWea_img(String wea_img) {
        this.wea_img = wea_img;
    }

    public List<WeatherEntity> getData() {
        return data;
    }

    public void setData(List<WeatherEntity> data) {
        this.data = data;
    }
}
