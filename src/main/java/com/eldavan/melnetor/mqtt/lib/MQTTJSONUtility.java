/*
 * Builds the JSON command strings sent to a device over MQTT. Every message starts with the same
 * three keys: SrcDeviceName, DstDeviceName and type. Commands that take parameters nest them in an
 * "other" object. setSingleCommandJson and getDeviceInfoCommandJson return that header as a
 * JSONObject, and the public builders add to it before turning it into a string with toString. No
 * state is shared beyond the key-name fields, which are never reassigned, so the methods can be
 * called in any order. A failing put is printed and the partly built object is still returned.
 */
package com.eldavan.melnetor.mqtt.lib;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MQTTJSONUtility {
    /**
     * Key names used in every message header; these fields are read by both header builders.
     */
    private String SrcDeviceName = "SrcDeviceName";
    private String DstDeviceName = "DstDeviceName";
    private String type = "type";
    private static MQTTJSONUtility mInstance;

    /**
     * Returns only the three-key header as text, for commands with no parameters; for example,
     * command "next" yields an object whose type is "next" and which has no "other" key.
     */
    public String getSingleCommandJson(String command,String SrcDevice,String DstDevice){
        JSONObject UpCtrlJSON = new JSONObject();
        try {
            UpCtrlJSON.put(SrcDeviceName, SrcDevice);
            UpCtrlJSON.put(DstDeviceName, DstDevice);
            UpCtrlJSON.put(type, command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return UpCtrlJSON.toString();
    }

    /**
     * Same header as getSingleCommandJson, but returned as an object so callers can attach an
     * "other" body before serializing it.
     */
    private JSONObject setSingleCommandJson(String command,String SrcDevice,String DstDevice){
        JSONObject UpCtrlJSON = new JSONObject();
        try {
            UpCtrlJSON.put(SrcDeviceName, SrcDevice);
            UpCtrlJSON.put(DstDeviceName, DstDevice);
            UpCtrlJSON.put(type, command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return UpCtrlJSON;
    }

    /**
     * The int position is stored as a JSON number, so 30 becomes "other":{"position":30} under
     * type "seek_media".
     */
    public String setSeekCommandJson(int position,String SrcDevice,String DstDevice){
        JSONObject bodyJSON = new JSONObject();
        JSONObject UpCtrlJSON = setSingleCommandJson("seek_media"
                ,SrcDevice,DstDevice);
        try {
            bodyJSON.put("position", position);
            UpCtrlJSON.put("other",bodyJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UpCtrlJSON.toString();
    }

    public String setUpLoadM3UCommandJson(String SrcDevice,String DstDevice,String url,String user_id,String order) {
        JSONObject bodyJSON = new JSONObject();
        JSONObject UpCtrlJSON = setSingleCommandJson("m3u_update"
                ,SrcDevice,DstDevice);
        try {
            // String.valueOf on a String returns that same string, or the text "null" when order
            // is null, so a null order is sent as "null" rather than being left out.
            String endTime = String.valueOf(order);
            bodyJSON.put("url", url);
            bodyJSON.put("user_id", user_id);
            bodyJSON.put("order", endTime);
            UpCtrlJSON.put("other",bodyJSON);

        } catch (Exception e) {
            e.printStackTrace();
        }
        //发送M3U列表

        return UpCtrlJSON.toString();
    }

    /**
     * Produces type "device_name_set", with the new name under other.dev_name.
     */
    public String setDeviceReNameCommandJson(String SrcDevice,String DstDevice,String deviceName) {
        JSONObject bodyJSON = new JSONObject();
        JSONObject UpCtrlJSON = setSingleCommandJson("device_name_set"
                ,SrcDevice,DstDevice);
        try {
            bodyJSON.put("dev_name", deviceName);
            UpCtrlJSON.put("other",bodyJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UpCtrlJSON.toString();
    }

    /**
     * The volume int is sent as a number under other.volume, with type "volume_set"; no range is
     * checked here.
     */
    public String setVolumeCommandJson(String SrcDevice,String DstDevice,int value){
        JSONObject bodyJSON = new JSONObject();
        JSONObject UpCtrlJSON = setSingleCommandJson("volume_set"
                ,SrcDevice,DstDevice);
        try {
            bodyJSON.put("volume", value);
            UpCtrlJSON.put("other",bodyJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发送音量命令

        return UpCtrlJSON.toString();
    }

    /**
     * Sends the int value under other.sim_model, with type "device_sim_model".
     */
    public String setSimCommandJson(String SrcDevice,String DstDevice, int value){
        JSONObject bodyJSON = new JSONObject();
        JSONObject UpCtrlJSON = setSingleCommandJson("device_sim_model"
                ,SrcDevice,DstDevice);
        try {
            bodyJSON.put("sim_model", value);
            UpCtrlJSON.put("other",bodyJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UpCtrlJSON.toString();
    }

    /**
     * All four body values are passed through as strings, including timestamp, under type
     * "channel_update".
     */
    public String setUpdateChannelCommandJson(String SrcDevice,String DstDevice,String channel_id,
                                           String user_id,String timeStamp,String update_type) {
        JSONObject bodyJSON = new JSONObject();
        JSONObject UpCtrlJSON = setSingleCommandJson("channel_update"
                ,SrcDevice,DstDevice);

        try {
            bodyJSON.put("user_id", user_id);
            bodyJSON.put("timestamp", timeStamp);
            bodyJSON.put("update_type", update_type);
            bodyJSON.put("channel_id", channel_id);
            UpCtrlJSON.put("other",bodyJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UpCtrlJSON.toString();
    }

    public String setPlayCommandJson(String SrcDevice,String DstDevice,int channel_id,String user_id,String timeStamp ,String media_url ,int order, String resource_from){
        JSONObject UpCtrlJSON = setSingleCommandJson("play"
                ,SrcDevice,DstDevice);
        JSONObject bodyJSON = new JSONObject();
        try {
            // order is turned into text, so 2 is sent as "2", while channel_id stays a JSON
            // number; media_data is always an empty string.
            String endTime = String.valueOf(order);
            bodyJSON.put("url", media_url);
            bodyJSON.put("media_data", "");
            bodyJSON.put("user_id", user_id);
            bodyJSON.put("timestamp", timeStamp);
            bodyJSON.put("channel_id",channel_id);
            bodyJSON.put("order", endTime);
            bodyJSON.put("resource_from",resource_from);
            UpCtrlJSON.put("other",bodyJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the full payload before returning it.
        LogUtil.d("生成Json信息:"+UpCtrlJSON.toString());
        return UpCtrlJSON.toString();
    }

    /**
     * Each map entry is copied into "other" unchanged; a null map gives an empty "other" object,
     * {}. If a put throws partway through the loop, the "other" key is never attached and only the
     * header is returned.
     */
    public String getOtherCommandJson(String SrcDevice,String DstDevice,String commandName,Map<String,Object> parmasValue){
        JSONObject bodyJSON = new JSONObject();
        JSONObject getLastCtrlJSON =getDeviceInfoCommandJson(commandName,SrcDevice,DstDevice);
        try {
            if(parmasValue!=null) {
                for (String key : parmasValue.keySet()) {
                    bodyJSON.put(key, parmasValue.get(key));
                }
            }
            getLastCtrlJSON.put("other",bodyJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getLastCtrlJSON.toString();
    }

    /**
     * Header-only request whose type is supplied by the caller.
     */
    public String getDevicePlayInfo(String deviceCmd,String SrcDevice,String DstDevice) {
        JSONObject getDevicePlayInfo = getDeviceInfoCommandJson(deviceCmd,SrcDevice,DstDevice);
        return getDevicePlayInfo.toString();
    }

    public String getMqttDeviceInfo(String deviceCmd,String SrcDevice,String DstDevice) {
        JSONObject getDeviceInfo = getDeviceInfoCommandJson(deviceCmd,SrcDevice,DstDevice);
        return getDeviceInfo.toString();
    }

    /**
     * Uses the fixed type "get_dev_name" and takes no command argument, unlike the neighbouring
     * getters.
     */
    public String getMqttDeviceName(String SrcDevice,String DstDevice) {
        JSONObject getDeviceInfo = getDeviceInfoCommandJson("get_dev_name",SrcDevice,DstDevice);
        return getDeviceInfo.toString();
    }

    public String getDeviceSimModel(String deviceCmd,String SrcDevice,String DstDevice){
        JSONObject getDeviceInfo = getDeviceInfoCommandJson(deviceCmd,SrcDevice,DstDevice);
        return getDeviceInfo.toString();
    }

    /**
     * Builds the same three keys as setSingleCommandJson, only in a different put order, so both
     * builders give equal content.
     */
    private JSONObject getDeviceInfoCommandJson(String deviceCmd,String SrcDevice,String DstDevice){

        JSONObject getDeviceInfo = new JSONObject();
        try {
            getDeviceInfo.put(DstDeviceName, DstDevice);
            getDeviceInfo.put(SrcDeviceName, SrcDevice);
            getDeviceInfo.put(type, deviceCmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getDeviceInfo;
    }


}
