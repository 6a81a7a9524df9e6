package com.sysazo.lib.playerengine.core.local;

import android.graphics.Bitmap;

/**
 * Defines an adapter for notification.
 */
public interface NotificationAdapter {

    /**
     * Returns current playing music name.
     */
    String getMusicName();

    /**
     * Returns current playing music artist.
     */
    String getArtistName();


    /**
     * Loads music image for notification.
     *
     * @param listener callback when image loaded
     */
    void loadMusicImage(ImageLoadListener listener);

    /**
     * Sets song toggle PendingIntent to Notification control.
     */
    void setNotificationSongToggle();

    /**
     * Sets song next PendingIntent to Notification control.
     */
    void setNotificationSongNext();

    /**
     * Sets song previous PendingIntent to Notification control.
     */
    void setNotificationSongPre();

    /**
     * Sets song stop PendingIntent to Notification control.
     */
    void setNotificationSongStop();

    /**
     * Returns true if current music is playing.
     */
    boolean isMusicPlaying();


    /**
     * 回调接口，得到图片后返回Bitmap.
     */
    interface ImageLoadListener {
        /**
         * The url is passed back so the caller can check that the bitmap still belongs to the
         * current track before showing it.
         */
        void onImageLoaded(String url, Bitmap bitmap);
    }
}
