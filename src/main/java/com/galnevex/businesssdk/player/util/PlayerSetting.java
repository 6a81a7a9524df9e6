/*
 * Holds player configuration in two forms: static fields set by the host for the whole process
 * (player factory, notification options, speed caching) and values persisted in the
 * "playerSetting" SharedPreferences through a lazily created singleton. getMediaPlayerCreator
 * builds the player factory by reflection from the configured class and caches it until a
 * different class is set. The default factory uses forceUseExoPlayer, the playable's URL and
 * whether ExoPlayer is on the classpath to decide between returning an ExoInternalMediaPlayer and
 * returning null.
 */
package com.galnevex.businesssdk.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.galnevex.businesssdk.player.core.exo.ExoInternalMediaPlayer;
import com.galnevex.businesssdk.player.core.exo.ExoMediaMetadataProvider;
import com.galnevex.businesssdk.player.core.interceptor.PlayerInterceptor;
import com.galnevex.businesssdk.player.core.local.IMediaPlayer;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.utils.ClassUtil;

public class PlayerSetting {
    private static final String SETTING_ENABLE_MOBILE_NET = "setting_enable_mobile_net";
    private static final String SETTING_PLAY_SPEED = "setting_play_speed";
    private static final String SETTING_PLAY_PROGRESS_ID = "setting_play_progress_id";
    private static final String SETTING_PLAY_PROGRESS = "setting_play_progress";
    private static final String SETTING_PLAYBACK_MODE = "setting_playback_mode";
    private static final String SETTING_PLAY_LIST_POSITION = "setting_play_list_position";

    /**
     * Created on the first getInstance call and kept afterwards; the context passed on later calls
     * is ignored.
     */
    private static PlayerSetting instance;

    private static MediaPlayerCreator mediaPlayerCreator;
    /**
     * Class the factory is instantiated from; ExoMediaPlayerCreator is used until
     * setMediaPlayerCreator names another class.
     */
    private static Class<? extends MediaPlayerCreator> mediaPlayerCreatorClass = ExoMediaPlayerCreator.class;
    private static Class<?> notificationClickActivity;
    private static Integer notificationIconResId;
    private static boolean sHideNotificationSeekbar;
    private static boolean showNotification;
    /**
     * Read by ExoMediaPlayerCreator; while true it builds an ExoPlayer-backed player without
     * looking at the URL.
     */
    private static boolean forceUseExoPlayer = true;
    /**
     * While false, getSpeed returns 1.0 and setSpeed stores nothing, so any stored speed is
     * neither read nor updated.
     */
    private static boolean useCacheSpeed;


    private final SharedPreferences mSharedPreferences;

    private PlayerSetting(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        mSharedPreferences = context.getSharedPreferences("playerSetting", 0);
    }

