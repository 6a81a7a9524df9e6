// Stands in for com.actions.ibluz.factory.BluzDeviceFactory of the Actions Bluetooth SDK (not
// served by any registry). The chip's link is a classic Bluetooth RFCOMM link here: discovery
// reports the devices the adapter knows (its bonded ones), connecting opens the link and reports
// it connected, or state 14 (connect failed) when it can't be opened or another link (the app's
// own serial link) holds the device's one serial channel, so callers take their retry and error
// paths; the link's bytes are the device's IBluzIO.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

public class BluzDeviceFactory {
    public static final int STATE_CONNECT_FAILED = 14;
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static IBluzDevice getDevice(Context context) {
        return new RfcommDevice();
    }

    private static class RfcommDevice implements IBluzDevice, IBluzIO {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnConnectionListener connectionListener;
        private OnDiscoveryListener discoveryListener;
        private volatile BluetoothSocket socket;

        @Override
        public void startDiscovery() {
            handler.post(() -> {
                if (discoveryListener == null) {
                    return;
                }
                discoveryListener.onDiscoveryStarted();
                for (BluetoothDevice device : bondedDevices()) {
                    if (discoveryListener != null) {
                        discoveryListener.onFound(device);
                    }
                }
                if (discoveryListener != null) {
                    discoveryListener.onDiscoveryFinished();
                }
            });
        }

        private static Set<BluetoothDevice> bondedDevices() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            try {
                return adapter == null ? Collections.emptySet() : adapter.getBondedDevices();
            } catch (SecurityException e) {
                return Collections.emptySet();
            }
        }

        @Override
        public void connect(BluetoothDevice device) {
            Thread link = new Thread(() -> {
                try {
                    BluetoothSocket opened = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    if (opened.isConnected()) {
                        throw new IOException("the device's serial channel is held by another link");
                    }
                    opened.connect();
                    socket = opened;
                    handler.post(() -> {
                        if (connectionListener != null) {
                            connectionListener.onConnected(device);
                        }
                    });
                } catch (IOException | SecurityException e) {
                    handler.post(() -> {
                        if (discoveryListener != null) {
                            discoveryListener.onConnectionStateChanged(device, STATE_CONNECT_FAILED);
                        }
                    });
                }
            }, "bluz-" + device.getAddress());
            link.setDaemon(true);
            link.start();
        }

        @Override
        public void retry(BluetoothDevice device) {
            connect(device);
        }

        @Override
        public void disconnect(BluetoothDevice device) {
            close();
            if (connectionListener != null && device != null) {
                connectionListener.onDisconnected(device);
            }
        }

        private void close() {
            BluetoothSocket opened = socket;
            socket = null;
            try {
                if (opened != null) {
                    opened.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void release() {
            handler.removeCallbacksAndMessages(null);
            connectionListener = null;
            discoveryListener = null;
            close();
        }

        @Override
        public void setOnConnectionListener(OnConnectionListener listener) {
            connectionListener = listener;
        }

        @Override
        public void setOnDiscoveryListener(OnDiscoveryListener listener) {
            discoveryListener = listener;
        }

        private BluetoothSocket linked() throws IOException {
            BluetoothSocket opened = socket;
            if (opened == null) {
                throw new IOException("not connected");
            }
            return opened;
        }

        @Override
        public int read() throws Exception {
            return linked().getInputStream().read();
        }

        @Override
        public void write(byte[] buffer) throws Exception {
            linked().getOutputStream().write(buffer);
        }

        @Override
        public void flush() throws Exception {
            linked().getOutputStream().flush();
        }
    }
}
