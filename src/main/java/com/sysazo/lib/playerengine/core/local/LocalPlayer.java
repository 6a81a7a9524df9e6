package com.sysazo.lib.playerengine.core.local;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.lorsarex.logger.LogManager;
import com.sysazo.lib.playerengine.lockscreen.LockScreenReceiver;
import com.sysazo.lib.playerengine.util.AudioHelper;

/**
 * The app's local player: the MediaPlayer engine together with the audio focus, the media session,
 * the playback notification, the media-button receiver and the screen-off watch. One instance per
 * process; {@link #setContext} is called by the application at start.
 */
public class LocalPlayer extends PlayerEngineImpl {

    private static final String TAG = "LocalPlayer";

    private static final String CHANNEL_ID = "local_player";
    private static final int NOTIFICATION_ID = 0x5A01;

    private static final String ACTION_TOGGLE = "com.sysazo.playerengine.notification.TOGGLE";
    private static final String ACTION_NEXT = "com.sysazo.playerengine.notification.NEXT";
    private static final String ACTION_PRE = "com.sysazo.playerengine.notification.PRE";
    private static final String ACTION_STOP = "com.sysazo.playerengine.notification.STOP";

    private static Context sContext;
    static volatile LocalPlayer sInstance;

    private final AudioHelper audioHelper;
    private NotificationAdapter notificationAdapter;
    private MediaButtonPlayPauseChangeListener mediaButtonPlayPauseChangeListener;
    private OnScreenLockListener onScreenLockListener;
    private LockScreenReceiver lockScreenReceiver;
    private ComponentName mediaButtonReceiver;

    private Bitmap cover;
    private boolean notificationShown;
    /**
     * Set while playback is paused for a short focus loss, so it goes on when the focus is back.
     */
    private boolean pausedByFocus;

