package com.melnetor.radioplayer.confignet.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.UUID;

/**
 * 配网用的BLE连接：扫描、连接、发现服务，把可写且可通知的特征交给上层，收发数据都回调到 BleWrapperUiCallbacks。
 * 设置了 SelsariaGattCallback 时，GATT 事件转给它。
 */
public class BleWrapper {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private BleWrapperUiCallbacks mUiCallback;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mBluetoothDevice;
    private SelsariaGattCallback mSelsariaGattCallback;

    public BleWrapper(Context context, BleWrapperUiCallbacks callback) {
        this.mContext = context;
        this.mUiCallback = callback;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            mBluetoothAdapter = manager.getAdapter();
        }
    }

    public boolean initialize() {
        return mBluetoothAdapter != null;
    }

    public boolean isBtEnabled() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public void setSelsariaGattCallback(SelsariaGattCallback callback) {
        this.mSelsariaGattCallback = callback;
    }

    private final BluetoothAdapter.LeScanCallback mScanCallback = (device, rssi, scanRecord) -> {
        if (mUiCallback != null) {
            mUiCallback.uiDeviceFound(device, rssi, scanRecord);
        }
    };

    public void startScanning() {
        if (isBtEnabled()) {
            mBluetoothAdapter.startLeScan(mScanCallback);
        }
    }

    public void stopScanning() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mScanCallback);
        }
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void diconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        mBluetoothGatt = null;
    }

    public void writeDataToCharacteristic(BluetoothGattCharacteristic ch, byte[] dataToWrite) {
        if (mBluetoothGatt == null || ch == null) {
            return;
        }
        ch.setValue(dataToWrite);
        mBluetoothGatt.writeCharacteristic(ch);
    }

    public void setNotificationForCharacteristic(BluetoothGattCharacteristic ch, boolean enabled) {
        if (mBluetoothGatt == null || ch == null) {
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(ch, enabled);
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    private static boolean isConfigCharacteristic(BluetoothGattCharacteristic ch) {
        int p = ch.getProperties();
        return (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (mSelsariaGattCallback != null) {
                mSelsariaGattCallback.onConnectionSucceed(gatt, status, newState);
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (mUiCallback != null) {
                    mUiCallback.uiDeviceConnected(gatt, mBluetoothDevice);
                }
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (mUiCallback != null) {
                    mUiCallback.uiDeviceDisconnected(gatt, mBluetoothDevice);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mSelsariaGattCallback != null) {
                mSelsariaGattCallback.onServicesDiscovered(gatt, status);
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS || mUiCallback == null) {
                return;
            }
            mUiCallback.uiAvailableServices(gatt, mBluetoothDevice, gatt.getServices());
            for (BluetoothGattService service : gatt.getServices()) {
                mUiCallback.uiCharacteristicForService(gatt, mBluetoothDevice, service, service.getCharacteristics());
                for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                    if (isConfigCharacteristic(ch)) {
                        mUiCallback.uiCharacteristicsDetails(gatt, mBluetoothDevice, service, ch);
                        return;
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (mSelsariaGattCallback != null) {
                mSelsariaGattCallback.onCharacteristicChanged(gatt, characteristic);
            } else if (mUiCallback != null) {
                mUiCallback.uiGotNotification(gatt, mBluetoothDevice, characteristic.getService(), characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mSelsariaGattCallback != null) {
                mSelsariaGattCallback.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mSelsariaGattCallback != null) {
                mSelsariaGattCallback.onCharacteristicWrite(gatt, characteristic, status);
                return;
            }
            if (mUiCallback == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mUiCallback.uiSuccessfulWrite(gatt, mBluetoothDevice, characteristic.getService(), characteristic, "");
            } else {
                mUiCallback.uiFailedWrite(gatt, mBluetoothDevice, characteristic.getService(), characteristic, String.valueOf(status));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (mSelsariaGattCallback != null) {
                mSelsariaGattCallback.onDescriptorWrite(gatt, descriptor, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (mSelsariaGattCallback != null) {
                mSelsariaGattCallback.onReadRemoteRssi(gatt, rssi, status);
            } else if (mUiCallback != null) {
                mUiCallback.uiNewRssiAvailable(gatt, mBluetoothDevice, rssi);
            }
        }
    };
}
