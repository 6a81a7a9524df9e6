/*
 * Carries the reply to a device name or presence query: the same header as the other message beans
 * (target and source names, type, int status code) plus a nested OtherBean with product model,
 * local broadcast MAC, reported name and internal version. Accessors pass values straight through,
 * so unset strings read as null and code reads as 0.
 */
package com.eldavan.melnetor.mqtt.bean;

public class MQTTDeviceName {

    private String DstDeviceName;//目标设备名称
    private String SrcDeviceName;//控制设备名称
    private String type;//类型
    private int code;//状态码
    /**
     * Null until setOther is called, so check it before reading the nested fields.
     */
    private OtherBean other;

    public OtherBean getOther() {
        return other;
    }

    public void setOther(OtherBean other) {
        this.other = other;
    }

    public String getSrcDeviceName() {
        return SrcDeviceName;
    }

    public void setSrcDeviceName(String srcDeviceName) {
        SrcDeviceName = srcDeviceName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDstDeviceName() {
        return DstDeviceName;
    }

    public void setDstDeviceName(String dstDeviceName) {
        DstDeviceName = dstDeviceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class OtherBean {
        private String ProdModel;//设备型号
        /**
         * Kept as text exactly as received; no MAC format is checked.
         */
        private String LocalDstDevName;//本地广播mac
        private String devName;//上报设备名称
        private String RomVer;//内部版本号

        public String getProdModel() {
            return ProdModel;
        }

        public void setProdModel(String prodModel) {
            ProdModel = prodModel;
        }

        public String getLocalDstDevName() {
            return LocalDstDevName;
        }

        public void setLocalDstDevName(String localDstDevName) {
            LocalDstDevName = localDstDevName;
        }

        public String getDevName() {
            return devName;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public String getRomVer() {
            return RomVer;
        }

        public void setRomVer(String romVer) {
            RomVer = romVer;
        }
    }
}
