package com.melnetor.radioplayer.baselibrary.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melnetor.radioplayer.baselibrary.listener.OnNetChangeListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.NetworkUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监听网络变化，分发给注册进来的对象中带 @Network 注解的方法，以及 OnNetChangeListener。
 */
public class NetStateReceiver extends BroadcastReceiver {

    /** WiFi 连接状态发生变化 */
    public static final int WIFI_CHANGE = 18042;

    private final Map<Object, List<Method>> mObservers = new HashMap<>();
    private OnNetChangeListener mOnNetChangeListener;
    private NetType mNetType = NetType.NONE;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetType netType = NetworkUtils.getNetType(context);
        NetType oldType = mNetType;
        mNetType = netType;
        LogUtil.d("NetStateReceiver net change " + oldType + " -> " + netType);
        post(netType);
        if (mOnNetChangeListener != null && oldType != netType
                && (oldType == NetType.WIFI || netType == NetType.WIFI)) {
            mOnNetChangeListener.onNetChange(WIFI_CHANGE);
        }
    }

    void setNetType(NetType netType) {
        mNetType = netType;
    }

    public void setOnNetChangeListener(OnNetChangeListener listener) {
        mOnNetChangeListener = listener;
    }

    synchronized void registerObserver(Object observer) {
        if (mObservers.containsKey(observer)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        Class<?> clazz = observer.getClass();
        while (clazz != null && !clazz.getName().startsWith("android.") && !clazz.getName().startsWith("java.")) {
            for (Method method : clazz.getDeclaredMethods()) {
                Network network = method.getAnnotation(Network.class);
                if (network == null) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || params[0] != NetType.class) {
                    continue;
                }
                method.setAccessible(true);
                methods.add(method);
            }
            clazz = clazz.getSuperclass();
        }
        mObservers.put(observer, methods);
    }

    synchronized void unRegisterObserver(Object observer) {
        mObservers.remove(observer);
    }

    private synchronized void post(NetType netType) {
        for (Map.Entry<Object, List<Method>> entry : new HashMap<>(mObservers).entrySet()) {
            for (Method method : entry.getValue()) {
                NetType want = method.getAnnotation(Network.class).netType();
                if (want == NetType.AUTO || want == netType || netType == NetType.NONE) {
                    try {
                        method.invoke(entry.getKey(), netType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
