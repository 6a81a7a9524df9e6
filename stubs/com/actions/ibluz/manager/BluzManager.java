// Stands in for com.actions.ibluz.manager.BluzManager of the Actions Bluetooth SDK (not served by
// any registry). It is built on a connected IBluzDevice; the SDK's framing of custom data on the
// link is not known here, so it reports init complete and custom data sent to it goes nowhere
// (sendCustomData answers false).
package com.actions.ibluz.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.actions.ibluz.factory.IBluzDevice;

public class BluzManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBluzDevice device;
    private BluzManagerData.OnCustomDataListener customDataListener;

    public BluzManager(Context context, IBluzDevice device, OnInitCompleteListener listener) {
        this.device = device;
        if (listener != null) {
            handler.post(listener::onReady);
        }
    }

    public boolean sendCustomData(byte[] data) {
        return false;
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
