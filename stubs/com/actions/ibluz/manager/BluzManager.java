// Stands in for com.actions.ibluz.manager.BluzManager of the Actions Bluetooth SDK (not served by
// any registry). It is built on a connected IBluzDevice and reports init complete. The SDK's own
// framing of custom data on the link is not known here, so custom data goes on the device's link
// (its IBluzIO) as it is, and what the device sends back is read as the OTA packets are framed
// (16-byte header, total length low byte first at bytes 6-7) and handed to the custom data
// listener on the main thread.
package com.actions.ibluz.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.factory.IBluzIO;

public class BluzManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile IBluzDevice device;
    private BluzManagerData.OnCustomDataListener customDataListener;

    public BluzManager(Context context, IBluzDevice device, OnInitCompleteListener listener) {
        this.device = device;
        if (device instanceof IBluzIO) {
            Thread reader = new Thread(() -> read((IBluzIO) device), "bluz-manager");
            reader.setDaemon(true);
            reader.start();
        }
        if (listener != null) {
            handler.post(listener::onReady);
        }
    }

    private void read(IBluzIO io) {
        try {
            while (device == io) {
                byte[] header = new byte[16];
                readFully(io, header, 0);
                byte[] packet = new byte[Math.max(16, (header[6] & 0xFF) | (header[7] & 0xFF) << 8)];
                System.arraycopy(header, 0, packet, 0, 16);
                readFully(io, packet, 16);
                handler.post(() -> {
                    if (customDataListener != null) {
                        customDataListener.onReady(packet);
                    }
                });
            }
        } catch (Exception e) {
            // the link closed
        }
    }

    private static void readFully(IBluzIO io, byte[] buffer, int from) throws Exception {
        for (int i = from; i < buffer.length; i++) {
            int b = io.read();
            if (b < 0) {
                throw new java.io.EOFException();
            }
            buffer[i] = (byte) b;
        }
    }

    public boolean sendCustomData(byte[] data) {
        if (!(device instanceof IBluzIO)) {
            return false;
        }
        try {
            ((IBluzIO) device).write(data);
            ((IBluzIO) device).flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setOnCustomDataListener(BluzManagerData.OnCustomDataListener listener) {
        customDataListener = listener;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        customDataListener = null;
        device = null;
    }

    public interface OnInitCompleteListener {
        void onReady();
    }
}
