// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.bean;

public class CRPTodayWeatherInfo {
    private final String city;
    private final String lunar;
    private final String festival;
    private final int pm25;
    private final int temp;
    private final int weatherId;

    public CRPTodayWeatherInfo(String city, String lunar, String festival, int pm25, int temp, int weatherId) {
        this.city = city;
        this.lunar = lunar;
        this.festival = festival;
        this.pm25 = pm25;
        this.temp = temp;
        this.weatherId = weatherId;
    }

    public String getCity() { return city; }

    public String getLunar() { return lunar; }

    public String getFestival() { return festival; }

    public int getPm25() { return pm25; }

    public int getTemp() { return temp; }

    public int getWeatherId() { return weatherId; }
}
