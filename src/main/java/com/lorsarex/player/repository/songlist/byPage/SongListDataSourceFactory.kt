/*
 * Creates data sources for one album and sort order, and publishes each new source.
 */
package com.lorsarex.player.repository.songlist.byPage

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.DataSource
import com.melnetor.radioplayer.database.music.MusicBean
import java.util.concurrent.Executor

class SongListDataSourceFactory(private val albumId: Long,
                                private val isAsc: Boolean,
                                private val retryExecutor: Executor) : DataSource.Factory<Long, MusicBean>() {
    val sourceLiveData = MutableLiveData<PageKeyedChannelDataSource1>()
    override fun create(): DataSource<Long, MusicBean> {
        val source = PageKeyedChannelDataSource1(albumId, isAsc, retryExecutor)
        // postValue delivers the source later on the main thread, so sourceLiveData.value may
        // still be the previous source right after create returns.
        sourceLiveData.postValue(source)
        return source
    }
}
