/*
 * Bound by the system as a notification listener, it forwards posted notification text and active
 * media-session playback to one static MWNotifycationListener. On creation it toggles its own
 * component and registers a local receiver. A system bind with access granted, or an ACTION_MEDIA
 * broadcast, calls setRemoteControllerEnabled. That method subscribes to active-session changes
 * and rebuilds the per-package controller and callback maps. Each MediaControllerCallback keeps
 * the shared playing-package set current and reports playback state 2 or 3 plus track metadata.
 * onDestroy unregisters the receiver and tears down all session tracking.
 */
package com.lorsarex.library.notifycationlistener;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.lorsarex.logger.LogManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 监听通知与媒体播放状态
 */
public class MusicNotificationListenerService extends NotificationListenerService {
    public static final String TAG = "MWServiceNotification";
    public static final String ACTION_MEDIA = "com.lorsarex.remote.controller.register";
    private MediaSessionManager.OnActiveSessionsChangedListener mSessionsChangedListener;
    //当前有效的音乐控制POJO映射，k-包名，v-MediaController对象
    private Map<String, MediaController> mActiveControllerMap = new Hashtable<>();
    //当前在播列表
    private Set<String> playingPkgList = Collections.synchronizedSet(new HashSet<>());
    /**
     * Holds one callback per package, registered on that package's controller; the map is emptied
     * and rebuilt on every session change.
     */
    private Map<String, MediaControllerCallback> mActiveCallbackMap = new Hashtable<>();
    /**
     * Being static, it is shared across service instances. Every caller checks it for null before
     * use.
     */
    private static MWNotifycationListener mwNotifycationListener;
    NotificationReceiver notificationReceiver;

    public static void setMWNotifycationListener(MWNotifycationListener listener) {
        MusicNotificationListenerService.mwNotifycationListener = listener;
    }

    @Override
    public IBinder onBind(Intent mIntent) {
        //系统绑定通知监听服务且已授权时，开始监听媒体会话
        if (NotificationListenerService.SERVICE_INTERFACE.equals(mIntent.getAction())
                && NotificationUtils.isNotificationListenerEnabled(this))
            setRemoteControllerEnabled();
        return super.onBind(mIntent);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogManager.w(TAG, "onCreate");
        // This runs on every onCreate, before the local receiver is registered.
        toggleNotificationListenerService();
        //注册本地广播
        IntentFilter filter = new IntentFilter(ACTION_MEDIA);
        notificationReceiver = new NotificationReceiver();
        // Local broadcasts reach this receiver only from within the same process; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogManager.w(TAG, "onStartCommand");
        if (intent != null && ACTION_MEDIA.equals(intent.getAction())) {
        }
        //默认粘性启动
        return START_STICKY;
    }

