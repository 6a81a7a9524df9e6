package com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.commands.BluetoothDeviceCommandResolver;
import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.listeners.OnConnectionListener;
import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.listeners.OnSppDataReceiveListener;
import com.lorsarex.logger.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/**
 * 蓝牙 SPP 串口服务：与一个设备的 RFCOMM 连接。读线程收到的数据先交给 TLV 指令解析
 * （BluetoothDeviceCommandResolver），再交给数据监听；连接状态码 8 已连接，9 连接中，10 已断开。
 * 监听在主线程回调。
 */
public class BluetoothChatSppService {
    private static final String TAG = "BluetoothChatSppService";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final int STATE_CONNECTED = 8;
    public static final int STATE_CONNECTING = 9;
    public static final int STATE_DISCONNECTED = 10;

    private static BluetoothChatSppService instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnConnectionListener mConnectionListener;
    private OnSppDataReceiveListener mDataReceiveListener;
    private volatile BluetoothDevice mDevice;
    private volatile BluetoothSocket mSocket;
    private volatile OutputStream mOutput;
    private volatile Thread mLink;

    public static synchronized BluetoothChatSppService getInstance() {
        if (instance == null) {
            instance = new BluetoothChatSppService();
        }
        return instance;
    }

    public void setOnConnectionListener(OnConnectionListener listener) {
        mConnectionListener = listener;
    }

    public void setOnSppDataReceiveCallback(OnSppDataReceiveListener listener) {
        mDataReceiveListener = listener;
    }

    /**
     * 地址为空或不合法时返回 null
     */
    public BluetoothDevice getRemoteDevice(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && BluetoothAdapter.checkBluetoothAddress(mac) ? adapter.getRemoteDevice(mac) : null;
    }

    public boolean isConnected() {
        BluetoothSocket socket = mSocket;
        return socket != null && socket.isConnected();
    }

    public BluetoothDevice getConnectedDevice() {
        return isConnected() ? mDevice : null;
    }

    public void connect(final BluetoothDevice device) {
        if (device == null || (isConnected() && device.equals(mDevice))) {
            return;
        }
        stopSpp();
        mDevice = device;
        notifyState(device, STATE_CONNECTING);
        Thread link = new Thread(() -> {
            BluetoothSocket socket = null;
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                synchronized (BluetoothChatSppService.this) {
                    if (mLink != Thread.currentThread()) {
                        close(socket);
                        return;
                    }
                    mSocket = socket;
                    mOutput = socket.getOutputStream();
                }
                notifyState(device, STATE_CONNECTED);
                read(socket.getInputStream());
            } catch (IOException | SecurityException e) {
                LogManager.e(TAG, "spp link ended: " + e.getMessage());
            }
            // a link that stopSpp ended has been reported there
            if (mLink == Thread.currentThread()) {
                mLink = null;
                mSocket = null;
                mOutput = null;
                close(socket);
                notifyState(device, STATE_DISCONNECTED);
            }
        }, "spp-" + device.getAddress());
        mLink = link;
        link.setDaemon(true);
        link.start();
    }

    private void read(InputStream input) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = input.read(buffer)) != -1) {
            final byte[] data = Arrays.copyOf(buffer, len);
            BluetoothDeviceCommandResolver.parseTLV(data);
            mHandler.post(() -> {
                if (mDataReceiveListener != null) {
                    mDataReceiveListener.onReceive(data);
                }
            });
        }
    }

    public void write(byte[] data) throws IOException {
        OutputStream output = mOutput;
        if (output == null) {
            throw new IOException("spp not connected");
        }
        output.write(data);
        output.flush();
    }

    public void stopSpp() {
        BluetoothSocket socket;
        boolean linked;
        synchronized (this) {
            socket = mSocket;
            linked = mLink != null;
            mLink = null;
            mSocket = null;
            mOutput = null;
        }
        if (linked) {
            close(socket);
            notifyState(mDevice, STATE_DISCONNECTED);
        }
    }

    private static void close(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyState(BluetoothDevice device, int state) {
        mHandler.post(() -> {
            if (mConnectionListener != null) {
                mConnectionListener.onConnectionStateChanged(Collections.singletonList(device), state);
                mConnectionListener.onConnectionStateChangedOnce(device, state);
            }
        });
    }
}
