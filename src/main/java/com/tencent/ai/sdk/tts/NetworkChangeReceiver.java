/*
 * Refreshes the owning TtsSolution's networkAvailable flag on each broadcast; TtsSolution
 * registers it for connectivity changes.
 */
package com.tencent.ai.sdk.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {
    final TtsSolution owner;
    NetworkChangeReceiver(TtsSolution parent) {
        owner = parent;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        owner.networkAvailable = owner.isNetworkAvailable();
    }
}
