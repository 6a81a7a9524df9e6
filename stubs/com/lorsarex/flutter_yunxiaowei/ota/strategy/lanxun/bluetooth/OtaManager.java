// Stands in for the LanXun (Bluetrum) chip OTA library that the app carries in this package; its
// sources are not in the tree and no registry serves it. The chip's upgrade protocol is not known
// here: a manager opens the device link (BLE GATT or SPP) and reports ready once it is up, and
// startOTA then answers NOT_SUPPORTED (no firmware data: NO_DATA); a failed or lost link answers
// LINK_FAILED (device).
package com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class OtaManager {
    protected final Context context;
    protected final BluetoothDevice device;
    private final EventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private byte[] otaData;
    private int firmwareVersion;
    private boolean linked;

    protected OtaManager(Context context, BluetoothDevice device, EventListener listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;
    }

    /** Opens the link to the device. */
    public abstract void init(Activity activity);

    public void release() {
        linked = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void setOtaData(byte[] data) {
        otaData = data;
    }

    public void setOtaFirmwareVersion(int version) {
        firmwareVersion = version;
    }

    public void startOTA() {
        if (!linked) {
            post(new OtaError(OtaError.LINK_FAILED));
        } else if (otaData == null || otaData.length == 0) {
            post(new OtaError(OtaError.NO_DATA));
        } else {
            post(new OtaError(OtaError.NOT_SUPPORTED));
        }
    }

    /** The link is up (true) or failed / was lost (false). */
    protected void onLink(boolean up) {
        linked = up;
        if (up) handler.post(listener::onOtaReady);
        else post(new OtaError(OtaError.LINK_FAILED));
    }

    private void post(OtaError error) {
        handler.post(() -> listener.onOtaError(error));
    }

    public interface EventListener {
        void onOtaReady();

        void onOtaStart();

        void onOtaProgress(int progress);

        void onOtaContinue();

        void onOtaPause();

        void onOtaFinish();

        void onOtaStop();

        void onOtaError(OtaError error);

        void onTWSDisconnected();

        void onReceiveTWSConnected(boolean connected);

        void onReceiveVersion(int version);

        void onReceiveIsTWS(boolean isTWS);

        void onReceiveChannel(boolean channel);
    }
}
