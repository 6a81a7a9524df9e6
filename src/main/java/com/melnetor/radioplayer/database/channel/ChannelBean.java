/*
 * Serializable record of one channel that belongs to a user on a device. ChannelDBManager persists
 * it through ChannelBeanDao and builds it from server channel messages using the no-argument
 * constructor and setters. Besides accessors, it has only toString.
 */
package com.melnetor.radioplayer.database.channel;

import java.io.Serializable;

public class ChannelBean implements Serializable{


    /**
     * Serialized instances written with a different value fail to deserialize with
     * InvalidClassException, so this must stay fixed while stored or passed copies exist.
     */
    private static final long serialVersionUID = -8940196742313994740L;
    /**
     * 用户ID
     */
    private int userUID;
    /**
     * 设备ID
     */
    private String deviceUUID;

    /**
     * 频道ID
     */
    private long channelId;

    /**
     * 频道Key userUID_deviceUUID_channelId
     */
    private String channelKey;

    /**
     * 频道号 即第几个频道
     */
    private int channelNumber;

    /**
     * 频道类型
     */
    private int channelType;
    /**
     * 频道名称
     */
    private String channelName;

    /**
     * 频道图标
     */
    private String channelIcon;

    /**
     * 频道包含音频数
     */
    private int audioCount;

    /**
     * 频道最后更新时间
     */
    private int channelUpdateTime;

    /**
     * 最后选中的播放模式
     */
    private String playMode;


    /**
     * Several adjacent parameters are ints (channelNumber, channelType, audioCount,
     * channelUpdateTime), so swapped arguments still compile. Argument order has to be checked by
     * hand.
     */
    public ChannelBean(int userUID, String deviceUUID, long channelId, String channelKey, int channelNumber, int channelType, String channelName, String channelIcon, int audioCount, int channelUpdateTime, String playMode) {
        this.userUID = userUID;
        this.deviceUUID = deviceUUID;
        this.channelId = channelId;
        this.channelKey = channelKey;
        this.channelNumber = channelNumber;
        this.channelType = channelType;
        this.channelName = channelName;
        this.channelIcon = channelIcon;
        this.audioCount = audioCount;
        this.channelUpdateTime = channelUpdateTime;
        this.playMode = playMode;
    }

    /**
     * ChannelDBManager builds beans through this constructor and then fills them with setters.
     */
    public ChannelBean() {
    }

    public int getUserUID() {
        return userUID;
    }

    public void setUserUID(int userUID) {
        this.userUID = userUID;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public long getChannelId() {
        return channelId;
    }

    /**
     * channelKey is not rebuilt when this or the user or device id changes. ChannelDBManager sets
     * all of them together, for example user 7, device D, channel 42 giving "7_D_42".
     */
    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    /**
     * ChannelDBManager sorts and looks up channels by this number, so two beans with the same
     * number, user and device make its unique() lookup throw.
     */
    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public int getAudioCount() {
        return audioCount;
    }

    /**
     * ChannelDBManager's builders never set this, so beans they create keep 0.
     */
    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public int getChannelUpdateTime() {
        return channelUpdateTime;
    }

    public void setChannelUpdateTime(int channelUpdateTime) {
        this.channelUpdateTime = channelUpdateTime;
    }

    public String getPlayMode() {
        return playMode;
    }

    /**
     * ChannelDBManager writes one of "REPEAT_ALL", "REPEAT_ONE" or "SHUFFLE" here.
     */
    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    @Override
    public String toString() {
        // String fields are quoted, so null prints as 'null'.
        return "ChannelBean{" +
                "userUID=" + userUID +
                ", deviceUUID='" + deviceUUID + '\'' +
                ", channelId=" + channelId +
                ", channelKey='" + channelKey + '\'' +
                ", channelNumber=" + channelNumber +
                ", channelType=" + channelType +
                ", channelName='" + channelName + '\'' +
                ", channelIcon='" + channelIcon + '\'' +
                ", audioCount=" + audioCount +
                ", channelUpdateTime=" + channelUpdateTime +
                ", playMode='" + playMode + '\'' +
                '}';
    }
}
