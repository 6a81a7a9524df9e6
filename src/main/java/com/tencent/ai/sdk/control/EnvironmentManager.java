/*
 * Tracks whether the device has network access and pushes each change into the native SDK. The
 * instance reads SpeechManager's application context when it is first created, so getInstance
 * should run after SpeechManager.startUp has stored that context, as startUp does before calling
 * init. init registers a connectivity receiver built with this instance, records the current state
 * and reports it once. onConnectChange re-reads the state and reports only when it differs from
 * the stored flag.
 */
package com.tencent.ai.sdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ai.account.AccountManager;
import com.tencent.ai.sdk.utils.Logger2;

/**
 * Maintain the environment.
 *
 */
public class EnvironmentManager {

    /**
     * test mode
     */
    public static boolean testMode;
    private static volatile EnvironmentManager instance;
    private static boolean testEnvironment;
    private boolean networkAvailable = true;
    private Context context;

    /**
     * The context is read only here. If it is null, receiver registration fails inside its caught
     * block and isNetworkConnected always returns false.
     */
    private EnvironmentManager() {
        context = SpeechManager.getApplication();
    }

    public static void setTestEnvironment(boolean newEnv) {
        testEnvironment = newEnv;
    }

    /**
     * Multi threads safe singleton.
     *
     * @return the shared instance
     */
    public static EnvironmentManager getInstance() {
        if (instance == null) {
            synchronized (EnvironmentManager.class) {
                if (instance == null) {
                    instance = new EnvironmentManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        //注册网络环境变化
        registerNetworkReceiver();

        // The first report is sent whatever the state is, even when it equals the default of true.
        networkAvailable = isNetworkConnected();
        Logger2.logInfo("EnvironmentManager", "initEnv network:" + networkAvailable);
        notifyNetworkChange();

    }

    private void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            Logger2.logError("EnvironmentManager", "registerNetWork exception", e);
        }
    }

    private void notifyNetworkChange() {
        // Config key 19 gets "1" when online and "0" when offline. Coming online also triggers an
        // account relation report.
        SpeechManager.getInstance().aisdkSetConfig(19, networkAvailable ? "1" : "0");
        Logger2.logInfo("EnvironmentManager", "onConnectChange change network:" + networkAvailable);
        if (networkAvailable) {
            AccountManager.getInstance().aisdkReportRelation(true);
        }
    }

    final void onConnectChange() {
        boolean currentNetwork = isNetworkConnected();
        Logger2.logInfo("EnvironmentManager", "onConnectChange network:" + currentNetwork);
        // Repeated broadcasts that carry the same state send nothing.
        if (networkAvailable != currentNetwork) {
            networkAvailable = currentNetwork;
            notifyNetworkChange();
        }
    }

    BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

    /**
     * get network info.
     *
     * @return true with network
     */
    public boolean isNetworkConnected() {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            // Any active network info counts as connected; its connection state is not examined.
            if (mNetworkInfo != null) {
                return true;
            }
        }
        return false;
    }
}
