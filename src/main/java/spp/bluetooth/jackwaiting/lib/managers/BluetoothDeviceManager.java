package spp.bluetooth.jackwaiting.lib.managers;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.lorsarex.logger.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import spp.bluetooth.jackwaiting.lib.extend.devices.BluetoothDeviceButtonRadioManager;
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothAdapterStatusListener;
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothDeviceConnectionStateChangedListener;
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothDeviceDiscoveryListener;
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothDeviceGlobalUIChangedListener;
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothDeviceManagerReadyListener;
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothScanBleDeviceListener;
import spp.bluetooth.jackwaiting.lib.services.BluetoothBleScanServer;
import spp.bluetooth.jackwaiting.lib.services.BluetoothChatHidService;

/**
 * 经典蓝牙设备管理：A2DP / HFP / HID / SPP 连接，经典蓝牙搜索，BLE 扫描。
 * <p>
 * 连接状态码（每种连接四个：已连接、连接中、已断开、断开中）：
 * A2DP 4~7，SPP 8~11，HFP 12~15，HID 24~27
 */
public class BluetoothDeviceManager {

    private static final String TAG = "BluetoothDeviceManager";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int A2DP_BASE_STATE = 4;
    public static final int SPP_BASE_STATE = 8;
    public static final int HFP_BASE_STATE = 12;

    /**
     * 当前连接类型，SPP 连上后为 8
     */
    public int connectType;

    private static BluetoothDeviceManager sInstance;

    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothA2dp mA2dp;
    private BluetoothHeadset mHeadset;
    private boolean mReady;
    private boolean mDiscoveryRegistered;

    private OnBluetoothDeviceConnectionStateChangedListener mConnectionStateChangedListener;
    private OnBluetoothDeviceGlobalUIChangedListener mGlobalUIChangedListener;
    private OnBluetoothDeviceManagerReadyListener mManagerReadyListener;
    private OnBluetoothDeviceDiscoveryListener mDiscoveryListener;
    private OnBluetoothAdapterStatusListener mAdapterStatusListener;
    private final List<OnSppDataReceiveListener> mSppDataReceiveListeners = new CopyOnWriteArrayList<>();
    private final List<OnBluetoothScanBleDeviceListener> mScanBleDeviceListeners = new ArrayList<>();

    private BluetoothDevice mFocusDevice;
    private BluetoothDevice mSppDevice;
    private BluetoothSocket mSppSocket;
    private OutputStream mSppOutput;
    private volatile boolean mSppConnected;
    private int mSppGeneration;

    /**
     * SPP 收到的原始数据
     */
    public interface OnSppDataReceiveListener {
        void onReceive(byte[] data);
    }

