package com.galnevex.businesssdk.player.core;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * The player's media session: created active with PlayerService, its title updated with the
 * sleep sounds added, released with the service.
 */
public class HimalayaMediaSessionManager {
    private final MediaSessionCompat mediaSession;

    public HimalayaMediaSessionManager(Context context) {
        mediaSession = new MediaSessionCompat(context, "HimalayaMediaSession");
        mediaSession.setActive(true);
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public void updateMetaData(String title) {
        MediaMetadataCompat current = mediaSession.getController().getMetadata();
        MediaMetadataCompat.Builder builder = current == null
                ? new MediaMetadataCompat.Builder() : new MediaMetadataCompat.Builder(current);
        mediaSession.setMetadata(builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title).build());
    }

    public void release() {
        mediaSession.setActive(false);
        mediaSession.release();
    }
}
