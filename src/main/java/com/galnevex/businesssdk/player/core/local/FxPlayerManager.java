package com.galnevex.businesssdk.player.core.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.galnevex.businesssdk.player.IAIDLInterceptor;
import com.galnevex.businesssdk.player.IAIDLInterceptorCallback;
import com.galnevex.businesssdk.player.IAidlPlayerListener;
import com.galnevex.businesssdk.player.IAidlPlayerService;
import com.galnevex.businesssdk.player.core.PlayableCallback;
import com.galnevex.businesssdk.player.core.PlayerProgressMonitor;
import com.galnevex.businesssdk.player.core.interceptor.GlobalPlayInterceptor;
import com.galnevex.businesssdk.player.core.interceptor.InterceptorCallback;
import com.galnevex.businesssdk.player.core.PlayerListener;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.PlayerExtra;
import com.galnevex.businesssdk.player.entity.PlaylistPage;
import com.galnevex.businesssdk.player.entity.SleepPlayInfo;
import com.galnevex.businesssdk.utils.Logger;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's player: binds PlayerService and drives it through IAidlPlayerService. Commands given
 * before the service is connected wait in WaitingConnectedExecute; the service's events reach the
 * listeners added here on the main thread.
 */
public class FxPlayerManager {
    private static final String TAG = "FxPlayerManager";
    private static volatile FxPlayerManager sInstance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final WaitingConnectedExecute waitingExecute = new WaitingConnectedExecute(this);
    private IAidlPlayerService playerService;
    private PlayerExtra currentPlayerExtra;
    /** Skips an album's intro and outro as the progress passes them (SkipPlayManager's settings). */
    private final PlayerProgressMonitor progressMonitor;

