package com.sysazo.lib.playerengine.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the screen broadcasts it is registered for (screen off, screen on, user present) and
 * hands each action to the listener.
 */
public class LockScreenReceiver extends BroadcastReceiver {

    private ScreenOffListener screenOffListener;

    public void setScreenOffListener(ScreenOffListener screenOffListener) {
        this.screenOffListener = screenOffListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && screenOffListener != null) {
            screenOffListener.onScreenStateChanged(action);
        }
    }

    public interface ScreenOffListener {
        /**
         * @param action the broadcast action, for example Intent.ACTION_SCREEN_OFF
         */
        void onScreenStateChanged(String action);
    }
}
