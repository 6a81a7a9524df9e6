package com.galnevex.businesssdk.player.core.local;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.galnevex.businesssdk.utils.Logger;

/**
 * A background (sleep) sound on Android's MediaPlayer: opens its URL and starts once prepared.
 */
public class SimpleInternalMediaPlayer extends MediaPlayer {

    public SimpleInternalMediaPlayer(Context context, String url) {
        try {
            setDataSource(context, Uri.parse(url));
            setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            prepareAsync();
        } catch (Exception e) {
            Logger.e("SimpleInternalMediaPlayer", "setDataSource failed: " + url, e);
        }
    }
}
