/*
 * Runs audio playback as an Android service and exposes it to clients through an AIDL stub, with
 * each stub call forwarded to the single live PlayerService instance kept in a static field.
 * initPlayerService lazily builds the shared parts in dependency order: the media session, the
 * notification helper, the engine with the saved playlist and progress, the audio focus helper and
 * the broadcast receiver. Engine events flow back through PlayerListenerRecordable, which reports
 * listening records and then passes each event to PlayerListenerImpl. PlayerListenerImpl forwards
 * events to the remote listener and saves track position and progress into PlayerSetting, which
 * the next initialization reads back to resume. Clearing the static instance in onDestroy makes
 * every later stub call fall back to its default value.
 */
package com.galnevex.businesssdk.player.core.local;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.galnevex.businesssdk.BuilderFactory;
import com.galnevex.businesssdk.player.IAIDLInterceptor;
import com.galnevex.businesssdk.player.IAidlPlayerListener;
import com.galnevex.businesssdk.player.IAidlPlayerService;
import com.galnevex.businesssdk.player.core.HimalayaMediaSessionManager;
import com.galnevex.businesssdk.player.core.PlayerEngine;
import com.galnevex.businesssdk.player.core.PlayerListener;
import com.galnevex.businesssdk.player.core.exo.ExoMediaMetadataProvider;
import com.galnevex.businesssdk.player.core.interceptor.PlayRecordable;
import com.galnevex.businesssdk.player.core.interceptor.PlayerInterceptor;
import com.galnevex.businesssdk.player.core.notification.PlayerNotificationHelper;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.PlaylistPage;
import com.galnevex.businesssdk.player.entity.SleepPlayInfo;
import com.galnevex.businesssdk.player.util.AudioHelper;
import com.galnevex.businesssdk.player.util.PlayCache;
import com.galnevex.businesssdk.player.util.PlayerSetting;
import com.galnevex.businesssdk.player.util.PowerUtils;
import com.galnevex.businesssdk.utils.ClassUtil;
import com.galnevex.businesssdk.utils.Logger;

import java.util.List;

/**
 * <p>Service that runs player.
 * <p>
 */
public class PlayerService extends Service implements PlayerNotificationHelper.NotificationListener {

    /**
     * Holds the running service for the static accessors, the stub and the listeners. It is set in
     * initPlayerService and cleared in onDestroy, so code that reads it through getService must
     * handle null.
     */
    @SuppressLint("StaticFieldLeak")
    private static PlayerService mService;
    /**
     * Used both for the placeholder foreground notification and for the notification helper, so
     * both post into the same channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "XM_BUSINESS_PLAYER_SERVICE_CHANNEL_ID";

    /**
     * Obtained in onCreate and released in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Notification id used for the foreground service.
     */
    public static final int PLAYER_SERVICE_ID = 666;


    private final Handler handler = new Handler(Looper.getMainLooper()); // 在主线程创建 Handler

    private BroadcastReceiver userReceiver;
    /**
     * Built after playerEngine because its constructor takes the engine; it is also handed back to
     * the engine as its audio focus handler.
     */
    private AudioHelper focusHelper;
    private PlayerServiceStubImpl playerServiceStub;
    /**
     * Always a PlayerListenerRecordable when built here, which setAidlPlayerListener relies on
     * when it casts to PlayerListenerImpl.
     */
    private PlayerListener playerEngineListener;
    private PlayerEngine playerEngine;
    /**
     * Persists the playlist set by clients; initPlayerService reads it back to rebuild the
     * engine's playlist after a restart.
     */
    private PlayCache playCache;
    private PlayerSetting playerSetting;
    private ExoMediaMetadataProvider mExoMediaMetadataProvider;
    private PlayerNotificationHelper mNotificationHelper;
    /**
     * Created before the notification helper and the engine because both take its media session in
     * their constructors.
     */
    private HimalayaMediaSessionManager mMediaSessionManager;
    /**
     * Read only when the listener or engine is still null, so it must be assigned before the
     * service first initializes. If createFromClass yields null, a default implementation is used
     * instead.
     */
    public static Class<? extends PlayRecordable> playRecordableClass;
    public static Class<? extends PlayerInterceptor> playerInterceptorClass;

