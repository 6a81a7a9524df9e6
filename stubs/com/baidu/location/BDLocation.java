// Stand-in for com.baidu.location.BDLocation (Baidu location SDK, not served by any Maven
// registry): one location result with its address parts. The stand-in client reports none, so
// a BDLocation only appears where callers pass one along (or null).
package com.baidu.location;

public class BDLocation {
    private int mLocType;
    private String mCountry;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mAdCode;

    public int getLocType() {
        return mLocType;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAdCode() {
        return mAdCode;
    }
}
