/*
 * Parcelable holder for a found BLE device: its name, a type string and the BluetoothDevice, so
 * the three can travel together between Android components. writeToParcel and the Parcel
 * constructor must use the same field order, because a parcel carries no field names.
 */
package com.bluetooth.entity;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDeviceEntity implements Parcelable {

    String bleName;
    String deviceType;
    BluetoothDevice bluetoothDevice;

    public BleDeviceEntity(String bleName, String deviceType, BluetoothDevice bluetoothDevice) {
        this.bleName = bleName;
        this.deviceType = deviceType;
        this.bluetoothDevice = bluetoothDevice;
    }

    /**
     * The read order here must match writeToParcel exactly: name, type, then device.
     */
    protected BleDeviceEntity(Parcel in) {
        this.bleName = in.readString();
        this.deviceType = in.readString();
        // BluetoothDevice's class loader is passed so readParcelable can build that type when
        // unparcelling.
        this.bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public static final Creator<BleDeviceEntity> CREATOR = new Creator<BleDeviceEntity>() {
        @Override
        public BleDeviceEntity createFromParcel(Parcel in) {
            return new BleDeviceEntity(in);
        }

        @Override
        public BleDeviceEntity[] newArray(int size) {
            return new BleDeviceEntity[size];
        }
    };

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bleName);
        dest.writeString(deviceType);
        // The caller's flags are passed on to the nested device's own writeToParcel.
        dest.writeParcelable(bluetoothDevice, flags);
    }

    @Override
    public String toString() {
        return "BleDeviceEntity{" +
                "bleName='" + bleName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", bluetoothDevice=" + bluetoothDevice +
                '}';
    }
}
