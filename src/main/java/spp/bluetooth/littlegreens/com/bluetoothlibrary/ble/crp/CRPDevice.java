/*
 * Wraps a CRPBleDevice with a separately stored name and forwards bonding, connection and lookup
 * calls to it. Each forwarding method first checks the wrapped device for null; without one,
 * getters return null, isConnected returns false, and createBond and disconnect do nothing.
 * setBleDevice can swap the device at any time, and later calls act on the new one.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.crp;

import android.bluetooth.BluetoothDevice;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.CRPBleDevice;

public class CRPDevice{
    private CRPBleDevice bleDevice;
    private String blename;

    public CRPDevice(CRPBleDevice bleDevice, String blename) {
        this.bleDevice = bleDevice;
        this.blename = blename;
    }
    public CRPBleDevice getBleDevice() {
        return bleDevice;
    }
    public void setBleDevice(CRPBleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }
    /**
     * Returns the name reported by the wrapped device, not the stored blename; getBleName returns
     * that.
     */
    public String getName() {
        if (bleDevice != null) {
            return bleDevice.getName();
        }
        return null;
    }
    public String getBleName() {
        return blename;
    }

    /**
     * Changes only the stored blename read by getBleName; getName still reports the wrapped
     * device's own name.
     */
    public void setName(String blename) {
        this.blename = blename;
    }
    @Override
    public String toString() {
        // Like the other methods, this goes through a null check on bleDevice.
        return "CRPDevice{" +
                "bleDevice=" + getBluetoothDevice() +
                ", blename='" + blename + '\'' +
                '}';
    }
    public BluetoothDevice getBluetoothDevice() {
        if (bleDevice != null) {
            return bleDevice.getBluetoothDevice();
        }
        return null;
    }
    public void createBond() {
        if (bleDevice != null) {
            bleDevice.createBond();
        }
    }
    public void disconnect() {
        if (bleDevice != null) {
            bleDevice.disconnect();
        }
    }
    public CharSequence getMacAddress() {
        if (bleDevice != null) {
            return bleDevice.getMacAddress();
        }
        return null;
    }
    public CRPBleConnection connect() {
        if (bleDevice != null) {
            return bleDevice.connect();
        }
        return null;
    }
    public boolean isConnected() {
        if (bleDevice != null) {
            return bleDevice.isConnected();
        }
        return false;
    }
}
