/*
 * Base for playlist loaders that keeps the current page range and a proxy chosen by playback mode,
 * and hands every paging call to that proxy. init must run first: it stores the page, looks for a
 * context (the player service, else the SDK context) and builds the proxy, and each delegating
 * method dereferences playlistLoaderProxy. The proxy picks the page number and calls the
 * subclass's loadData. The subclass reports back through callLoadSuccess or callLoadFailure, which
 * update the proxy, add the tracks to the player manager's playlist and then notify the page
 * callback.
 */
package com.galnevex.businesssdk.player.playlistloader;

import android.content.Context;

import com.galnevex.businesssdk.BusinessSDK;
import com.galnevex.businesssdk.player.core.local.FxPlayerManager;
import com.galnevex.businesssdk.player.core.local.PlayerService;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaylistLoader;
import com.galnevex.businesssdk.player.entity.PlaylistPage;
import com.galnevex.businesssdk.utils.Logger;

import java.util.List;

public abstract class BasePlaylistLoader implements PlaylistLoader {

    public PlaylistLoader.PageCallback pageCallback;
    public PlaylistPage playlistPage;
    public PlaybackModePlaylistLoaderProxy playlistLoaderProxy;

    /**
     * The proxy's load mode is reset to none before the callback runs, so isLoadMore and
     * isLoadPrevious both read false inside onLoadFailure.
     */
    public void callLoadFailure(Throwable e) {
        playlistLoaderProxy.callLoadFailure();
        if (pageCallback != null) {
            pageCallback.onLoadFailure(e);
        }
    }

    public void callLoadSuccess(List<Playable> musicList, int index, boolean isPrevious) {
        // Page bounds are widened before the callback runs, so hasNextPage and hasPreviousPage
        // already reflect the new page inside onLoadSuccess.
        playlistLoaderProxy.callLoadSuccess(musicList, index, isPrevious);
        // 获取 context 失败时跳过缓存, 不阻断主流程
        Context context = null;
        try {
            context = PlayerService.getService();
            if (context == null) {
                context = BusinessSDK.getContext();
            }
        } catch (Exception ignored) {
        }
        if (context != null) {
            FxPlayerManager.getInstance(context)
                    .addPlaylist(isPrevious, musicList);
        }
        if (pageCallback != null) {
            pageCallback.onLoadSuccess(index, musicList);
        }
    }

    @Override
    public int getTotalCount() {
        // Reads the page stored by init and throws NullPointerException if init has not run.
        return playlistPage.getTotalCount();
    }

    @Override
    public boolean hasNextPage() {
        return playlistLoaderProxy.hasNextPage();
    }

    @Override
    public boolean hasPreviousPage() {
        return playlistLoaderProxy.hasPreviousPage();
    }


    @Override
    public void init(PlaylistPage playlistPage) {
        this.playlistPage = playlistPage;
        // Same context lookup as callLoadSuccess; if it fails, playlistPage is already replaced
        // but playlistLoaderProxy is not rebuilt.
        Context context = null;
        try {
            context = PlayerService.getService();
            if (context == null) {
                context = BusinessSDK.getContext();
            }
        } catch (Exception ignored) {
        }
        if (context == null) {
            Logger.e("BasePlaylistLoader", "init failed: No valid context found");
            return;
        }
        // The playback mode is read only here, so a later mode change takes effect only when init
        // runs again.
        PlaybackMode playbackMode = FxPlayerManager.getInstance(context).getPlaybackMode();
        playlistLoaderProxy = PlaybackModePlaylistLoaderFactory.create(playbackMode, playlistPage, this);
    }

    public boolean isLoadMore() {
        return playlistLoaderProxy.isLoadMore();
    }

    public boolean isLoadMoreInsertListToHead() {
        return playlistLoaderProxy.isLoadMoreInsertListToHead();
    }

    public boolean isLoadPrevious() {
        return playlistLoaderProxy.isLoadPrevious();
    }

    public boolean isLoadPreviousInsertListToHead() {
        return playlistLoaderProxy.isLoadPreviousInsertListToHead();
    }

    @Override
    public void loadNextPage() {
        playlistLoaderProxy.loadNextPage();
    }

    @Override
    public void loadPreviousPage() {
        playlistLoaderProxy.loadPreviousPage();
    }


    /**
     * Subclasses fetch page number index here and must answer with callLoadSuccess(list, index,
     * isPrevious) or callLoadFailure, so that the proxy updates its bounds and load mode.
     */
    public abstract void loadData(int index, boolean isPrevious);


    @Override
    public void setCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }
}
