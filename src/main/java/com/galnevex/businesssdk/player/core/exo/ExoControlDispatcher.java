/*
 * Routes the player controls to their targets. Fast forward and rewind move the ExoPlayer by fixed
 * 15-second steps. Next and previous are not done on the player: they are sent as named commands
 * through CommandFactory, each direction with its own 500 ms debounce. Play and pause go to
 * FxPlayerManager first and then to the ExoPlayer. The other dispatches pass straight through to
 * the player.
 */
package com.galnevex.businesssdk.player.core.exo;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.galnevex.businesssdk.player.command.CommandFactory;
import com.galnevex.businesssdk.player.core.local.FxPlayerManager;
import com.galnevex.businesssdk.utils.Logger;

/**
 * 控制类
 */
public class ExoControlDispatcher implements ControlDispatcher {

    private static final String TAG = "ExoControlDispatcher";
    
    /**
     * Minimum gap in milliseconds between two accepted next, or two accepted previous, requests;
     * each direction keeps its own timestamp, so a next never blocks a previous.
     */
    private static final long DEBOUNCE_INTERVAL = 500;
    private long lastNextClickTime = 0;
    private long lastPrevClickTime = 0;

    private final Context context;

    public ExoControlDispatcher(Context context) {
        this.context = context;
    }

    @Override
    public boolean dispatchFastForward(Player player) {
        // A non-seekable window still reports the request as handled, but the position is left
        // alone.
        if (!player.isCurrentWindowSeekable()) {
            return true;
        }
        long durationMs = player.getDuration();
        // Example: at 50000 ms with a duration of 60000 ms the target 65000 is clamped to 60000;
        // with an unknown duration (TIME_UNSET) no clamp is applied.
        long positionMs = player.getCurrentPosition() + 15000L;
        player.seekTo(durationMs != C.TIME_UNSET ? Math.min(positionMs, durationMs) : positionMs);
        return true;
    }

    @Override
    public boolean dispatchNext(Player player) {
        Logger.d(TAG, "dispatchNext");
        
        long currentTime = System.currentTimeMillis();
        // Only accepted clicks update the timestamp: taps at 1000, 1400 and 1800 ms accept the
        // first, ignore 1400 (gap 400), and accept 1800 (gap 800 from the last accepted).
        if (currentTime - lastNextClickTime < DEBOUNCE_INTERVAL) {
            Logger.d(TAG, "忽略过快的下一首点击");
            return true;
        }
        lastNextClickTime = currentTime;
        
        CommandFactory.getInstance(context).sendCommand("com.fmxos.player.next");
        return true;
    }

    @Override
    public boolean dispatchPrepare(Player player) {
        player.prepare();
        return true;
    }

    @Override
    public boolean dispatchPrevious(Player player) {
        Logger.d(TAG, "dispatchPrevious");
        
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPrevClickTime < DEBOUNCE_INTERVAL) {
            Logger.d(TAG, "忽略过快的上一首点击");
            return true;
        }
        lastPrevClickTime = currentTime;
        
        CommandFactory.getInstance(context).sendCommand("com.fmxos.player.pre");
        return true;
    }

    @Override
    public boolean dispatchRewind(Player player) {
        if (!player.isCurrentWindowSeekable()) {
            return true;
        }
        // Clamped at the start: from 10000 ms the target -5000 becomes 0.
        player.seekTo(Math.max(player.getCurrentPosition() - 15000, 0));
        return true;
    }

    @Override
    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
        Logger.d(TAG, "dispatchSeekTo");
        player.seekTo(windowIndex, positionMs);
        return true;
    }

    @Override
    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
        Logger.d(TAG, "dispatchSetPlayWhenReady: " + playWhenReady);

        if (playWhenReady) {
            // The business-level manager is told first, then the ExoPlayer flag is set, so both
            // layers reflect the same play state.
            FxPlayerManager.getInstance(context).play();
        } else {
            FxPlayerManager.getInstance(context).pause();
        }

        player.setPlayWhenReady(playWhenReady);
        return true;
    }

    @Override
    public boolean dispatchSetPlaybackParameters(
            Player player, PlaybackParameters playbackParameters) {
        player.setPlaybackParameters(playbackParameters);
        return true;
    }

    @Override
    public boolean dispatchSetRepeatMode(Player player, @Player.RepeatMode int repeatMode) {
        player.setRepeatMode(repeatMode);
        return true;
    }

    @Override
    public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
        player.setShuffleModeEnabled(shuffleModeEnabled);
        return true;
    }

    @Override
    public boolean dispatchStop(Player player, boolean reset) {
        player.stop(reset);
        return true;
    }

    @Override
    public boolean isFastForwardEnabled() {
        // Always reported as enabled; the dispatch methods themselves do nothing on a non-seekable
        // window.
        return true;
    }

    @Override
    public boolean isRewindEnabled() {
        return true;
    }
}
