/*
 * Loads sleep records month by month from a remote query. loadInitial fetches the month of
 * initDate, and loadBefore fetches earlier months keyed from the first item's time. Every load
 * posts LOADING and then either LOADED or an error to networkState; initialLoad tracks only the
 * first load. On failure a load keeps a closure that repeats the same call, and retryAllFailed
 * runs it on retryExecutor.
 */
package com.melnetor.radioplayer.device.watches.repository.sleep

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.ItemKeyedDataSource

import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.entity.SleepData
import com.melnetor.radioplayer.device.watches.repository.obtSleepsByTimes

import java.util.concurrent.Executor

class ItemKeyedSleepDataSource(val initDate: Long,
                               val retryExecutor: Executor) : ItemKeyedDataSource<Long, SleepData>(){

    val Tag = "ItemKeyedSleepDataSource"

    /**
     * Holds at most one pending retry, and each new failure overwrites the previous one.
     */
    private var retry: (() -> Any)? = null

    val networkState = MutableLiveData<NetworkState>()


    val initialLoad = MutableLiveData<NetworkState>()

    fun retryAllFailed() {
        val prevRetry = retry
        // Cleared before running, so calling again cannot replay the same closure. A retry that
        // fails again stores a fresh closure.
        retry = null
        prevRetry?.let { retryExecutor.execute { it.invoke() } }
    }


    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<SleepData>) {

        // Query range is the month of initDate, in seconds
        val startTime = TimeUtil.getMonthBeginTime(initDate, 0 )/1000
        val endTime = TimeUtil.getMonthEndTime(initDate, 0)/1000

        LogUtil.i(Tag,"loadInitial month initDate = $initDate , startTime = ${TimeUtil.getTime(startTime*1000,"yyyy-MM-dd HH:mm:ss")} , " +
                "endTime = ${TimeUtil.getTime(endTime*1000,"yyyy-MM-dd HH:mm:ss")}")
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)
        // The paging callback is called only on success. After an error the list gets no result
        // until retry repeats this load with the same params and callback.
        obtSleepsByTimes(startTime,endTime){
            if(it.error == 0){
                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)

                LogUtil.i(Tag,"loadInitial month callback it.data = ${it.data}")
                callback.onResult(it.data)
            } else {
                // Captures the original params and callback, so the retry queries the same month
                // and delivers into the same pending page request.
                retry = {
                    loadInitial(params,callback)
                }
                networkState.postValue(NetworkState.error(it.msg))
                initialLoad.postValue(NetworkState.error(it.msg))
            }
        }


    }

    // Only logs; no later pages are loaded
    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<SleepData>) {
        LogUtil.i(Tag,"loadAfter params.key.second!! = ${params.key} " +
                " now = ${System.currentTimeMillis()/1000}")
    }

    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<SleepData>) {



        // Only networkState is updated here, so initialLoad keeps its final value from the first
        // load.
        networkState.postValue(NetworkState.LOADING)


        // Key is in seconds; loads the range from two months to one month before the key's month
        val startTime = TimeUtil.getMonthBeginTime(params.key*1000, -2)/1000
        val endTime = TimeUtil.getMonthEndTime(params.key*1000, -1)/1000

        LogUtil.i(Tag,"loadBefore month startTime = ${TimeUtil.getTime(startTime*1000,"yyyy-MM-dd HH:mm:ss")} , " +
                "endTime = ${TimeUtil.getTime(endTime*1000,"yyyy-MM-dd HH:mm:ss")}")


        obtSleepsByTimes(startTime,endTime) {
            if(it.error == 0){
                networkState.postValue(NetworkState.LOADED)
                callback.onResult(it.data)
            } else {
                retry = {
                    loadBefore(params,callback)
                }
                networkState.postValue(NetworkState.error(it.msg))
            }
        }
    }

    /**
     * Item time doubles as the paging key, and loadBefore multiplies it by 1000. Item times must
     * therefore be in seconds, matching the query ranges.
     */
    override fun getKey(item: SleepData): Long {

        return item.time
    }


}
