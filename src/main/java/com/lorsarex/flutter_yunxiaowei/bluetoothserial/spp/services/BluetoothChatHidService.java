/*
 * Tracks Bluetooth HID (input device) connections through one app-wide instance. getInstance
 * stores the application context, then the constructor registers a receiver for input-profile
 * connection broadcasts and asks for the profile proxy, which arrives later in mListener. Once the
 * proxy is held, the query methods read connected devices and states from it, while connect and
 * disConnectHid call methods on it by reflection. Connection changes reach the registered
 * OnConnectionListener from both the receiver and proxy arrival, with profile states mapped by
 * convertConnectState to the codes 24 to 27.
 */
package com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.services;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lorsarex.logger.LogManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/*
 * 蓝牙hid服务类
 */
public class BluetoothChatHidService {
    private static final String TAG = "BluetoothChatHidService";
    // Member fields
    private BluetoothAdapter mBtAdapter;
    // 这一项是隐藏的，需要通过反射来使用，所以要定义参数。
    public static final int INPUT_DEVICE = 4;

    /**
     * Set by the receiver on a connected broadcast and by getConnectedDevicesCallBack, which
     * leaves it at the last device of the list.
     */
    private BluetoothDevice mConnectDevice;
    /**
     * Null until onServiceConnected stores a proxy and again after onServiceDisconnected;
     * getConnectDevices, isHidConnect and getConnectionState test for null, while in connect and
     * disConnectHid the null case ends in their catch block.
     */
    private BluetoothProfile mHidProfile;
    private static BluetoothChatHidService bluetoothChatHidService;
    /**
     * Overwritten with the application context on every getInstance call, so a later initBluetooth
     * uses the newest one.
     */
    private static Context mContext;
    private OnConnectionListener onConnectionListener;
    /**
     * 当前连接状态 默认断开
     */
    private int callBackState = 0;


    /**
     * The same list object is cleared and refilled with one device per broadcast, so a listener
     * that keeps the reference sees its content change on the next broadcast.
     */
    List<BluetoothDevice> ohPlayBluetoothDevices = new ArrayList<>();

