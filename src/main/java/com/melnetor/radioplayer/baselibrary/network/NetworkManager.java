package com.melnetor.radioplayer.baselibrary.network;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.melnetor.radioplayer.baselibrary.util.NetworkUtils;

/**
 * 网络变化监听的入口：init 后注册广播，页面通过 registerObserver 接收 @Network 回调。
 */
public class NetworkManager {

    private static volatile NetworkManager instance;

    private final NetStateReceiver mReceiver = new NetStateReceiver();
    private Application mApplication;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        if (mApplication != null) {
            return;
        }
        mApplication = application;
        mReceiver.setNetType(NetworkUtils.getNetType(application));
        application.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isInit() {
        return mApplication != null;
    }

    public NetStateReceiver getNetStateReceiver() {
        return mReceiver;
    }

    public void registerObserver(Object observer) {
        mReceiver.registerObserver(observer);
    }

    public void unRegisterObserver(Object observer) {
        mReceiver.unRegisterObserver(observer);
    }
}
