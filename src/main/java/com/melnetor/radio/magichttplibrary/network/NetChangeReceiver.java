package com.melnetor.radio.magichttplibrary.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melnetor.radio.magichttplibrary.body.EventNetChange;
import com.melnetor.radio.magichttplibrary.util.MagicConstant;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化监听，由 MagicNet.setNetReceiver 注册；每次变化通过 EventBus 发出 EventNetChange
 */
public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            return;
        }
        int netState = MagicUtil.isConnected(context);
        MagicLog.d("-------网络变化 netState:" + netState);
        EventBus.getDefault().post(new EventNetChange(netState != MagicConstant.NET_CLOSED));
    }
}
