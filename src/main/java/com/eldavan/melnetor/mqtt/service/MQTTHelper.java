/*
 * Wraps a Paho MqttAndroidClient that talks to a device through per-device topics.
 * connectMQTTService builds the client, with the device model as client ID, and starts connecting;
 * the action listener sets isConnected, which every publish and subscribe call checks, so these
 * have to wait for the success callback. Incoming messages, deliveries and connection losses go to
 * one device callback, and a loss triggers a new connection attempt. The session is clean, so
 * under MQTT the broker drops the subscriptions with each new connection, and callers have to
 * subscribe again after reconnecting.
 */
package com.eldavan.melnetor.mqtt.service;

import android.content.Context;
import android.text.TextUtils;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.eldavan.melnetor.listeners.OnMQTTConnectStatusCallBack;
import com.eldavan.melnetor.listeners.OnMQTTDeviceCallBack;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQTTHelper {

    /**
     * Written by Paho callbacks and read by the publish and subscribe methods; it is false until
     * the connect success callback runs.
     */
    private boolean isConnected; //是否已连接成功
    // Setting radio.mqtt.broker (e.g. tcp://127.0.0.1:1883) points the client at another broker.
    private final String host = System.getProperty("radio.mqtt.broker", "tcp://203.0.113.10:1883");
    private String userName = "admin";
    private String passWord = "password";
    private MqttAndroidClient client;
    private MqttConnectOptions conOpt;
    private Context context;
    /**
     * Counts lost connections since the last successful connect; doClientConnection gives up once
     * it reaches 10.
     */
    private int reConnect = 0; //重连次数

    private OnMQTTDeviceCallBack onMQTTDeviceCallBack;

    private OnMQTTConnectStatusCallBack onMQTTConnectStatusCallBack;

    private final MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            LogUtil.d("=====断开连接,重新连接======:" + cause);
            if (onMQTTDeviceCallBack != null) {
                onMQTTDeviceCallBack.mqttConnectionLost(cause);
            } else {
                LogUtil.d("===connectionLost===NULL===");
            }
            isConnected = false;
            reConnect++;
            // A failed attempt reports onFailure and does not retry, so each loss leads to one
            // attempt only.
            doClientConnection();
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            if (onMQTTDeviceCallBack != null) {
                onMQTTDeviceCallBack.mqttMessageArrived(topic, message);
            } else {
                LogUtil.d("===messageArrived===NULL===");
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            if (onMQTTDeviceCallBack != null) {
                onMQTTDeviceCallBack.mqttDeliveryComplete(token);
            } else {
                LogUtil.d("===deliveryComplete===NULL===");
            }
        }
    };

    private final IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            LogUtil.d("=============连接MQTT成功了===========");
            isConnected = true;
            reConnect = 0;
            if (onMQTTConnectStatusCallBack != null) {
                onMQTTConnectStatusCallBack.onSuccess(asyncActionToken);
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            LogUtil.d("连接服务器失败了:");
            isConnected = false;
            if (onMQTTConnectStatusCallBack != null) {
                onMQTTConnectStatusCallBack.onFailure(asyncActionToken, exception);
            }
        }
    };

    /**
     * Has to be called before any other method; until then client is null and the publish and
     * subscribe methods do nothing.
     */
    public void connectMQTTService(Context context, String model){
        this.context = context;
        intMQTTConnect(model);
    }

    private void intMQTTConnect(String deviceModel) {
        String clientId = deviceModel;
        client = new MqttAndroidClient(context, host, clientId);
        client.setCallback(mqttCallback);
        conOpt = new MqttConnectOptions();
        // The connection timeout and keep-alive interval set below are in seconds under Paho.
        conOpt.setCleanSession(true); //是否清除之前的连接信息
        conOpt.setConnectionTimeout(10);
        conOpt.setKeepAliveInterval(20);
        doClientConnection();
    }

    public void setMQTTCallBack(OnMQTTDeviceCallBack mqttDeviceCallBack) {
        onMQTTDeviceCallBack = mqttDeviceCallBack;
    }

    public void setMQTTConnectCallBack(OnMQTTConnectStatusCallBack onMQTTConnectStatusCallBack) {
        this.onMQTTConnectStatusCallBack = onMQTTConnectStatusCallBack;
    }


    /**
     * Sends the command to the device's control topic. It is dropped without notice when not
     * connected, and controlCommand must not be null, since its bytes are taken before the
     * connection check.
     */
    public void deviceCtrlCommand(String deviceID, String controlCommand) {
        if (TextUtils.isEmpty(deviceID)) {
            LogUtil.d("设备ID为空,不订阅deviceCtrlCommand======>");
            return;
        }
        String topic = "/" + deviceID + "/user/sub_control";
        MqttMessage message = new MqttMessage(controlCommand.getBytes());
        if (client != null && isConnected) {
            try {
                client.publish(topic, message);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    public void initDeviceStatusSubscribe(String deviceID) {
        if (TextUtils.isEmpty(deviceID)) {
            LogUtil.d("设备ID为空,不订阅initDeviceStatusSubscribe===>");
            return;
        }
        String deviceSub = "/" + deviceID + "/status/onoffline";
        LogUtil.d("开始订阅设备在线状态主题:" + deviceSub + "  isConnected:" + isConnected);
        if (client != null && isConnected) {
            try {
                // QoS 1 means at-least-once delivery, so the callback may see the same status
                // message more than once.
                client.subscribe(deviceSub, 1);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d("initDeviceSubscribe======NULL=====");
        }
    }

    /**
     * 订阅设备信息
     *
     * @param deviceID 设备ID
     */
    public void subscribeDeviceInfo(String deviceID) {
        if (TextUtils.isEmpty(deviceID)) {
            LogUtil.d("设备ID为空,不订阅subscribeDeviceInfo===>");
            return;
        }
        // Replies from the device arrive on this topic through messageArrived on the device
        // callback.
        String deviceSub = "/" + deviceID + "/user/pub_response";
        LogUtil.d("开始设备返回消息主题deviceSub:" + deviceSub + "    isConnected:" + isConnected);
        if (client != null && isConnected) {
            try {
                client.subscribe(deviceSub, 1);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    public void doClientConnection() {
        try {
            // Skips the attempt when already connected or after 10 losses. The outer catch absorbs
            // any other exception, so a call before connectMQTTService returns without connecting.
            if (!client.isConnected() && reConnect < 10) {
                try {
                    client.connect(conOpt, null, iMqttActionListener);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
    }

    public void disconnect() {
        try {
            // Marked disconnected only when the disconnect call does not throw; the connection
            // loss callback, and with it reconnection, is not used for this path.
            if (client != null & isConnected) {
                client.disconnect();
                isConnected = false;
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


}
