/*
 * Feeds the paging library with the current user's messages of one type, fetched page by page
 * through UserRepository.obtMsgList starting at page 1. Every load reports through networkState,
 * while initialLoad tracks only the first page. A failed load stores a closure that repeats the
 * same call with the same params and callback, and retryAllFailed runs it on retryExecutor. Paging
 * only moves forward, and each next key is the pageIndex carried by the previous result.
 */
package com.lorsarex.usercenter.repository.message

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PageKeyedDataSource

import com.lorsarex.usercenter.entity.MsgBean
import com.lorsarex.usercenter.repository.UserRepository
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager

import java.util.concurrent.Executor

class PageKeyedMessageDataSource(
        private val type: Int,
        private val retryExecutor: Executor
) : PageKeyedDataSource<Int, MsgBean>() {

    //当分页加载失败时保存上一次的加载状态，当执行页面重试时，重新执行上次失败的加载，
    private var retry: (() -> Any)? = null

    val networkState = MutableLiveData<NetworkState>()

    /**
     * Reports only the first page: error code -1 maps to EMPEY, and any other error maps to an
     * error state.
     */
    val initialLoad = MutableLiveData<NetworkState>()

    fun retryAllFailed() {
        // Clearing retry before running it stops a second call from repeating the same closure,
        // and a retry that fails again stores a fresh one.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute {
                it.invoke()
            }
        }
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, MsgBean>) {
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)

        UserRepository.getInstance().obtMsgList(UserInfoManager.getUserId(), type, 1, params.requestedLoadSize) { result ->
            if (result.error == 0) {
                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)
                // The before-key is null because nothing comes before page 1; for example, a
                // pageIndex of 2 here makes the next loadAfter ask for page 2.
                callback.onResult(result.data, null, result.pageIndex)
            } else {
                networkState.postValue(NetworkState.error(result.msg))
                if (result.error == -1) {
                    initialLoad.postValue(NetworkState.EMPEY)
                } else {
                    initialLoad.postValue(NetworkState.error(result.msg))
                }
                //记录此次请求失败的最后一次加载状态loadingParams，
                //当调了LiveData达到retryAllFailed()方法时，重新执行loadingParams这次加载
                retry = {
                    loadInitial(params, callback)
                }
            }
        }
    }

    /**
     * Left empty because loadInitial passes null as the previous key, so the library never asks
     * for earlier pages.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, MsgBean>) {

    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, MsgBean>) {
        UserRepository.getInstance().obtMsgList(UserInfoManager.getUserId(), type, params.key, params.requestedLoadSize) { result ->
            if (result.error == 0) {
                networkState.postValue(NetworkState.LOADED)
                callback.onResult(result.data, result.pageIndex)
            } else {
                //记录此次请求失败的最后一次加载状态loadingParams，
                //当调了LiveData达到retryAllFailed()方法时，重新执行loadingParams这次加载
                networkState.postValue(NetworkState.error(result.msg))
                // The callback is not called on failure, so this page stays unloaded until
                // retryAllFailed runs.
                retry = {
                    loadAfter(params, callback)
                }
            }
        }
    }
}
