/*
 * Scans for Bluetooth LE devices and opens a GATT connection to the one device that matches a
 * fixed name and a fixed hardware address. startScanning resets the found flag, stops any running
 * scan and starts an unfiltered scan. Each result goes to mDeviceFoundCallback, which calls
 * connectBleDevice once for the match. Connection and GATT events go to mBleCallback, which only
 * logs them. MW_M3_PAY_FLAG, mDeviceAddress and mBluetoothGatt are the state shared between
 * scanning and connecting.
 */
package com.melnetor.radioplayer.confignet;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;

import java.util.List;

/**
 * 扫描并连接M3等蓝牙设备
 */
public class DeviceBlePayService extends BluetoothGattCallback {

    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothManager bluetoothManager = null;
    private BluetoothDevice mBluetoothDevice = null;
    private BluetoothGatt mBluetoothGatt = null;
    private Context mContext;
    private String mDeviceAddress = "";
    private String MW_M3_PAY_FLAG;

    /**
     * The adapter is fetched once here. On a device without Bluetooth, getAdapter returns null and
     * the scan methods do nothing.
     */
    public DeviceBlePayService(Context context) {
        mContext = context;
        // 获取蓝牙管理器
        bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        //获取蓝牙适配器
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * 开始搜索蓝牙设备
     */
    public void startScanning() {
        // Resetting the flag to empty lets the matching device be connected again in this scan. It
        // must be set before results arrive, because onScanResult calls equals on it.
        MW_M3_PAY_FLAG = "";
        // Stopping first keeps the same callback from being registered for two scans at once.
        stopScanning();
        // 设置scan setting 模式
        ScanSettings.Builder builder = new ScanSettings.Builder();
        if (mBluetoothAdapter != null && mBluetoothAdapter.getBluetoothLeScanner() != null) {
            // A null filter list reports every advertising device, and the settings are the
            // builder's defaults.
            mBluetoothAdapter.getBluetoothLeScanner().startScan(null,
                    builder.build(), mDeviceFoundCallback);
        }
    }

    public void stopScanning() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.getBluetoothLeScanner() != null) {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mDeviceFoundCallback);
        }
    }

    /**
     * Receives the events for the connection opened in connectBleDevice.
     */
    private BluetoothGattCallback mBleCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtil.d("===蓝牙设备连接状态==onConnectionStateChange===="
                    + "newState:" + newState + " status:" + status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtil.d("====onCharacteristicRead===status====>");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LogUtil.d("====onCharacteristicChanged===status====>");
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtil.d("====onCharacteristicWrite===status====>");
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            LogUtil.d("====onReadRemoteRssi===status====>");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LogUtil.d("====onDescriptorWrite===status====>");
            super.onDescriptorWrite(gatt, descriptor, status);
        }
    };


    //发现蓝牙设备回调
    private ScanCallback mDeviceFoundCallback = new ScanCallback() {
        // Devices with no name are skipped. Once the device with the paying address is found, later
        // results for the same name return early until startScanning resets the flag.
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            final BluetoothDevice targetDevice = result.getDevice();
            final String device_name = targetDevice.getName();
            if (device_name != null && device_name.equals("MW_BLE_M3")) {
                //已经找到设备则直接返回
                if (MW_M3_PAY_FLAG.equals(device_name)) {
                    return;
                }
                if ("DE:22:DB:04:71:B0".equals(targetDevice.getAddress())) {
                    MW_M3_PAY_FLAG = device_name;
                    LogUtil.d("开始连接蓝牙设备啦啦啦啦:"+targetDevice.getAddress());
                    connectBleDevice(targetDevice.getAddress());
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

        @Override
        public void onScanFailed(int errorCode) {
        }

    };

    private void connectBleDevice(String address) {
        // Without an adapter or an address there is nothing to connect to.
        if (mBluetoothAdapter == null || address == null) {
            return;
        }
        mDeviceAddress = address;
        // An existing GATT client for the same address is reused through connect() instead of
        // opening a second client.
        if (mBluetoothGatt != null) {
            if (mBluetoothGatt.getDevice().getAddress().equals(mDeviceAddress)) {
                mBluetoothGatt.connect();
                return;
            }
        }
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
        if (mBluetoothDevice == null) {
            return;
        }
        // With autoConnect false, the system tries to connect directly now instead of waiting in
        // the background for the device to appear.
        mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mBleCallback);
    }

}
