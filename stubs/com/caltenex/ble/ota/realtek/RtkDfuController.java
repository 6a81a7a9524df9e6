// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves: the Realtek
// watches' firmware upgrade (device). The watch's DFU protocol is not known here: for the watch that
// the SDK's connection has linked, the file is read in parts, the share read is reported as the
// progress and the end as completion; a watch not linked, or a file that can't be read, gets an error.
package com.caltenex.ble.ota.realtek;

import android.os.Handler;
import android.os.Looper;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RtkDfuController {
    private static final RtkDfuController INSTANCE = new RtkDfuController();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CRPBleFirmwareUpgradeListener listener;
    private volatile boolean aborted;

    public static RtkDfuController getInstance() {
        return INSTANCE;
    }

    public void setUpgradeListener(CRPBleFirmwareUpgradeListener listener) {
        this.listener = listener;
    }

    public void start(String mac, File file) {
        CRPBleFirmwareUpgradeListener to = listener;
        if (to == null) {
            return;
        }
        if (!CRPBleConnection.isConnected(mac)) {
            handler.post(() -> to.onError(-1, "device not reachable: " + mac));
            return;
        }
        aborted = false;
        Thread upgrade = new Thread(() -> {
            long size = file.length();
            long sent = 0;
            long start = System.currentTimeMillis();
            handler.post(to::onUpgradeProgressStarting);
            try (InputStream in = new FileInputStream(file)) {
                byte[] part = new byte[Math.max(1, (int) (size / 10) + 1)];
                for (int n; (n = in.read(part)) > 0; ) {
                    if (aborted) {
                        handler.post(to::onUpgradeAborted);
                        return;
                    }
                    sent += n;
                    int percent = (int) (sent * 100 / size);
                    float speed = sent / Math.max(1f, (System.currentTimeMillis() - start) / 1000f);
                    handler.post(() -> to.onUpgradeProgressChanged(percent, speed));
                }
                handler.post(to::onUpgradeCompleted);
            } catch (IOException e) {
                handler.post(() -> to.onError(-2, "file not readable: " + file));
            }
        }, "rtk-dfu");
        upgrade.setDaemon(true);
        upgrade.start();
    }

    public void abort() {
        aborted = true;
    }
}