    private final IAidlPlayerListener.Stub aidlListener = new IAidlPlayerListener.Stub() {
        @Override
        public void onListCompletion() {
            post(new Runnable() {
                @Override
                public void run() {
                    for (PlayerListener l : listeners) l.onListCompletion();
                }
            });
        }

        @Override
        public void onTrackBuffering(final int progress) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (PlayerListener l : listeners) l.onTrackBuffering(progress);
                }
            });
        }

        @Override
        public void onTrackChanged(final Playable playable, final boolean isNext) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (PlayerListener l : listeners) l.onTrackChanged(playable, isNext);
                }
            });
        }

        @Override
        public boolean onTrackCompletion() {
            boolean ret = true;
            for (PlayerListener l : listeners) ret &= l.onTrackCompletion();
            return ret;
        }

        @Override
        public void onTrackPause() {
            post(new Runnable() {
                @Override
                public void run() {
                    for (PlayerListener l : listeners) l.onTrackPause();
                }
            });
        }

        @Override
        public void onTrackProgress(final int total, final int position) {
            post(new Runnable() {
                @Override
                public void run() {
                    progressMonitor.monitorProgress(getCurrentPlayable(), position, seconds -> {
                        seekTo(seconds * 1000);
                        return kotlin.Unit.INSTANCE;
                    }, () -> {
                        next();
                        return kotlin.Unit.INSTANCE;
                    });
                    for (PlayerListener l : listeners) l.onTrackProgress(total, position);
                }
            });
        }

        @Override
        public boolean onTrackStart() {
            boolean ret = true;
            for (PlayerListener l : listeners) ret &= l.onTrackStart();
            return ret;
        }

        @Override
        public void onTrackStop() {
            post(new Runnable() {
                @Override
                public void run() {
                    for (PlayerListener l : listeners) l.onTrackStop();
                }
            });
        }

        @Override
        public void onTrackStreamError(final int errorCode, final int errorExtra) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (PlayerListener l : listeners) l.onTrackStreamError(errorCode, errorExtra);
                }
            });
        }
    };

    /** Hands each track to GlobalPlayInterceptor, which fetches its play URL before it plays. */
    private final IAIDLInterceptor.Stub playInterceptor = new IAIDLInterceptor.Stub() {
        private final GlobalPlayInterceptor interceptor = new GlobalPlayInterceptor();

        @Override
        public void process(Playable playable, final IAIDLInterceptorCallback callback) {
            interceptor.process(playable, new InterceptorCallback() {
                @Override
                public void onContinue(Playable resolved) {
                    try {
                        callback.onContinue(resolved);
                    } catch (RemoteException e) {
                        Logger.e(TAG, "onContinue failed", e);
                    }
                }

                @Override
                public void onInterrupt(int errorCode) {
                    try {
                        callback.onInterrupt(errorCode);
                    } catch (RemoteException e) {
                        Logger.e(TAG, "onInterrupt failed", e);
                    }
                }

                @Override
                public void onProcessIng() {
                    try {
                        callback.onProcessIng();
                    } catch (RemoteException e) {
                        Logger.e(TAG, "onProcessIng failed", e);
                    }
                }
            });
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = IAidlPlayerService.Stub.asInterface(service);
            if (playerService == null) {
                return;
            }
            try {
                playerService.setListener(aidlListener);
                playerService.setIInterceptor(playInterceptor);
            } catch (RemoteException e) {
                Logger.e(TAG, "setListener failed", e);
            }
            waitingExecute.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    private FxPlayerManager(Context context) {
        this.context = context.getApplicationContext();
        this.progressMonitor = new PlayerProgressMonitor(this.context);
        this.context.bindService(new Intent(this.context, PlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public static FxPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FxPlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new FxPlayerManager(context);
                }
            }
        }
        return sInstance;
    }

    public static void release() {
        FxPlayerManager manager = sInstance;
        sInstance = null;
        if (manager == null) {
            return;
        }
        manager.waitingExecute.release();
        manager.listeners.clear();
        if (manager.playerService != null) {
            try {
                manager.playerService.setListener(null);
            } catch (RemoteException e) {
                Logger.e(TAG, "release failed", e);
            }
            manager.playerService = null;
        }
        manager.context.unbindService(manager.connection);
    }

    private void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void addListener(PlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /** The data of the playlist last set (an album, a search), as its PlayerExtra holds it. */
    public Serializable getCurrentData() {
        return currentPlayerExtra == null ? null : currentPlayerExtra.data;
    }

    public void setPlaylist(List<Playable> playlist, PlayerExtra playerExtra) {
        if (playerService == null) {
            waitingExecute.setPlaylist(playlist, playerExtra);
            return;
        }
        currentPlayerExtra = playerExtra;
        try {
            if (playerExtra == null) {
                playerService.setPlaylist(playlist, null, null, PlayerExtra.TYPE_NULL);
            } else {
                playerService.setPlaylist(playlist, playerExtra.playlistPage, playerExtra.getTag(), playerExtra.type);
            }
        } catch (RemoteException e) {
            Logger.e(TAG, "setPlaylist failed", e);
        }
    }

    public void setPlaylistOnly(List<Playable> playlist) {
        if (playerService == null) {
            waitingExecute.setPlaylistOnly(playlist);
            return;
        }
        try {
            playerService.setPlaylistOnly(playlist);
        } catch (RemoteException e) {
            Logger.e(TAG, "setPlaylistOnly failed", e);
        }
    }

    public void addPlaylist(boolean isHead, List<Playable> playlist) {
        if (playerService == null) {
            waitingExecute.addPlaylist(isHead, playlist);
            return;
        }
        try {
            playerService.addPlaylist(isHead, playlist);
        } catch (RemoteException e) {
            Logger.e(TAG, "addPlaylist failed", e);
        }
    }

    public void addMediaSource(SleepPlayInfo sleepPlayInfo) {
        if (playerService == null) {
            waitingExecute.addMediaSource(sleepPlayInfo);
            return;
        }
        try {
            playerService.addMediaSource(sleepPlayInfo);
        } catch (RemoteException e) {
            Logger.e(TAG, "addMediaSource failed", e);
        }
    }

    public void removeMediaSource(int index) {
        if (playerService == null) {
            waitingExecute.removeMediaSource(index);
            return;
        }
        try {
            playerService.removeMediaSource(index);
        } catch (RemoteException e) {
            Logger.e(TAG, "removeMediaSource failed", e);
        }
    }

    public void removeAllMediaSource() {
        if (playerService == null) {
            waitingExecute.removeAllMediaSource();
            return;
        }
        try {
            playerService.removeAllMediaSource();
        } catch (RemoteException e) {
            Logger.e(TAG, "removeAllMediaSource failed", e);
        }
    }

    public void getCurrentPlayable(PlayableCallback callback) {
        if (playerService == null) {
            waitingExecute.getCurrentPlayable(callback);
            return;
        }
        callback.onPlayable(getCurrentPlayable());
    }

    public void play() {
        if (playerService == null) {
            waitingExecute.play();
            return;
        }
        try {
            playerService.play();
        } catch (RemoteException e) {
            Logger.e(TAG, "play failed", e);
        }
    }

    public void pause() {
        if (playerService == null) {
            waitingExecute.pause();
            return;
        }
        try {
            playerService.pause();
        } catch (RemoteException e) {
            Logger.e(TAG, "pause failed", e);
        }
    }

    public void toggle() {
        if (playerService == null) {
            waitingExecute.toggle();
            return;
        }
        try {
            playerService.toggle();
        } catch (RemoteException e) {
            Logger.e(TAG, "toggle failed", e);
        }
    }

    public void stop() {
        if (playerService == null) {
            waitingExecute.stop();
            return;
        }
        try {
            playerService.stop();
        } catch (RemoteException e) {
            Logger.e(TAG, "stop failed", e);
        }
    }

    public void next() {
        if (playerService == null) {
            waitingExecute.next();
            return;
        }
        try {
            playerService.next();
        } catch (RemoteException e) {
            Logger.e(TAG, "next failed", e);
        }
    }

    public void prev() {
        if (playerService == null) {
            waitingExecute.prev();
            return;
        }
        try {
            playerService.prev();
        } catch (RemoteException e) {
            Logger.e(TAG, "prev failed", e);
        }
    }

    public void seekTo(int time) {
        if (playerService == null) {
            waitingExecute.seekTo(time);
            return;
        }
        try {
            playerService.seekTo(time);
        } catch (RemoteException e) {
            Logger.e(TAG, "seekTo failed", e);
        }
    }

    public void skipTo(int index) {
        skipTo(index, true);
    }

    public void skipTo(int index, boolean isPlay) {
        if (playerService == null) {
            waitingExecute.skipTo(index, isPlay);
            return;
        }
        try {
            playerService.skipTo(index, isPlay);
        } catch (RemoteException e) {
            Logger.e(TAG, "skipTo failed", e);
        }
    }

    public void setPlaybackMode(PlaybackMode mode) {
        if (playerService == null) {
            waitingExecute.setPlaybackMode(mode);
            return;
        }
        try {
            playerService.setPlaybackMode(mode);
        } catch (RemoteException e) {
            Logger.e(TAG, "setPlaybackMode failed", e);
        }
    }

    public void setSpeed(float speed) {
        if (playerService == null) {
            waitingExecute.setSpeed(speed);
            return;
        }
        try {
            playerService.setSpeed(speed);
        } catch (RemoteException e) {
            Logger.e(TAG, "setSpeed failed", e);
        }
    }

    public void setSpeed(float speed, boolean saveToSetting) {
        if (playerService == null) {
            waitingExecute.setSpeed(speed, saveToSetting);
            return;
        }
        try {
            playerService.setSpeedWithSetting(speed, saveToSetting);
        } catch (RemoteException e) {
            Logger.e(TAG, "setSpeed failed", e);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (playerService == null) {
            waitingExecute.setVolume(leftVolume, rightVolume);
            return;
        }
        try {
            playerService.setVolume(leftVolume, rightVolume);
        } catch (RemoteException e) {
            Logger.e(TAG, "setVolume failed", e);
        }
    }

    public void setVolumeWithIndex(int index, float leftVolume, float rightVolume) {
        if (playerService == null) {
            waitingExecute.setVolumeWithIndex(index, leftVolume, rightVolume);
            return;
        }
        try {
            playerService.setVolumeWithIndex(index, leftVolume, rightVolume);
        } catch (RemoteException e) {
            Logger.e(TAG, "setVolumeWithIndex failed", e);
        }
    }

    /** Applies an album's changed skip settings to the track playing now. */
    public void reloadSkipSettings(String albumId) {
        Playable playable = getCurrentPlayable();
        progressMonitor.reloadSkipSettings(albumId, playable == null ? null : playable.getAlbumId());
    }

    public Playable getCurrentPlayable() {
        try {
            return playerService == null ? null : playerService.getCurrentPlayable();
        } catch (RemoteException e) {
            return null;
        }
    }

    public Playable getNextPlayable() {
        try {
            return playerService == null ? null : playerService.getNextPlayable();
        } catch (RemoteException e) {
            return null;
        }
    }

    public List<Playable> getPlaylist() {
        try {
            return playerService == null ? null : playerService.getPlaylist();
        } catch (RemoteException e) {
            return null;
        }
    }

    public PlaylistPage getCurrentPlaylistPage() {
        try {
            return playerService == null ? null : playerService.getCurrentPlaylistPage();
        } catch (RemoteException e) {
            return null;
        }
    }

    public String getCurrentAlbumTag() {
        try {
            return playerService == null ? null : playerService.getCurrentAlbumTag();
        } catch (RemoteException e) {
            return null;
        }
    }

    /** The tag of the playlist set last (its album, or the sleep subject). */
    public String getPlayListTag() {
        return getCurrentAlbumTag();
    }

    public PlaybackMode getPlaybackMode() {
        try {
            return playerService == null ? PlaybackMode.NORMAL : playerService.getPlaybackMode();
        } catch (RemoteException e) {
            return PlaybackMode.NORMAL;
        }
    }

    public int getPlaylistSize() {
        try {
            return playerService == null ? 0 : playerService.getPlaylistSize();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public int getCurrentPosition() {
        try {
            return playerService == null ? -1 : playerService.getCurrentPosition();
        } catch (RemoteException e) {
            return -1;
        }
    }

    public int getCurrentPlayProgress() {
        try {
            return playerService == null ? 0 : playerService.getCurrentPlayProgress();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public int getCurrentPlayDuration() {
        try {
            return playerService == null ? 0 : playerService.getCurrentPlayDuration();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public boolean isPlaying() {
        try {
            return playerService != null && playerService.isPlaying();
        } catch (RemoteException e) {
            return false;
        }
    }

    public float getSpeed() {
        try {
            return playerService == null ? 1.0f : playerService.getSpeed();
        } catch (RemoteException e) {
            return 1.0f;
        }
    }

    public float getVolume() {
        try {
            return playerService == null ? 1.0f : playerService.getVolume();
        } catch (RemoteException e) {
            return 1.0f;
        }
    }
}
