/*
 * Reads and changes Android system stream volumes through AudioManager, mostly for the music
 * stream. Every method fetches AudioManager again from the passed Context and stores it in one
 * static field that all calls overwrite. Setters pass flags 0, so the change is applied without
 * showing the system volume panel or playing a sound. The add and subtract helpers read the
 * current music volume and write it back one step up or down.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;

//系统音量工具
public class StreamVolumeUtils {
    /**
     * Shared by all static methods and reassigned at the start of each one, so it always holds the
     * manager from the most recent call's context.
     */
    private static AudioManager mAudioManager;


    //获取当前播放器音量
    public static int getCurrentStreamVolume(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Returns 0 when the system service is unavailable.
        return mAudioManager != null ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    //获取播放器最大音量
    public static int getMaxStreamVolume(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager != null ? mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    //获取播放器最小音量
    public static int getMinStreamVolume(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int minVolume = 0;
        // AudioManager.getStreamMinVolume exists only from API 28 (P); on older versions the
        // minimum is reported as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            minVolume = mAudioManager != null ? mAudioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC) : 0;
        }
        return minVolume;

    }

    //设置播放器音量大小
    public static void setStreamVolume(Context context, int width) {
        // The width argument is passed as the volume index for STREAM_MUSIC.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null)
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, width, 0);
    }

    //设置播放器音量大小
    public static void setStreamVolume(Context context, int width, int streamType) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null)
            mAudioManager.setStreamVolume(streamType, width, 0);
    }

    //获取播放器最大音量
    public static int getMaxVolume(Context context, int streamType) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Falls back to 15 instead of 0 when the system service is unavailable.
        return mAudioManager != null ? mAudioManager.getStreamMaxVolume(streamType) : 15;
    }

    //增加音量
    public static void addStreamVolume(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Logs the target value, which is the current music volume plus one.
        LogUtil.d("发送给手机系统时间大小:" + ((mAudioManager != null ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0) + 1));
        // Example: at volume 7 this sets 8.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, 0);
    }

    //减少音量
    public static void subStreamVolume(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Example: at volume 7 this sets 6.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (mAudioManager != null ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0) - 1, 0);
    }

    //设置媒体音量
    public static void intentStreamVolume(Context context, int volume) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sets the music volume directly to the given index with no flags.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

}
