/*
 * Mutable event carrying device state and messages: song identifiers, network state and error
 * text, a message flag, versions, update URL and MD5, volume, channel, power percentage, sleep and
 * timer settings, and auto-update and phone-selection flags. Each constructor fills only a few
 * fields and leaves the rest at their declared defaults, so a receiver reads just the fields that
 * match the event type. Fields are declared between the accessors rather than grouped, so find a
 * field by its name rather than its position.
 */
package com.melnetor.radioplayer.baselibrary.entity;

public class DeviceEvent extends BaseEvent {

    /**
     * resourceID and deviceType are never set by any constructor; only their setters fill them.
     */
    private int resourceID ;
    private String songInfoId ;
    private String songFrom ;
    private String deviceType ;

    /**
     * Both messages start as null until set.
     */
    private String netErrorMessage;
    private String commonMessage;

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    /**
     * Network state is an int starting at 0; nothing here defines its values.
     */
    private int netState;


    /**
     * The no-argument form uses BaseEvent's package-visible constructor, so eventType is 0 and
     * ctrlType is -1.
     */
    public DeviceEvent(){}

    /**
     * Assigns eventType directly instead of calling super(eventType); the result is the same, with
     * extras null and ctrlType -1.
     */
    public DeviceEvent(int eventType){
        this.eventType=eventType;
    }


    /**
     * Sets the message flag, whose values are listed on the field below; extras stay null.
     */
    public DeviceEvent(int eventType, int messageFlag){
        this.eventType=eventType;
        this.messageFlag=messageFlag;
    }

    /**
     * The only constructor that stores extras.
     */
    public DeviceEvent(int eventType, Object extras){
        super(eventType,extras);
    }

    /**
     * The song id and its source are strings here, unlike the int ids in BabyProgramBean.
     */
    public DeviceEvent(int eventType, String songInfoId ,String songFrom){
        this.eventType = eventType ;
        this.songInfoId = songInfoId ;
        this.songFrom = songFrom ;
    }

    public int getResourceID() {
        return resourceID;
    }

    public void setResourceID(int resourceID) {
        this.resourceID = resourceID;
    }

    public String getSongInfoId() {
        return songInfoId;
    }

    public void setSongInfoId(String songInfoId) {
        this.songInfoId = songInfoId;
    }

    public String getSongFrom() {
        return songFrom;
    }

    public void setSongFrom(String songFrom) {
        this.songFrom = songFrom;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getNetErrorMessage() {
        return netErrorMessage;
    }

    public void setNetErrorMessage(String netErrorMessage) {
        this.netErrorMessage = netErrorMessage;
    }

    /**
     * Returns the same int as getMessageFlag, despite its boolean-style name.
     */
    public int isMessageFlag() {
        return messageFlag;
    }

    public void setMessageFlag(int messageFlag) {
        this.messageFlag = messageFlag;
    }

    /**
     * 0:正常情况；
     *  1：SD卡插入成功；
     *  2：SD卡拔出成功；
     *  3:插入新固件拷贝完成
     *  4:语音播报工具包解压成功
     */
    private  int messageFlag ;

    /**
     * Starts as an empty string, unlike the other string fields, and is independent of the int
     * deviceSoftwareVersion.
     */
    private String SoftwareVersion="";//设备版本号

    public String getSoftwareVersion() {
        return SoftwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        SoftwareVersion = softwareVersion;
    }


    //厂商信息
    private String deviceManufacturer;

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceProductModel() {
        return deviceProductModel;
    }

    public void setDeviceProductModel(String deviceProductModel) {
        this.deviceProductModel = deviceProductModel;
    }

    public int getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }

    public void setDeviceSoftwareVersion(int deviceSoftwareVersion) {
        this.deviceSoftwareVersion = deviceSoftwareVersion;
    }

    public String getDeviceUpdateUrl() {
        return deviceUpdateUrl;
    }

    public void setDeviceUpdateUrl(String deviceUpdateUrl) {
        this.deviceUpdateUrl = deviceUpdateUrl;
    }

    public String getDeviceUpdateMD5() {
        return deviceUpdateMD5;
    }

    public void setDeviceUpdateMD5(String deviceUpdateMD5) {
        this.deviceUpdateMD5 = deviceUpdateMD5;
    }

    //产品型号
    private String deviceProductModel;

    /**
     * deviceSleepTime is a string and independent of the long sleepTime; setting one leaves the
     * other unchanged.
     */
    public String getDeviceSleepTime() {
        return deviceSleepTime;
    }

    public void setDeviceSleepTime(String deviceSleepTime) {
        this.deviceSleepTime = deviceSleepTime;
    }

    //软件版本
    private int deviceSoftwareVersion;
    //升级地址
    private String deviceUpdateUrl;
    //升级MD5
    private String  deviceUpdateMD5;

    /**
     * volume, channelNumber and powerPercent start at 0 and are stored without range checks.
     */
    private int volume=0;

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Every boolean flag here starts false until its setter is called.
     */
    private  boolean isShowToast=false;

    public boolean isShowToast() {
        return isShowToast;
    }

    public void setShowToast(boolean showToast) {
        isShowToast = showToast;
    }

    private String deviceUuid;

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public int getMessageFlag() {
        return messageFlag;
    }


    private int channelNumber=0;

    //频道号
    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }


    private int powerPercent=0;

    public int getPowerPercent() {
        return powerPercent;
    }

    public void setPowerPercent(int powerPercent) {
        this.powerPercent = powerPercent;
    }

    private long sleepTime;

    public long getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }



    /**
     * isAutoUpdate, isCloseTimer and isAutoSelectPhone have is-prefixed names, so their getters
     * keep that prefix and their setters drop it.
     */
    private boolean isAutoUpdate;

    public boolean isAutoUpdate() {
        return isAutoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        isAutoUpdate = autoUpdate;
    }

    public String getCommonMessage() {
        return commonMessage;
    }

    public void setCommonMessage(String commonMessage) {
        this.commonMessage = commonMessage;
    }


    private String  deviceSleepTime;
    private boolean isCloseTimer;

    public boolean isCloseTimer() {
        return isCloseTimer;
    }

    public void setCloseTimer(boolean closeTimer) {
        isCloseTimer = closeTimer;
    }

    private boolean isAutoSelectPhone=false;

    public void setAutoSelectPhone(boolean autoSelectPhone) {
        isAutoSelectPhone = autoSelectPhone;
    }

    public boolean isAutoSelectPhone() {
        return isAutoSelectPhone;
    }

    /**
     * The update title is set only through its setter, like the update URL and MD5 fields.
     */
    private String deviceUpdateTitle;

    public String getDeviceUpdateTitle() {
        return deviceUpdateTitle;
    }

    public void setDeviceUpdateTitle(String deviceUpdateTitle) {
        this.deviceUpdateTitle = deviceUpdateTitle;
    }
}
