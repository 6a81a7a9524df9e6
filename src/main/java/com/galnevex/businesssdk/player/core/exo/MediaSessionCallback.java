/*
 * Handles media-session transport controls. Play, pause, toggle, next and previous are each sent
 * as a command through CommandFactory instead of being run on the player directly. Seeking is the
 * exception: it sends a pause command, then clamps the position to the player's duration and
 * applies it directly to the player held from construction.
 */
package com.galnevex.businesssdk.player.core.exo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.galnevex.businesssdk.player.command.CommandFactory;
import com.galnevex.businesssdk.utils.Logger;

public class MediaSessionCallback extends MediaSessionCompat.Callback {

    private static final String TAG = "MediaSessionCallback";

    private final Context mContext;
    private final SimpleExoPlayer mPlayer;

    public MediaSessionCallback(Context context, SimpleExoPlayer player) {
        mContext = context;
        mPlayer = player;
    }

    private void togglePlayPause() {
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.toggle");
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        Logger.i(TAG, "onMediaButtonEvent ");
        // Only the key-down of play/pause is consumed, so one press toggles once and not again on
        // key-up; other keys and key-up events go to the base class's handling.
        KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    togglePlayPause();
                    return true;
                default:
                    break;
            }
        }
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override
    public void onPause() {
        Logger.i(TAG, "onPause ");
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.pause");
    }

    @Override
    public void onPlay() {
        Logger.i(TAG, "onPlay ");
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.play");
    }

    @Override
    public void onSeekTo(long position) {
        // A pause command is sent before the seek is applied.
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.pause");
        // Clamps into [0, duration]: with a duration of 180000, a position of 200000 becomes
        // 180000 and -500 becomes 0; an unset duration applies only the lower bound.
        long duration = mPlayer.getDuration();
        long seekTo = position;
        if (duration != C.TIME_UNSET) {
            seekTo = Math.min(seekTo, duration);
        }
        seekTo = Math.max(seekTo, 0);
        Logger.i(TAG, "onSeekTo, seek position = " + seekTo);
        mPlayer.seekTo(seekTo);
    }

    @Override
    public void onSkipToNext() {
        // The base handler runs first, then the next command is sent.
        super.onSkipToNext();
        Logger.i(TAG, "onSkipToNext ");
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.next");
    }

    @Override
    public void onSkipToPrevious() {
        super.onSkipToPrevious();
        Logger.i(TAG, "onSkipToPrevious ");
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.pre");
    }
}
