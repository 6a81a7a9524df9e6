/*
 * Loads the current user's trades page by page through UserRepository.obtTradeList. The first load
 * asks for page 1, and each result's pageIndex becomes the key for the next loadAfter. The
 * previous key is null, so earlier pages are never requested. networkState tracks every load,
 * while initialLoad tracks only the first. A failed load leaves a closure in retry, which
 * retryAllFailed runs on retryExecutor.
 */
package com.lorsarex.usercenter.repository.trade

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PageKeyedDataSource

import com.lorsarex.usercenter.entity.Trade
import com.lorsarex.usercenter.repository.UserRepository
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager

import java.util.concurrent.Executor

class PageKeyedTradeDataSource(private val retryExecutor: Executor) : PageKeyedDataSource<Int, Trade>() {
    /**
     * Holds the last failed load, or null when nothing is waiting to be retried.
     */
    private var retry: (() -> Any)? = null
    val networkState: MutableLiveData<NetworkState> = MutableLiveData()
    val initialLoad: MutableLiveData<NetworkState> = MutableLiveData()

    fun retryAllFailed() {
        // The field is read and cleared before running, so each stored failure runs at most once.
        // A retry that fails again stores a new closure.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute {
                it.invoke()
            }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, Trade>
    ) {
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)
        UserRepository.getInstance().obtTradeList(UserInfoManager.getUserId(), 1, params.requestedLoadSize) {
            if (it.error == 0) {
                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)
                callback.onResult(it.data, null, it.pageIndex)

            } else {
                networkState.postValue(NetworkState.error(it.msg))
                // Code -1 on the first page shows the empty state instead of an error, but a retry
                // closure is still stored.
                if (it.error == -1) {
                    initialLoad.postValue(NetworkState.EMPEY)
                } else {
                    initialLoad.postValue(NetworkState.error(it.msg))
                }
                retry = { loadInitial(params, callback) }
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, Trade>
    ) {

        UserRepository.getInstance().obtTradeList(UserInfoManager.getUserId(), params.key, params.requestedLoadSize) {
            if (it.error == 0) {
                networkState.postValue(NetworkState.LOADED)
                callback.onResult(it.data, it.pageIndex)

            } else if (it.error == -1) {
                // On later pages, code -1 is reported as loaded, with no error state and no retry
                // stored.
                networkState.postValue(NetworkState.LOADED)
            } else {
                networkState.postValue(NetworkState.error(it.msg))
                retry = { loadAfter(params, callback) }
            }
        }
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, Trade>
    ) {

    }

}
