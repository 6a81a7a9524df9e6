/*
 * Callback interface for media playback state, current track metadata and posted notification
 * text.
 */
package com.lorsarex.library.notifycationlistener;

public interface MWNotifycationListener {
    void onClientPlaybackStateUpdate(int state);

    void onClientMetadataUpdate(Music metadata);

    void onNotificationPosted(String pkg, String title, String text);
}
