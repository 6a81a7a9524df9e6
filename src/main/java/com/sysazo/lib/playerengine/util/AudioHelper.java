package com.sysazo.lib.playerengine.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.lorsarex.logger.LogManager;

/**
 * Holds the audio focus for the local player. Focus changes go to the player's own listener and
 * then to the one listener registered with {@link #registerAudioFocusChangeListener}.
 */
public class AudioHelper implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "AudioHelper";

    /**
     * Only one outside listener is kept; a later registration replaces the earlier one.
     */
    private static volatile AudioManager.OnAudioFocusChangeListener sFocusChangeListener;

    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener playerListener;
    private AudioFocusRequest focusRequest;
    private boolean hasFocus;

    public AudioHelper(Context context, AudioManager.OnAudioFocusChangeListener playerListener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.playerListener = playerListener;
    }

    /**
     * Tells listener of every focus change of the player, with the AudioManager.AUDIOFOCUS_* value.
     */
    public static void registerAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        sFocusChangeListener = listener;
    }

    /**
     * Asks for the media focus; a request while the focus is held does nothing.
     *
     * @return true when the focus is held
     */
    public synchronized boolean requestFocus() {
        if (hasFocus) {
            return true;
        }
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        hasFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        LogManager.d(TAG, "requestFocus result = " + result);
        return hasFocus;
    }

    public synchronized void abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(this);
        }
        hasFocus = false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogManager.d(TAG, "onAudioFocusChange focusChange = " + focusChange);
        synchronized (this) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                hasFocus = false;
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                hasFocus = true;
            }
        }
        if (playerListener != null) {
            playerListener.onAudioFocusChange(focusChange);
        }
        AudioManager.OnAudioFocusChangeListener listener = sFocusChangeListener;
        if (listener != null) {
            listener.onAudioFocusChange(focusChange);
        }
    }
}
