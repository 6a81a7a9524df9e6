/*
 * Listens to posted status-bar notifications and, through the older RemoteController media API, to
 * the active player's metadata and playback state, then forwards both to one static listener. On
 * creation the service switches its own component off and on so the system binds it again, then
 * registers a local broadcast receiver. Either that broadcast or a start intent with the same
 * action builds a new RemoteController bound to this service. The controller's callbacks arrive in
 * the onClient methods, and sendMusicKeyEvent drives the player through the same controller.
 * onDestroy removes the receiver and the controller registration.
 */
package com.lorsarex.library.notifycationlistener;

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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.orhanobut.logger.Logger;

@Deprecated
public class MusicNotificationListenerServiceOld extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    public static final String TAG = "MWServiceNotification";

    NotificationReceiver notificationReceiver;
    /**
     * Static, so it can be set before the system creates the service and is shared by every
     * instance. Each forwarding callback checks it for null, so events are dropped while none is
     * set.
     */
    private static MWNotifycationListener mwNotifycationListener;

    private RemoteController mRemoteController;

    /**
     * Action that triggers controller registration, both as a local broadcast and as a start
     * intent.
     */
    public static final String ACTION_MEDIA = "com.lorsarex.remote.controller.register";

    public MusicNotificationListenerServiceOld() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.t(TAG).w("onCreate");
        toggleNotificationListenerService();
        final IntentFilter filter = new IntentFilter(ACTION_MEDIA);
        notificationReceiver = new NotificationReceiver();
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.t(TAG).w("onStartCommand");
        // START_STICKY lets the system restart the service with a null intent, so the null check
        // is needed before reading the action.
        if (intent != null && ACTION_MEDIA.equals(intent.getAction())) {
            registerRemoteController();
        }
        return START_STICKY;
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.t(TAG).w("onNotificationPosted sbn packageName = " + sbn.toString());
        if (TextUtils.isEmpty(sbn.getPackageName())) {
            return;
        }
        Notification notification = sbn.getNotification();
        if (notification == null) {
            return;
        }
        int priority = notification.priority;

        Bundle bundle = notification.extras;
        // Notifications without an extras bundle are not forwarded. Missing title or text keys
        // fall back to empty strings.
        if (bundle != null) {
            String title = String.valueOf(bundle.getCharSequence(Notification.EXTRA_TITLE, ""));
            String content = String.valueOf(bundle.getCharSequence(Notification.EXTRA_TEXT, ""));

            Logger.t(TAG).w("onNotificationPosted title = " + title + " , content =" + content);
            if (mwNotifycationListener != null)
                mwNotifycationListener.onNotificationPosted(sbn.getPackageName(), title, content);
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Logger.t(TAG).e("onListenerConnected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Logger.t(TAG).e("onListenerDisconnected");
    }


    /**
     * 通知监听服务，禁用，再启用该服务，是系统重新绑定该服务
     */
    private void toggleNotificationListenerService() {
        Logger.t(TAG).w(TAG, "toggleNotificationListenerService() called");
        ComponentName thisComponent = new ComponentName(this, MusicNotificationListenerServiceOld.class);

        PackageManager pm = getPackageManager();

        // Disabling first and enabling second leaves the component enabled. DONT_KILL_APP keeps
        // the app process alive across both state changes.
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }



    public void registerRemoteController() {

        // Drops any earlier registration before the field is replaced, so only the newest
        // controller stays registered with the audio service.
        unRegisterRemoteController();

        Logger.t(TAG).e(TAG, "registerRemoteController() called");
        //初始化的时候需要传递两个参数：
        mRemoteController = new RemoteController(this, this);
        //注册监听音频焦点的变化
        boolean registered = false;
        // registered stays false when the audio service is null or access is refused. In that case
        // the controller object is kept but left unconfigured.
        try {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            registered = mAudioManager.registerRemoteController(mRemoteController);
        } catch (NullPointerException | SecurityException e) {
            Logger.t(TAG).e(TAG, "registerRemoteController() " + e.getMessage());
        }
        if (registered) {
            try {
                // Asks for artwork scaled to 100 by 100 pixels, and has the player's position
                // polled regularly so drift from the estimated position is noticed.
                mRemoteController.setArtworkConfiguration(100, 100);
                mRemoteController.setSynchronizationMode(RemoteController.POSITION_SYNCHRONIZATION_CHECK);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void unRegisterRemoteController() {
        // Does nothing until a controller has been created. Any exception from the audio service
        // is logged rather than thrown, so re-registration and onDestroy carry on.
        if (mRemoteController != null) {
            try {
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.unregisterRemoteController(mRemoteController);
            } catch (Exception e) {
                Logger.t(TAG).e(TAG, "unRegisterRemoteController() " + e.getMessage());
            }
        }
    }

    public static void setMWNotifycationListener(MWNotifycationListener mwNotifycationListener) {
        MusicNotificationListenerServiceOld.mwNotifycationListener = mwNotifycationListener;
    }

    @Override
    public void onClientChange(boolean clearing) {
        Logger.t(TAG).e("Music onClientChange clearing = " + clearing);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        Logger.t(TAG).e("Music onClientPlaybackStateUpdate1 state = " + state);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {

        Logger.t(TAG).e("Music onClientPlaybackStateUpdate2 state = " + state);
        // Only this four-argument variant forwards the state; the single-argument overload just
        // logs.
        if (mwNotifycationListener != null)
            mwNotifycationListener.onClientPlaybackStateUpdate(state);
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
        Logger.t(TAG).e("Music onClientChange transportControlFlags = " + transportControlFlags);
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        Logger.t(TAG).e("Music onMetadataUpdate metadataEditor:" + metadataEditor);

        // Absent keys come back as the literal text "null", not a null reference, so Music always
        // receives non-null strings.
        String artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "null");
        String album = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "null");
        String title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "null");
        Logger.t(TAG).e("Music onMetadataUpdate artist:" + artist + "  ,  album:" + album + "   ,   title:" + title);

        // Constructor order is album, artist, title.
        Music music = new Music(album, artist, title);
        if (mwNotifycationListener != null)
            mwNotifycationListener.onClientMetadataUpdate(music);
    }

    /**
     * 发送媒体按键（按下并抬起）
     */

    public boolean sendMusicKeyEvent(int keyCode) {
        // Sends a full press for keyCode, key down and then key up. Key up is sent even if key
        // down failed, and the result is true only when both succeed. It returns false when no
        // controller exists yet.
        boolean keyPressSuccess = false;
        if (mRemoteController != null) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            boolean keyPressDownSuccess = mRemoteController.sendMediaKeyEvent(keyEvent);

            keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            boolean keyPressUpSuccess = mRemoteController.sendMediaKeyEvent(keyEvent);
            keyPressSuccess = keyPressDownSuccess && keyPressUpSuccess;
        }
        return keyPressSuccess;
    }

    /**
     * An inner, non-static class, so onReceive can call the enclosing service's
     * registerRemoteController.
     */
    @Deprecated
    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_MEDIA.equals(intent.getAction())) {
                registerRemoteController();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the local receiver and the controller registration before the framework's own
        // teardown in super.onDestroy.
        if (notificationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        }
        unRegisterRemoteController();

        Logger.t(TAG).e("onDestroy");
        super.onDestroy();
    }
}
