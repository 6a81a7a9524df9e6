package com.eldavan.melnetor.mqtt.bean;

/**
 * MQTT消息 sound_source_set 设备关机（other.value为0）
 */
public class MQTTDeviceTurnOff {

    private String SrcDeviceName;//控制设备名称
    private OtherBean other;

    public OtherBean getOther() {
        return other;
    }

    public String getSrcDeviceName() {
        return SrcDeviceName;
    }

    public static class OtherBean {
        private int value;

        public int getValue() {
            return value;
        }
    }
}
