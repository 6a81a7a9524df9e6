/*
 * Sends control commands from the app to one MQTT device and hands the device's replies to
 * MDeviceManager. initMQTTConnect stores the client id, connects through MQTTHelper and registers
 * callbacks: each arriving message goes as text to readMQTTDeviceMessage, and a successful connect
 * calls subscribeDeviceInfo and initDeviceStatusSubscribe with the current deviceID. Each command
 * method builds a JSON string with MQTTJSONUtility and passes it to setCtrlPublish, which calls
 * MQTTHelper.deviceCtrlCommand with deviceID. deviceID and clientID are shared fields, so
 * setCtrlDeviceID and initMQTTConnect should run before commands that use them.
 */
package com.eldavan.melnetor.mqtt.lib;

import android.content.Context;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.eldavan.melnetor.listeners.OnMQTTConnectStatusCallBack;
import com.eldavan.melnetor.listeners.OnMQTTDeviceCallBack;
import com.eldavan.melnetor.mqtt.manager.MDeviceManager;
import com.eldavan.melnetor.mqtt.service.MQTTHelper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQTTCommandManager {
    private MQTTHelper mqttHelper;
    private MQTTJSONUtility mqttjsonUtility;
    private String deviceID = ""; //控制对象
    private String productKey;
    private String clientID = "";
    private static MQTTCommandManager mInstance;

    /**
     * mqttHelper is always null in a new instance, so each construction makes its own MQTTHelper.
     * The constructor is public, so objects made with new share neither the helper nor the ids of
     * the getInstance singleton.
     */
    public MQTTCommandManager() {
        if (mqttHelper == null) {
            mqttHelper = new MQTTHelper();
        }
        mqttjsonUtility = new MQTTJSONUtility();
    }

    /**
     * Takes the class lock on every call, so concurrent first calls still create only one
     * instance.
     */
    public static MQTTCommandManager getInstance() {
        synchronized (MQTTCommandManager.class) {
            if (mInstance == null) {
                mInstance = new MQTTCommandManager();
            }
            return mInstance;
        }
    }

    /**
     * 传入连接设备的ID
     *
     * @param deviceID
     */
    public void setCtrlDeviceID(String deviceID) {
        // Read at publish time, so changing it retargets every later command. The connect callback
        // subscribes with whatever value is set when the connection succeeds.
        this.deviceID = deviceID;
    }

    /**
     * Stores clientID first because the volume, SIM, play, channel, update, alarm and shutdown
     * commands put it into their JSON; until this runs they send the empty string.
     */
    public void initMQTTConnect(Context context, String clientID) {
        //通过mqttHelper发送topic给设备
        this.clientID = clientID;
        LogUtil.d("初始化MQTT设备连接===========clientID:" + clientID);
        mqttHelper.connectMQTTService(context, clientID);
        mqttHelper.setMQTTCallBack(new OnMQTTDeviceCallBack() {
            // The topic is ignored and message.toString() gives the payload as text, so messages
            // from every subscribed topic go to the same reader.
            @Override
            public void mqttMessageArrived(String topic, MqttMessage message) {
                //处理消息
                MDeviceManager.getInstance().readMQTTDeviceMessage(message.toString());
            }

            @Override
            public void mqttConnectionLost(Throwable cause) {

            }

            @Override
            public void mqttDeliveryComplete(IMqttDeliveryToken token) {

            }
        });
        mqttHelper.setMQTTConnectCallBack(new OnMQTTConnectStatusCallBack() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                // If setCtrlDeviceID has not run yet, both subscriptions use the empty string.
                if (mqttHelper != null) {
                    LogUtil.d("=====连接成功=====BBB======:" + asyncActionToken.isComplete());
                    mqttHelper.subscribeDeviceInfo(deviceID);
                    mqttHelper.initDeviceStatusSubscribe(deviceID);
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                LogUtil.d("===============失败=================");
            }
        });
    }

    /**
     * 设置单台设备控制命令
     * type 控制类型  播放下一曲、播放上一曲、播放、暂停、等一系列控制命令
     *
     * @param type
     */
    public void setDeviceSingleCtrl(String pubName, String subName, String type) {
        LogUtil.d("控制命令===pubDeviceName:" + pubName);
        LogUtil.d("控制命令===subDeviceName:" + subName);
        // type is a simple command string such as play, pause, next, previous or stop. pubName and
        // subName go only into the JSON; publishing is still addressed by the stored deviceID.
        String ctrlInfo = mqttjsonUtility.getSingleCommandJson(type, pubName, subName);
        LogUtil.d("MQTT控制下一曲命令========ctrlInfo:" + ctrlInfo);
        //发送topic
        setDevicePublishTopic(ctrlInfo);
    }

    /**
     * Seek进度条，单位秒
     *
     * @param pubName
     * @param subName
     * @param position
     */
    public void setMQTTPlaySeek(String pubName, String subName, int position) {
        String seekInfo = mqttjsonUtility.setSeekCommandJson(position, pubName, subName);
        setDevicePublishTopic(seekInfo);
    }

    /**
     * 添加已同步的列表到设备端
     *
     * @param name
     * @param id
     * @param content
     * @param type
     */
    public void setUpdateTempListM3U(String name, String id, String content, String type, String pbName) {
        LogUtil.d("==========M3U地址========URL:" + content);
        String m3u = mqttjsonUtility.setUpLoadM3UCommandJson(name, id, content, type, pbName);
        LogUtil.d("更新M3U列表的Json:" + m3u);
        setDevicePublishTopic(m3u);
    }

    /**
     * 设置 设备音量
     *
     * @param volume
     */
    public void setMQTTDeviceVolume(int volume) {
        // Unlike the name-based commands, this one takes the sender and target from the clientID
        // and deviceID fields.
        String volumeInfo = mqttjsonUtility.setVolumeCommandJson(clientID, deviceID, volume);
        setDevicePublishTopic(volumeInfo);
    }

    /**
     * 切换当前设备的 卡模式
     *
     * @param diskIndex
     */
    public void setMQTTDeiceSimModel(int diskIndex) {
        String diskinfo = mqttjsonUtility.setSimCommandJson(clientID, deviceID, diskIndex);
        LogUtil.d("发送切换模式:" + diskinfo);
        setDevicePublishTopic(diskinfo);
    }

    /**
     * 设置轮盘 射频模式播放
     *
     * @param index
     */
    public void setChannelNumberPlay(int index, String songInfoID, String songAlbumID, String ALBUMURI, int duration, String title) {

        String radioConfig = mqttjsonUtility.setPlayCommandJson(clientID, deviceID, index, songInfoID, songAlbumID, ALBUMURI, duration, title);
        LogUtil.d("MQTT轮盘播放PlayInfo:" + radioConfig);
        setDevicePublishTopic(radioConfig);
    }

    /**
     * 设置弹窗信息
     *
     * @param title
     * @param content
     * @param type
     */
    public void setMQTTUpdateChannel(String title, String content, String type, String channelIndex) {
        String channelJson = mqttjsonUtility.setUpdateChannelCommandJson(clientID, deviceID, title, content, type, channelIndex);
        setDevicePublishTopic(channelJson);
    }

    /**
     * 获取设备播放歌曲信息
     *
     * @param pubName
     * @param subName
     */
    public void getMQTTPlaySongInfo(String pubName, String subName) {
        // Uses get_position, the same value as MQTTCommandType.CommandPlayInfo. The reply arrives
        // later through mqttMessageArrived, not as a return value.
        String playInfo = mqttjsonUtility.getDevicePlayInfo("get_position", pubName, subName);
        setCtrlPublish(playInfo);
    }

    /**
     * 获取设备的设备信息
     */
    public void getMQTTDeviceInfo(String pubName, String subName) {
        String devInfo = mqttjsonUtility.getMqttDeviceInfo("get_dev_info", pubName, subName);
        LogUtil.d("查询设备信息:" + devInfo);
        setCtrlPublish(devInfo);
    }

    /**
     * 检测设备是否在线
     *
     * @param pubName
     * @param subName
     */
    public void checkMQTTDeviceOnLine(String pubName, String subName) {
        String states = mqttjsonUtility.getMqttDeviceName(pubName, subName);
        setCtrlPublish(states);
    }

    /**
     * 通知设备进行升级
     *
     * @param file
     * @param version
     * @param prodModel
     */
    public void setMQTTDeviceUpdateVersion(String file, String version, String prodModel) {
        // The three entries form the command's other payload, and HashMap accepts null arguments
        // as null values.
        Map<String, Object> other = new HashMap<>();
        other.put("update_file", file);
        other.put("product_mode", prodModel);
        other.put("version", version);
        String update = mqttjsonUtility.getOtherCommandJson(clientID, deviceID, "update", other);
        LogUtil.d("=====升级控制命令===:" + update);
        setCtrlPublish(update);
    }

    /**
     * 设置设备闹铃
     *
     * @param alertInfo 闹铃设置信息
     */
    public void setMQTTDeviceAlertSet(Map<String, Object> alertInfo) {
        // alertInfo is passed on unchanged; this method adds only the alert_set type and the two
        // ids.
        String alert_set = mqttjsonUtility.getOtherCommandJson(clientID, deviceID, "alert_set", alertInfo);
        LogUtil.d("设置闹钟发送信息Info:" + alert_set);
        setCtrlPublish(alert_set);
    }

    /**
     * 定时休眠
     *
     * @param playSetting 习惯设置暂停的时间
     */
    public void setMQTTDeviceShutdownPause(String playSetting) {
        LogUtil.d("休眠设置======clientID:" + clientID);
        LogUtil.d("休眠设置======deviceID:" + deviceID);
        Map<String, Object> pauseshutstown = new HashMap<>();
        // The caller's string is sent as it is, not converted to a number.
        pauseshutstown.put("time", playSetting);
        String pause_shutdown = mqttjsonUtility.getOtherCommandJson(clientID, deviceID, "pause_shutdown_set", pauseshutstown);
        LogUtil.d("定时休眠======控制信息Info:" + pause_shutdown);
        setCtrlPublish(pause_shutdown);
    }

    /**
     * 修改设备名称
     *
     * @param name
     */
    public void setMQTTDeviceName(String pubName, String subName, String name) {
        String reName = mqttjsonUtility.setDeviceReNameCommandJson(pubName, subName, name);
        setCtrlPublish(reName);
    }

    /**
     * 控制设备需要的 通道 type
     *
     * @param topic
     */
    public void setDevicePublishTopic(String topic) {
        // The argument is the message payload, not a topic, and it is forwarded straight to
        // setCtrlPublish.
        setCtrlPublish(topic);
    }

    /**
     * MQTT通过publish 发送消息通道
     *
     * @param ctrlSongUrl
     */
    private void setCtrlPublish(String ctrlSongUrl) {
        // Commands return nothing, so callers cannot tell whether publishing happened, and the
        // mqttDeliveryComplete callback above ignores delivery results.
        if (mqttHelper != null) {
            mqttHelper.deviceCtrlCommand(deviceID, ctrlSongUrl);
        }
    }

    /**
     * 关闭MQTT连接
     */
    public void setMQTTDisConnect() {
        if (mqttHelper != null) {
            // clientID and deviceID keep their values, so a later initMQTTConnect reuses deviceID
            // unless setCtrlDeviceID changes it.
            mqttHelper.disconnect();
        }
    }


}
