/*
 * Paging rules for normal order: the loaded range grows forward through loadNextPage and backward
 * through loadPreviousPage, with pages numbered from 1 up to the page total.
 */
package com.galnevex.businesssdk.player.playlistloader;

import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaylistPage;

import java.util.List;

public class NormalPlaybackModePlaylistLoaderProxy extends PlaybackModePlaylistLoaderProxy {
    public NormalPlaybackModePlaylistLoaderProxy(PlaylistPage playlistPage, BasePlaylistLoader playlistLoader) {
        super(playlistPage, playlistLoader);
    }

    @Override
    public void callLoadSuccess(List<Playable> musicList, int index, boolean isPrevious) {
        // An earlier page lowers the start index and a later page raises the end index; for
        // example, range 3..4 becomes 3..5 after loading page 5.
        if (isPrevious) {
            playlistPage.setStartPageIndex(index);
        } else {
            playlistPage.setEndPageIndex(index);
        }
    }

    @Override
    public boolean hasNextPage() {
        return playlistPage.getEndPageIndex() < playlistPage.getTotalPage();
    }

    @Override
    public boolean hasPreviousPage() {
        return playlistPage.getStartPageIndex() > 1;
    }

    @Override
    public void loadNextPage() {
        // Uses the same bound as hasNextPage, so on the last page no request is made and loadMode
        // keeps its previous value.
        if (playlistPage.getEndPageIndex() >= playlistPage.getTotalPage()) {
            return;
        }
        loadMode = LOAD_MODE_MORE;
        playlistLoader.loadData(playlistPage.getEndPageIndex() + 1, false);
    }

    @Override
    public void loadPreviousPage() {
        if (playlistPage.getStartPageIndex() <= 1) {
            return;
        }
        loadMode = LOAD_MODE_PREVIOUS;
        playlistLoader.loadData(playlistPage.getStartPageIndex() - 1, true);
    }

    @Override
    public void convert(List<Playable> musicList) {

    }

    @Override
    public boolean isLoadMoreInsertListToHead() {
        return false;
    }

    /**
     * Earlier pages go ahead of the current list and later pages go after it.
     */
    @Override
    public boolean isLoadPreviousInsertListToHead() {
        return true;
    }
}
