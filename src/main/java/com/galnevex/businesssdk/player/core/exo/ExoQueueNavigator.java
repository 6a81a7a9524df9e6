/*
 * Acts as the queue navigator for the MediaSessionConnector. It advertises play/pause and skip
 * actions, turns skip requests into broadcast commands through CommandFactory, and only logs
 * custom commands and queue-item jumps. Each overload that takes a ControlDispatcher delegates to
 * the matching shorter signature, so either form of the connector interface reaches the same
 * logic.
 */
package com.galnevex.businesssdk.player.core.exo;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.galnevex.businesssdk.player.command.CommandFactory;
import com.galnevex.businesssdk.utils.Logger;

public class ExoQueueNavigator implements MediaSessionConnector.QueueNavigator {

    private static final String TAG = "ExoQueueNavigator";
    /**
     * These bits are merged into the session's actions alongside the play/pause/seek set from
     * ExoMediaPlayer.
     */
    private static final long PLAYBACK_ACTIONS = PlaybackStateCompat.ACTION_PLAY_PAUSE |
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

    private final Context mContext;

    public ExoQueueNavigator(Context context) {
        this.mContext = context;
    }

    // 新版本的方法签名
    @Override
    public boolean onCommand(Player player, String command, Bundle extras, ResultReceiver cb) {
        // Returning false tells the connector the command was not handled.
        Logger.v(TAG, "onCommand: " + command);
        return false;
    }

    public void onCurrentWindowIndexChanged(Player player) {

    }

    // 低版本的方法签名
    public boolean onCommand(Player player, ControlDispatcher controlDispatcher, String command, Bundle extras, ResultReceiver cb) {
        // Drops the dispatcher and delegates.
        return this.onCommand(player, command, extras, cb);
    }

    @Override
    public long getActiveQueueItemId(Player player) {
        // No queue is kept, so the active item id is always 0.
        return 0;
    }

    @Override
    public long getSupportedQueueNavigatorActions(Player player) {
        return PLAYBACK_ACTIONS;
    }

    @Override
    public void onSkipToNext(Player player) {
        Logger.v(TAG, "onSkipToNext");
        // Skipping is handed off as a command instead of being done on the player passed in.
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.next");
    }

    // 低版本会调的方法
    public void onSkipToNext(Player player, ControlDispatcher controlDispatcher) {
        this.onSkipToNext(player);
    }

    @Override
    public void onSkipToPrevious(Player player) {
        Logger.v(TAG, "onSkipToPrevious");
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.pre");
    }

    public void onSkipToPrevious(Player player, ControlDispatcher controlDispatcher) {
        this.onSkipToPrevious(player);
    }

    @Override
    public void onSkipToQueueItem(Player player, long id) {
        // Only logs; jumping to a queue item has no effect.
        Logger.v(TAG, "onSkipToQueueItem: " + id);
    }

    public void onSkipToQueueItem(Player player, ControlDispatcher controlDispatcher, long id) {
        this.onSkipToQueueItem(player, id);
    }

    @Override
    public void onTimelineChanged(Player player) {
    }

}
