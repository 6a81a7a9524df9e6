/*
 * Wraps an ExoPlayer behind a MediaPlayer-style API. Callers set a URL, call prepareAsync, then
 * start, pause and seek, and read position, duration and speed. MediaPlayer listeners receive the
 * translated ExoPlayer events. The constructor builds the player on the main looper. When a media
 * session is given, it also binds the player to that session through a MediaSessionConnector, with
 * a queue navigator, a metadata provider and a session callback. A reflective proxy listener sends
 * playback-state changes and errors to handlers that fire the prepared, buffering, completion and
 * error listeners. The same handlers re-prepare the stored media source when playback falls behind
 * a live window. release nulls the player and reset rebuilds it, so most public methods check for
 * a null player first.
 */
package com.galnevex.businesssdk.player.core.exo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.galnevex.businesssdk.BuilderFactory;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.util.PlayerSetting;
import com.galnevex.businesssdk.utils.ClassUtil;
import com.galnevex.businesssdk.utils.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ExoMediaPlayer {

    private static final String TAG = "ExoMediaPlayer";
    /**
     * Application context taken from the constructor argument, used to build players, data sources
     * and settings lookups.
     */
    public final Context mAppContext;
    // 音频播放核心类，也是可以和MediaSession绑定的类。
    public SimpleExoPlayer mInternalPlayer;
    /**
     * May be null; in that case initPlayer skips all session and connector binding.
     */
    private final MediaSessionCompat mediaSession;
    /**
     * Created once in the constructor and reused by every initPlayer call, so the same instance is
     * added to each rebuilt player and removed in release.
     */
    private final Player.Listener playListener;
    private String mDataSource;
    /**
     * Set by prepareAsync and cleared on the first READY state; while it is true, buffering
     * updates are not reported and READY fires onPrepared.
     */
    private boolean mIsPreparing;
    /**
     * Built by setDataSource; prepareAsync uses it, and so does the behind-live-window recovery in
     * handlePlayerError.
     */
    private MediaSource mMediaSource;
    /**
     * Last state passed through handlePlaybackStateChanged, used to drop repeats; set to
     * STATE_IDLE in the constructor and in release.
     */
    private int lastReportedPlaybackState;
    // MediaPlayer 设置的监听器
    public MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    // 播放内容信息提供类
    private ExoMediaMetadataProvider metadataProvider;
    //发起http请求的实例
    private DataSource.Factory defaultFactory;
    /**
     * Last speed applied by setSpeed; prepareAsync applies it again and release clears it.
     */
    private PlaybackParameters mSpeedPlaybackParameters;
    /**
     * Extra players kept apart from mInternalPlayer, created lazily by appendPlayer and released
     * oldest-first by removePlayer; they get no listener and no session binding.
     */
    private List<SimpleExoPlayer> simpleExoPlayerList;

    public ExoMediaPlayer(Context context, MediaSessionCompat mediaSession, ExoMediaMetadataProvider metadataProvider) {
        this.mAppContext = context.getApplicationContext();
        this.mediaSession = mediaSession;
        this.metadataProvider = metadataProvider;
        lastReportedPlaybackState = Player.STATE_IDLE;
        playListener = createPlayerListenerProxy();
        initPlayer();
    }

    /**
     * Implements Player.Listener through a dynamic proxy that dispatches on method name alone, so
     * callbacks not named in the switch fall through to the default branch and only get a default
     * return value.
     */
    private Player.Listener createPlayerListenerProxy() {
        return (Player.Listener) java.lang.reflect.Proxy.newProxyInstance(
                Player.Listener.class.getClassLoader(),
                new Class[]{Player.Listener.class},
                new java.lang.reflect.InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
                        String methodName = method.getName();

                        switch (methodName) {
                            case "onPlaybackStateChanged":
                                if (args != null && args.length > 0) {
                                    // The state arrives boxed as an Integer and is unboxed into
                                    // the int parameter.
                                    handlePlaybackStateChanged((Integer) args[0]);
                                }
                                break;
                            case "onPlayerError":
                                if (args != null && args.length > 0) {
                                    // The raw argument is passed on untyped; handlePlayerError
                                    // checks it by class name and by type.
                                    handlePlayerError(args[0]);
                                }
                                break;
                            case "onTimelineChanged":
                                if (args != null) {
                                    Logger.d(TAG, BuilderFactory.newBuilder("onTimelineChanged called, args count: ")
                                            .append(args.length).toString());
                                }
                                break;
                            case "onTracksChanged":
                                Logger.d(TAG, "onTracksChanged called");
                                break;
                            default:
                                break;
                        }

                        // A proxy must return a value that matches a primitive return type,
                        // because returning null there throws NullPointerException on unboxing;
                        // for example, a boolean callback gets false and a long callback gets 0L.
                        Class<?> returnType = method.getReturnType();
                        if (returnType == void.class || returnType == Void.class) {
                            return null;
                        } else if (returnType == boolean.class || returnType == Boolean.class) {
                            return false;
                        } else if (returnType == int.class || returnType == Integer.class) {
                            return 0;
                        } else if (returnType == long.class || returnType == Long.class) {
                            return 0L;
                        } else if (returnType == float.class || returnType == Float.class) {
                            return 0.0f;
                        } else if (returnType == double.class || returnType == Double.class) {
                            return 0.0d;
                        }
                        return null;
                    }
                }
        );
    }

    private SimpleExoPlayer createSimpleExoPlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(mAppContext, trackSelectionFactory);
        // The player is built with the main looper, so its listener callbacks, and therefore the
        // MediaPlayer listeners, run on the main thread.
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(mAppContext)
                .setLooper(Looper.getMainLooper())
                .setTrackSelector(defaultTrackSelector)
                .build();

        // Marks the output as media music; passing false for focus handling means ExoPlayer
        // neither requests nor reacts to audio focus on its own.
        player.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(C.CONTENT_TYPE_MUSIC)
                        .setUsage(C.USAGE_MEDIA)
                        .build(),
                /* handleAudioFocus */ false);
        return player;
    }

    /**
     * Built lazily and cached, so every media source shares one factory: HTTP reads use 15-second
     * connect and read timeouts and follow http/https redirects.
     */
    private DataSource.Factory getDataSourceFactory() {
        if (defaultFactory == null) {
            // The user agent header is set to the MPEG audio MIME-type constant.
            DefaultHttpDataSource.Factory defaultHttpDataSource = new DefaultHttpDataSource.Factory()
                    .setUserAgent(MimeTypes.AUDIO_MPEG)
                    .setConnectTimeoutMs(15000)
                    .setReadTimeoutMs(15000)
                    .setAllowCrossProtocolRedirects(true);
            // DefaultDataSourceFactory wraps the HTTP factory so that local file, asset and
            // content URIs resolve as well as network URLs.
            defaultFactory = new DefaultDataSourceFactory(mAppContext, defaultHttpDataSource);
        }
        return defaultFactory;
    }

    /**
     * Maps ExoPlayer states to MediaPlayer callbacks. Example: prepareAsync sets mIsPreparing,
     * then the player goes BUFFERING (no buffering callback yet, since preparing) and READY
     * (onPrepared fires once and the flag clears); a later BUFFERING then reports the buffered
     * percentage.
     */
    private void handlePlaybackStateChanged(int playbackState) {
        Logger.i(TAG, "onPlaybackStateChanged, playbackState = " + playbackState);
        // A repeated identical state returns early, so each transition fires its listener only
        // once.
        if (lastReportedPlaybackState == playbackState) {
            lastReportedPlaybackState = playbackState;
            return;
        }
        switch (playbackState) {
            case Player.STATE_ENDED:
                if (onCompletionListener != null) {
                    // getMediaPlayer returns null, so every listener receives null as its
                    // MediaPlayer argument.
                    onCompletionListener.onCompletion(getMediaPlayer());
                }
                break;
            case Player.STATE_BUFFERING:
                if (!mIsPreparing) {
                    if (onBufferingUpdateListener != null) {
                        // 当为缓冲的时候更新 buffer 数据
                        onBufferingUpdateListener.onBufferingUpdate(getMediaPlayer(), mInternalPlayer.getBufferedPercentage());
                    }
                }
                break;
            case Player.STATE_IDLE:
                break;
            case Player.STATE_READY:
                if (mIsPreparing) {
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(getMediaPlayer());
                    }
                    mIsPreparing = false;
                }
                break;
        }
        // Recorded after dispatch so that the next call can detect a repeat.
        lastReportedPlaybackState = playbackState;
    }

    /**
     * A behind-live-window error, found by class name or by the cause chain, is recovered silently
     * by seeking to the default position and re-preparing the stored source. Any other error, or
     * any error while no source is stored, goes to onErrorListener with the fixed code -202002 and
     * extra -1.
     */
    private void handlePlayerError(Object error) {
        Logger.e(TAG, "onPlayerError, error = " + error);
        if (error != null && (error.getClass().getName().contains("BehindLiveWindowException")
                || (error instanceof ExoPlaybackException && isBehindLiveWindow((ExoPlaybackException) error)))
                && mMediaSource != null) {
            mInternalPlayer.seekToDefaultPosition();
            mInternalPlayer.prepare(mMediaSource);
        } else {
            if (onErrorListener != null) {
                onErrorListener.onError(getMediaPlayer(), -202002, -1);
            }
        }
    }

    /**
     * Called from the constructor and from reset; each call creates a new player and, when a
     * session exists, a new session callback and connector bound to that player, then attaches the
     * shared listener proxy.
     */
    private void initPlayer() {
        this.mInternalPlayer = createSimpleExoPlayer();
        if (this.mediaSession != null) {
            // The callback holds this exact player instance for seeking, so a rebuild must install
            // a fresh callback.
            this.mediaSession.setCallback(new com.galnevex.businesssdk.player.core.exo.MediaSessionCallback(this.mAppContext, this.mInternalPlayer));
            // MediaSession和SimpleExoPlayer进行绑定
            MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(this.mediaSession);
            mediaSessionConnector.setQueueNavigator(new ExoQueueNavigator(this.mAppContext));
            mediaSessionConnector.setMediaMetadataProvider(this.metadataProvider);
            // 检查 ExoPlayer 版本并使用兼容的方式设置 ControlDispatcher
            // 首先检查是否存在 ControlDispatcher 类，如果存在则为低版本（< 2.17.0）
            boolean isLegacyVersion = ClassUtil.existClass("com.google.android.exoplayer2.ControlDispatcher");
            if (isLegacyVersion) {
                Logger.d(TAG, "检测到低版本 ExoPlayer (< 2.17.0)，应用自定义 ControlDispatcher");
                ExoLegacyAdapter.setSafeControlDispatcher(mediaSessionConnector, this.mAppContext);
            } else {
                // 高版本已移除 ControlDispatcher，无需额外处理
                // 媒体按钮事件已通过 MediaSessionCallback.onMediaButtonEvent() 处理
                Logger.i(TAG, "检测到高版本 ExoPlayer (2.17.0+)，跳过已移除的 ControlDispatcher 设置");
            }

            // 设置支持的播放动作
            long playbackActions = PlaybackStateCompat.ACTION_PLAY_PAUSE
                    | PlaybackStateCompat.ACTION_SEEK_TO
                    | PlaybackStateCompat.ACTION_PLAY
                    | PlaybackStateCompat.ACTION_PAUSE;

            // The session advertises only play, pause, toggle and seek here; the skip actions come
            // from ExoQueueNavigator.
            mediaSessionConnector.setEnabledPlaybackActions(playbackActions);
            // The player is attached last, after the navigator, metadata provider and actions are
            // configured.
            mediaSessionConnector.setPlayer(this.mInternalPlayer);
        }

        // Added even when there is no session, so the MediaPlayer listeners work in both cases.
        this.mInternalPlayer.addListener(this.playListener);
    }

    /**
     * The type check comes first because getSourceException is only valid for source errors; the
     * loop then walks the cause chain until it finds BehindLiveWindowException or runs out of
     * causes.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * The content type is inferred, but the switch has only a default branch, so every URL becomes
     * a progressive source read through the shared data source factory.
     */
    private MediaSource parseMediaSource() {
        Uri uri = Uri.parse(this.mDataSource);
        int type = Util.inferContentType(uri);
        switch (type) {
            default:
                return new ProgressiveMediaSource.Factory(getDataSourceFactory())
                        .createMediaSource(MediaItem.fromUri(uri));
        }
    }

    /**
     * Each call adds one more player with the same track selection and audio attributes as the
     * main one.
     */
    public void appendPlayer() {
        if (simpleExoPlayerList == null) {
            simpleExoPlayerList = new ArrayList<>();
        }
        SimpleExoPlayer simpleExoPlayer = createSimpleExoPlayer();
        simpleExoPlayerList.add(simpleExoPlayer);
    }

    public int getAudioSessionId() {
        if (this.mInternalPlayer == null) {
            return 0;
        }
        return this.mInternalPlayer.getAudioSessionId();
    }

    public int getBufferedPercentage() {
        if (this.mInternalPlayer == null) {
            return 0;
        }
        return this.mInternalPlayer.getBufferedPercentage();
    }

    public int getCurrentPosition() {
        if (this.mInternalPlayer == null) {
            return 0;
        }
        // Milliseconds are narrowed from long to int, so a position above Integer.MAX_VALUE ms
        // (about 24.8 days) would wrap.
        return (int) this.mInternalPlayer.getCurrentPosition();
    }

    public int getDuration() {
        if (this.mInternalPlayer == null) {
            return 0;
        }
        // When the duration is unknown, -1 is returned, as MediaPlayer.getDuration() does.
        long duration = this.mInternalPlayer.getDuration();
        // An unknown duration (C.TIME_UNSET) is reported as -1, as the existing comment describes;
        // a known 180000 ms is returned unchanged.
        if (duration == C.TIME_UNSET) {
            return -1;
        }
        return (int) duration;
    }

    public SimpleExoPlayer getPlayer() {
        return this.mInternalPlayer;
    }

    /**
     * When the cached-speed setting is off, the speed is read from the live player, with 1.0
     * returned if the player or its parameters are missing or the speed is 0; otherwise the saved
     * preference is returned, whatever the player's state.
     */
    public float getSpeed() {
        if (!PlayerSetting.isUseCacheSpeed()) {
            if (mInternalPlayer != null) {
                PlaybackParameters parameters = mInternalPlayer.getPlaybackParameters();
                if (parameters != null && parameters.speed != 0) {
                    return parameters.speed;
                }
            }
            return 1.0f;
        } else {
            return PlayerSetting.getInstance(mAppContext)
                    .getSpeed();
        }
    }

    public boolean isDeviceMuted() {
        if (this.mInternalPlayer == null) {
            return false;
        }
        return this.mInternalPlayer.isDeviceMuted();
    }

    /**
     * True only in BUFFERING or READY with playWhenReady set; for example, ENDED with
     * playWhenReady still true returns false.
     */
    public boolean isPlaying() {
        if (this.mInternalPlayer == null) {
            return false;
        }
        int playbackState = this.mInternalPlayer.getPlaybackState();
        if (playbackState != Player.STATE_BUFFERING
                && playbackState != Player.STATE_READY) {
            return false;
        }
        return this.mInternalPlayer.getPlayWhenReady();
    }

    public void pause() {
        if (this.mInternalPlayer == null) {
            Logger.w(TAG, "pause, mInternalPlayer is null");
            return;
        }
        this.mInternalPlayer.setPlayWhenReady(false);
    }

    /**
     * setDataSource must come first; this method also needs a live player, so it belongs after
     * construction or reset, not after release.
     */
    public void prepareAsync() {
        if (mMediaSource == null) {
            Logger.w(TAG, "prepareAsync, mMediaSource is null");
            return;
        }
        // Apply the speed before preparing the media source.
        if (mSpeedPlaybackParameters != null) {
            mInternalPlayer.setPlaybackParameters(mSpeedPlaybackParameters);
        }
        // The flag is set before prepare so that the coming READY transition is reported as
        // onPrepared.
        mIsPreparing = true;
        mInternalPlayer.prepare(mMediaSource);
    }

    /**
     * Releases and nulls the player and clears the data source, preparing flag, dedupe state and
     * stored speed, so a later prepare starts at the player's default speed.
     */
    public void release() {
        if (this.mInternalPlayer != null) {
            this.mInternalPlayer.setPlayWhenReady(false);
            this.mInternalPlayer.release();
            this.mInternalPlayer.removeListener(this.playListener);
            this.mInternalPlayer = null;
        }
        this.mDataSource = null;
        this.mIsPreparing = false;
        lastReportedPlaybackState = Player.STATE_IDLE;
        mSpeedPlaybackParameters = null;
    }

    /**
     * Releases the oldest extra player; this does nothing when the list was never created or is
     * empty.
     */
    public void removePlayer() {
        if (simpleExoPlayerList != null && !simpleExoPlayerList.isEmpty()) {
            SimpleExoPlayer simpleExoPlayer = simpleExoPlayerList.remove(0);
            simpleExoPlayer.release();
        }
    }

    /**
     * Rebuilds a fresh player, bound to the same session and listener proxy, in place of the
     * released one.
     */
    public void reset() {
        this.release();
        this.initPlayer();
    }

    /**
     * The int milliseconds widen to long for ExoPlayer.
     */
    public void seekTo(int msec) {
        if (this.mInternalPlayer == null) {
            Logger.w(TAG, "seekTo, mInternalPlayer is null");
            return;
        }
        this.mInternalPlayer.seekTo(msec);
    }

    /**
     * Parses and builds the source at once but does not prepare it; prepareAsync must follow.
     */
    public void setDataSource(String url) {
        this.mDataSource = url;
        mMediaSource = this.parseMediaSource();
    }

    public void setDeviceMuted(boolean muted) {
        if (this.mInternalPlayer == null) {
            Logger.w(TAG, "muted, mInternalPlayer is null");
            return;
        }
        this.mInternalPlayer.setDeviceMuted(muted);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    /**
     * Set playback speed without saving it to preferences.
     *
     * @param speed Playback speed
     */
    public void setSpeed(float speed) {
        // Applies the speed for this session only and leaves the saved preference untouched.
        setSpeed(speed, false);
    }

    /**
     * Set playback speed.
     *
     * @param speed Playback speed
     * @param toSp  Should be saved to preferences?
     */
    public void setSpeed(float speed, boolean toSp) {
        // With no live player, nothing is stored or applied and the preference is not written,
        // even when toSp is true.
        if (this.mInternalPlayer != null) {
            mSpeedPlaybackParameters = new PlaybackParameters(speed);
            this.mInternalPlayer.setPlaybackParameters(mSpeedPlaybackParameters);
            if (toSp) {
                PlayerSetting.getInstance(mAppContext).setSpeed(speed);
            }
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (this.mInternalPlayer != null) {
            // ExoPlayer has a single volume, so the two channels are averaged; for example, 0.2
            // and 0.6 give 0.4.
            this.mInternalPlayer.setVolume((leftVolume + rightVolume) / 2);
        }
    }

    public void start() {
        if (this.mInternalPlayer == null) {
            Logger.w(TAG, "start, mInternalPlayer is null");
            return;
        }
        // An ended player would stay ended with playWhenReady alone, so it first seeks back to 0
        // to replay from the start.
        if (this.mInternalPlayer.getPlaybackState() == Player.STATE_ENDED) {
            this.seekTo(0);
        }
        this.mInternalPlayer.setPlayWhenReady(true);
    }

    public void stop() {
        if (this.mInternalPlayer == null) {
            Logger.w(TAG, "stop, mInternalPlayer is null");
            return;
        }
        // Stops playback but keeps the player instance, so prepareAsync can run again without a
        // reset.
        this.mInternalPlayer.stop();
    }

    /**
     * Only forwards to the provider when one was supplied at construction.
     */
    public void updateMediaMetadata(Playable playable) {
        if (this.metadataProvider != null) {
            this.metadataProvider.updatePlayable(playable);
        }
    }

    /**
     * Always returns null; this is the value every MediaPlayer listener callback receives.
     */
    public MediaPlayer getMediaPlayer() {
        return null;
    }

    /**
     * 低版本 ExoPlayer (< 2.17.0) 兼容性适配器
     */
    @SuppressWarnings("deprecation")
    public static class ExoLegacyAdapter {

        /**
         * 设置自定义的 ControlDispatcher
         *
         * @param connector  MediaSessionConnector 实例
         * @param appContext 应用上下文
         */
        public static void setSafeControlDispatcher(
                MediaSessionConnector connector,
                Context appContext) {
            // Referenced only when ControlDispatcher is found, so the legacy type is touched only
            // on that path; it installs the app's dispatcher on the connector.
            com.google.android.exoplayer2.ControlDispatcher controlDispatcher =
                    new com.galnevex.businesssdk.player.core.exo.ExoControlDispatcher(appContext);
            connector.setControlDispatcher(controlDispatcher);
        }

        private ExoLegacyAdapter() {
        }
    }
}
