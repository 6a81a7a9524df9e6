package com.eldavan.melnetor.mqtt.bean;

/**
 * MQTT消息 volume_set 设备音量
 */
public class MQTTDeviceVolume {

    private String SrcDeviceName;//控制设备名称
    private OtherBean other;

    public OtherBean getOther() {
        return other;
    }

    public String getSrcDeviceName() {
        return SrcDeviceName;
    }

    public static class OtherBean {
        private int volume;

        public int getVolume() {
            return volume;
        }
    }
}
