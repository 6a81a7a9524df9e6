package com.example.flutter_w1.notification.weixin;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import com.lorsarex.library.notifycationlistener.Music;

import com.example.flutter_w1.util.ActivityUtil;

/**
 * 通知栏监听
 */
public class MusicNotificationListenerService extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    public static final String TAG = "MWServiceNotification";

    public static final String ACTION_MEDIA = "com.lorsarex.remote.controller.register";

    /**
     * Static, so one listener is shared by every service instance. Set it before events arrive, or
     * they are dropped.
     */
    private static MWNotifycationListener mwNotifycationListener;

    private RemoteController mRemoteController;

    private static boolean sListenerToggled;

    private Context mReceiverContext;
    @Override
    public void onClientChange(boolean clearing) {
        Log.e(TAG, "获取微信信息===www====" + clearing);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        Log.e(TAG, "获取微信信息===tttt====" + state);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        Log.e(TAG, "获取微信信息===ooo====" + state);
        if (mwNotifycationListener != null) {
            mwNotifycationListener.onClientPlaybackStateUpdate(state);
        }
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
        Log.e(TAG, "获取微信信息===iiii====" + transportControlFlags);
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        String artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "null");
        String album = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "null");
        String title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "null");

        Music music = new Music(album, artist, title);

        if (mwNotifycationListener != null) {
            mwNotifycationListener.onClientMetadataUpdate(music);
        }
    }

    /**
     * 发送指定的按键事件
     *
     * @param keyCode
     * @return 成功与否, success true, otherwise false
     */
    public boolean sendMusicKeyEvent(int keyCode) {
        boolean success = false;
        KeyEvent keyEvent;
        if (mRemoteController != null) {
            keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            success = mRemoteController.sendMediaKeyEvent(keyEvent);
            keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            // Sends a full press: down, then up. The up event is always sent, and the result is
            // true only if both sends succeeded.
            success = mRemoteController.sendMediaKeyEvent(keyEvent) && success;
        }

        return success;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "获取微信信息===aaaa====");
        // Disabling and re-enabling the component prompts the system to rebind this listener. This
        // is done once per process.
        if (!sListenerToggled) {
            sListenerToggled = true;
            toggleNotificationListenerService();
        }

        IntentFilter filter = new IntentFilter(ACTION_MEDIA);
        notificationReceiver = new NotificationReceiver();
        // The receiver is registered on the activity held by ActivityUtil. That activity must
        // exist when the service is created.
        mReceiverContext = ActivityUtil.getInstance().getActivity();
        mReceiverContext.registerReceiver(notificationReceiver, filter);


        Log.e(TAG, "获取微信信息===11bbbb11====");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent. The null check keeps that case from registering
        // the controller.
        if (intent != null && ACTION_MEDIA.equals(intent.getAction()))
            registerRemoteController();
        return START_STICKY;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.e(TAG, "获取微信信息===1111====" + sbn.getPackageName());

        if (!TextUtils.isEmpty(sbn.getPackageName())) {
            Notification notification = sbn.getNotification();

            if (notification != null) {
                Bundle extras = notification.extras;

                if (extras != null) {
                    // Missing title or text becomes "", so the listener never receives null for
                    // these.
                    String notificationTitle  = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
                    String notificationText  = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));

                    if (mwNotifycationListener != null) {
                        mwNotifycationListener.onNotificationPosted(sbn.getPackageName(), notificationTitle, notificationText);
                    }
                }
            }

        }

    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    /**
     * Disables and re-enables this component so the system rebinds the listener.
     */
    private void toggleNotificationListenerService() {
        Log.w(TAG, "toggleNotificationListenerService() called");

        PackageManager pm = getPackageManager();
        ComponentName componentName = new ComponentName(this, MusicNotificationListenerService.class);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }


    public void registerRemoteController() {
        // The service acts as both the Context and the update listener of the controller.
        unregisterCurrentRemoteController();
        mRemoteController = new RemoteController(MusicNotificationListenerService.this, MusicNotificationListenerService.this);
        boolean registered = false;

        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            registered = audioManager.registerRemoteController(mRemoteController);
        } catch (NullPointerException | SecurityException ne) {

        }

        if (registered) {
            try {
                // Artwork is requested at 100x100. Position sync uses check mode.
                mRemoteController.setArtworkConfiguration(100, 100);
                mRemoteController.setSynchronizationMode(RemoteController.POSITION_SYNCHRONIZATION_CHECK);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }




    private void unregisterCurrentRemoteController() {
        if (mRemoteController != null) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.unregisterRemoteController(mRemoteController);
            mRemoteController = null;
        }
    }

    public static void setMWNotifycationListener(MWNotifycationListener notifycationListener) {
        mwNotifycationListener = notifycationListener;
    }


    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "获取微信信息===6666====");
        unregisterCurrentRemoteController();
        if (mReceiverContext != null) {
            try {
                mReceiverContext.unregisterReceiver(notificationReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mReceiverContext = null;
        }
        super.onDestroy();

    }

    class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.e(TAG, "获取微信信息===5555====" + action);
            if (ACTION_MEDIA.equals(action)) {
                registerRemoteController();
            }

        }
    }


    NotificationReceiver notificationReceiver;


}