    public static PlayerSetting getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerSetting(context);
        }
        return instance;
    }

    public static MediaPlayerCreator getMediaPlayerCreator() {
        if (mediaPlayerCreator == null) {
            mediaPlayerCreator = (MediaPlayerCreator) ClassUtil.createFromClass(mediaPlayerCreatorClass);
        }
        return mediaPlayerCreator;
    }

    public static Class<?> getNotificationClickActivity() {
        return notificationClickActivity;
    }

    public static Integer getNotificationIconResId() {
        return notificationIconResId;
    }

    public static boolean isHideNotificationSeekbar() {
        return sHideNotificationSeekbar;
    }

    public static boolean isUseCacheSpeed() {
        return useCacheSpeed;
    }

    public static void setForceUseExoPlayer(boolean forceUseExoPlayer) {
        PlayerSetting.forceUseExoPlayer = forceUseExoPlayer;
    }

    public static void setHideNotificationSeekbar(boolean hide) {
        sHideNotificationSeekbar = hide;
    }

    public static void setMediaPlayerCreator(Class<? extends MediaPlayerCreator> mediaPlayerCreator) {
        // The cached factory is dropped only when the class actually changes, so the next
        // getMediaPlayerCreator call builds one from the new class; setting the same class keeps
        // the existing instance.
        if (PlayerSetting.mediaPlayerCreatorClass != mediaPlayerCreator) {
            PlayerSetting.mediaPlayerCreator = null;
        }
        PlayerSetting.mediaPlayerCreatorClass = mediaPlayerCreator;
    }

    public static void setNotificationClickActivity(Class<?> notificationClickActivity) {
        PlayerSetting.notificationClickActivity = notificationClickActivity;
    }

    public static void setNotificationIconResId(Integer notificationIconResId) {
        PlayerSetting.notificationIconResId = notificationIconResId;
    }

    public static void setShowNotification(boolean showNotification) {
        PlayerSetting.showNotification = showNotification;
    }

    public static void setUseCacheSpeed(boolean useCacheSpeed) {
        PlayerSetting.useCacheSpeed = useCacheSpeed;
    }

    public static boolean showNotification() {
        return showNotification;
    }

    public boolean enableMobileNet() {
        return mSharedPreferences.getBoolean(SETTING_ENABLE_MOBILE_NET, false);
    }

    public int getPlayProgress() {
        return mSharedPreferences.getInt(SETTING_PLAY_PROGRESS, 0);
    }

    public String getPlayProgressId() {
        return mSharedPreferences.getString(SETTING_PLAY_PROGRESS_ID, null);
    }

    public PlaybackMode getPlaybackMode() {
        PlaybackMode[] values = PlaybackMode.values();
        // The mode is stored as its enum ordinal, so reordering or inserting PlaybackMode
        // constants changes which mode a stored value maps to. An index at or beyond the number of
        // modes falls back to NORMAL.
        int index = mSharedPreferences.getInt(SETTING_PLAYBACK_MODE, 0);
        if (index < values.length) {
            return values[index];
        }
        return PlaybackMode.NORMAL;
    }

    public int getPlaylistPosition() {
        return mSharedPreferences.getInt(SETTING_PLAY_LIST_POSITION, 0);
    }

    public float getSpeed() {
        if (useCacheSpeed) {
            return mSharedPreferences.getFloat(SETTING_PLAY_SPEED, 1.0f);
        }
        return 1.0f;
    }

    public void setMobileNetEnable(boolean enable) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new value.
        mSharedPreferences.edit().putBoolean(SETTING_ENABLE_MOBILE_NET, enable).apply();
    }

    public void setPlayProgress(int progress) {
        mSharedPreferences.edit().putInt(SETTING_PLAY_PROGRESS, progress).apply();
    }

    public void setPlayProgressId(String id) {
        mSharedPreferences.edit().putString(SETTING_PLAY_PROGRESS_ID, id).apply();
    }

    public void setPlaybackMode(PlaybackMode mode) {
        // mode must not be null, since its ordinal is read.
        mSharedPreferences.edit().putInt(SETTING_PLAYBACK_MODE, mode.ordinal()).apply();
    }

    public void setPlaylistPosition(int position) {
        mSharedPreferences.edit().putInt(SETTING_PLAY_LIST_POSITION, position).apply();
    }

    public void setSpeed(float speed) {
        if (useCacheSpeed)
            mSharedPreferences.edit().putFloat(SETTING_PLAY_SPEED, speed).apply();
    }

    public interface MediaPlayerCreator {
        IMediaPlayer createMediaPlayer(Context context, Playable playable, MediaSessionCompat mediaSession, PlayerInterceptor interceptor, ExoMediaMetadataProvider exoMediaMetadataProvider);
    }

    public static class ExoMediaPlayerCreator implements MediaPlayerCreator {
        @Override
        public IMediaPlayer createMediaPlayer(Context context, Playable playable, MediaSessionCompat mediaSession, PlayerInterceptor interceptor, ExoMediaMetadataProvider exoMediaMetadataProvider) {
            // When forced, the URL is not examined; only whether ExoPlayer is on the classpath
            // decides between a player and null.
            if (PlayerSetting.forceUseExoPlayer) {
                if (!ClassUtil.existClass("com.google.android.exoplayer2.Player")) {
                    return null;
                }
                return new ExoInternalMediaPlayer(context, interceptor, mediaSession, exoMediaMetadataProvider);
            }
            String url = playable.getUrl();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // Only the URL path is checked, so a query string after the file name does not matter.
            // A path such as /live/stream.m3u8 passes, while /a.mp3 or a URL with no path returns
            // null.
            String path = Uri.parse(url).getPath();
            if (path == null) {
                return null;
            }
            if (!path.endsWith(".m3u8")) {
                return null;
            }
            // On this branch the classpath check runs only after the URL has qualified as an HLS
            // playlist.
            if (!ClassUtil.existClass("com.google.android.exoplayer2.Player")) {
                return null;
            }
            return new ExoInternalMediaPlayer(context, interceptor, mediaSession, exoMediaMetadataProvider);
        }
    }
}
