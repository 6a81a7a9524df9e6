/*
 * Owns the single BLE link to the watch: the device, its connection and the connecting, connected
 * and reconnect flags. toConnection starts a connection and attaches a BleConnectionStateListener.
 * handleConnected and handleDisconnected then update the flags, report them to the host as
 * "connectDevice" with state 1, 2 or 0, and start or stop WatchCommand's polling. Unless
 * disconnection was requested with repeat false, a new attempt to the last address is scheduled
 * after 3 seconds.
 */
package com.example.flutter_w1.business;

import android.text.TextUtils;
import android.util.Log;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.CRPBleDevice;
import com.example.flutter_w1.listener.BleConnectionStateListener;
import com.example.flutter_w1.util.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

public class WatchConnect {

    private static final String TAG = "BleConnectHelper";

    private static WatchConnect sInstance;

    public static WatchConnect getInstance() {
        if (sInstance == null) {
            synchronized (WatchConnect.class) {
                if (sInstance == null) {
                    sInstance = new WatchConnect();
                }
            }
        }
        return sInstance;
    }

    private boolean mConnecting = false;
    private boolean mConnected = false;
    private boolean mReconnect = false;

    private String mAddress;
    private Runnable mRunnable;
    private CRPBleDevice mBleDevice;
    private CRPBleConnection mBleConnection;

    public String getAddress(){
        return mAddress;
    }
    public CRPBleConnection getBleConnection() {
        return mBleConnection;
    }

    public void toConnection(String address) {
        if (!TextUtils.isEmpty(address)) {
            _connect(address);
        }
    }

    /**
     * Blocks a new attempt while one is in progress or the link is already up, so repeated calls
     * cannot open parallel connections.
     */
    private boolean _canConnectWatch() {
        if (isConnected()) return false;
        if (isConnecting()) return false;
        return true;
    }

    private synchronized void _connect(String address) {
        if (!_canConnectWatch()) return;
        Log.e(TAG, "connect: " + address);

        // Setting the reconnect flag here means any later handleDisconnected(true) schedules a
        // retry to this address.
        mReconnect = true;
        mAddress = address;

        setConnecting(true);
        // A device object is reused only when its MAC address equals the requested one; otherwise
        // a fresh one comes from the shared BLE client.
        if (mBleDevice == null || !TextUtils.equals(address, mBleDevice.getMacAddress())) {
            Log.e(TAG, "getBleDevice: " + address);
            mBleDevice = ActivityUtil.getInstance().getBleClient().getBleDevice(address);
        }

        mBleConnection = mBleDevice.connect();
        mBleConnection.setConnectionStateListener(null);
        mBleConnection.setConnectionStateListener(new BleConnectionStateListener(this));
    }

    private void _removeDelayConnect() {
        if (mRunnable == null) return;

        ActivityUtil.getInstance().getHandler().removeCallbacks(mRunnable);
        mRunnable = null;
    }

    private void _delayConnect() {
        _removeDelayConnect();

        // The runnable clears its own reference before reconnecting, so a failed retry can
        // schedule the next one through handleDisconnected.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mRunnable = null;
                toConnection(mAddress);
            }
        };
        ActivityUtil.getInstance().getHandler().postDelayed(mRunnable, 3 * 1000);
    }

    public void handleConnected() {
        setConnecting(false);
        setConnected(true);
        WatchCommand.getInstance().runRunnable();
    }

    public void handleDisconnected(boolean repeat) {
        if (!repeat) {
            mReconnect = false;
        }

        if (mBleDevice != null) {
            mBleDevice.disconnect();
        }

        setConnecting(false);
        setConnected(false);

        WatchCommand.getInstance().cancelTimer();

        if (mBleConnection != null) {
            mBleConnection.close();
            mBleDevice = null;
            mBleConnection = null;
        }

        if (mReconnect) {
            // Checking for a pending retry keeps repeated disconnect events from stacking several
            // 3-second retries.
            if (mRunnable == null) {
                _delayConnect();
            }
        } else {
            // With reconnection off, the address is cleared and any pending retry is removed, so a
            // queued runnable cannot reconnect.
            mAddress = "";
            _removeDelayConnect();
        }
    }

    /**
     * Only the switch to true is reported to the host; both callers follow a false with
     * setConnected, which reports state 2 or 0.
     */
    private void setConnecting(boolean isConnecting) {
        mConnecting = isConnecting;
        if (mConnecting) {
            Map<String, Object> stringMap = new HashMap<>();
            stringMap.put("address", mAddress);
            stringMap.put("state", 1);
            ActivityUtil.getInstance().sendMethod("connectDevice", stringMap);
        }
    }

    private void setConnected(boolean isConnected) {
        mConnected = isConnected;
        Map<String, Object> stringMap = new HashMap<>();
        stringMap.put("address", mAddress);
        stringMap.put("state", mConnected ? 2 : 0);
        ActivityUtil.getInstance().sendMethod("connectDevice", stringMap);
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /**
     * All four conditions must hold: device and connection exist, the device itself reports
     * connected, and the stored flag is true.
     */
    public boolean isConnected() {
        if (mBleDevice == null) return false;
        if (mBleConnection == null) return false;
        if (!mBleDevice.isConnected()) return false;

        return mConnected;
    }

}
