/*
 * Holds one scanned BLE device: its BluetoothDevice, raw scan record, signal strength and a name.
 * The name is either passed in or parsed from the scan record with BTUtils.parseDeviceName, and
 * getName fills it in lazily when it is empty. The object is Parcelable and is written and read
 * field by field in the same order.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.caltenex.ble.scan.bean.CRPScanDevice;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils;

public class BleDeviceInfo implements Parcelable {
    private String name;
    private BluetoothDevice bluetoothDevice;
    private byte[] scanRecord;
    private int rssi;

    /**
     * Copies the device, record and RSSI from the scan result, and takes the name from the scan
     * record rather than from the device.
     */
    public BleDeviceInfo(CRPScanDevice crpScanDevice) {
        this.bluetoothDevice = crpScanDevice.getDevice();
        this.scanRecord = crpScanDevice.getScanRecord();
        this.rssi = crpScanDevice.getRssi();
        this.name = BTUtils.parseDeviceName(this.scanRecord);
    }

    /**
     * Same as above but keeps the caller's name; an empty name is still parsed later by getName.
     */
    public BleDeviceInfo(CRPScanDevice crpScanDevice, String name) {
        this.bluetoothDevice = crpScanDevice.getDevice();
        this.scanRecord = crpScanDevice.getScanRecord();
        this.rssi = crpScanDevice.getRssi();
        this.name = name;
    }

    public BleDeviceInfo(String name, BluetoothDevice bluetoothDevice, byte[] scanRecord, int rssi) {
        this.name = name;
        this.bluetoothDevice = bluetoothDevice;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    public String getName() {
        // Both null and "" count as empty here. The parsed name is cached, so later calls skip
        // parsing unless the result comes back empty again.
        if (TextUtils.isEmpty(name)) {
            name = BTUtils.parseDeviceName(scanRecord);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object o) {
        // Matches only a BluetoothDevice with the same address. Another BleDeviceInfo, even for
        // the same device, compares unequal, and a null wrapped device always gives false.
        if (o instanceof BluetoothDevice) {
            if (bluetoothDevice != null) {
                return bluetoothDevice.getAddress().equals(((BluetoothDevice) o).getAddress());
            }
        }
        return false;
    }

    /**
     * Reads in the exact order writeToParcel writes: name, device, scan record, RSSI.
     */
    protected BleDeviceInfo(Parcel in) {
        name = in.readString();
        bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        scanRecord = in.createByteArray();
        rssi = in.readInt();
    }

    public static final Creator<BleDeviceInfo> CREATOR = new Creator<BleDeviceInfo>() {
        @Override
        public BleDeviceInfo createFromParcel(Parcel in) {
            return new BleDeviceInfo(in);
        }

        @Override
        public BleDeviceInfo[] newArray(int size) {
            return new BleDeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(bluetoothDevice, flags);
        dest.writeByteArray(scanRecord);
        dest.writeInt(rssi);
    }

    @Override
    public String toString() {
        return "BleDeviceInfo{" +
                "name='" + name + '\'' +
                ", bluetoothDevice=" + bluetoothDevice +
                '}';
    }
}