    public static synchronized BluetoothDeviceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BluetoothDeviceManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private BluetoothDeviceManager(Context context) {
        mContext = context;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothDeviceButtonRadioManager getBluetoothDeviceButtonRadioManager() {
        return BluetoothDeviceButtonRadioManager.getInstance();
    }

    /**
     * 注册广播、获取 A2DP/HFP 代理；两个代理都连上后回调 ready
     */
    public void build() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        mContext.registerReceiver(mStateReceiver, filter);
        BluetoothChatHidService.getInstance(mContext).setOnConnectionListener(new BluetoothChatHidService.OnConnectionListener() {
            @Override
            public void onConnectionStateChanged(List<BluetoothDevice> allConnected, int btStatus) {
                notifyStateChanged(allConnected, btStatus);
            }

            @Override
            public void onConnectionStateChangedOnce(BluetoothDevice device, int btStatus) {
                notifyStateChangedOnce(device, btStatus);
            }
        });
        if (mAdapter != null && mAdapter.isEnabled()) {
            mAdapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.A2DP);
            mAdapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.HEADSET);
        }
    }

    public void release() {
        try {
            mContext.unregisterReceiver(mStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        unRegisterDiscoverReceiver();
        disconnectSpp();
        if (mAdapter != null) {
            if (mA2dp != null) {
                mAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
            }
            if (mHeadset != null) {
                mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            }
        }
        mA2dp = null;
        mHeadset = null;
        mReady = false;
        sInstance = null;
    }

    public boolean isOpenBlueTooth() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setFocusBluetoothDevice(BluetoothDevice device) {
        mFocusDevice = device;
        if (device != null && !isSppConnected()) {
            connectSpp(device);
        }
    }

    /**
     * 把当前 A2DP 连接状态再回调一次
     */
    public void getBlueDeviceStateCallBack() {
        List<BluetoothDevice> devices = getConnectA2dpDevices();
        notifyStateChanged(devices, devices.isEmpty() ? A2DP_BASE_STATE + 2 : A2DP_BASE_STATE);
    }

    // ---------------------------------------------------------------- listeners

    public void setOnBluetoothDeviceConnectionStateChangedListener(OnBluetoothDeviceConnectionStateChangedListener listener) {
        mConnectionStateChangedListener = listener;
    }

    public void setOnBluetoothDeviceGlobalUIChangedListener(OnBluetoothDeviceGlobalUIChangedListener listener) {
        mGlobalUIChangedListener = listener;
    }

    public void setOnBluetoothDeviceManagerReadyListener(OnBluetoothDeviceManagerReadyListener listener) {
        mManagerReadyListener = listener;
    }

    public void setOnBluetoothDeviceDiscoveryListener(OnBluetoothDeviceDiscoveryListener listener) {
        mDiscoveryListener = listener;
    }

    public void setOnBluetoothAdapterStatusListener(OnBluetoothAdapterStatusListener listener) {
        mAdapterStatusListener = listener;
    }

    public void addSppDataReceiveListener(OnSppDataReceiveListener listener) {
        if (listener != null && !mSppDataReceiveListeners.contains(listener)) {
            mSppDataReceiveListeners.add(listener);
        }
    }

    public void removeSppDataReceiveListener(OnSppDataReceiveListener listener) {
        mSppDataReceiveListeners.remove(listener);
    }

    private void notifyStateChanged(List<BluetoothDevice> devices, int state) {
        LogManager.i(TAG, "onBluetoothDeviceConnectionStateChanged state = " + state + " , devices = " + devices);
        mHandler.post(() -> {
            if (mConnectionStateChangedListener != null) {
                mConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(devices, state);
            }
        });
    }

    private void notifyStateChangedOnce(BluetoothDevice device, int state) {
        mHandler.post(() -> {
            if (mConnectionStateChangedListener != null) {
                mConnectionStateChangedListener.onConnectionStateChangedOnce(device, state);
            }
        });
    }

    /**
     * BluetoothProfile 状态转为回调状态码
     */
    private static int convertState(int base, int profileState) {
        switch (profileState) {
            case BluetoothProfile.STATE_CONNECTED:
                return base;
            case BluetoothProfile.STATE_CONNECTING:
                return base + 1;
            case BluetoothProfile.STATE_DISCONNECTING:
                return base + 3;
            default:
                return base + 2;
        }
    }

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_ON) {
                    mAdapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.A2DP);
                    mAdapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.HEADSET);
                    if (mAdapterStatusListener != null) {
                        mAdapterStatusListener.adapterStatus(true);
                    }
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    disconnectSpp();
                    if (mAdapterStatusListener != null) {
                        mAdapterStatusListener.adapterStatus(false);
                    }
                }
                return;
            }
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int profileState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            int base = BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action) ? A2DP_BASE_STATE : HFP_BASE_STATE;
            int state = convertState(base, profileState);
            notifyStateChangedOnce(device, state);
            notifyStateChanged(Collections.singletonList(device), state);
        }
    };

    private final BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.A2DP) {
                mA2dp = (BluetoothA2dp) proxy;
            } else if (profile == BluetoothProfile.HEADSET) {
                mHeadset = (BluetoothHeadset) proxy;
            }
            if (!mReady && mA2dp != null && mHeadset != null) {
                mReady = true;
                if (mManagerReadyListener != null) {
                    mManagerReadyListener.onBluetoothDeviceManagerReady();
                }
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

    // ---------------------------------------------------------------- discovery

    private final BroadcastReceiver mDiscoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mDiscoveryListener == null) {
                return;
            }
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                mDiscoveryListener.onBluetoothDeviceDiscoveryStarted();
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    mDiscoveryListener.onBluetoothDeviceDiscoveryFound(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                mDiscoveryListener.onBluetoothDeviceDiscoveryFinished();
            }
        }
    };

    public void registerDiscoveryReceiver() {
        if (mDiscoveryRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mDiscoveryReceiver, filter);
        mDiscoveryRegistered = true;
    }

    public void unRegisterDiscoverReceiver() {
        if (!mDiscoveryRegistered) {
            return;
        }
        try {
            mContext.unregisterReceiver(mDiscoveryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDiscoveryRegistered = false;
    }

    public boolean startDiscovery() {
        return mAdapter != null && mAdapter.startDiscovery();
    }

    public boolean cancelDiscovery() {
        return mAdapter != null && mAdapter.cancelDiscovery();
    }

    public boolean isDiscovering() {
        return mAdapter != null && mAdapter.isDiscovering();
    }

    // ---------------------------------------------------------------- BLE scan

    public boolean initBleServer() {
        return BluetoothBleScanServer.getInstance().isSupportBle();
    }

    public void startBleScan() {
        BluetoothBleScanServer.getInstance().startBleScan(null);
    }

    public void stopBleScan() {
        BluetoothBleScanServer.getInstance().stopBleScan();
    }

    public boolean isBleScaning() {
        return BluetoothBleScanServer.getInstance().isBleScaning();
    }

    public void addScanBleDeviceListener(OnBluetoothScanBleDeviceListener listener) {
        if (!mScanBleDeviceListeners.contains(listener)) {
            mScanBleDeviceListeners.add(listener);
        }
        BluetoothBleScanServer.getInstance().addScanBleDeviceListener(listener);
    }

    public boolean containsScanBleDeviceListener(OnBluetoothScanBleDeviceListener listener) {
        return mScanBleDeviceListeners.contains(listener);
    }

    public void removeScanBleDeviceListener(OnBluetoothScanBleDeviceListener listener) {
        mScanBleDeviceListeners.remove(listener);
        BluetoothBleScanServer.getInstance().removeScanBleDeviceListener(listener);
    }

    // ---------------------------------------------------------------- A2DP / HFP / HID

    /**
     * BluetoothA2dp / BluetoothHeadset 的 connect、disconnect、setActiveDevice 为隐藏接口，反射调用
     */
    private static boolean invokeProfile(BluetoothProfile proxy, String method, BluetoothDevice device) {
        if (proxy == null || device == null) {
            return false;
        }
        try {
            Object result = proxy.getClass().getMethod(method, BluetoothDevice.class).invoke(proxy, device);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            LogManager.e(TAG, method + " failed", e);
            return false;
        }
    }

    public boolean connectA2dp(BluetoothDevice device) {
        return invokeProfile(mA2dp, "connect", device);
    }

    public boolean disConnectA2dp(BluetoothDevice device) {
        return invokeProfile(mA2dp, "disconnect", device);
    }

    public boolean setActiveDevice(BluetoothDevice device) {
        return invokeProfile(mA2dp, "setActiveDevice", device);
    }

    public List<BluetoothDevice> getConnectA2dpDevices() {
        return mA2dp != null ? mA2dp.getConnectedDevices() : new ArrayList<>();
    }

    public boolean isA2dpConnect() {
        return !getConnectA2dpDevices().isEmpty();
    }

    public BluetoothDevice getBluetoothDeviceConnectedA2dp() {
        List<BluetoothDevice> devices = getConnectA2dpDevices();
        return devices.isEmpty() ? null : devices.get(0);
    }

    public boolean connectHfp(BluetoothDevice device) {
        return invokeProfile(mHeadset, "connect", device);
    }

    public boolean disconnectHfp(BluetoothDevice device) {
        return invokeProfile(mHeadset, "disconnect", device);
    }

    public boolean isHfpConnect() {
        return mHeadset != null && !mHeadset.getConnectedDevices().isEmpty();
    }

    public int getHfpConnectState() {
        if (mAdapter == null) {
            return -1;
        }
        return convertState(HFP_BASE_STATE, mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET));
    }

    public void connectHid(BluetoothDevice device) {
        BluetoothChatHidService.getInstance(mContext).connect(device);
    }

    public boolean disconnectHid(BluetoothDevice device) {
        return BluetoothChatHidService.getInstance(mContext).disConnectHid(device);
    }

    public boolean isHidConnect() {
        return BluetoothChatHidService.getInstance(mContext).isHidConnect();
    }

    public List<BluetoothDevice> getHidDevice() {
        List<BluetoothDevice> devices = BluetoothChatHidService.getInstance(mContext).getConnectDevices();
        return devices != null ? devices : new ArrayList<>();
    }

    /**
     * 该设备是否还有任一连接（A2DP/HFP/HID/SPP）
     */
    public boolean isHaveServerConnect(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        if (getConnectA2dpDevices().contains(device) || getHidDevice().contains(device)) {
            return true;
        }
        if (mHeadset != null && mHeadset.getConnectedDevices().contains(device)) {
            return true;
        }
        return mSppConnected && device.equals(mSppDevice);
    }

    public void disconnect(BluetoothDevice device) {
        if (device != null && device.equals(mSppDevice)) {
            disconnectSpp();
        }
        disConnectA2dp(device);
        disconnectHfp(device);
    }

    /**
     * 断开除 device 以外的所有 A2DP 连接
     */
    public void disconnectAllConnected(BluetoothDevice device) {
        for (BluetoothDevice connected : getConnectA2dpDevices()) {
            if (!connected.equals(device)) {
                disConnectA2dp(connected);
            }
        }
    }

    // ---------------------------------------------------------------- SPP

    public boolean isSppConnected() {
        return mSppConnected;
    }

    public BluetoothDevice getBluetoothDeviceConnected() {
        return mSppConnected ? mSppDevice : null;
    }

    public void connectSpp(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        if (mSppConnected && device.equals(mSppDevice)) {
            return;
        }
        final int generation;
        synchronized (this) {
            generation = ++mSppGeneration;
            mSppConnected = false;
        }
        disconnectSpp();
        mSppDevice = device;
        notifyStateChangedOnce(device, SPP_BASE_STATE + 1);
        new Thread(() -> {
            BluetoothSocket socket = null;
            boolean connected = false;
            try {
                if (mAdapter != null) {
                    mAdapter.cancelDiscovery();
                }
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                synchronized (this) {
                    if (generation != mSppGeneration) {
                        throw new IOException("connection replaced");
                    }
                    mSppSocket = socket;
                    mSppOutput = socket.getOutputStream();
                    mSppConnected = true;
                }
                connected = true;
                notifyStateChangedOnce(device, SPP_BASE_STATE);
                notifyStateChanged(Collections.singletonList(device), SPP_BASE_STATE);
                readSpp(socket.getInputStream());
                closeQuietly(socket);
            } catch (IOException e) {
                LogManager.e(TAG, "connectSpp failed", e);
                closeQuietly(socket);
            }
            synchronized (this) {
                if (generation == mSppGeneration) {
                    mSppConnected = false;
                    mSppSocket = null;
                    mSppOutput = null;
                    if (connectType == SPP_BASE_STATE) {
                        connectType = 0;
                    }
                }
                if (generation == mSppGeneration || connected) {
                    notifyStateChangedOnce(device, SPP_BASE_STATE + 2);
                    if (connected) {
                        notifyStateChanged(Collections.singletonList(device), SPP_BASE_STATE + 2);
                    }
                }
            }
        }, "spp-" + device.getAddress()).start();
    }

    private void readSpp(InputStream input) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = input.read(buffer)) != -1) {
            byte[] data = Arrays.copyOf(buffer, len);
            getBluetoothDeviceButtonRadioManager().setCommand(data);
            for (OnSppDataReceiveListener listener : mSppDataReceiveListeners) {
                listener.onReceive(data);
            }
        }
    }

    public boolean writeSppData(byte[] data) {
        OutputStream output = mSppOutput;
        if (!mSppConnected || output == null || data == null) {
            return false;
        }
        try {
            output.write(data);
            output.flush();
            return true;
        } catch (IOException e) {
            LogManager.e(TAG, "writeSppData failed", e);
            return false;
        }
    }

    public void disconnectSpp() {
        BluetoothSocket socket = mSppSocket;
        mSppSocket = null;
        mSppOutput = null;
        closeQuietly(socket);
    }

    private static void closeQuietly(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
