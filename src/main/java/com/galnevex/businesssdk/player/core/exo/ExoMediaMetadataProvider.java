/*
 * Supplies the media session connector with metadata for the current track. The duration is read
 * from the player. Title, artist and album come from the playable last passed to updatePlayable,
 * and the album art is a bitmap that ImageUpdater loads asynchronously, with the launcher icon as
 * a fallback. Until updatePlayable has been called, only the duration is filled in.
 */
package com.galnevex.businesssdk.player.core.exo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.MediaMetadataCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.galnevex.businesssdk.BusinessSDK;
import com.galnevex.businesssdk.R;
import com.galnevex.businesssdk.player.core.notification.ImageUpdater;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.util.PlayerSetting;

public class ExoMediaMetadataProvider implements MediaSessionConnector.MediaMetadataProvider {

    private Playable mPlayable;

    private final ImageUpdater mImageUpdater;

    public ExoMediaMetadataProvider(Context context) {
        mImageUpdater = new ImageUpdater(context);
    }

    private Bitmap getDefaultBitmap(Context context) {
        // Decoded anew on every call that needs the fallback; the result is not cached.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.xm_ic_launcher);
    }

    @Override
    public MediaMetadataCompat getMetadata(Player player) {
        Timeline timeline = player.getCurrentTimeline();
        // An empty timeline yields null, so no metadata is published.
        if (timeline.isEmpty()) {
            return null;
        }
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        // Duration becomes -1 when the hide-seekbar setting is on or the length is unknown; any
        // other negative length is clamped to 0.
        boolean durationUnknown = PlayerSetting.isHideNotificationSeekbar() || player.getDuration() == C.TIME_UNSET;
        long duration = durationUnknown ? -1 : Math.max(0, player.getDuration());
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        if (mPlayable != null) {
            // Missing text fields are sent as empty strings rather than omitted.
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE,mPlayable.getTitle() != null ? mPlayable.getTitle() : "");
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,mPlayable.getArtist() != null ? mPlayable.getArtist() : "");
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM,mPlayable.getAlbumTitle() != null ? mPlayable.getAlbumTitle() : "");
            // The recycled check matters because onUpdate recycles the previous bitmap when a new
            // one arrives.
            if(mBitmap != null && !mBitmap.isRecycled()){
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, mBitmap);
            }else{
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, getDefaultBitmap(BusinessSDK.getContext()));
            }
        }
        return builder.build();
    }

    private Bitmap mBitmap;

    public void updatePlayable(Playable playable) {
        this.mPlayable = playable;
        // The playable must be non-null because its image URL is read here. Until the callback
        // fires, the previous track's bitmap remains in mBitmap and is still used.
        mImageUpdater.updateImage(playable.getImgUrl(), new ImageUpdater.OnImageCallback() {
            @Override
            public void onUpdate(Bitmap bitmap) {
                if(mBitmap != null && !mBitmap.isRecycled()){
                    // The old bitmap is recycled before the new one replaces it.
                    mBitmap.recycle();
                }
                mBitmap = bitmap;
            }
        });
    }

}
