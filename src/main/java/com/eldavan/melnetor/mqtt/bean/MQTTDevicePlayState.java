package com.eldavan.melnetor.mqtt.bean;

/**
 * MQTT消息 play_state 设备播放状态（1播放中）
 */
public class MQTTDevicePlayState {

    private OtherBean other;

    public OtherBean getOther() {
        return other;
    }

    public static class OtherBean {
        private int PlayState;

        public int getPlayState() {
            return PlayState;
        }
    }
}
