/*
 * Turns hardware media-button presses into player commands and publishes playback state to the
 * system through a single shared MediaSessionCompat. initMediaSession must run first: it builds
 * the session, routes its button events into the static onReceiveKeyEvent, and keeps the engine
 * that onPlaybackStateUpdated and getAvailableActions read. onReceiveKeyEvent maps key codes to
 * command strings, and onReceiveCommand hands them to the static listener. Click timing lives in
 * static fields, so it is shared by every caller of onReceiveKeyEvent.
 */
package com.sysazo.lib.playerengine.core.local;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.lorsarex.logger.LogManager;

public class MediaSessionHelper {

    /**
     * Milliseconds a press must be held past the previous click before a repeated down event
     * counts as a long press.
     */
    private static final int LONG_PRESS_DELAY = 1000;
    private MediaSessionCompat mediaSession;
    /**
     * Event time of the last counted press; 0 means no press is pending for double-click
     * detection.
     */
    private static long mLastClickTime;
    /**
     * When true, down events take the long-press branch instead of dispatching a command.
     */
    private static boolean mDown;
    private PlaybackStateCompat playbackState;
    private PlayerEngineImpl playerEngine;

    private static MediaSessionHelper sessionHelper;

    /**
     * Lazily creates one shared instance on first call and returns that same instance afterwards.
     */
    public static MediaSessionHelper getInstance() {
        if (sessionHelper == null) {
            sessionHelper = new MediaSessionHelper();
        }
        return sessionHelper;
    }


    public static final String TAG = "MediaSessionService";

