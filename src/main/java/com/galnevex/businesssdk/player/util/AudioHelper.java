/*
 * Handles audio focus and the noisy-audio broadcast for a player engine. The constructor registers
 * a receiver for ACTION_AUDIO_BECOMING_NOISY at once, and destroy unregisters it and abandons
 * focus. requestFocus asks for transient focus with this object as listener, and focus changes
 * then drive the engine. Ducking lowers the volume, a transient loss pauses playback and marks the
 * pause as not from the user, and regaining focus resumes only in that case and restores full
 * volume. pauseFromUser is shared between the focus callbacks and outside code through
 * setIsUserPause.
 */
package com.galnevex.businesssdk.player.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.galnevex.businesssdk.player.core.PlayerEngine;
import com.galnevex.businesssdk.player.core.local.MediaButtonIntentReceiver;
import com.galnevex.businesssdk.utils.Logger;

public class AudioHelper implements AudioManager.OnAudioFocusChangeListener {
    public static final String TAG = "AudioHelper";
    private final Context mContext;
    private final PlayerEngine mPlayerEngine;
    private final AudioManager mAudioManager;
    /**
     * Starts true, so a focus gain does not resume playback until a transient loss has paused it;
     * setIsUserPause(true) restores that state.
     */
    private boolean pauseFromUser = true;

    /**
     * The same receiver instance is used by register and unregister, here listening only for the
     * becoming-noisy action.
     */
    private final BroadcastReceiver mNoisyAudioReceiver = new MediaButtonIntentReceiver();

    public AudioHelper(Context context, PlayerEngine playerEngine) {
        mContext = context;
        mPlayerEngine = playerEngine;
        registerMediaButtonEventReceiver();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean abandonFocus() {
        int requestCode = -1;
        try {
            requestCode = mAudioManager.abandonAudioFocus(this);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception yields true, the same result as a granted release.
            return true;
        }
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestCode);
    }

    public void destroy() {
        unRegisterMediaButtonEventReceiver();
        abandonFocus();
    }

    @Override
    public void onAudioFocusChange(int type) {
        // On a permanent loss the focus request is released first, even when there is no engine;
        // the switch below then pauses without changing pauseFromUser.
        if (type == AudioManager.AUDIOFOCUS_LOSS) {
            abandonFocus();
        }
        if (mPlayerEngine == null) {
            return;
        }
        switch (type) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                if (mPlayerEngine.isPlaying()) {
                    // Ducks both channels to 0.1, and the AUDIOFOCUS_GAIN case restores 1.0.
                    mPlayerEngine.setVolume(0.1f, 0.1f);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.d(TAG, "AUDIOFOCUS_GAIN");
                // Resumes only when playback stopped because of a transient loss (pauseFromUser
                // false), and the volume is reset to full whether or not it resumes.
                if (!mPlayerEngine.isPlaying() && !pauseFromUser) {
                    mPlayerEngine.play();
                }
                mPlayerEngine.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Logger.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                if (mPlayerEngine.isPlaying()) {
                    mPlayerEngine.pause();
                    // The flag is set only when this handler actually paused playback, so a player
                    // that was already paused is not resumed on gain.
                    setIsUserPause(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.d(TAG, "AUDIOFOCUS_LOSS");
                if (mPlayerEngine.isPlaying()) {
                    mPlayerEngine.pause();
                }
                break;
        }
    }

    public void registerMediaButtonEventReceiver() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // API 33 and up uses the explicit RECEIVER_NOT_EXPORTED flag, and older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mNoisyAudioReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mNoisyAudioReceiver, filter);
        }
    }

    public boolean requestFocus() {
        int requestCode = -1;
        try {
            if (Build.VERSION.SDK_INT >= 26) {

                // setWillPauseWhenDucked(true) stops the system from ducking on its own and sends
                // duck events to onAudioFocusChange instead.
                requestCode = mAudioManager.requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setWillPauseWhenDucked(true)
                        .setOnAudioFocusChangeListener(this).build());
            } else {
                requestCode = mAudioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            Logger.d(TAG, "requestFocus requestCode: " + requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            // As in abandonFocus, an exception counts as granted.
            return true;
        }
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestCode);
    }

    public void setIsUserPause(boolean isUser) {
        pauseFromUser = isUser;
    }

    public void unRegisterMediaButtonEventReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is logged at verbose level and ignored, so destroy can run more than once.
            mContext.unregisterReceiver(mNoisyAudioReceiver);
        } catch(Exception e) {
           Logger.v(TAG, "unregisterReceiver mNoisyAudioReceiver", e);
        }
    }
}
