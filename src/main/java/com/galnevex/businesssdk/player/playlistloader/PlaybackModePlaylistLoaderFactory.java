/*
 * Chooses the paging proxy for a playback mode: NORMAL gets the forward proxy, and every other
 * mode, null included, gets the reversed proxy.
 */
package com.galnevex.businesssdk.player.playlistloader;

import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.PlaylistPage;

public class PlaybackModePlaylistLoaderFactory {

    public static PlaybackModePlaylistLoaderProxy create(PlaybackMode playbackMode,
                                                         PlaylistPage playlistPage,
                                                         BasePlaylistLoader playlistLoader) {
        if (playbackMode == PlaybackMode.NORMAL) {
            return new NormalPlaybackModePlaylistLoaderProxy(playlistPage, playlistLoader);
        } else {
            return new ReversePlaybackModePlaylistLoaderProxy(playlistPage, playlistLoader);
        }
    }
}