    /**
     * Buttons of the playback notification; what they do is left to the notification adapter.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationAdapter adapter = notificationAdapter;
            String action = intent.getAction();
            LogManager.d(TAG, "notification action = " + action);
            if (adapter == null || action == null) {
                return;
            }
            switch (action) {
                case ACTION_TOGGLE:
                    adapter.setNotificationSongToggle();
                    break;
                case ACTION_NEXT:
                    adapter.setNotificationSongNext();
                    break;
                case ACTION_PRE:
                    adapter.setNotificationSongPre();
                    break;
                case ACTION_STOP:
                    adapter.setNotificationSongStop();
                    break;
                default:
                    break;
            }
        }
    };

    private final MediaButtonIntentReceiver noisyReceiver = new MediaButtonIntentReceiver();

    /**
     * Keeps the application context for the player, which may be created later from any context.
     */
    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static LocalPlayer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocalPlayer.class) {
                if (sInstance == null) {
                    if (sContext == null) {
                        sContext = context.getApplicationContext();
                    }
                    sInstance = new LocalPlayer(sContext);
                }
            }
        }
        return sInstance;
    }

    private LocalPlayer(final Context context) {
        super(context);
        audioHelper = new AudioHelper(context, this::onAudioFocusChange);

        IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction(ACTION_TOGGLE);
        notificationFilter.addAction(ACTION_NEXT);
        notificationFilter.addAction(ACTION_PRE);
        notificationFilter.addAction(ACTION_STOP);
        registerReceiver(notificationReceiver, notificationFilter);
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        // The session's callbacks need a looper, so it is made on the main thread.
        runOnMainThread(() -> MediaSessionHelper.getInstance().initMediaSession(context, LocalPlayer.this));
    }

    public void setNotificationAdapter(NotificationAdapter notificationAdapter) {
        this.notificationAdapter = notificationAdapter;
    }

    public void setMediaButtonPlayPauseChangeListener(MediaButtonPlayPauseChangeListener listener) {
        this.mediaButtonPlayPauseChangeListener = listener;
    }

    /**
     * Watches for the screen going off; the listener then gets the uri of the opened track.
     */
    public void setOnScreenLockListener(OnScreenLockListener listener) {
        this.onScreenLockListener = listener;
        if (lockScreenReceiver == null) {
            lockScreenReceiver = new LockScreenReceiver();
            lockScreenReceiver.setScreenOffListener(action -> {
                OnScreenLockListener l = onScreenLockListener;
                if (Intent.ACTION_SCREEN_OFF.equals(action) && l != null) {
                    l.onScreenLock(getCurrentTrackUri());
                }
            });
            registerReceiver(lockScreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    /**
     * Registers receiver (declared in the manifest) as the target of the media buttons.
     */
    @SuppressWarnings("deprecation")
    public void setMediaButtonReceiver(Class<? extends MediaButtonIntentReceiver> receiver) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mediaButtonReceiver != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
        }
        if (receiver != null) {
            mediaButtonReceiver = new ComponentName(context, receiver);
            audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        }
    }

    @Override
    public void pauseLocal() {
        pausedByFocus = false;
        super.pauseLocal();
    }

    public void dismissNotification() {
        runOnMainThread(() -> {
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
            notificationShown = false;
            cover = null;
        });
    }

    /**
     * The audio output went to the speaker (headphones pulled out): playback is paused through the
     * media-button listener, or directly when there is none.
     */
    void onAudioBecomingNoisy() {
        if (!isLocalPlaying()) {
            return;
        }
        MediaButtonPlayPauseChangeListener listener = mediaButtonPlayPauseChangeListener;
        if (listener != null) {
            listener.mediaButtonPause();
        } else {
            pauseLocal();
        }
    }

    @Override
    protected void onPlayStateChanged(boolean playing) {
        MediaSessionHelper sessionHelper = MediaSessionHelper.getInstance();
        if (playing) {
            audioHelper.requestFocus();
            sessionHelper.onPlaybackStart();
            sessionHelper.onPlaybackStateUpdated(PlaybackStateCompat.STATE_PLAYING);
        } else {
            sessionHelper.onPlaybackStateUpdated(PlaybackStateCompat.STATE_PAUSED);
        }
        updateNotification(true);
    }

    @Override
    protected void onTrackOpened(String uri) {
        updateNotification(true);
    }

    @Override
    protected void onEngineStopped() {
        pausedByFocus = false;
        audioHelper.abandonFocus();
        MediaSessionHelper sessionHelper = MediaSessionHelper.getInstance();
        sessionHelper.onPlaybackStateUpdated(PlaybackStateCompat.STATE_STOPPED);
        sessionHelper.onPlaybackStop();
        dismissNotification();
    }

    private void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (isLocalPlaying()) {
                    pauseLocal();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isLocalPlaying()) {
                    pauseLocal();
                    pausedByFocus = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                setEngineVolume(0.2f);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                setEngineVolume(1.0f);
                if (pausedByFocus) {
                    pausedByFocus = false;
                    resume();
                }
                break;
            default:
                break;
        }
    }

    private void updateNotification(final boolean loadImage) {
        runOnMainThread(() -> showNotification(loadImage));
    }

    /**
     * Shows or refreshes the playback notification from the adapter's name, artist and play state.
     * The cover comes from the adapter's image loader and is kept until the notification goes.
     */
    private void showNotification(boolean loadImage) {
        NotificationAdapter adapter = notificationAdapter;
        if (adapter == null || getCurrentTrackUri() == null) {
            return;
        }
        boolean playing = adapter.isMusicPlaying();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "播放控制", NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }
        }
        android.support.v4.media.app.NotificationCompat.MediaStyle style =
                new android.support.v4.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2);
        MediaSessionCompat session = MediaSessionHelper.getInstance().getMediaSession();
        if (session != null) {
            style.setMediaSession(session.getSessionToken());
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(adapter.getMusicName())
                .setContentText(adapter.getArtistName())
                .setLargeIcon(cover)
                .setOngoing(playing)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous, "上一首", actionIntent(ACTION_PRE, 1))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "暂停" : "播放", actionIntent(ACTION_TOGGLE, 2))
                .addAction(android.R.drawable.ic_media_next, "下一首", actionIntent(ACTION_NEXT, 3))
                .setDeleteIntent(actionIntent(ACTION_STOP, 4))
                .setStyle(style);
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
        notificationShown = true;
        if (loadImage) {
            adapter.loadMusicImage((url, bitmap) -> runOnMainThread(() -> {
                cover = bitmap;
                if (notificationShown) {
                    showNotification(false);
                }
            }));
        }
    }

    private PendingIntent actionIntent(String action, int requestCode) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Media-button actions for the app's player control.
     */
    public interface MediaButtonPlayPauseChangeListener {
        void mediaButtonPlay();

        void mediaButtonPause();

        void mediaButtonToggle();

        void mediaButtonNext();

        void mediaButtonPre();
    }

    public interface OnScreenLockListener {
        /**
         * @param musicUrl uri of the track opened when the screen went off
         */
        void onScreenLock(String musicUrl);
    }
}
