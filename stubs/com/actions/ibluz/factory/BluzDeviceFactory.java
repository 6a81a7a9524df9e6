// Stands in for com.actions.ibluz.factory.BluzDeviceFactory of the Actions Bluetooth SDK (not
// served by any registry). The chip's link layer is not available here: the device it gives
// reports discovery start and end, and a connect attempt fails with state 14 (connect failed),
// so callers take their retry / error paths.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BluzDeviceFactory {
    public static final int STATE_CONNECT_FAILED = 14;

    public static IBluzDevice getDevice(Context context) {
        return new UnlinkedDevice();
    }

    private static class UnlinkedDevice implements IBluzDevice {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnConnectionListener connectionListener;
        private OnDiscoveryListener discoveryListener;

        @Override
        public void startDiscovery() {
            handler.post(() -> {
                if (discoveryListener != null) {
                    discoveryListener.onDiscoveryStarted();
                    discoveryListener.onDiscoveryFinished();
                }
            });
        }

        @Override
        public void connect(BluetoothDevice device) {
            handler.post(() -> {
                if (discoveryListener != null) {
                    discoveryListener.onConnectionStateChanged(device, STATE_CONNECT_FAILED);
                }
            });
        }

        @Override
        public void retry(BluetoothDevice device) {
            connect(device);
        }

        @Override
        public void disconnect(BluetoothDevice device) {
            if (connectionListener != null && device != null) {
                connectionListener.onDisconnected(device);
            }
        }

        @Override
        public void release() {
            handler.removeCallbacksAndMessages(null);
            connectionListener = null;
            discoveryListener = null;
        }

        @Override
        public void setOnConnectionListener(OnConnectionListener listener) {
            connectionListener = listener;
        }

        @Override
        public void setOnDiscoveryListener(OnDiscoveryListener listener) {
            discoveryListener = listener;
        }
    }
}
