/*
 * Plays a short beep from a raw resource and can also vibrate. One static MediaPlayer is kept
 * across calls so later beeps reuse it.
 */
package com.melnetor.radioplayer.baselibrary.scaner;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.melnetor.radioplayer.baselibrary.R;

import java.io.IOException;

public class RxBeepTool {
    private static final float BEEP_VOLUME = 0.5f;
    private static final int VIBRATE_DURATION = 200;

    private static MediaPlayer mediaPlayer;

    /**
     * Reset on every call: it is true unless the ringer is silent or vibrate-only.
     */
    private static boolean playBeep;

    /**
     * 加载完毕后播放声音提示
     */
    public static void playBeep(Activity activity, boolean vibrate)
    {
        playBeep = true;
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
        {
            playBeep = false;
        }

        // A player is started only when one is already cached and the ringer is normal. In every
        // other case this branch releases any cached player and prepares a new one, which this
        // call does not start.
        if (playBeep && mediaPlayer != null)
        {
            mediaPlayer.start();
        }
        else
        {
            // 新建并配置MediaPlayer
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            if (mediaPlayer != null)
            {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer mediaPlayer)
                {
                    // Rewinding on completion lets the next start replay the beep from the
                    // beginning.
                    mediaPlayer.seekTo(0);
                }
            });

            AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
            try
            {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            }
            catch (IOException e)
            {
                // On a failed load the field is cleared, so the next call builds a new player
                // instead of starting one that failed to load.
                mediaPlayer = null;
            }
        }

        // Vibration does not depend on the ringer check and runs for 200 ms whenever it is
        // requested.
        if (vibrate)
        {
            RxVibrateTool.vibrateOnce(activity, VIBRATE_DURATION);
        }
    }
}
