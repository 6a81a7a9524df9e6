// Stand-in for ExoPlayer's mediasession extension (com.google.android.exoplayer2:extension-mediasession),
// which Maven Central serves only at 2.19.1, not with the 2.14.2 core the business SDK builds on.
// Only the members the SDK calls: it keeps a MediaSessionCompat's playback state and metadata in
// step with the player.
package com.google.android.exoplayer2.ext.mediasession;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

public final class MediaSessionConnector {

    /** Handles a custom command sent to the media session. */
    public interface CommandReceiver {
        boolean onCommand(Player player, String command, Bundle extras, ResultReceiver cb);
    }

    /** Handles the queue (skip) actions of the media session. */
    public interface QueueNavigator extends CommandReceiver {
        long getSupportedQueueNavigatorActions(Player player);

        void onTimelineChanged(Player player);

        long getActiveQueueItemId(Player player);

        void onSkipToPrevious(Player player);

        void onSkipToQueueItem(Player player, long id);

        void onSkipToNext(Player player);
    }

    /** Gives the metadata the media session shows for the player's current item. */
    public interface MediaMetadataProvider {
        MediaMetadataCompat getMetadata(Player player);
    }

    public final MediaSessionCompat mediaSession;
    private QueueNavigator queueNavigator;
    private MediaMetadataProvider mediaMetadataProvider;
    private ControlDispatcher controlDispatcher;
    private long enabledPlaybackActions;
    private Player player;

    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            if (queueNavigator != null && player != null) {
                queueNavigator.onTimelineChanged(player);
            }
            invalidateMediaSessionMetadata();
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            invalidateMediaSessionPlaybackState();
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            invalidateMediaSessionPlaybackState();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            invalidateMediaSessionPlaybackState();
            invalidateMediaSessionMetadata();
        }
    };

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    public void setQueueNavigator(QueueNavigator queueNavigator) {
        this.queueNavigator = queueNavigator;
    }

    public void setMediaMetadataProvider(MediaMetadataProvider mediaMetadataProvider) {
        this.mediaMetadataProvider = mediaMetadataProvider;
        invalidateMediaSessionMetadata();
    }

    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = controlDispatcher;
    }

    public void setEnabledPlaybackActions(long enabledPlaybackActions) {
        this.enabledPlaybackActions = enabledPlaybackActions;
        invalidateMediaSessionPlaybackState();
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(listener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(listener);
        }
        invalidateMediaSessionPlaybackState();
        invalidateMediaSessionMetadata();
    }

    public void invalidateMediaSessionMetadata() {
        if (player != null && mediaMetadataProvider != null) {
            mediaSession.setMetadata(mediaMetadataProvider.getMetadata(player));
        }
    }

    public void invalidateMediaSessionPlaybackState() {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        if (player == null) {
            mediaSession.setPlaybackState(builder.setState(PlaybackStateCompat.STATE_NONE, 0, 0).build());
            return;
        }
        long actions = enabledPlaybackActions;
        long activeQueueItemId = MediaSessionCompat.QueueItem.UNKNOWN_ID;
        if (queueNavigator != null) {
            actions |= queueNavigator.getSupportedQueueNavigatorActions(player);
            activeQueueItemId = queueNavigator.getActiveQueueItemId(player);
        }
        int state;
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
                break;
            case Player.STATE_READY:
                state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                break;
            case Player.STATE_ENDED:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            default:
                state = PlaybackStateCompat.STATE_NONE;
                break;
        }
        builder.setActions(actions)
                .setActiveQueueItemId(activeQueueItemId)
                .setState(state, player.getCurrentPosition(), player.getPlaybackParameters().speed, android.os.SystemClock.elapsedRealtime());
        mediaSession.setPlaybackState(builder.build());
    }
}
