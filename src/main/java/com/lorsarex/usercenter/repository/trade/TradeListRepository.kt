/*
 * Builds the paged trade list for the current user. TradeDataSourceFactory makes the data sources,
 * LivePagedListBuilder loads pages of 50 on networkExecutor, and the Listing exposes the list with
 * the current data source's network and first-load states.
 */
package com.lorsarex.usercenter.repository.trade

import android.arch.lifecycle.Transformations
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList

import com.lorsarex.usercenter.entity.Trade
import com.melnetor.radioplayer.baselibrary.repository.Listing

import java.util.concurrent.Executor

class TradeListRepository(private val networkExecutor: Executor) {

    fun obtTradeData(): Listing<Trade> {

        val pageKeyedTradeDataSourceFactory = TradeDataSourceFactory(networkExecutor)

        // With a prefetch distance of 10, the next page is requested once the user scrolls within
        // 10 items of the loaded end.
        val config = PagedList.Config
            .Builder()
            .setInitialLoadSizeHint(50)
            .setPageSize(50)
            .setPrefetchDistance(10)
            .setEnablePlaceholders(true)
            .build()

        val livePagedList = LivePagedListBuilder(pageKeyedTradeDataSourceFactory, config)
            .setFetchExecutor(networkExecutor)
            .build()

        // Refresh invalidates the current source, so the factory creates a fresh one that starts
        // again from page 1.
        return Listing(
            pagedList = livePagedList,
            networkState = Transformations.switchMap(pageKeyedTradeDataSourceFactory.dataSourceLiveData) { it.networkState },
            refreshState = Transformations.switchMap(pageKeyedTradeDataSourceFactory.dataSourceLiveData) { it.initialLoad },
            retry = {
                pageKeyedTradeDataSourceFactory.dataSourceLiveData.value?.retryAllFailed()
            },
            refresh = {
                pageKeyedTradeDataSourceFactory.dataSourceLiveData.value?.invalidate()
            }
        )
    }

}
