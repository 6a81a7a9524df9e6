// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.bean;

import java.util.List;

public class CRPFutureWeatherInfo {
    private final List<FutureBean> future;

    public CRPFutureWeatherInfo(List<FutureBean> future) {
        this.future = future;
    }

    public List<FutureBean> getFuture() { return future; }

    public static class FutureBean {
        private final int weatherId;
        private final int lowTemperature;
        private final int highTemperature;

        public FutureBean(int weatherId, int lowTemperature, int highTemperature) {
            this.weatherId = weatherId;
            this.lowTemperature = lowTemperature;
            this.highTemperature = highTemperature;
        }

        public int getWeatherId() { return weatherId; }

        public int getLowTemperature() { return lowTemperature; }

        public int getHighTemperature() { return highTemperature; }
    }
}
