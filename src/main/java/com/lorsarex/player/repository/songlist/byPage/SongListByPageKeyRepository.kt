/*
 * Builds a paged, LiveData-backed Listing of one album's songs: a factory creates the data
 * sources, LivePagedListBuilder loads pages of 50 on the network executor, and the state LiveData
 * follow whichever source the factory created last.
 */
package com.lorsarex.player.repository.songlist.byPage

import android.arch.lifecycle.Transformations
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import com.melnetor.radioplayer.baselibrary.repository.Listing
import com.melnetor.radioplayer.database.music.MusicBean
import java.util.concurrent.Executor

class SongListByPageKeyRepository(private val networkExecutor: Executor) {

    /**
     * Returns a Listing of the songs of the given album.
     */
    fun postsOfAlbumId(albumId: Long, isAsc: Boolean): Listing<MusicBean> {
        val sourceFactory = SongListDataSourceFactory(albumId, isAsc, networkExecutor)

        val livePagedList = LivePagedListBuilder(
                sourceFactory,
                PagedList.Config.Builder()
                        .setInitialLoadSizeHint(50) // 每一页大小
                        .setPageSize(50)
                        .setPrefetchDistance(6) // 距离末尾6条时预加载下一页，提高滑动的流畅性
                        .setEnablePlaceholders(true)
                        .build())
                .setFetchExecutor(networkExecutor)
                .build()
        // switchMap re-subscribes each time the factory posts a new source, such as after a
        // refresh, so state comes from the current source and not an invalidated one.
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.networkState }
        val refreshState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.initialLoad }
        val totalCount = Transformations.switchMap(sourceFactory.sourceLiveData) { it.totalCount }

        // Refresh invalidates the current source, which makes the paged list ask the factory for a
        // new one; refresh and retry both do nothing until a source has been posted.
        return Listing(
                pagedList = livePagedList,
                networkState = networkState,
                refreshState = refreshState,
                totalCount = totalCount,
                refresh = {
                    sourceFactory.sourceLiveData.value?.invalidate()
                },
                retry = {
                    sourceFactory.sourceLiveData.value?.retryAllFailed()
                }
        )
    }

}
