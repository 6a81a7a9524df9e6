package cn.meldator.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.meldator.callback.ConnectCallback;

/**
 * 经典蓝牙 SPP 连接：连接、读线程回调收到的数据、写数据
 */
public class SppConnector {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static SppConnector sConnector;

    private final List<ConnectCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile BluetoothSocket socket;
    private volatile OutputStream out;

    public static synchronized SppConnector getConnector() {
        if (sConnector == null) {
            sConnector = new SppConnector();
        }
        return sConnector;
    }

    public void addConnectCallback(ConnectCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public boolean isConnected() {
        BluetoothSocket s = socket;
        return s != null && s.isConnected();
    }

    public void connect(final String address) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    notifyState(false);
                    return;
                }
                BluetoothSocket s = null;
                try {
                    s = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                    socket = s;
                    out = s.getOutputStream();
                    notifyState(true);
                    read(s.getInputStream());
                } catch (IOException | IllegalArgumentException | SecurityException e) {
                    clearSppConnect();
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                    }
                    notifyState(false);
                }
            }
        }).start();
    }

    private void read(InputStream in) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) > 0) {
            byte[] data = Arrays.copyOf(buffer, len);
            for (ConnectCallback callback : callbacks) {
                callback.onReceive(SPP_UUID, data);
            }
        }
        throw new IOException("spp stream closed");
    }

    public boolean write(byte[] data) {
        OutputStream o = out;
        if (o == null) {
            return false;
        }
        try {
            o.write(data);
            o.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void clearSppConnect() {
        BluetoothSocket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void notifyState(boolean connected) {
        for (ConnectCallback callback : callbacks) {
            callback.onConnectionStateChanged(connected);
        }
    }
}
