/*
 * Pages the current user's program list of one type through UserRepository.obtOderList, following
 * the same load, state and retry pattern as the message source. It differs in two ways. The first
 * page gets no next key once it already holds every item. A later page answered with error code -1
 * ends as LOADED without storing a retry.
 */
package com.lorsarex.usercenter.repository.programList

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PageKeyedDataSource

import com.lorsarex.usercenter.entity.Program
import com.lorsarex.usercenter.repository.UserRepository
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager

import java.util.concurrent.Executor

class PageKeyedProgramDataSource(
        private val type: Int,
        private val retryExecutor: Executor) : PageKeyedDataSource<Int, Program>() {

    //当分页加载失败时保存上一次的加载状态，当执行页面重试时，重新执行上次失败的加载，
    private var retry: (() -> Any)? = null

    val networkState = MutableLiveData<NetworkState>()

    val initialLoad = MutableLiveData<NetworkState>()

    fun retryAllFailed() {
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute {
                it.invoke()
            }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Program>) {

    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, Program>) {
        initialLoad.postValue(NetworkState.LOADING)
        networkState.postValue(NetworkState.LOADING)
        UserRepository.getInstance().obtOderList(UserInfoManager.getUserId(), type, 1, params.requestedLoadSize) { result ->
            if (result.error == 0) {
                initialLoad.postValue(NetworkState.LOADED)
                networkState.postValue(NetworkState.LOADED)
                // With 20 items returned and totalCount 20, the key is null and loadAfter never
                // runs; with 20 of 45, pageIndex becomes the next key.
                val key = if (result.data.size < result.totalCount) result.pageIndex else null
                callback.onResult(result.data, null, key)
            } else {
                if (result.error == -1) {
                    // Error code -1 marks the first page as empty, while networkState below still
                    // receives the error.
                    initialLoad.postValue(NetworkState.EMPEY)
                } else {
                    initialLoad.postValue(NetworkState.error(result.msg))
                }
                networkState.postValue(NetworkState.error(result.msg))
                //记录此次请求失败的最后一次加载状态loadingParams，
                //当调了LiveData达到retryAllFailed()方法时，重新执行loadingParams这次加载
                retry = {
                    loadInitial(params, callback)
                }
            }
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Program>) {

        // params.key is the pageIndex from the previous successful result.
        UserRepository.getInstance().obtOderList(UserInfoManager.getUserId(), type, params.key, params.requestedLoadSize) { result ->
            if (result.error == 0) {
                networkState.postValue(NetworkState.LOADED)
                callback.onResult(result.data, result.pageIndex)
            } else if (result.error == -1) {
                // Neither the callback nor a retry is set here, so paging stops at this page while
                // observers see LOADED.
                networkState.postValue(NetworkState.LOADED)
            } else {
                networkState.postValue(NetworkState.error(result.msg))
                //记录此次请求失败的最后一次加载状态loadingParams，
                //当调了LiveData达到retryAllFailed()方法时，重新执行loadingParams这次加载
                retry = {
                    loadAfter(params, callback)
                }
            }
        }
    }
}
