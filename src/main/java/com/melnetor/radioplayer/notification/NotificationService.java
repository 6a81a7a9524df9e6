package com.melnetor.radioplayer.notification;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.melnetor.radioplayer.util.ActivityUtil;
import com.melnetor.radioplayer.util.Constants;

/**
 * The playback notification's service, started and bound by MainActivity.initNotification: it holds
 * the NotificationPlayer that showNotification fills, and hands the notification's buttons to the
 * Flutter side as playerNotification calls.
 */
public class NotificationService extends Service {
    public static final String ACTION_BUTTON = "com.melnetor.radioplayer.notification.BUTTON";
    public static final String EXTRA_TYPE = "type";

    private final BroadcastReceiver buttons = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityUtil.get().sendMethod(Constants.playerNotification, intent.getStringExtra(EXTRA_TYPE));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityUtil.get().setNotification(new NotificationPlayer(this));
        IntentFilter filter = new IntentFilter(ACTION_BUTTON);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(buttons, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(buttons, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(buttons);
        super.onDestroy();
    }
}
