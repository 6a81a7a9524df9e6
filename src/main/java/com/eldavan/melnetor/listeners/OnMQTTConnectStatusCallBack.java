/*
 * Mirrors Paho's action-listener shape: success or failure of an action, each given the action
 * token.
 */
package com.eldavan.melnetor.listeners;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * MQTT连接状态结果
 */
public interface OnMQTTConnectStatusCallBack {

    void onSuccess(IMqttToken asyncActionToken);

    void onFailure(IMqttToken asyncActionToken, Throwable cause);
}
