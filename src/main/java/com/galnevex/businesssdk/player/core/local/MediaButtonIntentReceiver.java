package com.galnevex.businesssdk.player.core.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.galnevex.businesssdk.player.command.CommandFactory;

/**
 * Headphones unplugged pause the player; media keys run the matching player command.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.fmxos.player.pause");
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                CommandFactory.getInstance(context).sendCommand("com.fmxos.player.play");
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                CommandFactory.getInstance(context).sendCommand("com.fmxos.player.pause");
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                CommandFactory.getInstance(context).sendCommand("com.fmxos.player.toggle");
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                CommandFactory.getInstance(context).sendCommand("com.fmxos.player.next");
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                CommandFactory.getInstance(context).sendCommand("com.fmxos.player.pre");
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                CommandFactory.getInstance(context).sendCommand("com.fmxos.player.stop");
                break;
            default:
                break;
        }
    }
}
