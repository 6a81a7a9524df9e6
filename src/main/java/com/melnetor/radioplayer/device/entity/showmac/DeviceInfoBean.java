/*
 * Holds a result made of an int code, a text message and a nested DataBean payload. Each field has
 * a getter and a setter with no checks, so null and any value are stored and returned unchanged.
 * Boolean fields use is-prefixed getters, such as isHasOrder.
 */
package com.melnetor.radioplayer.device.entity.showmac;

public class DeviceInfoBean {

    private int code;
    private String message;
    /**
     * Null until setData is called, so callers chaining getData().getX() need to handle that case.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer DeviceInfoBean. Its booleans default to
     * false and are set apart from the other fields, so hasIccid and iccid can disagree.
     */
    public static class DataBean {

        private String deviceNo;
        private boolean hasOrder;
        private boolean hasCorelated;
        private boolean hasEffectiveRateplan;
        /**
         * Typed Object, so it holds any value and callers must check or cast what getUserNo
         * returns.
         */
        private Object userNo;
        private boolean hasIccid;
        private String iccid;

        public String getDeviceNo() {
            return deviceNo;
        }

        public void setDeviceNo(String deviceNo) {
            this.deviceNo = deviceNo;
        }

        public boolean isHasOrder() {
            return hasOrder;
        }

        public void setHasOrder(boolean hasOrder) {
            this.hasOrder = hasOrder;
        }

        public boolean isHasCorelated() {
            return hasCorelated;
        }

        public void setHasCorelated(boolean hasCorelated) {
            this.hasCorelated = hasCorelated;
        }

        public boolean isHasEffectiveRateplan() {
            return hasEffectiveRateplan;
        }

        public void setHasEffectiveRateplan(boolean hasEffectiveRateplan) {
            this.hasEffectiveRateplan = hasEffectiveRateplan;
        }

        public Object getUserNo() {
            return userNo;
        }

        public void setUserNo(Object userNo) {
            this.userNo = userNo;
        }

        public boolean isHasIccid() {
            return hasIccid;
        }

        public void setHasIccid(boolean hasIccid) {
            this.hasIccid = hasIccid;
        }

        public String getIccid() {
            return iccid;
        }

        public void setIccid(String iccid) {
            this.iccid = iccid;
        }
    }
}
