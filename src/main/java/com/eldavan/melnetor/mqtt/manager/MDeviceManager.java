/*
 * Tracks one MQTT-controlled 4G device. It opens the connection, sends control and query commands
 * through MQTTCommandManager, and parses the messages the device sends back. clientID is set only
 * by initDeviceConnect, and deviceID by initDeviceConnect, searchMDevice or deleteDevice; every
 * send method reads both, so until they are set the commands carry empty IDs. Incoming text enters
 * readMQTTDeviceMessage, which dispatches on "type" (or on "state" for presence) to parsers. These
 * parsers update the cached volume and power, write the device record through DeviceDBManager and
 * call the registered listeners. Play state and progress are handed to MPlayInfoManager, and all
 * callers share one instance from getInstance.
 */
package com.eldavan.melnetor.mqtt.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.eldavan.melnetor.listeners.onCallBackListener;
import com.eldavan.melnetor.listeners.onCallBackPlayInfoListener;
import com.eldavan.melnetor.listeners.onCallBackVolumeListener;
import com.eldavan.melnetor.mqtt.bean.MQTTDeviceInfoBean;
import com.eldavan.melnetor.mqtt.bean.MQTTDeviceTurnOff;
import com.eldavan.melnetor.mqtt.bean.MQTTDeviceVolume;
import com.eldavan.melnetor.mqtt.lib.MQTTCommandManager;
import com.eldavan.melnetor.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MDeviceManager {
    private String subDeviceName = "044997909165";
    private String deviceProductKey ;
    private onCallBackListener onCallBackListener;
    private onCallBackVolumeListener onVolumeListener;
    private onCallBackPlayInfoListener onPlayInfoCallBackListener;
    /**
     * Set only from device-info payloads, and returned by getMQTTDeviceVolume; it stays 0 until
     * the first such payload is parsed.
     */
    private int deviceVolume = 0;
    /**
     * Reported from getMQTTDevicePower until a device-info message (get_dev_info) updates it in
     * readDeviceOnLine.
     */
    private int powerPercent = 90;
    /**
     * Stays empty until initDeviceConnect runs, even if searchMDevice has already set deviceID.
     */
    private String clientID = "";
    private String deviceID = "";
    /**
     * Set only in searchMDevice; setMDDisConnectService uses it to reload the stored device ID.
     */
    private Context contextMQTT;

    private static MDeviceManager mInstance;

    /**
     * Creates the instance lazily under the class lock, so every caller shares the same listeners,
     * IDs and cached values.
     */
    public static MDeviceManager getInstance() {
        synchronized (MDeviceManager.class) {
            if (mInstance == null) {
                synchronized (MDeviceManager.class) {
                    mInstance = new MDeviceManager();
                }
            }
        }
        return mInstance;
    }

    public void setOnVolumeListener(onCallBackVolumeListener onVolumeListener){
        this.onVolumeListener = onVolumeListener;
    }

    public void setOnPlayStatusListener(onCallBackPlayInfoListener onPlayInfoCallBackListener){
        this.onPlayInfoCallBackListener = onPlayInfoCallBackListener;
    }

    /**
     * clientID is built from the user id, for example user 42 gives "ALY_42_Android". It is
     * assigned even when no subscribe ID is stored, but the connection is opened only when one is
     * stored.
     */
    public void initDeviceConnect(Context context){
        //MQTT连接
        clientID = "ALY_"+UserInfoManager.INSTANCE.getUserId()+"_Android";
        deviceID = PreferenceUtils.getInstance(context).get4GSubscribeID();
        if(!TextUtils.isEmpty(deviceID)) {
            MQTTCommandManager.getInstance().setCtrlDeviceID(deviceID);
            //连接设备
            MQTTCommandManager.getInstance().initMQTTConnect(context, clientID);
        }
    }

    /**
     * Unknown type values, and messages with neither a "type" nor a "state" key, are ignored; text
     * that is not valid JSON is printed and dropped.
     */
    public void readMQTTDeviceMessage(String deviceInfo){
        try {
            JSONObject message = new JSONObject(deviceInfo);
            if(message.has("type")){
                String type = message.getString("type");
                switch (type){
                    case "play_state":
                        MPlayInfoManager.getInstance().readDevicePlayState(deviceInfo);
                        break;
                    // A sound_source_set message is routed to the power-off handler, which acts
                    // only when its value is 0.
                    case "sound_source_set":
                        //MQTT设备关机
                        readDeviceOffLine(deviceInfo);
                        break;
                    case "volume_set":
                        //MQTT设备音量数据
                        readDeviceVolume(deviceInfo);
                        break;
                    case "get_dev_info":
                        //MQTT设备信息
                        LogUtil.d("当前设备信息:"+deviceInfo);
                        readDeviceOnLine(deviceInfo);
                        break;
                    case "get_position":
                        //MQTT获取设备进度数据
                        MPlayInfoManager.getInstance().readMQTTPlayInfo(deviceInfo);
                        break;
                }
            }else if(message.has("state")){//上线/离线
                String state = message.getString("state");
                if(state.equals("online")){
                    getMDeviceInfo();
                }else{
                    LogUtil.d("设备掉线啦啦啦啊");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the current play info first, then starts MPlayInfoManager's play-info handling for
     * the chosen device.
     */
    public void selectMDevice(){
        LogUtil.d("选中MQTT设备啦啦啦啦啦啦啦=========>");
        getMDevicePlayInfo();
        MPlayInfoManager.getInstance().startDevicePlayInfo();
    }

    /**
     * Re-reads the subscribe ID and does nothing if it is empty. Otherwise it keeps the context
     * for later disconnects and sends both queries; the replies arrive later through
     * readMQTTDeviceMessage.
     */
    public void searchMDevice(Context context){
        deviceID = PreferenceUtils.getInstance(context).get4GSubscribeID();
        if(!TextUtils.isEmpty(deviceID)) {
            LogUtil.d("<===============开始搜索4G设备啦啦啦==============>");
            this.contextMQTT = context;
            subDeviceName = deviceID;
            MQTTCommandManager.getInstance().setCtrlDeviceID(deviceID);
            getMDeviceInfo();
            getMDevicePlayInfo();
        }
    }

    public void setMDDisConnectService(){
        // When no ID is held, the stored one is reloaded and set as the control ID before
        // disconnecting.
        if(TextUtils.isEmpty(deviceID)){
            deviceID = PreferenceUtils.getInstance(contextMQTT).get4GSubscribeID();
            MQTTCommandManager.getInstance().setCtrlDeviceID(deviceID);
        }
        MQTTCommandManager.getInstance().setMQTTDisConnect();
    }

    public void getMDevicePlayInfo(){
        MQTTCommandManager.getInstance().getMQTTPlaySongInfo(clientID,deviceID);
    }

    public void getMDeviceInfo(){
        MQTTCommandManager.getInstance().getMQTTDeviceInfo(clientID,deviceID);
    }

    public void setOnLineListener(onCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * The listener UID is "uuid:LorsaRex_" followed by the sender name, for example
     * "uuid:LorsaRex_abc". This updates listeners only, never the stored deviceVolume.
     */
    private void readDeviceVolume(String deviceInfo){
        // Gson returns null for empty input, which the null check below covers together with a
        // missing "other" body.
        MQTTDeviceVolume mqttDeviceVolume = new GsonBuilder().create().fromJson(deviceInfo, MQTTDeviceVolume.class);
        if(mqttDeviceVolume!=null && mqttDeviceVolume.getOther()!=null){
            String deviceUID = "uuid:LorsaRex_"+mqttDeviceVolume.getSrcDeviceName();
            int deviceVolume = mqttDeviceVolume.getOther().getVolume();
            if(onVolumeListener!=null){
                onVolumeListener.onDeviceVolume(deviceUID,deviceVolume);
            }
        }
    }

    /**
     * Only other.value equal to 0 counts as power-off. It is reported as type 3, and
     * MPlayInfoManager's device-info retrieval is stopped only when an online listener is
     * registered.
     */
    private void readDeviceOffLine(String deviceInfo){
        MQTTDeviceTurnOff mqttDeviceTurnOff = new GsonBuilder().create().fromJson(deviceInfo, MQTTDeviceTurnOff.class);
        if(mqttDeviceTurnOff!=null && mqttDeviceTurnOff.getOther()!=null){
            int status = mqttDeviceTurnOff.getOther().getValue();
            if(status == 0){
                String deviceUID = "uuid:LorsaRex_"+mqttDeviceTurnOff.getSrcDeviceName();
                if(onCallBackListener!=null){
                    onCallBackListener.onDeviceOffLine(3,deviceUID);
                    MPlayInfoManager.getInstance().stopGetDeviceInfo();
                }
            }
        }
    }
    public int getMQTTDeviceVolume(){
        return deviceVolume;
    }
    public int getMQTTDevicePower(){
        return powerPercent;
    }

    //播放、暂停、上一个、下一个
    public void setMQTTPlayCtrl(String playCtrl){
        // Maps commands to statuses: play 1, pause 2, stop 0, next and previous 3. An unrecognised
        // string sends nothing, but playStatus stays 0, so MPlayInfoManager and the listener are
        // still told 0.
        int playStatus = 0;
        switch (playCtrl){
            case "next":
                playStatus = 3;
                MQTTCommandManager.getInstance().setDeviceSingleCtrl(clientID,deviceID,playCtrl);
                // For a track change, the play time is reset and the listener's title and progress
                // are cleared until the device reports the new track.
                MPlayInfoManager.getInstance().setNowPlayTimeCount(0);
                if(onPlayInfoCallBackListener!=null){
                    onPlayInfoCallBackListener.onPlayInfo("","","");
                    onPlayInfoCallBackListener.onPlayProgress(0,0);
                }
                break;
            case "previous":
                playStatus = 3;
                MQTTCommandManager.getInstance().setDeviceSingleCtrl(clientID,deviceID,playCtrl);
                MPlayInfoManager.getInstance().setNowPlayTimeCount(0);
                if(onPlayInfoCallBackListener!=null){
                    onPlayInfoCallBackListener.onPlayInfo("","","");
                    onPlayInfoCallBackListener.onPlayProgress(0,0);
                }
                break;
            case "play":
                playStatus = 1;
                MQTTCommandManager.getInstance().setDeviceSingleCtrl(clientID,deviceID,playCtrl);
                break;
            case "pause":
                playStatus = 2;
                MQTTCommandManager.getInstance().setDeviceSingleCtrl(clientID,deviceID,playCtrl);
                break;
            case "stop":
                playStatus = 0;
                MQTTCommandManager.getInstance().setDeviceSingleCtrl(clientID,deviceID,"stop");
                break;
        }
        MPlayInfoManager.getInstance().setPlayStatus(playStatus);
        if(onPlayInfoCallBackListener!=null){
            onPlayInfoCallBackListener.onPlayStatus(playStatus);
        }
    }

    public void seekMQTTPlaySeek(int seekPosition){
        LogUtil.d("快进进度=====MQTT===="+"seekPosition:"+seekPosition);
        // The local play time is set before the command is sent, so progress shows the target
        // position right away; for example, seeking to 120 sets the count to 120.
        MPlayInfoManager.getInstance().setNowPlayTimeCount(seekPosition);
        MQTTCommandManager.getInstance().setMQTTPlaySeek(clientID,deviceID,seekPosition);
    }

    public void upLoadM3UFile(String url,String user_id, String order) {
        MQTTCommandManager.getInstance().setUpdateTempListM3U(clientID,deviceID,url,user_id,order);
    }

    private void readDeviceInfo(String deviceInfo){
        LogUtil.d("设备信息deviceInfo:"+deviceInfo);
        try{
            MQTTDeviceInfoBean deviceInfoBean = new GsonBuilder().create().fromJson(deviceInfo, MQTTDeviceInfoBean.class);
            if(deviceInfoBean!=null){
                if(deviceInfoBean.getOther()!=null){
                    String deviceUID = deviceInfoBean.getOther().getGuid();
                    deviceVolume = deviceInfoBean.getOther().getVolume();
                    if(onVolumeListener!=null) {
                        onVolumeListener.onDeviceVolume(deviceUID, deviceVolume);
                    }
                    powerPercent = deviceInfoBean.getOther().getPower();
                    java.util.List<MQTTDeviceInfoBean.OtherBean.AlarmBean> alarm = deviceInfoBean.getOther().getAlarm();
                    String alarmInfo = DeviceUtils.getDeviceAlarmInfo(alarm);
                    NewDeviceBean deviceBean = DeviceDBManager.getInstance().getDeviceBeanByUID(deviceUID);
                    deviceBean.setDeviceAlarmInfo(alarmInfo);
                    DeviceDBManager.getInstance().updateDeviceBean(deviceBean);
                }else{
                    LogUtil.d("--deviceInfoBean.getOther()----null---");
                }

            }else{
                LogUtil.d("----deviceInfoBean---null--->");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void readDeviceOnLine(String deviceInfo){
        // Builds or refreshes the device record keyed by the reported guid, reusing the stored
        // bean when one exists so fields not set below keep their old values.
        MQTTDeviceInfoBean mqttDeviceInfoBean = new GsonBuilder().create().fromJson(deviceInfo, MQTTDeviceInfoBean.class);
        if(mqttDeviceInfoBean!=null && mqttDeviceInfoBean.getOther()!=null){
            String deviceName = mqttDeviceInfoBean.getOther().getDevName();
            String deviceUID = mqttDeviceInfoBean.getOther().getGuid();
            String productModel = mqttDeviceInfoBean.getOther().getProdModel();
            String simCard = mqttDeviceInfoBean.getOther().getEsim_iccid();
            String esimCard = mqttDeviceInfoBean.getOther().getSim_iccid();
            String deviceVersion = mqttDeviceInfoBean.getOther().getSoftVer();
            String iccid = mqttDeviceInfoBean.getOther().getMid();
            String cardIccid = mqttDeviceInfoBean.getOther().getImei();
            java.util.List<MQTTDeviceInfoBean.OtherBean.AlarmBean> alarm = mqttDeviceInfoBean.getOther().getAlarm();
            String alarmInfo = DeviceUtils.getDeviceAlarmInfo(alarm);
            // Refreshes the cached power and volume that the two getters return.
            powerPercent = mqttDeviceInfoBean.getOther().getPower();
            deviceVolume = mqttDeviceInfoBean.getOther().getVolume();
            int signalPercent = mqttDeviceInfoBean.getOther().getSignalQuality();
            int cardSum = mqttDeviceInfoBean.getOther().getCardSum();
            int cardIndex = mqttDeviceInfoBean.getOther().getCardIndex();
            NewDeviceBean bean = DeviceDBManager.getInstance().getDeviceBeanByUID(deviceUID);
            if(bean == null){
                bean = new NewDeviceBean();
            }
            bean.setDeviceName(deviceName);
            bean.setDeviceUID(deviceUID);
            // An MQTT device has no base or control URLs, so these are stored as empty strings; it
            // is marked online, visible and of type 3.
            bean.setDeviceBaseURL("");
            bean.setDeviceGID(deviceUID);
            bean.setDeviceCtrlURL_0("");
            bean.setDeviceCtrlURL_1("");
            bean.setDeviceCtrlURL_2("");
            bean.setDeviceCtrlURL_3("");
            bean.setDeviceCtrlServiceTYPE("");
            bean.setDeviceOnLine(1);
            bean.setDeviceVisible(1);
            bean.setDeviceProductModel(productModel);
            bean.setDeviceVersion(deviceVersion);
            bean.setDeviceAlarmInfo(alarmInfo);
            // Volume is stored in the record as text, for example 35 becomes "35".
            bean.setDeviceVolume(String.valueOf(deviceVolume));
            bean.setDeviceUserID("");
            bean.setDeviceType(3);
            bean.setDeviceAppearance(DeviceUtils.getDeviceAppearance(productModel));
            bean.setDeviceSupportUpgrade(1);
            bean.setDeviceSimICCID(simCard);
            bean.setDeviceESimICCID(esimCard);
            bean.setDeviceIMEI(iccid);
            bean.setDeviceCardID(cardIccid);
            bean.setDevicePower(powerPercent);
            bean.setDeviceSignal(signalPercent);
            bean.setCardSum(cardSum);
            bean.setCardIndex(cardIndex);
            insertDeviceAndCallback(bean);
        }
    }

    /**
     * Writes the record first and then passes the same bean to onDeviceOnLine; the listener is
     * optional.
     */
    private void insertDeviceAndCallback(NewDeviceBean bean){
        DeviceDBManager.getInstance().insertDevice(bean);
        if(onCallBackListener!=null){
            onCallBackListener.onDeviceOnLine(bean);
        }
    }

    /**
     * Removes the record, then clears the stored subscribe ID and ICCID when this device was the
     * stored one. When it is the active device, the held ID and control ID are cleared before
     * disconnecting. Preferences are cleared first, which matters because setMDDisConnectService
     * reloads the ID from preferences whenever deviceID is empty.
     */
    public void deleteDevice(NewDeviceBean bean) {
        DeviceDBManager.getInstance().deleteDeviceByUUID(bean.getDeviceUID());
        String old4GDeviceID = PreferenceUtils.getInstance(ApplicationUtils.getContext()).get4GSubscribeID();
        if (bean.getDeviceUID().equals(old4GDeviceID)) {
            PreferenceUtils.getInstance(ApplicationUtils.getContext()).set4GDeviceICCID("");
            PreferenceUtils.getInstance(ApplicationUtils.getContext()).set4GSubscribeID("");
        }
        if (bean.getDeviceUID().equals(deviceID)) {
            deviceID = "";
            MQTTCommandManager.getInstance().setCtrlDeviceID("");
            setMDDisConnectService();
        }
    }
}
