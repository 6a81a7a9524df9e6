/*
 * Holds one row of the city table: area, district and geo codes, the city, district and province
 * names, and an exclude flag. The extra showType field is not part of the constructor. It decides
 * what toString returns, so the same object can serve as a picker label for the province, city or
 * district level.
 */
package com.melnetor.radioplayer.database.other;

public class CityEntity {
    int areaCode;
    int districtCode;
    int cityGeoCode;
    String city;
    String district;
    String province;
    int exclude;
    /**
     * 0 is the default and gives the full debug string. 1 gives the province, 2 the city and 3 the
     * district. CityDaoManager sets 1 and 2 on the rows it returns.
     */
    int showType = 0;

    public CityEntity() {
    }

    /**
     * Leaves showType at 0, so a freshly built entity prints in the debug form.
     */
    public CityEntity(int areaCode, int districtCode, int cityGeoCode, String city, String district, String province, int exclude) {
        this.areaCode = areaCode;
        this.districtCode = districtCode;
        this.cityGeoCode = cityGeoCode;
        this.city = city;
        this.district = district;
        this.province = province;
        this.exclude = exclude;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public int getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(int districtCode) {
        this.districtCode = districtCode;
    }

    public int getCityGeoCode() {
        return cityGeoCode;
    }

    public void setCityGeoCode(int cityGeoCode) {
        this.cityGeoCode = cityGeoCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getExclude() {
        return exclude;
    }

    public void setExclude(int exclude) {
        this.exclude = exclude;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public String toString() {
        if (showType == 1) {
            return province;
        } else if (showType == 2) {
            return city;
        } else if (showType == 3) {
            return district;
        }
        // Reached for 0 and for any other value. This form leaves out exclude and showType.
        return "CityEntity{" +
                "areaCode=" + areaCode +
                ", districtCode=" + districtCode +
                ", cityGeoCode=" + cityGeoCode +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", province='" + province + '\'' +
                '}';
    }
}
