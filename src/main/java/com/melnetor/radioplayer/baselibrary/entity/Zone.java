package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 手机号国家 / 地区与区号，如 ("中国", "+86")
 */
public class Zone {

    private String country;
    private String zone;

    public Zone(String country, String zone) {
        this.country = country;
        this.zone = zone;
    }

    public String getCountry() {
        return country;
    }

    public String getZone() {
        return zone;
    }
}
