/*
 * Plays two bundled raw clips through static MediaPlayer fields shared by all callers: a chime,
 * and a channel sound that repeats by chaining players. playVoice and stopVoice also call
 * switchLight on a Bluetooth manager singleton, with false before starting and true before
 * stopping the channel sound.
 */
package com.lorsarex.library.speech.voice;

import android.content.Context;
import android.media.MediaPlayer;

import com.lorsarex.library.speech.R;
import com.lorsarex.logger.LogManager;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;

import spp.bluetooth.jackwaiting.lib.extend.devices.BluetoothDeviceButtonRadioManager;

public class PlayLocalVoice {


    /**
     * Created on first use and reused for every later chime; it is not released here.
     */
    private static MediaPlayer mMediaPlayerDingDong;

    public static void playDingDongVoice(Context context) {
        try {
            if (mMediaPlayerDingDong == null) {
                mMediaPlayerDingDong = MediaPlayer.create(context, R.raw.dingdong);
            }
            mMediaPlayerDingDong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            // A call while the chime is still sounding is ignored instead of restarting it.
            if (!mMediaPlayerDingDong.isPlaying()) {
                mMediaPlayerDingDong.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Current player of the channel sound; it is replaced by its successor each time a playback
     * completes.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * 切换灯光并播放沙沙声
     */
    public static void playVoice(Context context) {
        // 切换灯光
        BluetoothDeviceButtonRadioManager.getInstance().switchLight(false);
        // 播放沙沙声
        playShaShaVoice(context);
    }

    /**
     * 播放沙沙声
     */
    public static void playShaShaVoice(Context context) {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer.create(context, R.raw.channel);
                // The chain is started only once, when the first player is made; after that, each
                // completion keeps it going.
                createNextMediaPlayer(context);
            }
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopVoice() {
        LogUtil.d("停止播放沙沙声");
        // 切换灯光
        BluetoothDeviceButtonRadioManager.getInstance().switchLight(true);
        // 关闭沙沙声
        stopShaShaVoice();
    }

    /**
     * 停止播放沙沙声
     */
    public static void stopShaShaVoice() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            LogManager.d("kiwi_onChannelAngle", "shasha pause:");
            // Rewinding before the pause makes the next playShaShaVoice start the clip from its
            // beginning.
            mMediaPlayer.seekTo(0);
            mMediaPlayer.pause();
        }
    }

    /**
     * Keeps one successor queued: the platform starts it when the current player ends, then the
     * callback releases the finished player, promotes the successor and queues another.
     */
    private static void createNextMediaPlayer(final Context context) {
        final MediaPlayer mNextPlayer = MediaPlayer.create(context, R.raw.channel);
        mMediaPlayer.setNextMediaPlayer(mNextPlayer); // 这个文件要多次播放，连续加载
        // 当前播放逻辑完成，释放情况，将mNextPlayer变为mMediaPlayer，再次创建下一个MediaPlayer
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
                mMediaPlayer = mNextPlayer;
                createNextMediaPlayer(context);
            }
        });
    }

    public static boolean isShaShaPlay() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

}
