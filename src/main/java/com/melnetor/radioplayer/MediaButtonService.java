package com.melnetor.radioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.view.KeyEvent;

import com.melnetor.radioplayer.util.ActivityUtil;
import com.melnetor.radioplayer.util.Constants;

/**
 * The headset and Bluetooth media keys: startActionMedia listens for them (a media session, and the
 * ACTION_MEDIA_BUTTON broadcast of older systems) and hands each press to the Flutter side as a
 * playerNotification call; play marks the session playing, so that the system sends the keys here.
 */
public class MediaButtonService {
    private static MediaButtonService instance;
    private Context context;
    private MediaSession session;
    private boolean playing;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the legacy media-button broadcast is ordered: a handled key goes no further
            if (onMediaButton(intent) && isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    };

    public static synchronized MediaButtonService getInstance() {
        if (instance == null) {
            instance = new MediaButtonService();
        }
        return instance;
    }

    public void startActionMedia(Context activity) {
        // once per process: a new MainActivity keeps the session and receiver of the last one
        if (context == activity.getApplicationContext()) {
            return;
        }
        context = activity.getApplicationContext();
        session = new MediaSession(context, "MediaButtonService");
        session.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                return onMediaButton(mediaButtonIntent);
            }
        });
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        setPlaying(false);
    }

    public void play() {
        setPlaying(true);
        session.setActive(true);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT
                        | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_STOP)
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, 0, 1f)
                .build());
    }

    private boolean onMediaButton(Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        String action;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                action = Constants.playerPlay;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = Constants.playerPause;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                action = playing ? Constants.playerPause : Constants.playerPlay;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = Constants.playerNext;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = Constants.playerPrevious;
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                action = Constants.playerStop;
                break;
            default:
                return false;
        }
        if (!action.equals(Constants.playerNext) && !action.equals(Constants.playerPrevious)) {
            setPlaying(action.equals(Constants.playerPlay));
        }
        ActivityUtil.get().sendMethod(Constants.playerNotification, action);
        return true;
    }
}
