/*
 * Builds a Listing for sleep data: a LivePagedList fed by SleepDataSourceFactory, plus load-state
 * streams that always follow the data source the factory created most recently. The retry and
 * refresh actions also act on that latest source.
 */
package com.melnetor.radioplayer.device.watches.repository.sleep

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Transformations
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList

import com.melnetor.radioplayer.baselibrary.repository.Listing
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.device.entity.SleepData

import java.util.concurrent.Executor

class SleepByItemKeyRepository(val networkExecutor: Executor){


    fun obtSleepData(initDate: Long) : Listing<SleepData> {

        val sourceFactory = SleepDataSourceFactory(initDate,networkExecutor)

        // The data source ignores these sizes and loads a whole month per request.
        val config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(1)
            .setPageSize(2)
            .setPrefetchDistance(2)
            .setEnablePlaceholders(true)
            .build()

        val livePagedList = LivePagedListBuilder<Long,SleepData>(sourceFactory,config)
            .setFetchExecutor(networkExecutor)
            .build()

        // switchMap moves the subscription to each new source created after refresh.
        val refreshState: LiveData<NetworkState> = Transformations.switchMap(sourceFactory.dataSourceLiveData) {
            it.networkState
        }
        val initialLoad: LiveData<NetworkState> = Transformations.switchMap(sourceFactory.dataSourceLiveData) {
            it.initialLoad
        }
        // networkState gets every load's state, while refreshState gets only the initial load's.
        // Until create has posted a source, the value is null and retry and refresh do nothing.
        return Listing(
            pagedList = livePagedList,
            networkState = refreshState,
            refreshState = initialLoad,
            retry = {
                sourceFactory.dataSourceLiveData.value?.retryAllFailed()
            },
            refresh = {
                sourceFactory.dataSourceLiveData.value?.invalidate()
            }
        )


    }


}
