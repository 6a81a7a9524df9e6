/*
 * Keeps the UPnP service running across network changes. initUpNpService starts the service in the
 * background when the network is up, without searching, and registers a network listener that
 * restarts the service on the WiFi-change code. A restart reboots the service, waits about six
 * seconds, then searches, reinitialises and searches again, and isShutDownReboot allows only one
 * restart at a time.
 */
package com.eldavan.melnetor.upnp;

import android.content.Context;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.network.NetworkManager;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.NetworkUtils;

public class UpNpServiceManager {
    private static UpNpServiceManager mInstance;
    private boolean isShutDownReboot = false;
    private int refreshCount = 0;

    /**
     * Creates the instance on the first call under the class lock.
     */
    public static UpNpServiceManager getInstance() {
        synchronized (UpNpServiceManager.class) {
            if (mInstance == null) {
                mInstance = new UpNpServiceManager();
            }

            return mInstance;
        }
    }

    public void initUpNpService(Context context) {
        boolean isNetWorkConnect = NetworkUtils.isNetworkAvailable(context);
        if (isNetWorkConnect) reInitService(context, false);
        NetworkManager.getInstance().getNetStateReceiver().setOnNetChangeListener(state -> {
            // WiFi 变化
            if (state == 18042) {
                LogUtil.d("监听WiFI---WiFi_CHANGE---改变--->");
                reBootUpNPService(context);
            }
        });
    }

    /**
     * The search runs only when initService returns 0 and isSearch is true.
     */
    private void reInitService(final Context context, final boolean isSearch) {
        ThreadPoolManager.executeThread(() -> {
            int code = UpNpManager.getInstance().initService(context);
            if (code == 0 && isSearch) {
                UpNpManager.getInstance().setSearchUpNpDevice();
            }
        });
    }

    private void reBootUpNPService(final Context context) {
        // Network changes that arrive while a restart runs are dropped.
        if (!isShutDownReboot) {
            isShutDownReboot = true;
            ThreadPoolManager.executeThread(() -> {
                UpNpManager.getInstance().setServiceReBoot();
                refreshCount = 0;
                while (isShutDownReboot) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The loop ends only through this count: six one-second sleeps before the
                    // break, about six seconds.
                    refreshCount++;
                    if (refreshCount > 5) {
                        refreshCount = 0;
                        break;
                    }
                }
                // Runs search, init, search in that order; the flag is cleared last, so a new
                // restart can begin only after this one finishes.
                UpNpManager.getInstance().setSearchUpNpDevice();
                UpNpManager.getInstance().initService(context);
                UpNpManager.getInstance().setSearchUpNpDevice();
                refreshCount = 0;
                isShutDownReboot = false;
            });
        }
    }

}
