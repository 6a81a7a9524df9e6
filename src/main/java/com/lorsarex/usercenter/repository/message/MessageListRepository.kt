/*
 * Builds a paged Listing of messages for one type, loading pages of 50 on the network executor.
 * networkState and refreshState follow whichever data source the factory created last. retry and
 * refresh call that same source and do nothing before the first one exists.
 */
package com.lorsarex.usercenter.repository.message

import android.arch.lifecycle.Transformations
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList

import com.lorsarex.usercenter.entity.MsgBean
import com.melnetor.radioplayer.baselibrary.repository.Listing

import java.util.concurrent.Executor

class MessageListRepository(private val networkExecutor: Executor) {
    fun obtMsgDataByType(type: Int): Listing<MsgBean> {
        val sourceFactory = MessageListDataSourceFactory(type, networkExecutor)
        // With a prefetch distance of 10, the next page is requested once the shown position comes
        // within 10 items of the loaded end. Placeholders let the list reserve positions for
        // unloaded items when the source reports a total.
        val livePagedList = LivePagedListBuilder(sourceFactory,
            PagedList.Config.Builder()
                .setInitialLoadSizeHint(50)
                .setPageSize(50)
                .setPrefetchDistance(10)
                .setEnablePlaceholders(true)
                .build())
            // provide custom executor for network requests, otherwise it will default to
            // Arch Components' IO pool which is also used for disk access
            .setFetchExecutor(networkExecutor)
            .build()

        val networkState = Transformations.switchMap(sourceFactory.dataSourceLiveData) {
            it.networkState
        }

        // Drives refreshState from the current data source's initialLoad state.
        val viewData = Transformations.switchMap(sourceFactory.dataSourceLiveData) {
            it.initialLoad
        }
        return Listing(
            pagedList = livePagedList,
            networkState = networkState,
            retry = {
                sourceFactory.dataSourceLiveData.value?.retryAllFailed()
            },
            refresh = {
                sourceFactory.dataSourceLiveData.value?.invalidate()
            },
            refreshState = viewData
        )
    }
}
