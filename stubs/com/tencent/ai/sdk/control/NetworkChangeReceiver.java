// Stand-in for the voice SDK's connectivity receiver of EnvironmentManager (outside service):
// every connectivity broadcast goes to onConnectChange.
package com.tencent.ai.sdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {

    private final EnvironmentManager owner;

    NetworkChangeReceiver(EnvironmentManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.onConnectChange();
    }
}
