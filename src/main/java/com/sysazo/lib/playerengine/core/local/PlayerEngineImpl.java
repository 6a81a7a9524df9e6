package com.sysazo.lib.playerengine.core.local;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorsarex.logger.LogManager;
import com.sysazo.lib.playerengine.api.PlaybackMode;
import com.sysazo.lib.playerengine.api.Playlist;
import com.sysazo.lib.playerengine.core.PlayerListener;

/**
 * Plays a {@link Playlist} through one android.media.MediaPlayer at a time.
 * <p>
 * Opening a track first holds it: {@link PlayerListener#onTrackHold} asks the listener for the
 * track's real address, which comes back through {@link #setRealPlay}. A track uri that is already
 * an address is played at once. Callbacks of MediaPlayer arrive on the main thread; the public
 * methods may be called from any thread.
 */
public class PlayerEngineImpl {

    private static final String TAG = "PlayerEngineImpl";

    /**
     * Play type of live streams; they have no end, so completion is left to the listener.
     */
    public static final int PLAY_TYPE_LIVE = 1;

    private static final long PROGRESS_INTERVAL = 1000L;
    private static final int FADE_STEPS = 10;
    private static final long FADE_IN_STEP_TIME = 50L;
    private static final long FADE_OUT_STEP_TIME = 30L;

    /**
     * Whether the engine is playing now; one engine exists per process.
     */
    private static volatile boolean sPlaying;

    protected final Context context;
    protected final Handler handler;

    private Playlist playlist;
    private PlaybackMode playbackMode = PlaybackMode.ALL;
    private PlayerListener listener;

    private MediaPlayer mediaPlayer;
    /**
     * Symbol (playlist uri) of the opened track, and the address loaded for it.
     */
    private String currentUri;
    private int currentPlayType = -1;
    private String dataSource;

    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean playWhenPrepared;

    private boolean fadeVolume;
    private float volume = 1.0f;
    private float speed = 1.0f;

    /**
     * A seek asked for before the track was prepared: per mille, or milliseconds.
     */
    private int pendingPercent = -1;
    private long pendingPosition = -1;

