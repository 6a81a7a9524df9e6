/*
 * Builds an observable paged list of programs of one type. ProgramListDataSourceFactory supplies
 * the data sources, and LivePagedListBuilder loads their pages on networkExecutor. The returned
 * Listing switchMaps its states over dataSourceLiveData, so observers follow whichever data source
 * is current rather than the first one.
 */
package com.lorsarex.usercenter.repository.programList

import android.arch.lifecycle.Transformations
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList

import com.lorsarex.usercenter.entity.Program
import com.melnetor.radioplayer.baselibrary.repository.Listing

import java.util.concurrent.Executor

class ProgramListRepository(private val networkExecutor: Executor) {

    fun obtProgramDataByType(type: Int): Listing<Program> {

        // A new factory is made on each call, so each Listing has its own data sources and states.
        val pageKeyedProgramDataSourceFactory = ProgramListDataSourceFactory(type, networkExecutor)

        // the first page has the same size as later pages, so page indexes line up
        val config = PagedList.Config
            .Builder()
            .setInitialLoadSizeHint(50)
            .setPageSize(50)
            .setPrefetchDistance(8)
            .setEnablePlaceholders(true)
            .build()

        val livePagedList = LivePagedListBuilder(pageKeyedProgramDataSourceFactory, config)
            .setFetchExecutor(networkExecutor)
            .build()

        // Retry and refresh act on the data source held by dataSourceLiveData when they are
        // invoked. If none is set yet, they do nothing.
        return Listing(
            pagedList = livePagedList,
            networkState = Transformations.switchMap(pageKeyedProgramDataSourceFactory.dataSourceLiveData) { it.networkState },
            refreshState = Transformations.switchMap(pageKeyedProgramDataSourceFactory.dataSourceLiveData) { it.initialLoad },
            retry = {
                pageKeyedProgramDataSourceFactory.dataSourceLiveData.value?.retryAllFailed()
            },
            refresh = {
                pageKeyedProgramDataSourceFactory.dataSourceLiveData.value?.invalidate()
            }
        )
    }

}