    @SuppressLint("WrongConstant")
    private void createForegroundNotification() {
        // Notification channels exist only on Android O (API 26) and later. Creating the channel
        // again with the same id just updates it, so repeated calls are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ((NotificationManager) this.getSystemService("notification")).createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "播放服务", NotificationManager.IMPORTANCE_LOW));
                // A minimal low-priority notification with no vibration or sound, needed only so
                // startForeground has something to show.
                Notification notification = (new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)).setPriority(NotificationCompat.PRIORITY_LOW).setVibrate((long[]) null).setSound(null).setOnlyAlertOnce(true).build();
                // Later notifications posted under the same id through onNotificationPosted can
                // then replace this placeholder.
                this.startForeground(PLAYER_SERVICE_ID, notification);
            } catch (Exception e) {
                // A failure here is logged and swallowed, so the service keeps running without
                // foreground status.
                Logger.e("PlayerService", "Create notification failed", e);
            }

        }
    }

    @Nullable
    public static PlayCache getPlayCache() {
        // Returns null once the service is destroyed or before it has been created.
        if (mService == null) return null;
        return mService.playCache;
    }

    @Nullable
    public static PlayerService getService() {
        return mService;
    }


    /**
     * Each part is created only while its field is null, so onCreate, onBind and onStartCommand
     * can all call this without rebuilding anything. The order matters: mService must be set
     * before the listener is constructed, because PlayerListenerRecordable reads the application
     * context through it in a field initializer.
     */
    private void initPlayerService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createForegroundNotification();
        }
        // Set before the listener is built; PlayerListenerRecordable's field initializer
        // dereferences mService and would throw if this came later.
        mService = this;
        if (playerServiceStub == null) {
            playerServiceStub = new PlayerServiceStubImpl();
        }
        if (playerEngineListener == null) {
            // A PlayRecordable subclass supplied through the static field takes priority over the
            // default.
            PlayRecordable playRecordable = (PlayRecordable) ClassUtil.createFromClass(playRecordableClass);
            if (playRecordable == null) {
                playRecordable = new PlayRecordable.DefaultPlayRecordable();
            }
            playerEngineListener = new PlayerListenerRecordable(playRecordable);
        }
        if (playCache == null) {
            playCache = new PlayCache(this);
        }
        if (playerSetting == null) {
            playerSetting = PlayerSetting.getInstance(this);
        }

        if (mExoMediaMetadataProvider == null) {
            mExoMediaMetadataProvider = new ExoMediaMetadataProvider(this);
        }

        if (mMediaSessionManager == null) {
            mMediaSessionManager = new HimalayaMediaSessionManager(this);
        }

        if (mNotificationHelper == null) {
            mNotificationHelper = new PlayerNotificationHelper(this,
                    mMediaSessionManager.getMediaSession(),
                    NOTIFICATION_CHANNEL_ID,
                    PLAYER_SERVICE_ID,
                    this
            );
        }
        if (playerEngine == null) {
            PlayerInterceptor playerInterceptor = (PlayerInterceptor) ClassUtil.createFromClass(playerInterceptorClass);
            if (playerInterceptor == null) {
                playerInterceptor = new PlayerInterceptor.DefaultPlayerInterceptor();
            }
            // The initial playback mode comes from PlayerSetting, which setPlaybackMode in the
            // stub keeps up to date.
            playerEngine = new PlayerEngineImpl(
                    this,
                    mMediaSessionManager.getMediaSession(),
                    playerSetting.getPlaybackMode(),
                    playerInterceptor,
                    mNotificationHelper,
                    mExoMediaMetadataProvider);
            // The listener is attached before the playlist is restored, so events raised while
            // restoring already reach it.
            playerEngine.setListener(playerEngineListener);
            // Resumes from the saved state: restore the cached list, move to the saved index
            // without starting playback, then seek within that track.
            if (playCache.getPlayableList() != null) {
                playerEngine.setPlaylist(playCache.getPlayableList());
                // 恢复进度
                int playlistPosition = playerSetting.getPlaylistPosition();
                playerEngine.skipTo(playlistPosition, false);

                // The saved progress is multiplied by 1000 before seeking; a saved value of 42
                // becomes a seek to 42000.
                playerEngine.seekTo(playerSetting.getPlayProgress() * 1000);
                // Also seeks by the saved track id, which PlayerListenerImpl.onTrackChanged
                // records for each new track.
                playerEngine.seekToId(playerSetting.getPlayProgressId());
            }
        }
        if (focusHelper == null) {
            // Requires playerEngine to be built already, and assumes it is a PlayerEngineImpl for
            // the cast on the next line.
            focusHelper = new AudioHelper(getApplicationContext(), playerEngine);
            ((PlayerEngineImpl) playerEngine).setAudioFocus(focusHelper);
        }
        if (userReceiver == null) {
            userReceiver = new MediaButtonIntentReceiver();
            // From API 33 on, registerReceiver is given an extra flags argument for receivers
            // registered at runtime; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                this.registerReceiver(userReceiver, new IntentFilter("com.galnevex.businesssdk.player"), 2);
            } else {
                this.registerReceiver(userReceiver, new IntentFilter("com.galnevex.businesssdk.player"));
            }
        }
    }

    /**
     * Replaces the remote listener that engine events are forwarded to; passing null stops
     * forwarding. Nothing happens if initPlayerService has not built the listener yet.
     */
    private void setAidlPlayerListener(IAidlPlayerListener listener) {
        Logger.v("PlayerService setAidlPlayerListener()", listener, this.playerEngineListener);
        if (this.playerEngineListener != null) {
            ((PlayerListenerImpl) this.playerEngineListener).setAidlPlayerListener(listener);
        }

    }

    /**
     * Maps intent actions to engine commands. Unknown actions and a null action are ignored.
     * initPlayerService must run first so playerEngine is not null.
     */
    private void triggerEvent(String action) {
        if (action != null) {
            switch (action) {
                case "com.fmxos.player.play":
                    this.playerEngine.play();
                    break;
                case "com.fmxos.player.pause":
                    this.playerEngine.pause();
                    break;
                case "com.fmxos.player.toggle":
                    this.playerEngine.toggle();
                    break;
                case "com.fmxos.player.pre":
                    this.playerEngine.prev();
                    break;
                case "com.fmxos.player.next":
                    this.playerEngine.next();
                    break;
                case "com.fmxos.player.stop":
                    this.playerEngine.stop();
                    break;
            }
        }

    }

    private void wakeLockAcquire() {
        if (mWakeLock != null) {
            try {
                Logger.d("PlayerService", "wakeLockAcquire");
                mWakeLock.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void wakeLockRelease() {
        // Locks on the class object and checks isHeld first, so a lock that is not held is never
        // released.
        synchronized (PlayerService.class) {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                try {
                    Logger.d("PlayerService", "wakeLockRelease");
                    mWakeLock.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also initializes the service, so a client that only binds still gets a working
        // stub instead of a null binder.
        initPlayerService();
        Logger.d("PlayerService", "local PlayerService onBind()");
        return playerServiceStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The wake lock is fetched here, before initialization, so it exists for the whole life of
        // the service.
        mWakeLock = PowerUtils.getWakeLock(getApplicationContext());
        initPlayerService();
        Logger.d("PlayerService", "local PlayerService onCreate()");
    }

    @Override
    public void onDestroy() {
        // Teardown order: release the wake lock, clear mService, leave the foreground, then stop
        // the engine and free the receiver, session and notification helper.
        Logger.d("PlayerService", "local PlayerService onDestroy()");
        wakeLockRelease();
        mWakeLock = null;
        // Cleared before the engine is stopped, so listener callbacks fired during stop skip the
        // PlayerSetting writes, and stub calls from then on return their defaults.
        PlayerService.mService = null;
        stopForeground(true);
        if (focusHelper != null) focusHelper.destroy();
        if (playerEngine != null) {
            // The field is nulled after stopping so a later initPlayerService would build a fresh
            // engine.
            playerEngine.stop();
            playerEngine = null;
        }
        // Unregistered only if registered, and the field is nulled so a repeated call does not
        // unregister twice.
        if (userReceiver != null) {
            unregisterReceiver(userReceiver);
            userReceiver = null;
        }
        if (mMediaSessionManager != null) {
            mMediaSessionManager.release();
        }
        if (mNotificationHelper != null) {
            mNotificationHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(int notificationId, Notification notification) {
        Logger.d("PlayerService", "Notification posted: " + notificationId + ":::" + notification + ", extras=" + notification.extras);
        if (PlayerSetting.showNotification()) {
            startForeground(notificationId, notification);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task stops playback and drops the foreground notification, but the
        // service itself is not stopped here.
        super.onTaskRemoved(rootIntent);
        releasePlayer();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("PlayerService", "onUnbind()");
        return super.onUnbind(intent);
    }

    /**
     * Used both when the task is removed and through the stub; stopForeground(true) also removes
     * the notification.
     */
    public void releasePlayer() {
        if (playerEngine != null) playerEngine.stop();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The log line substitutes the word null when the service is restarted without an intent.
        Logger.d("PlayerService", BuilderFactory.newBuilder("onStartCommand() action = ").append(intent == null ? "null" : intent.getAction()).toString());
        // A null intent comes from a sticky restart by the system; the superclass result is
        // returned without initializing or dispatching anything.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        initPlayerService();
        triggerEvent(intent.getAction());
        // START_STICKY asks the system to recreate the service if it is killed, which later
        // arrives here with a null intent.
        return START_STICKY;
    }

    /**
     * Every call goes through the static getService, so it works on whichever instance is alive.
     * When none is alive, getters return fixed defaults: 0 for counts and positions, null for
     * objects, false for flags, 1.0f for speed and volume, 0.5f for indexed volume and -1 for
     * type. Calls with no return value do nothing.
     */
    public static class PlayerServiceStubImpl extends IAidlPlayerService.Stub {

        /**
         * Appends the titles of the sleep sounds to the current title in the media session metadata.
         */
        private void updateTitleWithSleepInfo(List<SleepPlayInfo> infoList) {
            // Builds the title from the current playable's title followed by each sleep sound's
            // title, separated by plus signs. For "Rain" with sleep sounds "Wind" and "Birds" the
            // result is "Rain+Wind+Birds"; an empty list leaves the plain title. Any exception,
            // including one raised when there is no current playable, is printed and the metadata
            // is left as it was.
            try {
                Playable playable = getCurrentPlayable();
                String metaDataTitle = playable.getTitle();
                for (SleepPlayInfo sleepPlayInfo : infoList) {
                    metaDataTitle = metaDataTitle + "+" + sleepPlayInfo.getTitle();
                }
                PlayerService.getService().mMediaSessionManager.updateMetaData(metaDataTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void addMediaSource(SleepPlayInfo sleepPlayInfo) throws RemoteException {
            if (PlayerService.getService() != null) {
                // The engine returns the sleep sound list after the addition, which is then folded
                // into the session title.
                updateTitleWithSleepInfo(PlayerService.getService().playerEngine.addMediaSource(sleepPlayInfo));
            }
        }

        @Override
        public void addPlaylist(boolean append, List<Playable> playables) throws RemoteException {
            if (PlayerService.getService() != null) {
                // The engine and the cache are updated together so that a restart restores the
                // same list the engine was playing.
                PlayerService.getService().playerEngine.addPlaylist(append, playables);
                PlayerService.getService().playCache.addPlaylist(append, playables);
            }

        }

        @Override
        public int getAudioSessionId() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.getAudioSessionId();
            } else {
                return 0;
            }
        }

        @Override
        public String getCurrentAlbumTag() throws RemoteException {
            // The album tag, the playlist page and the type are read from the cache, not the
            // engine, because only setPlaylist with those arguments stores them.
            if (PlayerService.getPlayCache() != null) {
                return PlayerService.getPlayCache().getAlbumTag();
            }
            return null;
        }

        @Override
        public int getCurrentPlayDuration() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.getCurrentPlayDuration();
            } else {
                return 0;
            }
        }

        @Override
        public int getCurrentPlayProgress() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.getCurrentPlayProgress();
            } else {
                return 0;
            }
        }

        @Override
        public Playable getCurrentPlayable() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.getCurrentPlayable();
            } else {
                return null;
            }
        }

        @Override
        public PlaylistPage getCurrentPlaylistPage() throws RemoteException {
            if (PlayerService.getPlayCache() != null) {
                return PlayerService.getPlayCache().getPlaylistPage();
            }
            return null;
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.getCurrentPosition();
            } else {
                return 0;
            }
        }

        @Override
        public byte getCurrentType() throws RemoteException {
            if (PlayerService.getPlayCache() != null) {
                return PlayerService.getPlayCache().getType();
            }
            return -1;
        }

        @Override
        public Playable getNextPlayable() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.getNextPlayable();
            } else {
                return null;
            }
        }

        @Override
        public PlaybackMode getPlaybackMode() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.getPlaybackMode();
            } else {
                return null;
            }
        }

        @Override
        public List<Playable> getPlaylist() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.getPlaylist();
            } else {
                return null;
            }
        }

        @Override
        public int getPlaylistSize() throws RemoteException {
            if (PlayerService.getService() == null) return 0;
            return PlayerService.getService().playerEngine.getPlaylistSize();

        }

        @Override
        public Playable getPrePlayable() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.getPrePlayable();
            } else {
                return null;
            }
        }

        @Override
        public float getSpeed() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.getSpeed();
            } else {
                return 1.0f;
            }
        }

        @Override
        public float getVolume() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.getVolume();
            }
            return 1.0f;
        }

        @Override
        public float getVolumeWithIndex(int index) throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.getVolumeWithIndex(index);
            } else {
                return 0.5f;
            }
        }

        @Override
        public boolean isDeviceMuted() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.isDeviceMuted();
            } else {
                return false;
            }
        }

        @Override
        public boolean isPlayDuration() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.isPlayDuration();
            } else {
                return false;
            }
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.isPlaying();
            } else {
                return false;
            }
        }

        @Override
        public void next() throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.next();
            }
        }

        @Override
        public void pause() throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.pause();
            }
        }

        @Override
        public void play() throws RemoteException {

            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.play();
            }
        }

        @Override
        public void prev() throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.prev();
            }
        }

        @Override
        public void releasePlayer() throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().releasePlayer();
            }
        }

        @Override
        public void removeAllMediaSource() throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.removeAllMediaSource();
            }
        }

        @Override
        public void removeMediaSource(int index) throws RemoteException {
            if (PlayerService.getService() != null) {
                // Same as addMediaSource: the list remaining after the removal is used to rebuild
                // the session title.
                updateTitleWithSleepInfo(PlayerService.getService().playerEngine.removeMediaSource(index));
            }
        }

        @Override
        public void seekTo(int progress) throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.seekTo(progress);
            }
        }

        @Override
        public void setDeviceMuted(boolean muted) throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.setDeviceMuted(muted);
            }
        }

        @Override
        public void setIInterceptor(IAIDLInterceptor iPlayerInterceptor) throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.setIInterceptor(iPlayerInterceptor);
            }
        }

        @Override
        public void setListener(IAidlPlayerListener listener) throws RemoteException {
            Logger.v("PlayerServiceStubImpl setListener()", listener, PlayerService.getService());
            if (PlayerService.getService() != null) {
                PlayerService.getService().setAidlPlayerListener(listener);
            }
        }

        @Override
        public void setPlaybackMode(PlaybackMode mode) throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.setPlaybackMode(mode);
                // The mode is also persisted so the engine built on the next initialization starts
                // with it.
                PlayerService.getService().playerSetting.setPlaybackMode(mode);
            }
        }

        @Override
        public void setPlaylist(List<Playable> playables, PlaylistPage page, String tag, byte type) throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.setPlaylist(playables);
                // Stores the page, tag and type alongside the list; setPlaylistOnly below stores
                // the list alone.
                PlayerService.getService().playCache.setPlaylist(playables, page, tag, type);
            }

        }

        @Override
        public void setPlaylistOnly(List<Playable> playables) throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.setPlaylist(playables);
                PlayerService.getService().playCache.setPlaylist(playables);
            }
        }

        @Override
        public void setSpeed(float speed) throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.setSpeed(speed);
            }
        }

        @Override
        public void setSpeedWithSetting(float speed, boolean fromUser) throws RemoteException {
            if (PlayerService.getService() != null) {
                // Only PlayerEngineImpl has the two-argument setSpeed that takes the fromUser
                // flag; any other engine gets the plain setSpeed and the flag is dropped.
                if (PlayerService.getService().playerEngine instanceof PlayerEngineImpl) {
                    ((PlayerEngineImpl) PlayerService.getService().playerEngine).setSpeed(speed, fromUser);
                } else {
                    PlayerService.getService().playerEngine.setSpeed(speed);
                }
            }
        }

        @Override
        public void setVolume(float left, float right) throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.setVolume(left, right);
            }
        }

        @Override
        public void setVolumeWithIndex(int streamType, float leftVolume, float rightVolume) throws RemoteException {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerEngine.setVolumeWithIndex(streamType, leftVolume, rightVolume);
            }
        }

        @Override
        public void skipTo(int index, boolean playWhenReady) throws RemoteException {
            if (PlayerService.getService() != null)
                PlayerService.getService().playerEngine.skipTo(index, playWhenReady);
        }

        @Override
        public void stop() throws RemoteException {
            if (PlayerService.getService() != null) PlayerService.getService().playerEngine.stop();
        }

        @Override
        public boolean toggle() throws RemoteException {
            if (PlayerService.getService() != null) {
                return PlayerService.getService().playerEngine.toggle();
            } else {
                return false;
            }
        }
    }

    /**
     * Forwards engine events to the remote client listener and saves position and progress into
     * PlayerSetting, which initPlayerService reads to resume after a restart.
     */
    public static class PlayerListenerImpl implements PlayerListener {
        public IAidlPlayerListener aidlPlayerListener;

        /**
         * Dropping the listener after a remote failure makes later events skip the remote call
         * until setListener supplies a new one.
         */
        public void handleRemoteException(RemoteException exception) {
            Logger.d("PlayListener", "handleRemoteException()", exception);
            aidlPlayerListener = null;
        }

        @Override
        public void onListCompletion() {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onListCompletion();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }

        }

        @Override
        public void onTrackBuffering(int progress) {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackBuffering(progress);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isNext) {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackChanged(playable, isNext);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            // Saves the new track's index and id with progress 0; these are the values
            // initPlayerService restores through skipTo, seekTo and seekToId.
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerSetting.setPlaylistPosition(PlayerService.getService().playerEngine.getCurrentPosition());
                PlayerService.getService().playerSetting.setPlayProgress(0);
                PlayerService.getService().playerSetting.setPlayProgressId(playable.getId());
            }
        }

        @Override
        public boolean onTrackCompletion() {
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerSetting.setPlayProgress(0);
            }
            if (aidlPlayerListener != null) {
                try {
                    // When the remote listener answers, its result is returned at once. The saved
                    // progress has already been reset to 0 before the call.
                    return aidlPlayerListener.onTrackCompletion();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            // True is the fallback when there is no remote listener or the remote call failed.
            return true;
        }

        @Override
        public void onTrackPause() {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackPause();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }

        @Override
        public void onTrackProgress(int total, int position) {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackProgress(total, position);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            // Progress is saved on every tick so a restart resumes near the last reported
            // position.
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerSetting.setPlayProgress(position);
            }
        }

        @Override
        public boolean onTrackStart() {
            // Starts true, so with no remote listener or a remote failure the track start
            // proceeds.
            boolean ret = true;
            if (aidlPlayerListener != null) {
                try {
                    ret = aidlPlayerListener.onTrackStart();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            return ret;
        }

        @Override
        public void onTrackStop() {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackStop();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }

        @Override
        public void onTrackStreamError(int errorCode, int errorExtra) {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackStreamError(errorCode, errorExtra);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            // After a stream error the saved progress is reset to 0, so a restart begins that
            // track from the start.
            if (PlayerService.getService() != null) {
                PlayerService.getService().playerSetting.setPlayProgress(0);
            }
        }

        public void setAidlPlayerListener(IAidlPlayerListener listener) {
            this.aidlPlayerListener = listener;
        }
    }

    /**
     * Adds listening records on top of PlayerListenerImpl: it counts distinct progress ticks and
     * reports totals to the PlayRecordable before passing each event to the superclass.
     */
    public static class PlayerListenerRecordable extends PlayerListenerImpl {
        private final PlayRecordable playRecordable;
        /**
         * Starts from the saved progress so the first record after a restart reports the resumed
         * position. Reads mService at construction, so mService must already be set.
         */
        private int progressSeconds = PlayerSetting.getInstance(mService.getApplicationContext()).getPlayProgress();
        private int lastProgressSecond = 0;
        /**
         * Incremented once per change in reported progress, not per callback.
         */
        private int playTimeTotal = 0;

        public PlayerListenerRecordable(PlayRecordable playRecordable) {
            this.playRecordable = playRecordable;
        }

        private void doRecordSave() {
            // The no-argument form marks the record as finished.
            doRecordSave(true);
        }

        private void recordReset() {
            playTimeTotal = 0;
            progressSeconds = 0;
            lastProgressSecond = 0;
        }

        private void doRecordSave(boolean isFinish) {
            this.playRecordable.onRecordSave(playTimeTotal, progressSeconds, isFinish);
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isNext) {
            // The previous track's record is saved and reset before the new one starts, so its
            // totals are not carried into the new track.
            doRecordSave();
            recordReset();
            playRecordable.onRecordStart(playable, isNext);
            super.onTrackChanged(playable, isNext);
        }

        @Override
        public boolean onTrackCompletion() {
            doRecordSave();
            recordReset();
            return super.onTrackCompletion();
        }

        @Override
        public void onTrackPause() {
            // A pause saves an unfinished record and does not reset, so counting continues if
            // playback resumes.
            doRecordSave(false);
            super.onTrackPause();
        }

        @Override
        public void onTrackProgress(int total, int position) {
            progressSeconds = position;
            // Repeated reports of the same position add nothing. Starting from 0, the positions
            // 10, 10, 11, 12 add 3, because 10 differs from the initial 0 once and 11 and 12 each
            // change it again.
            if (lastProgressSecond != position) {
                lastProgressSecond = position;
                playTimeTotal += 1;
            }
            super.onTrackProgress(total, position);
        }

        @Override
        public void onTrackStop() {
            // Stopping ends the record like a completion: it is saved as finished and the counters
            // are cleared.
            doRecordSave();
            recordReset();
            super.onTrackStop();
        }

    }

}