    private Runnable fadeRunnable;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            synchronized (PlayerEngineImpl.this) {
                if (playing) {
                    handler.postDelayed(this, PROGRESS_INTERVAL);
                }
            }
        }
    };

    protected PlayerEngineImpl(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static boolean isPlay() {
        return sPlaying;
    }

    public synchronized void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list. The opened track keeps playing; the new list's selection is used by the
     * next play, skip or completion. The engine's playback mode is applied to the list.
     */
    public synchronized void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        if (playlist != null && playbackMode != null) {
            playlist.setPlaylistPlaybackMode(playbackMode);
        }
    }

    public synchronized Playlist getPlaylist() {
        return playlist;
    }

    public synchronized void setPlaybackMode(PlaybackMode mode) {
        if (mode == null) {
            return;
        }
        playbackMode = mode;
        if (playlist != null) {
            playlist.setPlaylistPlaybackMode(mode);
        }
    }

    public synchronized PlaybackMode getPlaybackMode() {
        return playbackMode;
    }

    /**
     * With true, playback fades in on start and fades out before a pause.
     */
    public synchronized void setFadeVolumeWhenStartOrPause(boolean fade) {
        this.fadeVolume = fade;
    }

    /**
     * Plays the selected track. If it is the opened one, playback goes on from where it is;
     * otherwise the track is opened.
     */
    public synchronized void play() {
        if (playlist == null || playlist.isEmpty()) {
            LogManager.w(TAG, "play: playlist is empty");
            return;
        }
        String selectedUri = playlist.getSelectedTrackUri();
        if (mediaPlayer != null && currentUri != null && TextUtils.equals(currentUri, selectedUri)) {
            continuePlayback();
        } else {
            openSelected();
        }
    }

    /**
     * Opens the track at index (list order) and plays it from the start.
     */
    public synchronized void skipTo(int index) {
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        playlist.select(index);
        openSelected();
    }

    public synchronized void next() {
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        playlist.selectNext();
        openSelected();
    }

    public synchronized void prev() {
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        playlist.selectPrev();
        openSelected();
    }

    public synchronized void toggle() {
        if (playing) {
            pauseLocal();
        } else {
            resume();
        }
    }

    /**
     * Goes on with the opened track, or plays the selected one when no track is open.
     */
    public synchronized void resume() {
        if (mediaPlayer != null && currentUri != null) {
            continuePlayback();
        } else {
            play();
        }
    }

    public synchronized void pauseLocal() {
        playWhenPrepared = false;
        if (!playing) {
            return;
        }
        setPlaying(false);
        final MediaPlayer player = mediaPlayer;
        if (fadeVolume) {
            fade(volume, 0f, FADE_OUT_STEP_TIME, new Runnable() {
                @Override
                public void run() {
                    if (player == mediaPlayer && !playing) {
                        player.pause();
                    }
                }
            });
        } else {
            cancelFade();
            player.pause();
        }
        if (listener != null) {
            listener.onTrackPause(currentUri);
        }
        onPlayStateChanged(false);
    }

    /**
     * Stops playback and releases the media player; the next play opens the selected track again.
     */
    public synchronized void stop() {
        String uri = currentUri;
        boolean hadTrack = mediaPlayer != null || uri != null;
        playWhenPrepared = false;
        releaseMediaPlayer();
        currentUri = null;
        dataSource = null;
        setPlaying(false);
        if (hadTrack && listener != null) {
            listener.onTrackStop(uri);
        }
        onEngineStopped();
    }

    /**
     * Plays the real address of the opened track. An address that is already loaded for it is
     * left as it is.
     */
    public synchronized void setRealPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (currentUri == null) {
            if (playlist == null || playlist.isEmpty()) {
                return;
            }
            currentUri = playlist.getSelectedTrackUri();
            currentPlayType = playlist.getSelectedPlayType();
            playWhenPrepared = true;
        }
        if (url.equals(dataSource) && mediaPlayer != null && (preparing || prepared)) {
            return;
        }
        load(url);
    }

    /**
     * Loads the opened track again, for example to reconnect a live stream; it then plays.
     */
    public synchronized void setRePlay() {
        if (currentUri == null) {
            play();
            return;
        }
        playWhenPrepared = true;
        if (dataSource != null) {
            load(dataSource);
        } else if (isAddress(currentUri)) {
            load(currentUri);
        } else if (listener != null) {
            listener.onTrackHold(currentUri);
        }
    }

    /**
     * Forgets which track is open, so the next play opens the selected track even if it is the same.
     */
    public synchronized void cleanCurrentUri() {
        currentUri = null;
    }

    public synchronized String getCurrentTrackUri() {
        return currentUri;
    }

    /**
     * @param percent per mille of the track, 0 to 1000
     */
    public synchronized void seekTo(int percent) {
        int perMille = Math.max(0, Math.min(1000, percent));
        long duration = getDuration();
        if (prepared && duration > 0) {
            mediaPlayer.seekTo((int) (duration * perMille / 1000));
            reportProgress();
        } else {
            pendingPercent = perMille;
            pendingPosition = -1;
        }
    }

    /**
     * Sets where the opened track goes on from (its resume point), in per mille.
     */
    public synchronized void setPercent(int percent) {
        seekTo(percent);
    }

    /**
     * @param time position in milliseconds
     */
    public synchronized void lrcSeekTo(long time) {
        long position = Math.max(0, time);
        if (prepared) {
            mediaPlayer.seekTo((int) position);
            reportProgress();
        } else {
            pendingPosition = position;
            pendingPercent = -1;
        }
    }

    public synchronized long getCurrentTime() {
        if (prepared && mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public synchronized long getDuration() {
        if (prepared && mediaPlayer != null) {
            return Math.max(0, mediaPlayer.getDuration());
        }
        return 0;
    }

    /**
     * Returns the played part of the track in per mille, or 0 when its length is unknown.
     */
    public synchronized int getCurrentPlayPercent() {
        long duration = getDuration();
        return duration > 0 ? (int) (getCurrentTime() * 1000 / duration) : 0;
    }

    public synchronized boolean isLocalPlaying() {
        return playing;
    }

    /**
     * Playback speed, 1.0 for normal; it takes effect on Android 6.0 and later.
     */
    public synchronized void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        this.speed = speed;
        if (playing) {
            applySpeed();
        }
    }

    public synchronized float getSpeed() {
        return speed;
    }

    public synchronized int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : -1;
    }

    /**
     * Sets the playback volume, 0 to 1 (used for ducking).
     */
    protected synchronized void setEngineVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null && fadeRunnable != null && playing) {
            cancelFade();
        }
        if (mediaPlayer != null && fadeRunnable == null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Called when playback starts (true) or stops going on (false).
     */
    protected void onPlayStateChanged(boolean playing) {
    }

    /**
     * Called when a track has been opened.
     */
    protected void onTrackOpened(String uri) {
    }

    /**
     * Called after stop has released the player.
     */
    protected void onEngineStopped() {
    }

    private void openSelected() {
        String uri = playlist.getSelectedTrackUri();
        releaseMediaPlayer();
        if (playing) {
            setPlaying(false);
            onPlayStateChanged(false);
        }
        currentUri = uri;
        currentPlayType = playlist.getSelectedPlayType();
        dataSource = null;
        playWhenPrepared = true;
        pendingPercent = -1;
        pendingPosition = -1;
        LogManager.i(TAG, "open track " + uri);
        // Held first, so the listener knows which track is opened before it hears of the change;
        // it may hand the real address back at once.
        if (listener != null) {
            listener.onTrackHold(uri);
        }
        if (!TextUtils.equals(uri, currentUri)) {
            // The listener opened another track meanwhile.
            return;
        }
        if (listener != null) {
            listener.onTrackChanged(uri);
        }
        onTrackOpened(uri);
        if (dataSource == null && isAddress(uri) && TextUtils.equals(uri, currentUri)) {
            load(uri);
        }
    }

    private void load(String url) {
        releaseMediaPlayer();
        boolean wasPlaying = playing;
        if (playing) {
            setPlaying(false);
            playWhenPrepared = true;
        }
        dataSource = url;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onMediaPrepared(mp);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onMediaCompletion(mp);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onMediaError(mp, what, extra);
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                onMediaBuffering(mp, percent);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
        } else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        try {
            if (url.startsWith("content://") || url.startsWith("android.resource://") || url.startsWith("file://")) {
                player.setDataSource(context, Uri.parse(url));
            } else {
                player.setDataSource(url);
            }
            preparing = true;
            player.prepareAsync();
            if (listener != null) {
                listener.onTrackBuffering(currentUri, 0);
            }
        } catch (Exception e) {
            LogManager.e(TAG, "load " + url + " failed: " + e);
            preparing = false;
            if (wasPlaying) {
                onPlayStateChanged(false);
            }
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private synchronized void onMediaPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        preparing = false;
        prepared = true;
        applyPendingSeek();
        if (playWhenPrepared) {
            startPlayback();
        }
    }

    private synchronized void onMediaCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        String uri = currentUri;
        setPlaying(false);
        reportProgress();
        if (listener != null) {
            listener.onTrackCompletion(uri);
        }
        if (currentPlayType == PLAY_TYPE_LIVE || mp != mediaPlayer || !TextUtils.equals(uri, currentUri)) {
            // A live track, or the listener has already opened or reloaded something.
            if (!playing) {
                onPlayStateChanged(false);
            }
            return;
        }
        if (playlist == null || playlist.isEmpty()) {
            onPlayStateChanged(false);
            return;
        }
        if (playbackMode == PlaybackMode.SINGLE_REPEAT) {
            mp.seekTo(0);
            startPlayback();
        } else {
            playlist.selectNext();
            openSelected();
        }
    }

    private synchronized void onMediaError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            return;
        }
        LogManager.e(TAG, "media error what = " + what + " , extra = " + extra + " , uri = " + currentUri);
        preparing = false;
        prepared = false;
        boolean wasPlaying = playing;
        setPlaying(false);
        if (wasPlaying) {
            onPlayStateChanged(false);
        }
        reportError(what, extra);
    }

    private synchronized void onMediaBuffering(MediaPlayer mp, int percent) {
        if (mp == mediaPlayer && listener != null) {
            listener.onTrackBuffering(currentUri, percent);
        }
    }

    private void reportError(int what, int extra) {
        if (listener != null) {
            listener.onTrackStreamError(currentUri, what, extra);
            listener.onPlayError(what);
        }
    }

    /**
     * Goes on with the opened track: starts it when prepared, otherwise starts it once prepared,
     * loading it again after an error.
     */
    private void continuePlayback() {
        if (prepared) {
            startPlayback();
            return;
        }
        playWhenPrepared = true;
        if (!preparing && dataSource != null) {
            load(dataSource);
        }
    }

    private void startPlayback() {
        if (!prepared || playing || mediaPlayer == null) {
            return;
        }
        // the listener is told with the engine playing, so that what it asks the engine (isPlaying) says so
        setPlaying(true);
        if (listener != null && listener.onTrackStart(currentUri)) {
            setPlaying(false);
            playWhenPrepared = false;
            return;
        }
        if (!prepared || !playing || mediaPlayer == null) {
            return;
        }
        playWhenPrepared = false;
        applySpeed();
        if (fadeVolume) {
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.start();
            fade(0f, volume, FADE_IN_STEP_TIME, null);
        } else {
            cancelFade();
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
        }
        setPlaying(true);
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        onPlayStateChanged(true);
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaPlayer != null && prepared) {
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                LogManager.e(TAG, "setSpeed " + speed + " failed: " + e);
            }
        }
    }

    private void applyPendingSeek() {
        if (pendingPosition >= 0) {
            mediaPlayer.seekTo((int) pendingPosition);
        } else if (pendingPercent >= 0) {
            long duration = getDuration();
            if (duration > 0) {
                mediaPlayer.seekTo((int) (duration * pendingPercent / 1000));
            }
        }
        pendingPosition = -1;
        pendingPercent = -1;
    }

    private void reportProgress() {
        PlayerListener l;
        String uri;
        long current;
        long total;
        synchronized (this) {
            if (!prepared || mediaPlayer == null) {
                return;
            }
            l = listener;
            uri = currentUri;
            current = getCurrentTime();
            total = getDuration();
        }
        if (l != null) {
            long position = total > 0 ? Math.min(1000, current * 1000 / total) : 0;
            l.onTrackProgress(uri, position, current, total);
        }
    }

    /**
     * Steps the volume from one value to another on the main thread, then runs end (if any).
     */
    private void fade(final float from, final float to, final long stepTime, final Runnable end) {
        cancelFade();
        fadeRunnable = new Runnable() {
            private int step = 0;

            @Override
            public void run() {
                synchronized (PlayerEngineImpl.this) {
                    if (fadeRunnable != this) {
                        return;
                    }
                    step++;
                    float value = from + (to - from) * step / FADE_STEPS;
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(value, value);
                    }
                    if (step < FADE_STEPS) {
                        handler.postDelayed(this, stepTime);
                    } else {
                        fadeRunnable = null;
                        if (end != null) {
                            end.run();
                        }
                    }
                }
            }
        };
        handler.postDelayed(fadeRunnable, stepTime);
    }

    private void cancelFade() {
        if (fadeRunnable != null) {
            handler.removeCallbacks(fadeRunnable);
            fadeRunnable = null;
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        sPlaying = playing;
        if (!playing) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    private void releaseMediaPlayer() {
        cancelFade();
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                player.reset();
            } catch (Exception e) {
                LogManager.w(TAG, "reset failed: " + e);
            }
            player.release();
        }
        preparing = false;
        prepared = false;
    }

    /**
     * True for a uri that can be played as it is: one with a scheme, or a file path.
     */
    private static boolean isAddress(String uri) {
        return uri != null && (uri.contains("://") || uri.startsWith("/"));
    }
}
