/*
 * Generic callback for a load-more request; success delivers the tracks, and failure carries no
 * details.
 */
package com.galnevex.businesssdk.player.playlistloader.loader;

import java.util.List;

public interface OnLoadMoreTracksCallback<T> {
    void onLoadMoreSuccess(List<T> tracks);


    void onLoadMoreFailure();

}