    /**
     * 获得媒体会话管理器
     */
    public void setRemoteControllerEnabled() {
        Log.d(TAG, "setRemoteControllerEnabled");
        Object object = getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (object instanceof MediaSessionManager) {
            MediaSessionManager mediaSessionManager = (MediaSessionManager) object;
            ComponentName componentName = new ComponentName(this, MusicNotificationListenerService.class);
            // Removing the previous listener first stops repeated calls, from onBind and from the
            // broadcast, from stacking listeners.
            if (null != mSessionsChangedListener)
                mediaSessionManager.removeOnActiveSessionsChangedListener(mSessionsChangedListener);
            //活动媒体会话变化时回调 onActiveSessionsChanged()
            mSessionsChangedListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(List<MediaController> controllers) {

                    // Inside the anonymous listener, this is the listener object, so this lock is
                    // a different monitor from the service-level locks below and in
                    // setRemoteControllerDisabled.
                    synchronized (this) {
                        registerSessionCallbacks(controllers);
                    }
                }
            };
            //MediaSessionManager中注册监听
            mediaSessionManager.addOnActiveSessionsChangedListener(mSessionsChangedListener, componentName);
            // Registers the sessions that are active right now instead of waiting for the next
            // change callback.
            synchronized (this) {
                List<MediaController> mediaControllerList = mediaSessionManager.getActiveSessions(componentName);
                registerSessionCallbacks(mediaControllerList);
            }
        }
    }

    private void registerSessionCallbacks(List<MediaController> controllers) {
        // Rebuilds all state from the given list. Old callbacks are detached and both the map and
        // the playing set are cleared, so a package absent from the list loses its entries.
        unregisterSessionCallbacks();
        mActiveControllerMap.clear();
        playingPkgList.clear();
        if (controllers != null && !controllers.isEmpty()) {
            for (MediaController mediaController : controllers) {
                String packageName = mediaController.getPackageName();
                LogManager.w(TAG, "registerSessionCallbacks packageName = " + packageName);
                // Keeps one controller per package; a later controller from the same package
                // replaces the earlier one.
                mActiveControllerMap.put(packageName, mediaController);
                // The callback map was emptied just above, so a callback is reused only when the
                // same package appeared earlier in this list.
                MediaControllerCallback mediaControllerCallback = mActiveCallbackMap.get(packageName);
                if (mediaControllerCallback == null)
                    mediaControllerCallback = new MediaControllerCallback(packageName);
                mediaControllerCallback.setMediaController(mediaController);
                mediaController.registerCallback(mediaControllerCallback);
                mActiveCallbackMap.put(packageName, mediaControllerCallback);
                //更新在播列表
                if (mediaControllerCallback.getPlaybackState() == PlaybackState.STATE_PLAYING
                        && !TextUtils.isEmpty(packageName))
                    playingPkgList.add(packageName);
            }
            //发送第一个在播包的元数据
            if (!playingPkgList.isEmpty()) {  //正在播放
                // The set is backed by a HashSet, so toArray()[0] picks a playing package in hash
                // order, not the one that started first.
                MediaController mediaController = mActiveControllerMap.get(playingPkgList.toArray()[0]);
                if (mediaController != null) {
                    callbackMetadataChanged(mediaController.getMetadata());
                }
            }
        }
    }

    private void unregisterSessionCallbacks() {
        // Each callback is detached from its controller and then cleared, so a stale callback
        // reports state 0 and no metadata.
        for (MediaControllerCallback callback : mActiveCallbackMap.values()) {
            callback.unregisterCallbacks();
            callback.clean();
        }
        mActiveCallbackMap.clear();
    }

    public void setRemoteControllerDisabled() {
        Log.d(TAG, "setRemoteControllerDisabled");
        Object object = this.getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (object instanceof MediaSessionManager) {
            MediaSessionManager mediaSessionManager = (MediaSessionManager) object;
            if (null != mSessionsChangedListener)
                mediaSessionManager.removeOnActiveSessionsChangedListener(mSessionsChangedListener);
            // Clears the same collections that registerSessionCallbacks clears. The change
            // listener was removed first, so no rebuild follows.
            synchronized (this) {
                unregisterSessionCallbacks();
                mActiveControllerMap.clear();
                playingPkgList.clear();
            }
        }
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogManager.w(TAG, "onNotificationPosted sbn  = " + sbn.toString());
        // Posts without a package or a Notification are ignored; getKey below needs the
        // Notification to be non-null.
        if (TextUtils.isEmpty(sbn.getPackageName()) ) return;
        Notification notification = sbn.getNotification();
        if (notification == null) return;
        String key = getKey(sbn);
        int flags = notification.flags;
        // The group-summary bit is only logged and does not affect forwarding.
        int isGroup = flags&Notification.FLAG_GROUP_SUMMARY;
        LogManager.e(TAG, "onNotificationPosted key = " + sbn.getKey() + ", flags = " + flags
                + ", isGroup = " + isGroup + " , postTime = " + sbn.getPostTime());
        // A post is forwarded unless its key equals the previous one, and it is always forwarded
        // when no previous key exists or the post time is not positive. For example, a
        // notification posted twice with identical key, flags and time is forwarded once. A, B, A
        // is forwarded three times because only the last key is kept.
        if (TextUtils.isEmpty(mPreviousNotificationKey) || sbn.getPostTime() <= 0 ||
                (!TextUtils.isEmpty(mPreviousNotificationKey) && !TextUtils.equals(mPreviousNotificationKey, key))) {
            Bundle bundle = notification.extras;
            if (bundle != null) {
                // The empty default turns a missing title or text into an empty string.
                String title = String.valueOf(bundle.getCharSequence(Notification.EXTRA_TITLE, ""));
                String content = String.valueOf(bundle.getCharSequence(Notification.EXTRA_TEXT, ""));
                LogManager.w(TAG, "onNotificationPosted packageName = " + sbn.getPackageName());
                if (mwNotifycationListener != null)
                    mwNotifycationListener.onNotificationPosted(sbn.getPackageName(), title, content);
            }
        }
        // Updated for every post, including those that were not forwarded.
        mPreviousNotificationKey = key;
    }

    private String mPreviousNotificationKey;

    String getKey(StatusBarNotification sbn) {
        // Joins the system key with the flags and post time, so a repost that changes either one
        // counts as new.
        return sbn.getKey() + "|" + sbn.getNotification().flags + "|" + sbn.getPostTime();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        LogManager.e(TAG, "onListenerConnected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        LogManager.e(TAG, "onListenerDisconnected");
    }

    /**
     * 先禁用再启用本服务组件，使系统重新绑定服务
     */
    private void toggleNotificationListenerService() {
        LogManager.w(TAG, "toggleNotificationListenerService() called");
        ComponentName thisComponent = new ComponentName(this, MusicNotificationListenerService.class);
        PackageManager pm = this.getPackageManager();
        // Disabling and then re-enabling, both with DONT_KILL_APP, keeps this process running
        // through the switch.
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Per-package media callback that reads through its own controller and writes to the service's
     * shared playing set and listener.
     */
    class MediaControllerCallback extends MediaController.Callback {
        String packageName;
        MediaController mediaController;

        public MediaControllerCallback(String packageName) {
            this.packageName = packageName;
        }

        public MediaControllerCallback(String packageName, MediaController mediaController) {
            this.packageName = packageName;
            this.mediaController = mediaController;
        }

        public void setMediaController(MediaController mediaController) {
            this.mediaController = mediaController;
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            if (state != null) {
                LogManager.e(TAG, "Music onPlaybackStateChanged state = " + state.getState()
                        + ", packageName = " + packageName);
                // A playing state adds the package and any other state removes it. Then 2 is
                // reported when nothing plays and 3 otherwise, matching PlaybackState.STATE_PAUSED
                // and STATE_PLAYING.
                if (state.getState() == PlaybackState.STATE_PLAYING) {
                    if (!TextUtils.isEmpty(packageName))
                        playingPkgList.add(packageName);
                } else {
                    playingPkgList.remove(packageName);
                }
                if (playingPkgList.isEmpty()) {
                    callbackPlayState(2);
                } else {
                    LogManager.e(TAG, "Music onPlaybackStateChanged playingPkgList = " + playingPkgList);
                    callbackPlayState(3);
                    if (state.getState() == PlaybackState.STATE_PLAYING) {
                        MediaMetadata info = getMetadata();
                        callbackMetadataChanged(info);
                    } else {
                        // This package stopped but others still play, so metadata comes from one
                        // of them. For example, with A and B playing, A pauses, the set becomes
                        // {B}, and state 3 with B's metadata is sent.
                        final MediaController mediaController1 = mActiveControllerMap.get(playingPkgList.toArray()[0]);
                        if (mediaController1 != null) {
                            callbackMetadataChanged(mediaController1.getMetadata());
                        }
                    }
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            int playState = getPlaybackState();
            LogManager.e(TAG, "Music onMetadataChanged playState:" + playState + " , title:"
                    + (metadata != null ? metadata.getString(MediaMetadata.METADATA_KEY_TITLE) : "metadata is null"));
            // Metadata from a controller that is not playing is dropped, so a paused app changing
            // tracks does not replace the reported song.
            if (playState == PlaybackState.STATE_PLAYING)
                callbackMetadataChanged(metadata);

        }

        /**
         * 获取当前控制器的元数据，无控制器时返回 null
         */
        public MediaMetadata getMetadata() {
            if (mediaController == null) return null;
            return mediaController.getMetadata();
        }

        public int getPlaybackState() {
            // Returns 0 when there is no controller or no state, which equals
            // PlaybackState.STATE_NONE and never counts as playing.
            if (mediaController == null) return 0;
            PlaybackState playbackState = mediaController.getPlaybackState();
            if (playbackState == null) return 0;
            return playbackState.getState();
        }

        public void unregisterCallbacks() {
            if (mediaController != null)
                mediaController.unregisterCallback(this);
        }

        public void clean() {
            // Called after unregisterCallbacks. Afterwards getMetadata returns null and
            // getPlaybackState returns 0.
            packageName = null;
            mediaController = null;
        }
    }

    void callbackPlayState(int state) {
        if (mwNotifycationListener != null)
            mwNotifycationListener.onClientPlaybackStateUpdate(state);
    }

    void callbackMetadataChanged(MediaMetadata mediaMetadata) {
        // Null metadata is dropped without notifying the listener.
        if (mediaMetadata == null) return;
        String title = mediaMetadata.getString(MediaMetadata.METADATA_KEY_TITLE);//获得音乐名字
        String artist = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST);//获得演唱人
        String album = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM);//获得唱片集名字
        LogManager.e(TAG, "Music callbackMetadataChanged title:" + title + " , artist:"
                + artist + ",  album:" + album);
        // The constructor order is album, artist, title.
        Music music = new Music(album, artist, title);
        if (mwNotifycationListener != null) mwNotifycationListener.onClientMetadataUpdate(music);
    }

    class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any ACTION_MEDIA local broadcast re-runs setRemoteControllerEnabled, which re-reads
            // all active sessions.
            if (ACTION_MEDIA.equals(intent.getAction())) {
                setRemoteControllerEnabled();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Removes the receiver, the last notification key and all session tracking before the
        // platform's own teardown.
        if (notificationReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        LogManager.e(TAG, "onDestroy");
        mPreviousNotificationKey = null;
        setRemoteControllerDisabled();
        super.onDestroy();
    }
}
