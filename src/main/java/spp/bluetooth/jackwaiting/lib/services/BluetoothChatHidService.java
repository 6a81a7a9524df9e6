/*
 * Tracks and controls Bluetooth input-profile connections through one lazily created instance that
 * holds the default adapter, a profile proxy and a listener. The constructor registers a broadcast
 * receiver for the input-profile connection-state action. It then asks for the profile proxy,
 * which arrives later through BtProfileServiceListener. Until the proxy arrives, mHidProfile stays
 * null and the query methods report no connection. Connection changes reach the registered
 * OnConnectionListener from three places: the receiver for each broadcast, the proxy callback when
 * the proxy first arrives, and getHidConnectState when the profile is connected. Profile states
 * are turned into the callback codes 24 to 27 before they are passed on.
 */
package spp.bluetooth.jackwaiting.lib.services;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lorsarex.logger.LogManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BluetoothChatHidService {

    private static final String TAG = "BluetoothChatHidService";

    private BluetoothAdapter mBtAdapter;
    private BluetoothProfile mHidProfile;
    /**
     * Profile id passed to getProfileProxy, getProfileConnectionState and closeProfileProxy, and
     * compared with the profile argument in the service listener callbacks.
     */
    public static final int INPUT_DEVICE = 4;
    /**
     * Holds the last value produced by convertConnectState; each conversion overwrites it.
     */
    private int callBackState = 0x00;
    /**
     * One-element list reused by the receiver; it is cleared and refilled on every broadcast, so a
     * listener that keeps a reference sees it change on the next event.
     */
    List<BluetoothDevice> ohPlayBluetoothDevices = new ArrayList<>();


    /**
     * Application context, replaced on every getInstance call and used for receiver registration,
     * proxy requests and the permission check.
     */
    private static Context mContext;
    private static BluetoothChatHidService bluetoothChatHidService;

    /**
     * Returns null when the proxy has not arrived yet or the call throws, so callers must handle
     * null as well as an empty list.
     */
    public List<BluetoothDevice> getConnectDevices() {
        if (mHidProfile != null) {
            try {
                return mHidProfile.getConnectedDevices();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        } else {
            return null;
        }

    }

    /**
     * Both callbacks receive codes from convertConnectState, for example 24 for a connected
     * device.
     */
    public interface OnConnectionListener {
        void onConnectionStateChanged(List<BluetoothDevice> AllConnected, int btStatus);

        // 单个设备的状态回调
        void onConnectionStateChangedOnce(BluetoothDevice device, int btStatus);
    }

    private OnConnectionListener onConnectionListener;

    public void setOnConnectionListener(OnConnectionListener onConnectionListener) {
        this.onConnectionListener = onConnectionListener;
    }

    /**
     * A single listener instance means every proxy request, including the repeated ones from
     * getConnectedDevicesCallBack and getConnectionState, ends in the same onServiceConnected.
     */
    private BtProfileServiceListener mListener = new BtProfileServiceListener();

    /**
     * When the adapter is off, no proxy is requested and mHidProfile stays null; getProfileProxy's
     * return value only tells whether the request was accepted, not that a proxy exists.
     */
    private void initBluetooth() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBtAdapter.isEnabled()) {
            return;
        }
        boolean supportHid = mBtAdapter.getProfileProxy(mContext, mListener, INPUT_DEVICE);
        LogManager.e(TAG, "initBluetooth supportHid = " + supportHid);
    }

    /**
     * Registered before the proxy request, so state broadcasts are received even while mHidProfile
     * is still null.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
        mContext.registerReceiver(mReceiver, intentFilter);
    }


    /**
     * Only the first call builds the instance. Later calls only replace mContext, so the receiver
     * and proxy request from the constructor are not repeated. The null check is not synchronized.
     */
    public static BluetoothChatHidService getInstance(Context context) {
        if (context == null) {
            throw new RuntimeException("The context is null!");
        }
        mContext = context.getApplicationContext();
        if (bluetoothChatHidService == null) {
            bluetoothChatHidService = new BluetoothChatHidService();
        }

        return bluetoothChatHidService;
    }


    private BluetoothChatHidService() {
        initReceiver();
        initBluetooth();
    }


    /**
     * Calls the proxy's method named connect by reflection. Any failure, including a null proxy,
     * is logged and swallowed, so the outcome is only seen through the receiver callbacks.
     */
    public void connect(BluetoothDevice device) {
        Log.i(TAG, "connect device:" + device);

        try {
            Method method = mHidProfile.getClass().getMethod("connect", BluetoothDevice.class);
            method.invoke(mHidProfile, device);
        } catch (Exception e) {
            LogManager.w(TAG, "connect hid error :" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * True only when the adapter is on, the proxy exists, the BLUETOOTH permission is granted on
     * API 23 and later, and at least one device is connected.
     */
    public boolean isHidConnect() {
        if (mBtAdapter.isEnabled() && mHidProfile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    mContext.checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

            List<BluetoothDevice> devices = getConnectDevices();
            if (devices != null) {
                int size = devices.size();
                if (size > 0) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Addresses are matched with equals, so the string must match getAddress exactly, including
     * letter case.
     */
    public boolean isHidConnect(String deviceAddress) {
        if (TextUtils.isEmpty(deviceAddress)) {
            return false;
        }

        if (mBtAdapter.isEnabled() && mHidProfile != null) {

            List<BluetoothDevice> devices = getConnectDevices();
            if (devices != null) {
                int size = devices.size();
                for (int i = 0; i < size; i++) {
                    BluetoothDevice connectedDevice = devices.get(i);
                    if (deviceAddress.equals(connectedDevice.getAddress())) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        }

        return false;

    }

    /**
     * True means the reflective disconnect call returned without throwing, not that the device is
     * already disconnected; the actual change arrives through the receiver.
     */
    public boolean disConnectHid(BluetoothDevice connectDevice) {
        Log.i(TAG, "disConnect device:" + connectDevice);
        if (connectDevice != null) {
            try {
                Method method = mHidProfile.getClass().getMethod("disconnect", BluetoothDevice.class);
                method.invoke(mHidProfile, connectDevice);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return false;

    }

    /**
     * Uses the adapter-level profile state, so it works before the proxy arrives. When the state
     * is connected, it also pushes the device list to the listener. Returns 26 when the adapter is
     * off, the same code as disconnected.
     */
    public int getHidConnectState() {

        if (mBtAdapter.isEnabled()) {
            int state = mBtAdapter.getProfileConnectionState(INPUT_DEVICE);
            LogManager.i(TAG, "getHIDConnectState  当前hid状态为 =  " + state);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                getConnectedDevicesCallBack();
            }

            return convertConnectState(state);
        } else {
            LogManager.e(TAG, "蓝牙未开启，查询蓝牙hid状态失败");
            return 26;
        }


    }

    /**
     * Sends the whole list with code 24. The loop leaves mConnectDevice set to the last device in
     * the list. Without a proxy, it requests one again so that a later onServiceConnected can fill
     * it in.
     */
    private void getConnectedDevicesCallBack() {
        if (mHidProfile != null) {

            List<BluetoothDevice> devices = getConnectDevices();

            if (devices != null && devices.size() > 0) {

                if (onConnectionListener != null) {
                    onConnectionListener.onConnectionStateChanged(devices, 24);
                }

                for (int j = 0; j < devices.size(); j++) {
                    Log.i(TAG, "connect device=" + devices.get(j));
                    mConnectDevice = devices.get(j);
                }
            }
        } else {
            Log.i(TAG, "mHidProfile == null");
            mBtAdapter.getProfileProxy(mContext, mListener, INPUT_DEVICE);
        }
    }


    /**
     * Without a proxy, it re-requests one and returns STATE_DISCONNECTED at once, because the
     * proxy arrives asynchronously. Exceptions also yield STATE_DISCONNECTED.
     */
    public int getConnectionState(BluetoothDevice device) {
        if (mHidProfile == null) {
            initBluetooth();
            return BluetoothProfile.STATE_DISCONNECTED;
        }

        try {
            return mHidProfile.getConnectionState(device);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return BluetoothProfile.STATE_DISCONNECTED;
    }


    // 将BluetoothProfile的连接状态转换为回调使用的状态码
    private int convertConnectState(int connectState) {
        // For example, STATE_CONNECTING becomes 25, while an unlisted raw value such as 7 passes
        // through as 7.
        if (connectState == BluetoothProfile.STATE_DISCONNECTED) {
            callBackState = 26;
        } else if (connectState == BluetoothProfile.STATE_CONNECTING) {
            callBackState = 25;
        } else if (connectState == BluetoothProfile.STATE_CONNECTED) {
            callBackState = 24;
        } else if (connectState == BluetoothProfile.STATE_DISCONNECTING) {
            callBackState = 27;
        } else {
            callBackState = connectState;
        }

        return callBackState;
    }


    private BluetoothDevice mConnectDevice;

    // 广播接收器，HID连接状态变化时回调onReceive
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")) {
                    // A missing extra reads as 0, which is STATE_DISCONNECTED and therefore
                    // converts to 26.
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.e(TAG, "hid state=" + state + ",device=" + device);

                    // Only a connected state updates mConnectDevice; on a disconnect the previous
                    // device stays stored.
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        mConnectDevice = device;
                    }

                    int connectState = convertConnectState(state);

                    // With no listener or no device in the intent, the event is only logged.
                    // Otherwise the list form and the single-device form both get the same code.
                    if (onConnectionListener != null && device != null) {
                        ohPlayBluetoothDevices.clear();
                        ohPlayBluetoothDevices.add(device);
                        onConnectionListener.onConnectionStateChanged(ohPlayBluetoothDevices, connectState);
                        onConnectionListener.onConnectionStateChangedOnce(device, connectState);
                    }

                }
            }
        }
    };

    // service回调函数
    class BtProfileServiceListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.i(TAG, "mConnectListener onServiceConnected");
            if (profile == INPUT_DEVICE) {
                try {
                    // A different proxy arriving while one is held is closed, so the first stored
                    // proxy stays in use.
                    if (mHidProfile != null && mHidProfile != proxy) {
                        mBtAdapter.closeProfileProxy(INPUT_DEVICE, proxy);
                    }
                    // 得到对应蓝牙协议的服务对象
                    if (mHidProfile == null) {
                        mHidProfile = proxy;
                        if (mBtAdapter.isEnabled()) {
                            // When connected, getHidConnectState already sends the full list with
                            // 24. The block below sends each device again through
                            // onConnectionStateChangedOnce, so a listener receives both forms.
                            getHidConnectState();

                            int state = mBtAdapter.getProfileConnectionState(INPUT_DEVICE);
                            LogManager.i(TAG, "getHidConnectState  当前hid状态为 =  " + state);
                            if (state == BluetoothProfile.STATE_CONNECTED) {
                                List<BluetoothDevice> devices = getConnectDevices();
                                if (devices != null && devices.size() > 0) {
                                    for (int j = 0; j < devices.size(); j++) {

                                        if (onConnectionListener != null) {
                                            onConnectionListener.onConnectionStateChangedOnce(devices.get(j), 24);
                                        }

                                    }
                                }

                            }

                        } else {
                            LogManager.e(TAG, "1蓝牙未开启，查询蓝牙hid状态失败");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onServiceDisconnected(int profile) {

            Log.i(TAG, "onServiceDisconnected:" + profile);
            if (profile == INPUT_DEVICE) {
                // With the proxy cleared, the query methods report no connection until a later
                // request, such as from getConnectionState or getConnectedDevicesCallBack, brings
                // a new proxy.
                mHidProfile = null;
            }

        }

    }
}
