package com.galnevex.businesssdk.player.core.local;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnevex.businesssdk.player.IAIDLInterceptor;
import com.galnevex.businesssdk.player.IAIDLInterceptorCallback;
import com.galnevex.businesssdk.player.core.interceptor.PlayerInterceptor;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.utils.Logger;

/**
 * A track's player on Android's MediaPlayer, used when no MediaPlayerCreator gives one.
 */
public class InternalMediaPlayer extends MediaPlayer implements IMediaPlayer {
    private static final String TAG = "InternalMediaPlayer";
    private final Context context;
    private final PlayerInterceptor playerInterceptor;
    private IAIDLInterceptor interceptor;
    private Playable playable;
    private OnErrorListener onErrorListener;
    private boolean preparing;
    private boolean playAfterPrepare;
    private boolean localCachePlay;
    private boolean playInterrupt;
    private boolean deviceMuted;
    private int bufferingPercent;
    private float speed = 1.0f;

    public InternalMediaPlayer(Context context, MediaSessionCompat mediaSession, PlayerInterceptor playerInterceptor) {
        this.context = context;
        this.playerInterceptor = playerInterceptor;
    }

    @Override
    public int getBufferingPercent() {
        return bufferingPercent;
    }

    @Override
    public Object getCurrentPlayer() {
        return this;
    }

    @Override
    public Playable getPlayable() {
        return playable;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public boolean isDeviceMuted() {
        return deviceMuted;
    }

    @Override
    public boolean isLocalCachePlay() {
        return localCachePlay;
    }

    @Override
    public boolean isPlayAfterPrepare() {
        return playAfterPrepare;
    }

    @Override
    public boolean isPlayInterrupt() {
        return playInterrupt;
    }

    @Override
    public boolean isPreparing() {
        return preparing;
    }

    private void openAndPrepare(Playable target) {
        try {
            setDataSource(playerInterceptor.convertAudioUrl(target.getUrl()));
            super.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, "prepareAsync, error = " + e);
            if (onErrorListener != null) {
                onErrorListener.onError(this, -202002, -1);
            }
        }
    }

    @Override
    public void prepareAsync() {
        if (interceptor == null) {
            openAndPrepare(playable);
            return;
        }
        try {
            interceptor.process(playable, new IAIDLInterceptorCallback.Stub() {
                @Override
                public void onContinue(Playable target) {
                    openAndPrepare(target);
                }

                @Override
                public void onInterrupt(int errorCode) {
                    playInterrupt = true;
                    if (onErrorListener != null) {
                        onErrorListener.onError(InternalMediaPlayer.this, -202002, errorCode);
                    }
                }

                @Override
                public void onProcessIng() {
                }
            });
        } catch (RemoteException e) {
            Logger.e(TAG, "prepareAsync, error = " + e);
            if (onErrorListener != null) {
                onErrorListener.onError(this, -202002, -1);
            }
        }
    }

    @Override
    public void reset() {
        bufferingPercent = 0;
        preparing = false;
        playInterrupt = false;
        super.reset();
    }

    @Override
    public void setBufferingPercent(int bufferingPercent) {
        this.bufferingPercent = bufferingPercent;
    }

    @Override
    public void setDeviceMuted(boolean muted) {
        deviceMuted = muted;
        super.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
    }

    @Override
    public void setIInterceptor(IAIDLInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void setLocalCachePlay(boolean isLocalCachePlay) {
        this.localCachePlay = isLocalCachePlay;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
        super.setOnErrorListener(listener);
    }

    @Override
    public void setPlayAfterPrepare(boolean playAfterPrepare) {
        this.playAfterPrepare = playAfterPrepare;
    }

    @Override
    public void setPlayable(Playable playable) {
        this.playable = playable;
    }

    @Override
    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    @Override
    public void setSpeed(float speed, boolean toSetting) {
        this.speed = speed;
        try {
            setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (Exception e) {
            Logger.e(TAG, "setSpeed, error = " + e);
        }
    }
}
