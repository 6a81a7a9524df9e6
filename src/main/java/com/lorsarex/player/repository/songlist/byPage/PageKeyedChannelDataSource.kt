/*
 * A paging data source that exposes loading state through LiveData: loadInitial marks both
 * networkState and initialLoad as LOADING, loadBefore and loadAfter only log their parameters, and
 * retryAllFailed replays a stored retry action on retryExecutor.
 */
package com.lorsarex.player.repository.songlist.byPage

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PageKeyedDataSource
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.database.music.MusicBean
import java.util.concurrent.Executor

/**
 * 每次下拉时调用
 */

class PageKeyedChannelDataSource(private val albumId: Long,
                                 private val retryExecutor: Executor) : PageKeyedDataSource<Int, MusicBean>() {
    var channelId: Long = 0;
    // 保持Retry操作重试
    private var retry: (() -> Any)? = null

    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    var channelNumber = 12

    /**
     * Takes the stored retry and clears it before running it, so each stored action runs at most
     * once and a retry stored again during that run is kept for the next call; does nothing when
     * none is stored.
     */
    fun retryAllFailed() {
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute {
                it.invoke()
            }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, MusicBean>) {
        LogUtil.d(TAG, "loadBefore key = ${params.key} ,requestedLoadSize = ${params.requestedLoadSize}")
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, MusicBean>) {
        LogUtil.d(TAG, "loadAfter key = ${params.key} ,requestedLoadSize = ${params.requestedLoadSize}")
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, MusicBean>) {
        LogUtil.d(TAG, "loadInitial placeholdersEnabled = ${params.placeholdersEnabled} ,requestedLoadSize = ${params.requestedLoadSize}")
        val network = NetworkState.LOADING
        // postValue lets this run on the fetch executor's thread.
        networkState.postValue(network)
        initialLoad.postValue(network)
    }
}
