/*
 * Plays short sounds from raw resources through one MediaPlayer held by a process-wide instance
 * built on the application context. Each play call releases the previous player and creates a new
 * one, so only one sound from this instance is active at a time and stopVoice acts on the latest.
 * stopVoice rewinds and pauses without releasing, and the next play call does the release.
 */
package com.bluetooth.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.melnetor.library_btdevice.R;

public class PlayLocalVoiceUtils {
    private Context context;
    private static PlayLocalVoiceUtils mInstance;
    private MediaPlayer mMediaPlayer;
    /**
     * This field is static, so a listener set through any instance is shared by all of them.
     */
    private static OnPlayLocalVoiceCompletionListener onPlayLocalVoiceCompletionListener;

    public void setPlayLocalVoiceCompletionListener(OnPlayLocalVoiceCompletionListener onPlayLocalVoiceCompletionListener) {
        PlayLocalVoiceUtils.onPlayLocalVoiceCompletionListener = onPlayLocalVoiceCompletionListener;
    }


    /**
     * getApplicationContext keeps the singleton from holding an Activity context; the context
     * passed on any later call is ignored.
     */
    public static PlayLocalVoiceUtils getInstance(Context context) {
        synchronized (PlayLocalVoiceUtils.class) {
            synchronized (PlayLocalVoiceUtils.class) {
                if (mInstance == null) {
                    mInstance = new PlayLocalVoiceUtils(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public PlayLocalVoiceUtils(Context context) {
        this.context = context;
    }

    public void playVoiceCalltype(int callState,int resid) {
        try {
            // Each call releases the previous player before making a new one, so stopVoice
            // reaches the current sound.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            // MediaPlayer.create returns null if the resource cannot be prepared; the next line
            // then throws, and the catch skips playback.
            mMediaPlayer = MediaPlayer.create(context,resid);
            mMediaPlayer.setVolume(1.0f,1.0f);
            // A freshly created player is not yet playing, so start runs here.
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void playVoice(int resid) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = MediaPlayer.create(context,resid);
            mMediaPlayer.setVolume(1.0f,1.0f);
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void stopVoice(){
        // Only a playing player is touched; seekTo(0) then pause leaves it rewound and still
        // allocated until the next play call releases it.
        if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
            Log.d("onChannelAngle","shasha pause:");
            mMediaPlayer.seekTo(0);
            mMediaPlayer.pause();
        }
    }

    public interface OnPlayLocalVoiceCompletionListener {
        void onCompleted(int resourcesId);
    }

    public void playConnectVoice(){
        Log.i("MyWakeup"," playConnectVoice");
        playVoice(R.raw.raw_no_voice);
    }

}
