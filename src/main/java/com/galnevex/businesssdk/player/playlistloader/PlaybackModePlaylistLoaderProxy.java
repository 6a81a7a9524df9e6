/*
 * Base for the strategy that maps a loader's next and previous requests onto page numbers and
 * records which kind of load is in flight. Subclasses set loadMode before calling loadData and
 * update the page bounds on success; this base resets the mode on failure.
 */
package com.galnevex.businesssdk.player.playlistloader;

import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaylistPage;

import java.util.List;

public abstract class PlaybackModePlaylistLoaderProxy {

    public static final int LOAD_MODE_MORE = 1;
    public static final int LOAD_MODE_PREVIOUS = 2;
    public static final int LOAD_MODE_NONE = 3;
    public BasePlaylistLoader playlistLoader;
    public PlaylistPage playlistPage;
    /**
     * Starts at 0, which matches none of the three constants, so both isLoad queries return false
     * before the first request; a successful load leaves it unchanged.
     */
    public int loadMode;

    public PlaybackModePlaylistLoaderProxy(PlaylistPage playlistPage, BasePlaylistLoader playlistLoader) {
        this.playlistPage = playlistPage;
        this.playlistLoader = playlistLoader;
    }

    public abstract void callLoadSuccess(List<Playable> musicList, int index, boolean isPrevious);

    public void callLoadFailure() {
        loadMode = LOAD_MODE_NONE;
    }

    /**
     * Reorders a delivered page in place to suit the playback mode.
     */
    public abstract void convert(List<Playable> musicList);

    public boolean isLoadMore() {
        return loadMode == LOAD_MODE_MORE;
    }

    public abstract boolean isLoadMoreInsertListToHead();

    public boolean isLoadPrevious() {
        return loadMode == LOAD_MODE_PREVIOUS;
    }

    public abstract boolean isLoadPreviousInsertListToHead();

    public abstract boolean hasNextPage();

    public abstract boolean hasPreviousPage();

    public abstract void loadNextPage();

    public abstract void loadPreviousPage();
}
