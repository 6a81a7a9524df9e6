/*
 * Holds one device model record (id, image index, model and display names, Bluetooth name, type
 * and sort key) and makes it Parcelable so it can be passed in Intents and Bundles. writeToParcel
 * and the Parcel constructor must list the fields in the same order.
 */
package com.melnetor.radioplayer.confignet.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceModelEntity implements Parcelable {
    long id;

    int drawableIndex;

    String deviceModel;

    String name;

    String btName;

    int type;

    long sort;


    public DeviceModelEntity(long id, int drawableIndex, String deviceModel, String name, String btName, int type, long sort) {
        this.id = id;
        this.drawableIndex = drawableIndex;
        this.deviceModel = deviceModel;
        this.name = name;
        this.btName=btName;
        this.type = type;
        this.sort = sort;
    }

    /**
     * Leaves btName null; writeString and readString carry a null through the parcel, so getBtName
     * also returns null on the receiving side.
     */
    public DeviceModelEntity(long id, int drawableIndex, String deviceModel, String name, int type, long sort) {
        this.id = id;
        this.drawableIndex = drawableIndex;
        this.deviceModel = deviceModel;
        this.name = name;
        this.type = type;
        this.sort = sort;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: long, int, string, string,
     * string, int, long. Adding or reordering a field in one place but not the other shifts every
     * later value.
     */
    protected DeviceModelEntity(Parcel in) {
        id = in.readLong();
        drawableIndex = in.readInt();
        deviceModel = in.readString();
        name = in.readString();
        btName = in.readString();
        type = in.readInt();
        sort = in.readLong();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDrawableIndex() {
        return drawableIndex;
    }

    public void setDrawableIndex(int drawableIndex) {
        this.drawableIndex = drawableIndex;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public String getBtName() {
        return btName;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    @Override
    public String toString() {
        // Prints only drawableIndex, deviceModel, name and type, under the label DeviceTypeEntity,
        // so id, btName and sort don't appear in logs.
        return "DeviceTypeEntity{" +
                "drawableIndex=" + drawableIndex +
                ", deviceModel='" + deviceModel + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                '}';
    }
    /**
     * The platform looks this field up by the name CREATOR to rebuild instances, so it must stay
     * public static final.
     */
    public static final Creator<DeviceModelEntity> CREATOR = new Creator<DeviceModelEntity>() {
        @Override
        public DeviceModelEntity createFromParcel(Parcel in) {
            return new DeviceModelEntity(in);
        }

        @Override
        public DeviceModelEntity[] newArray(int size) {
            return new DeviceModelEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(drawableIndex);
        dest.writeString(deviceModel);
        dest.writeString(name);
        dest.writeString(btName);
        dest.writeInt(type);
        dest.writeLong(sort);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }
}
