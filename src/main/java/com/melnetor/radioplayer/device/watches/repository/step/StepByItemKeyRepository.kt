/*
 * Builds a paged Listing of step data for a start date and type. A StepDataSourceFactory feeds a
 * LivePagedListBuilder that fetches on the given executor. The factory republishes each new
 * source, so network state, initial-load state, refresh and retry all follow whichever source is
 * current.
 */
package com.melnetor.radioplayer.device.watches.repository.step

import android.arch.lifecycle.Transformations
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.support.v4.util.Pair

import com.melnetor.radioplayer.baselibrary.repository.Listing
import com.melnetor.radioplayer.device.entity.StepData

import java.util.concurrent.Executor

class StepByItemKeyRepository(val networkExecutor:Executor) {

    fun obtStepData(initDate:Long,type:Int): Listing<StepData> {
        val sourceFactory = StepDataSourceFactory(initDate,type,networkExecutor)
        // Pages are very small: the first load hints one item, later loads ask for two, and the
        // next load starts when two items remain before an edge.
        val config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(1)
            .setPageSize(2)
            .setPrefetchDistance(2)
            .setEnablePlaceholders(true)
            .build()
        val list = LivePagedListBuilder<Pair<Long, Long>, StepData>(sourceFactory,config)
            .setFetchExecutor(networkExecutor)
            .build()
        // switchMap re-subscribes whenever the factory posts a new source, so these states never
        // stay tied to an invalidated one.
        val networkState = Transformations.switchMap(sourceFactory.dataSourceLiveData) {it -> it.networkState}
        val initialLoad = Transformations.switchMap(sourceFactory.dataSourceLiveData){it -> it.initialLoad}
        // Invalidating makes the paged list ask the factory for a new source, which in turn
        // republishes dataSourceLiveData.
        val refresh: () -> Unit = {
            sourceFactory.dataSourceLiveData.value?.invalidate()
        }
        val retry: () -> Unit = {
            sourceFactory.dataSourceLiveData.value?.retryAllFailed()
        }
        return Listing(list, networkState, initialLoad,
            refresh = refresh, retry = retry)
    }
}
