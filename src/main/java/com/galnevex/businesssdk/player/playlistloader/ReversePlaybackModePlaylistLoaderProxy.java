/*
 * Paging rules for reversed order. The list runs from high page numbers to low, so a next request
 * fetches the page below the current start and a previous request fetches the page above the
 * current end.
 */
package com.galnevex.businesssdk.player.playlistloader;

import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaylistPage;

import java.util.Collections;
import java.util.List;

public class ReversePlaybackModePlaylistLoaderProxy extends PlaybackModePlaylistLoaderProxy {
    public ReversePlaybackModePlaylistLoaderProxy(PlaylistPage currPlaylistPage, BasePlaylistLoader currPlaylistLoader) {
        super(currPlaylistPage, currPlaylistLoader);
    }

    @Override
    public void callLoadSuccess(List<Playable> musicList, int index, boolean isPrevious) {
        // isPrevious true comes from loadPreviousPage, which asked for end + 1, so it extends the
        // end; for example, range 3..4 with 6 pages becomes 3..5.
        if (isPrevious) {
            playlistPage.setEndPageIndex(index);
        } else {
            playlistPage.setStartPageIndex(index);
        }
    }

    @Override
    public void convert(List<Playable> musicList) {
        // Reverses the caller's list in place, so a page delivered in ascending order plays in
        // descending order.
        Collections.reverse(musicList);
    }

    @Override
    public boolean hasNextPage() {
        return playlistPage.getStartPageIndex() > 1;
    }

    @Override
    public boolean hasPreviousPage() {
        return playlistPage.getEndPageIndex() < playlistPage.getTotalPage();
    }

    @Override
    public void loadNextPage() {
        if (playlistPage.getStartPageIndex() <= 1) {
            return;
        }
        // The mode records page direction rather than the request: a next request moving to a
        // lower page sets LOAD_MODE_PREVIOUS, so isLoadPrevious() reads true.
        loadMode = LOAD_MODE_PREVIOUS;
        // false is passed so that callLoadSuccess lowers the start index to the page just loaded.
        playlistLoader.loadData(playlistPage.getStartPageIndex() - 1, false);
    }

    @Override
    public void loadPreviousPage() {
        if (playlistPage.getEndPageIndex() >= playlistPage.getTotalPage()) {
            return;
        }
        // Fetching a higher page number counts as LOAD_MODE_MORE, which pairs with
        // isLoadMoreInsertListToHead returning true.
        loadMode = LOAD_MODE_MORE;
        playlistLoader.loadData(playlistPage.getEndPageIndex() + 1, true);
    }


    @Override
    public boolean isLoadMoreInsertListToHead() {
        return true;
    }

    @Override
    public boolean isLoadPreviousInsertListToHead() {
        return false;
    }
}
