/*
 * Extends the Exo-based player with the state the business layer tracks: preparing and
 * play-after-prepare flags, a deferred seek target, the last buffering percent and an interrupt
 * flag. prepareAsync first resolves the playable's address. If an IAIDLInterceptor is set, the
 * playable goes to it, and its callback sets the converted address and posts the real prepare to
 * the main thread. Without one, conversion and prepare both run on the main thread. A seek made
 * while preparing is stored and replayed by start, and reset and release clear the per-track
 * state.
 */
package com.galnevex.businesssdk.player.core.exo;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.galnevex.businesssdk.player.IAIDLInterceptor;
import com.galnevex.businesssdk.player.IAIDLInterceptorCallback;
import com.galnevex.businesssdk.player.core.interceptor.PlayerInterceptor;
import com.galnevex.businesssdk.player.core.local.IMediaPlayer;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.utils.Logger;

/**
 * 封装内部业务需要的一些功能
 */
public class ExoInternalMediaPlayer extends ExoMediaPlayer implements IMediaPlayer {

    private final static String TAG = "ExoInternalMediaPlayer";

    /**
     * Converts a playable's URL into an address the player can use, on both prepare paths.
     */
    private final PlayerInterceptor playerInterceptor;

    /**
     * Optional remote step that can rewrite or reject a playable before preparing; when null,
     * prepareAsync skips it.
     */
    private IAIDLInterceptor mInterceptor;

    public ExoInternalMediaPlayer(Context context, PlayerInterceptor playerInterceptor, MediaSessionCompat mediaSession, ExoMediaMetadataProvider metadataProvider) {
        super(context, mediaSession, metadataProvider);
        this.playerInterceptor = playerInterceptor;
    }

    /**
     * While true, seekTo stores the target in seekToMillis instead of seeking.
     */
    public boolean preparing = false;
    public boolean playAfterPrepare = false;
    public boolean isLocalCachePlay = false;
    public int lastBufferingPercent = 0;
    private boolean isPlayInterrupt = false;
    public Playable playable;
    /**
     * Kept here as well as in the superclass so the prepare paths can report errors themselves;
     * release sets it to null.
     */
    private MediaPlayer.OnErrorListener onErrorListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 根据已缓冲位置和总时长计算缓冲百分比，变化时通知缓冲监听
     *
     * @return getBufferingPercent
     */
    @Override
    public int getBufferingPercent() {
        long totalProgress = mInternalPlayer.getDuration();
        long bufferedProgress = mInternalPlayer.getBufferedPosition();
        int bufferingPercent = 0;
        // Example: duration 200000 ms and buffered 50000 ms give 25; an unknown or non-positive
        // duration, or a buffered position past the duration, gives 0.
        if (totalProgress > 0 && bufferedProgress <= totalProgress) {
            bufferingPercent = (int) (((double) bufferedProgress) / totalProgress * 100);
        }
        // The listener fires only when the computed percent changes, but it is passed ExoPlayer's
        // own getBufferedPercentage value rather than the local one.
        if (bufferingPercent != lastBufferingPercent && onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(getMediaPlayer(), mInternalPlayer.getBufferedPercentage());
        }
        lastBufferingPercent = bufferingPercent;
        return bufferingPercent;
    }

    @Override
    public ExoPlayer getCurrentPlayer() {
        return mInternalPlayer;
    }

    @Override
    public Playable getPlayable() {
        return playable;
    }

    @Override
    public boolean isDeviceMuted() {
        return super.isDeviceMuted();
    }

    @Override
    public boolean isLocalCachePlay() {
        return isLocalCachePlay;
    }

    @Override
    public boolean isPlayAfterPrepare() {
        return playAfterPrepare;
    }

    @Override
    public boolean isPlayInterrupt() {
        return isPlayInterrupt;
    }

