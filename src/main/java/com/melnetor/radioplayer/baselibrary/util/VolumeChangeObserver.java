/*
 * Wraps the music audio stream: it reads the stream's current, minimum and maximum volume, sets
 * the volume, and converts a level to a percentage of the stream's range. registerReceiver
 * subscribes a receiver to the system volume-change broadcast. For each broadcast about the music
 * stream, the receiver reads the current level back from AudioManager and passes it to the
 * listener given to setVolumeChangeListener. unregisterReceiver removes that receiver and drops
 * the listener, so registration should be paired with unregistration over the owner's lifetime.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import java.lang.ref.WeakReference;

public class VolumeChangeObserver {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE  = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private Context mContext;
    private VolumeBroadcastReceiver mVolumeBroadcastReceiver;
    private AudioManager mAudioManager;
    private VolumeChangeListener mVolumeChangeListener;

    private boolean mRegistered = false;
    public int getMusicVolumePercent(){
        // Divides in float and truncates the result. With max 15, min 0 and current 7, 7/15*100 =
        // 46.67 becomes 46. A current of -1 gives a negative result. A zero range gives Infinity,
        // which casts to Integer.MAX_VALUE, or NaN, which casts to 0.
        int  lenght =getVolumeLenght();
        return (int)((float)getCurrentMusicVolume()/lenght*100);
    }
    public int getMusicVolumePercent(int volume){
        int  lenght =getVolumeLenght();
        // Uses the same arithmetic for a caller-supplied level; for example, volume 15 over a
        // range of 15 gives 100.
        return (int)((float)volume/lenght*100);
    }
    public int getVolumeLenght(){
        return getMaxMusicVolume()-getMinMusicVolume();
    }
    /**
     * 获取当前音量大小
     */
    public int getCurrentMusicVolume() {
        // -1 marks that no AudioManager was obtained, and the receiver does not report negative
        // values.
        int current = -1;

        if (mAudioManager != null) {
            current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return current;
    }

    /**
     * 获取最大音量大小
     */
    public int getMaxMusicVolume() {
        // 15 is returned only when no AudioManager is available.
        int max = 15;
        if (mAudioManager != null) {
            max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return max;
    }
    /**
     * 设置音量大小
     */
    public void setMusicVolume(int volume){
        if (mAudioManager!=null){
            // FLAG_PLAY_SOUND asks the system to play its volume feedback tone. The level is
            // passed to AudioManager unchanged.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
        }
    }

    /**
     * 获取最小音量大小
     */
    public int getMinMusicVolume() {
        int min = 0;
        // getStreamMinVolume exists only from API 28 onward, so older releases use 0 as the
        // minimum.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            if (mAudioManager != null) {
                min = mAudioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
            }
        }
        return min;
    }

    /**
     * 监听音量变换
     */
    private static class VolumeBroadcastReceiver extends BroadcastReceiver {
        /**
         * The class is static and holds a weak reference, so the registered receiver, which the
         * context keeps until it is unregistered, does not keep the observer reachable.
         */
        private WeakReference<VolumeChangeObserver> mObserverWeakReference;

        public VolumeBroadcastReceiver(VolumeChangeObserver observer) {
            mObserverWeakReference = new WeakReference<>(observer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);

                // Broadcasts for other streams are ignored, as are broadcasts missing the
                // stream-type extra, which defaults to -1.
                if (streamType == AudioManager.STREAM_MUSIC) {
                    VolumeChangeObserver observer = mObserverWeakReference.get();
                    if (observer != null) {
                        VolumeChangeListener listener = observer.getVolumeChangeListener();

                        if (listener != null) {
                            // The level is read from AudioManager rather than from the broadcast
                            // extras.
                            int currentVolume = observer.getCurrentMusicVolume();
                            if (currentVolume >= 0) {
                                listener.onVolumeChanged(currentVolume);
                            }
                        }
                    }
                }
            }
        }
    }

    public VolumeChangeObserver(Context context) {
        if (context == null) {
            // A null context is replaced by the one ApplicationUtils.getContext returns.
            context = ApplicationUtils.getContext();
        }
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * 获取音量变化监听器
     */
    public VolumeChangeListener getVolumeChangeListener() {
        return mVolumeChangeListener;
    }

    /**
     * 设置音量变化监听器
     */
    public void setVolumeChangeListener(VolumeChangeListener listener) {
        mVolumeChangeListener = listener;
    }

    /**
     * 取消注册Receiver和Listener
     * 最好在Activity或者Fragment销毁时进行移除注册操作
     */
    public void unregisterReceiver() {
        if (mRegistered) {
            try {
                // Unregistering also clears the listener, so the listener must be set again after
                // a later registerReceiver. If unregistering throws, the exception is printed and
                // mRegistered stays true.
                mContext.unregisterReceiver(mVolumeBroadcastReceiver);
                mVolumeChangeListener = null;
                mRegistered = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 注册Receiver
     */
    public void registerReceiver() {
        // Each call creates a new receiver registered on mContext. The flag lets
        // unregisterReceiver skip the call when nothing has been registered.
        mVolumeBroadcastReceiver = new VolumeBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        mContext.registerReceiver(mVolumeBroadcastReceiver, filter);
        mRegistered = true;
    }

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }
}
