/*
 * Describes one Bluetooth device model that the app supports, stored through BlueToothModelBeanDao
 * and read back by BlueToothSupportDBManager. BlueToothSupportDBManager matches a scanned
 * Bluetooth name against deviceModel and breaks ties between several matches with deviceName.
 * Besides accessors and toString, the class offers a shallow clone.
 */
package com.melnetor.radioplayer.database.bluetooth;

/**
 * 支持蓝牙设备表
 */
public class BlueToothModelBean implements Cloneable {

    /**
     * Boxed so it can be null, unlike the primitive deviceID.
     */
    private Long id;
    private long deviceID;
    private int deviceType;
    private int updateStatus;
    private int supportVoice;
    /**
     * Compared against the caller's alias when several rows share the same deviceModel.
     */
    private String deviceName;
    private String devicecover;
    /**
     * BlueToothSupportDBManager.getSupportModelBean looks rows up by this column, using the
     * Bluetooth name it is given.
     */
    private String deviceModel;


    public BlueToothModelBean(Long id, long deviceID, int deviceType, int updateStatus, int supportVoice, String deviceName, String devicecover, String deviceModel) {
        this.id = id;
        this.deviceID = deviceID;
        this.deviceType = deviceType;
        this.updateStatus = updateStatus;
        this.supportVoice = supportVoice;
        this.deviceName = deviceName;
        this.devicecover = devicecover;
        this.deviceModel = deviceModel;
    }

    public BlueToothModelBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDeviceID() {
        return this.deviceID;
    }

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getUpdateStatus() {
        return this.updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getSupportVoice() {
        return this.supportVoice;
    }

    public void setSupportVoice(int supportVoice) {
        this.supportVoice = supportVoice;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicecover() {
        return this.devicecover;
    }

    public void setDevicecover(String devicecover) {
        this.devicecover = devicecover;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }


    @Override
    public BlueToothModelBean clone() {
        // super.clone() copies each field. The fields are primitives, a boxed Long and Strings,
        // all immutable, so the copy shares no mutable state with the original. Because the class
        // implements Cloneable, the catch branch is not reached, and the method returns the copy.
        BlueToothModelBean o = null;
        try {
            o = (BlueToothModelBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


    @Override
    public String toString() {
        return "BlueToothModelBean{" +
                "id=" + id +
                ", deviceID=" + deviceID +
                ", deviceType=" + deviceType +
                ", updateStatus=" + updateStatus +
                ", supportVoice=" + supportVoice +
                ", deviceName='" + deviceName + '\'' +
                ", devicecover='" + devicecover + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                '}';
    }
}
