package com.soltelor.otacore.impl;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.soltelor.otacore.base.BaseError;
import com.soltelor.otacore.interfaces.IUpgradeManager;
import com.soltelor.otacore.interfaces.JieLiLibLoader;
import com.soltelor.otacore.model.BluetoothOTAConfigure;
import com.soltelor.otacore.util.JL_Log;

/**
 * Base of the OTA / AI manager: the link to the device that subclasses provide (connect, send,
 * the connected device), the settings, and the classic Bluetooth side: adapter state and the
 * A2DP / HFP profile states, which are watched by broadcast and passed to the on*Status hooks.
 * Profile states are the BluetoothProfile.STATE_* values (0 disconnected, 2 connected).
 */
public abstract class BluetoothBreProfiles implements IUpgradeManager {
    protected String TAG = getClass().getSimpleName();
    private static final String LIB_NAME = "otacore";
    private static boolean isLibLoaded;

    protected final Context mContext;
    protected BluetoothOTAConfigure mBluetoothOption = new BluetoothOTAConfigure();
    private final BluetoothAdapter mAdapter;
    private BluetoothA2dp mA2dp;
    private BluetoothHeadset mHeadset;
    private boolean isProfilesReleased;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                boolean enabled = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON;
                onAdapterStatus(enabled, false);
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                onA2dpStatus(device, intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                onHfpStatus(device, intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
            }
        }
    };

    public BluetoothBreProfiles(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null) {
            BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile == BluetoothProfile.A2DP) {
                        mA2dp = (BluetoothA2dp) proxy;
                    } else if (profile == BluetoothProfile.HEADSET) {
                        mHeadset = (BluetoothHeadset) proxy;
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (profile == BluetoothProfile.A2DP) {
                        mA2dp = null;
                    } else if (profile == BluetoothProfile.HEADSET) {
                        mHeadset = null;
                    }
                }
            };
            mAdapter.getProfileProxy(mContext, listener, BluetoothProfile.A2DP);
            mAdapter.getProfileProxy(mContext, listener, BluetoothProfile.HEADSET);
        }
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Unregisters the state receiver and closes the profile proxies, for a manager that is
     * discarded: nothing registers them again. A second call does nothing.
     */
    protected void releaseProfiles() {
        if (isProfilesReleased) {
            return;
        }
        isProfilesReleased = true;
        mContext.unregisterReceiver(mReceiver);
        if (mAdapter != null) {
            mAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
            mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
        }
    }

    /**
     * Loads the native library of the auth functions once per process, through the loader when
     * one is given. A library that cannot be loaded is logged; only auth needs it.
     */
    protected static synchronized void loadLibrariesOnce(JieLiLibLoader loader) {
        if (isLibLoaded) {
            return;
        }
        try {
            if (loader != null) {
                loader.loadLibrary(LIB_NAME);
            } else {
                System.loadLibrary(LIB_NAME);
            }
            isLibLoaded = true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            JL_Log.e("BluetoothBreProfiles", "loadLibrariesOnce : " + e);
        }
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract BluetoothGatt getConnectedBluetoothGatt();

    public abstract void connectBluetoothDevice(BluetoothDevice device);

    public abstract void disconnectBluetoothDevice(BluetoothDevice device);

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    public abstract void errorEventCallback(BaseError error);

    public abstract void receiveDataFromDevice(BluetoothDevice device, byte[] data);

    @Override
    public void configure(BluetoothOTAConfigure parameter) {
        if (parameter != null) {
            mBluetoothOption = parameter;
        }
    }

    public BluetoothOTAConfigure getBluetoothOption() {
        return mBluetoothOption;
    }

    public void onAdapterStatus(boolean bEnabled, boolean bHasBleDevice) {
        JL_Log.i(TAG, "-onAdapterStatus- bEnabled : " + bEnabled);
    }

    public void onA2dpStatus(BluetoothDevice device, int state) {
        JL_Log.i(TAG, "-onA2dpStatus- state : " + state);
    }

    public void onHfpStatus(BluetoothDevice device, int state) {
        JL_Log.i(TAG, "-onHfpStatus- state : " + state);
    }

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }

    public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
        JL_Log.i(TAG, "-onBleDataBlockChanged- block : " + block + " , status : " + status);
    }

    /**
     * status: 0 disconnected, 1 connected, 2 connect failed, 3 connecting.
     */
    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        JL_Log.i(TAG, "-onBtDeviceConnection- status : " + status);
    }

    public void onConnection(BluetoothDevice device, int status) {
        JL_Log.i(TAG, "-onConnection- status : " + status);
    }

    public abstract void onReceiveDeviceData(BluetoothDevice device, byte[] data);

    /**
     * Data packets (type 1) received from the device; nothing is done with them here.
     */
    public void onReceiveData(BluetoothDevice device, byte[] data) {
    }

    public BluetoothDevice getRemoteDevice(String address) {
        if (mAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return mAdapter.getRemoteDevice(address);
    }

    public int isConnectedByA2dp(BluetoothDevice device) {
        return mA2dp == null || device == null ? BluetoothProfile.STATE_DISCONNECTED : mA2dp.getConnectionState(device);
    }

    public int isConnectedByHfp(BluetoothDevice device) {
        return mHeadset == null || device == null ? BluetoothProfile.STATE_DISCONNECTED : mHeadset.getConnectionState(device);
    }

    /**
     * STATE_CONNECTED when A2DP or HFP is connected.
     */
    public int isConnectedByProfile(BluetoothDevice device) {
        if (isConnectedByA2dp(device) == BluetoothProfile.STATE_CONNECTED
                || isConnectedByHfp(device) == BluetoothProfile.STATE_CONNECTED) {
            return BluetoothProfile.STATE_CONNECTED;
        }
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * Disconnects A2DP and HFP through the profiles' hidden disconnect call; false when neither
     * could be disconnected.
     */
    public boolean disconnectByProfiles(BluetoothDevice device) {
        boolean ret = false;
        for (BluetoothProfile profile : new BluetoothProfile[]{mA2dp, mHeadset}) {
            if (profile == null || device == null) {
                continue;
            }
            try {
                Object result = profile.getClass().getMethod("disconnect", BluetoothDevice.class).invoke(profile, device);
                ret |= Boolean.TRUE.equals(result);
            } catch (Exception e) {
                JL_Log.w(TAG, "-disconnectByProfiles- " + e);
            }
        }
        return ret;
    }
}