    /**
     * 该接口用于客户端直接调用去反馈服务给它的BluetoothProfile。
     */
    private BluetoothProfile.ServiceListener mListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.i(TAG, "mConnectListener onServiceConnected");
            if (profile == INPUT_DEVICE) {
                try {
                    // Only the first proxy delivered is kept, and a later proxy is closed until
                    // onServiceDisconnected clears the field.
                    if (mHidProfile != null && mHidProfile != proxy) {
                        mBtAdapter.closeProfileProxy(INPUT_DEVICE, proxy);
                    }
                    if (mHidProfile == null) {
                        mHidProfile = proxy;
                        // The proxy is kept even when the adapter is off; only the state queries
                        // below are skipped.
                        if (!mBtAdapter.isEnabled()) {
                            LogManager.e(TAG, "1蓝牙未开启，查询蓝牙hid状态失败");
                            return;
                        }
                        //查询当前已经连接的hid
                        getHidConnectState();
                        //查询当前hid连接状态
                        int state = mBtAdapter.getProfileConnectionState(INPUT_DEVICE);
                        LogManager.i(TAG, "getHidConnectState  当前hid状态为 =  " + state);
                        if (state == BluetoothProfile.STATE_CONNECTED) {
                            //获取连接的hid 设备
                            List<BluetoothDevice> connect_bd = getConnectDevices();
                            if (connect_bd != null) {
                                for (int j = 0; j < connect_bd.size(); j++) {
                                    if (onConnectionListener != null) {
                                        // 24 is the connected code from convertConnectState, so
                                        // each connected device is also reported one by one, after
                                        // the list report above.
                                        onConnectionListener.onConnectionStateChangedOnce(connect_bd.get(j), 24);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure in the queries is only printed; the proxy stays stored.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Log.i(TAG, "onServiceDisconnected:" + profile);
            if (profile == INPUT_DEVICE) {
                // Clearing the field lets the next delivered proxy be accepted in
                // onServiceConnected.
                mHidProfile = null;
            }
        }
    };

    /**
     * 返回已连接的hid设备列表，失败时返回null。
     */
    public List<BluetoothDevice> getConnectDevices() {
        // Null, not an empty list, means no proxy yet or a failed query, so callers must check
        // both.
        if (mHidProfile == null) {
            return null;
        }
        try {
            return mHidProfile.getConnectedDevices();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    //设置蓝牙连接监听
    public void setOnConnectionListener(OnConnectionListener onConnectionListener) {
        this.onConnectionListener = onConnectionListener;
    }

    /**
     * Both steps read mContext, so getInstance must set it before construction; with the adapter
     * off only the receiver is registered.
     */
    private BluetoothChatHidService() {
        //开启接收广播
        initReceiver();
        //开启蓝牙各种配置
        initBluetooth();
    }

    /**
     * 初始化蓝牙
     */
    private void initBluetooth() {

        // 获得蓝牙适配器
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        //如果蓝牙没有打开，那么就直接返回
        if (!mBtAdapter.isEnabled()) {
            return;
        }
        // The boolean only says whether the proxy request was started; the proxy itself arrives
        // asynchronously in mListener.
        boolean proxy_state = mBtAdapter.getProfileProxy(mContext, mListener, INPUT_DEVICE);
        LogManager.e(TAG, "initBluetooth supportHid = " + proxy_state);
    }

    /**
     * 开启 配对状态变化通知 通知
     */
    private void initReceiver() {
        // The same action string is matched in mReceiver; registration uses the application
        // context.
        IntentFilter filter = new IntentFilter("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * 单例模式
     */
    public static BluetoothChatHidService getInstance(Context context) {
        if (context == null) {
            throw new RuntimeException("The context is null!");
        }
        // Updated on every call, even when the instance already exists.
        mContext = context.getApplicationContext();
        if (bluetoothChatHidService == null) {
            bluetoothChatHidService = new BluetoothChatHidService();
        }
        return bluetoothChatHidService;
    }

    /**
     * 连接设备
     */
    public void connect(BluetoothDevice device) {
        Log.i(TAG, "connect device:" + device);
        try {
            // connect is looked up by name on the proxy's runtime class and invoked; any failure
            // is logged and the caller gets no result, so the outcome only shows up later through
            // a broadcast.
            Method connect = mHidProfile.getClass().getMethod("connect",
                    new Class[]{BluetoothDevice.class});
            connect.invoke(mHidProfile, device);

        } catch (Exception e) {
            LogManager.w(TAG, "connect hid error :" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 返回当前Bluetooth是否 有连接的hid设备
     *
     * @return true 连接 false 没有连接设备
     */
    public boolean isHidConnect() {
        if (mBtAdapter.isEnabled()
                && mHidProfile != null) {
            // Only this overload checks the BLUETOOTH permission; without it the answer is false
            // even when devices are connected.
            if (mContext.checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            List<BluetoothDevice> connect_bd = getConnectDevices();
            // A null or empty list both give false.
            if (connect_bd != null && connect_bd.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回当前Bluetooth是否 有连接的hid设备 含有指定的地址
     *
     * @param address 蓝牙地址
     * @return true 连接 false 没有连接设备
     */
    public boolean isHidConnect(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        } else if (mBtAdapter.isEnabled() && mHidProfile != null) {
            List<BluetoothDevice> connect_bd = getConnectDevices();
            if (connect_bd == null) {
                return false;
            }
            for (int i = 0; i < connect_bd.size(); i++) {
                // Exact string match, so an address differing only in letter case does not match.
                if (address.equals(connect_bd.get(i).getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 关闭HID连接
     */
    public boolean disConnectHid(BluetoothDevice device) {
        Log.i(TAG, "disConnect device:" + device);
        if (device != null) {
            try {
                try {
                    // True means the reflective call returned without an exception, not that the
                    // device has already disconnected; a null device returns false without any
                    // call.
                    Method disconnect = mHidProfile.getClass().getMethod(
                            "disconnect", new Class[]{BluetoothDevice.class});
                    disconnect.invoke(mHidProfile, device);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } finally {

            }
        }
        return false;
    }


    /**
     * 查询当前hid连接状态并转换为回调状态值，蓝牙未开启时返回26。
     *
     * @return state
     */
    public int getHidConnectState() {
        int state;
        // With the adapter off the result is 26, the same code as disconnected.
        if (mBtAdapter.isEnabled()) {
            state = mBtAdapter.getProfileConnectionState(INPUT_DEVICE);
            LogManager.i(TAG, "getHIDConnectState  当前hid状态为 =  " + state);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                // Side effect: the connected list is pushed to the listener before the code is
                // returned.
                getConnectedDevicesCallBack();
            }
            return convertConnectState(state);
        }
        LogManager.e(TAG, "蓝牙未开启，查询蓝牙hid状态失败");
        return 26;
    }

    private void getConnectedDevicesCallBack() {
        // Without a proxy it is requested again and nothing is reported now; when it arrives,
        // onServiceConnected stores it and repeats the query.
        if (mHidProfile == null) {
            Log.i(TAG, "mHidProfile == null");
            mBtAdapter.getProfileProxy(mContext, mListener, INPUT_DEVICE);
            return;
        }
        List<BluetoothDevice> devices = getConnectDevices();
        if (devices != null && devices.size() > 0) {
            if (onConnectionListener != null) {
                onConnectionListener.onConnectionStateChanged(devices, 24);
            }

            // For a list [A, B] the loop ends with mConnectDevice = B.
            for (int i = 0; i < devices.size(); i++) {
                Log.i(TAG, "connect device=" + devices.get(i));
                mConnectDevice = devices.get(i);
            }
        } else {
            return;
        }
    }

    /**
     * Returns the raw BluetoothProfile state, not a converted code; with no proxy it requests one
     * again and returns 0, which equals STATE_DISCONNECTED.
     */
    public int getConnectionState(BluetoothDevice device) {
        if (mHidProfile == null) {
            initBluetooth();
            return 0;
        }
        try {
            return mHidProfile.getConnectionState(device);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    //创建广播以接收配对状态变化通知
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")) {
                // A missing state extra defaults to disconnected, which converts to 26.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.e(TAG, "hid state=" + state + ",device=" + device);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    mConnectDevice = device;

                }
                // Listeners receive the converted code, for example STATE_CONNECTED becomes 24.
                state = convertConnectState(state);
                // A broadcast without a device triggers no callback; each one with a device calls
                // both listener methods.
                if (onConnectionListener != null && device != null) {
                    //用于防止被复用
                    ohPlayBluetoothDevices.clear();
                    ohPlayBluetoothDevices.add(device);
                    onConnectionListener.onConnectionStateChanged(ohPlayBluetoothDevices, state);
                    onConnectionListener.onConnectionStateChangedOnce(device, state);
                }
            }
        }
    };

    /**
     * 转换回调状态
     *
     * @param state {@link BluetoothProfile}
     * @return state 26 断开, 25 连接中, 24 已连接, 27 断开中, 其它原样返回
     */
    private int convertConnectState(int state) {
        // Example: STATE_CONNECTED (2) gives 24 and STATE_DISCONNECTING (3) gives 27, while an
        // unknown value such as 5 is returned unchanged.
        if (state == BluetoothProfile.STATE_DISCONNECTED) {
            callBackState = 26;
        } else if (state == BluetoothProfile.STATE_CONNECTING) {
            callBackState = 25;
        } else if (state == BluetoothProfile.STATE_CONNECTED) {
            callBackState = 24;
        } else if (state == BluetoothProfile.STATE_DISCONNECTING) {
            callBackState = 27;
        } else {
            callBackState = state;
        }
        return callBackState;
    }

    /**
     * The list method gets either the full connected list from getConnectedDevicesCallBack or the
     * reused one-device list from the receiver; both methods receive converted codes.
     */
    public interface OnConnectionListener {

        //新的状态值使用 返回
        void onConnectionStateChanged(List<BluetoothDevice> devices, int state);

        //用于返回具体的连接设备
        void onConnectionStateChangedOnce(BluetoothDevice device, int state);

    }

}