    @Override
    public boolean isPreparing() {
        return preparing;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mInterceptor != null) {
            //处理播放地址
            try {
                // The callback can arrive off the main thread, so the prepare call itself is
                // posted to the main handler.
                mInterceptor.process(playable, new IAIDLInterceptorCallback.Stub() {
                    @Override
                    public void onContinue(Playable playable) throws RemoteException {
                        try {
                            Logger.v(TAG, "onContinue, playable = " + playable.getUrl());
                            //处理好地址后，再回调进行设置给播放器能播放的地址
                            setDataSource(playerInterceptor.convertAudioUrl(playable.getUrl()));
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The prepare only runs if an error listener is still set, so
                                    // after release has cleared it a late interceptor callback
                                    // prepares nothing.
                                    if (onErrorListener != null) {
                                        ExoInternalMediaPlayer.super.prepareAsync();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Logger.e(TAG, "onContinue, error = " + e);
                            // Any failure while converting or setting the address is reported with
                            // what -202002 and extra -1.
                            if (onErrorListener != null) {
                                onErrorListener.onError(getMediaPlayer(), -202002, -1);
                            }
                        }
                    }

                    @Override
                    public void onInterrupt(int errorCode) throws RemoteException {
                        // Stays true until the next reset or release.
                        isPlayInterrupt = true;
                        Logger.v(TAG, "onInterrupt, errorCode = " + errorCode);

                        if (onErrorListener != null) {
                            // Same error code as the other failures, with the interceptor's own
                            // code as the extra value.
                            onErrorListener.onError(getMediaPlayer(), -202002, errorCode);
                        }
                    }

                    @Override
                    public void onProcessIng() throws RemoteException {

                    }
                });
            } catch (RemoteException e) {
                // A failed remote call is logged and reported as an error. No prepare happens.
                Logger.e(TAG, "prepareAsync, error = " + e);
                if (onErrorListener != null) {
                    onErrorListener.onError(getMediaPlayer(), -202002, -1);
                }
            }
        } else {
            // Requires playable to be set beforehand, since its URL is read inside the posted
            // task.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setDataSource(playerInterceptor.convertAudioUrl(playable.getUrl()));
                    ExoInternalMediaPlayer.super.prepareAsync();
                }
            });
        }
    }

    @Override
    public void release() {
        // Also clears the error listener, which stops any pending interceptor callback from
        // preparing afterwards.
        lastBufferingPercent = 0;
        preparing = false;
        isPlayInterrupt = false;
        onErrorListener = null;
        super.release();
    }

    @Override
    public void reset() {
        // Unlike release, the error listener is kept, so the next prepare can still report errors.
        lastBufferingPercent = 0;
        preparing = false;
        isPlayInterrupt = false;
        super.reset();
    }

    /**
     * Seek target deferred during prepare; 0 means none, so a seek to 0 made while preparing is
     * not replayed.
     */
    public int seekToMillis = 0;

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        // Reset on every seek, so the next getBufferingPercent sees a change and notifies the
        // listener.
        lastBufferingPercent = 0;
        if (preparing) {
            seekToMillis = msec;
        } else {
            super.seekTo(msec);
        }
    }

    @Override
    public void setDeviceMuted(boolean muted) {
        super.setDeviceMuted(muted);
    }

    @Override
    public void setIInterceptor(IAIDLInterceptor mInterceptor) {
        this.mInterceptor = mInterceptor;
    }

    @Override
    public void setLocalCachePlay(boolean isLocalCachePlay) {
        this.isLocalCachePlay = isLocalCachePlay;
    }

    @Override
    public void setBufferingPercent(int bufferingPercent) {

    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        super.setOnErrorListener(onErrorListener);
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        super.setOnInfoListener(onInfoListener);
    }

    @Override
    public void setPlayAfterPrepare(boolean playAfterPrepare) {
        this.playAfterPrepare = playAfterPrepare;
    }

    @Override
    public void setPlayable(Playable playable) {
        this.playable = playable;
        // The same playable also drives the media session metadata through the superclass.
        updateMediaMetadata(playable);
    }

    @Override
    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        // Example: a seek to 30000 made while preparing is replayed here after starting; it goes
        // through seekTo, so it only reaches the player if preparing has been cleared by then.
        if (seekToMillis > 0) {
            seekTo(seekToMillis);
            seekToMillis = 0;
        }
    }
}
