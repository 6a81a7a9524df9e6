package com.sysazo.lib.playerengine.core.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Receives media-button broadcasts (from the media session's button intent or a receiver
 * registered through LocalPlayer.setMediaButtonReceiver) and the becoming-noisy broadcast.
 * Button key events are turned into commands by MediaSessionHelper; becoming noisy (headphones
 * pulled out) asks the local player to pause.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            MediaSessionHelper.onReceiveKeyEvent(context, event, true);
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            LocalPlayer player = LocalPlayer.sInstance;
            if (player != null) {
                player.onAudioBecomingNoisy();
            }
        }
    }

    /**
     * Receives media-button commands such as "com.jackwaiting.toggle" or "com.jackwaiting.next".
     */
    public interface MediaButtonStateChangeListener {
        void mediaButtonStateChange(String command);
    }
}
