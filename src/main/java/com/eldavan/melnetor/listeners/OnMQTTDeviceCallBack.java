/*
 * Mirrors the three events of Paho's MqttCallback (lost connection, an arriving message with its
 * topic, completed delivery) so implementers can receive them.
 */
package com.eldavan.melnetor.listeners;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT数据回调
 */
public interface OnMQTTDeviceCallBack {

    /**
     * 会话丢失
     */
    void mqttConnectionLost(Throwable cause);

    void mqttMessageArrived(String topic, MqttMessage mqttMessage);

    void mqttDeliveryComplete(IMqttDeliveryToken token);
}