    public void initMediaSession(final Context context, PlayerEngineImpl playerEngine) {
        // Releasing first keeps a single live session when init is called again.
        if (mediaSession != null) {
            release();
        }
        this.playerEngine = playerEngine;

        ComponentName componentName = new ComponentName(context, MediaButtonIntentReceiver.class);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(componentName);
        // Button intents go to MediaButtonIntentReceiver; FLAG_UPDATE_CURRENT reuses any existing
        // PendingIntent with request code 0 and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, mediaButtonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mediaSession = new MediaSessionCompat(context, "com.melnetor.radioplayer",
                componentName, pendingIntent);
        // Session button events are handled with fromBoardCase false, and true is always returned
        // so the default session handling does not also act on them.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                LogManager.i(TAG, "=============onMediaButtonEvent mediaButtonEvent =" + mediaButtonEvent);
                KeyEvent mKeyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                    MediaSessionHelper.onReceiveKeyEvent(context, mKeyEvent, false);
                }
                return true;
            }
        });
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        Context mContext = context.getApplicationContext();
        // Tapping the session in system UI opens the app's launch activity through request code
        // 99.
        Intent restartIntent = context.getPackageManager().getLaunchIntentForPackage("com.melnetor.radioplayer");
        int requestCode = 99;
        PendingIntent mediaIntent = PendingIntent.getActivity(mContext, requestCode, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mediaSession.setSessionActivity(mediaIntent);
        // Starts as paused at position 0 with speed 1, so controllers see a paused session before
        // any playback update.
        playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PAUSED, 0, 1).build();
        mediaSession.setPlaybackState(playbackState);

    }


    /**
     * A null event is ignored. Only down events dispatch commands; up events are just logged.
     */
    public static void onReceiveKeyEvent(Context context, KeyEvent event, boolean fromBoardCase) {
        if (event == null) {
            return;
        }
        LogManager.w(TAG, "=====onReceiveKeyEvent  keycode = " + event.getKeyCode() + " , fromBoardCase = " + fromBoardCase + " , event = " + event);
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        long eventtime = event.getEventTime();
        String command = null;
        // a quick second press of the headset hook is sent as this command
        String DEFAULT_COMMAND = "com.jackwaiting.next";
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_STOP:
                command = "com.jackwaiting.pause";
                break;

            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = "com.jackwaiting.next";
                break;

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = "com.jackwaiting.pre";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                command = "com.jackwaiting.play";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = "com.jackwaiting.pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                command = "com.jackwaiting.toggle";
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
                command = "com.jackwaiting.toggle";
                break;
            default:
                break;
        }
        // Key codes outside the switch leave command null and are dropped.
        if (command != null) {
            LogManager.i(TAG, "RepeatCount:" + event.getRepeatCount());
            if (action == KeyEvent.ACTION_DOWN) {
                LogManager.d(TAG, "action down, keycode = " + keyCode);
                if (mDown) {
                    // Only toggle and play commands held more than LONG_PRESS_DELAY after the last
                    // click broadcast the bring-to-front action, and then no command is sent.
                    if (("com.jackwaiting.toggle".equals(command) || "com.jackwaiting.play".equals(command))
                            && 0 != mLastClickTime && eventtime - mLastClickTime > LONG_PRESS_DELAY) {
                        if (context != null) {
                            Intent intent = new Intent(context, BringToFrontReceiver.class);
                            intent.setAction("jackwaiting.action.bringtoFront.mediaButton");
                            context.sendBroadcast(intent);
                        }
                    }
                } else if (event.getRepeatCount() == 0) {
                    // Example: a hook press at 5000 stores 5000 and sends toggle; a press at 5200
                    // is 200 ms later, so it sends the next command and resets the time to 0; a
                    // press at 5400 is then far from 0 and sends toggle again.
                    if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK && (eventtime - mLastClickTime < 300)) {
                        mLastClickTime = 0;
                        command = DEFAULT_COMMAND;
                    } else {
                        mLastClickTime = eventtime;
                    }
                    onReceiveCommand(command, fromBoardCase);
                }
            } else {
                LogManager.d(TAG, "action up, keycode = " + keyCode);
            }
        }
    }


    /**
     * Without a registered listener the command is logged and discarded.
     */
    static void onReceiveCommand(String command, boolean fromBoardCase) {

        LogManager.d(TAG, "onReceiveCommand, command = " + command);
        if (mediaButtonStateChangeListener != null) {
            mediaButtonStateChangeListener.mediaButtonStateChange(command);
        }

    }

    /**
     * Static, so one listener receives commands for all sessions; setting it again replaces the
     * previous one.
     */
    private static MediaButtonIntentReceiver.MediaButtonStateChangeListener mediaButtonStateChangeListener;

    public static void setMediaButtonStateChangeListener(MediaButtonIntentReceiver.MediaButtonStateChangeListener mediaButtonStateChangeListener) {
        MediaSessionHelper.mediaButtonStateChangeListener = mediaButtonStateChangeListener;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public void onPlaybackStart() {
        if (mediaSession != null) {
            mediaSession.setActive(true);
        }
    }

    public void onPlaybackStop() {
        if (mediaSession != null) {
            mediaSession.setActive(false);
        }
    }

    /**
     * Publishes the state with the engine's playback position in milliseconds.
     */
    public void onPlaybackStateUpdated(int state) {
        // Does nothing until initMediaSession has stored an engine. The elapsedRealtime timestamp
        // lets controllers extrapolate the position from the engine speed.
        if (mediaSession != null && playerEngine != null) {
            float playbackSpeed = playerEngine.getSpeed();
            PlaybackStateCompat playBackState = new PlaybackStateCompat.Builder()
                    .setActions(getAvailableActions())
                    .setState(state, playerEngine.getCurrentTime(), playbackSpeed, SystemClock.elapsedRealtime())
                    .build();
            mediaSession.setPlaybackState(playBackState);
        }
    }

    /**
     * Play, next and previous are always included; pause is added when PlayerEngineImpl.isPlay()
     * reports playing, so a playing result is PLAY | SKIP_TO_NEXT | SKIP_TO_PREVIOUS | PAUSE.
     */
    private long getAvailableActions() {
        long actions = PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        if (playerEngine == null) {
            actions |= PlaybackStateCompat.ACTION_PLAY;
        } else if (PlayerEngineImpl.isPlay()) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        } else {
            actions |= PlaybackStateCompat.ACTION_PLAY;
        }
        return actions;
    }


    //播放
    public void setPlayState() {
        // Publishes playing at position 0 with speed 1 and no actions; the field is updated even
        // when no session exists.
        playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING, 0, 1)
                .build();
        if (mediaSession != null) {
            mediaSession.setPlaybackState(playbackState);
        }
    }

    //暂停

    public void setPauseState() {
        // Same as setPlayState but with the paused state.
        playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PAUSED, 0, 1)
                .build();
        if (mediaSession != null) {
            mediaSession.setPlaybackState(playbackState);
        }
    }

    public void setMusicMateData(android.support.v4.media.MediaMetadataCompat mediaMetadata) {
        if (mediaSession != null) {
            //set session meta data
            mediaSession.setMetadata(mediaMetadata);
        }
    }

    /**
     * Deactivates before releasing, then nulls the session so later calls become no-ops until
     * initMediaSession runs again; the stored engine is kept.
     */
    public void release() {
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
    }
}
