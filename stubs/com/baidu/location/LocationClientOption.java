// Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK, not served by any
// Maven registry): what a location request asks for.
package com.baidu.location;

public class LocationClientOption {
    /** Whether the result should carry the address (country, province, city, district). */
    public boolean isNeedAddress = false;

    public void setIsNeedAddress(boolean needAddress) {
        isNeedAddress = needAddress;
    }
}
