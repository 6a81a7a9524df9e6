/*
 * Pages step records for the Android Paging library, one week or one month per request, through
 * obtStepByWeek and obtStepByMonth. loadInitial requests the period around initDate. loadAfter and
 * loadBefore work out the next or earlier range from the (start, end) key that getKey takes from
 * the edge item, with all key times in seconds. Loads post their status to networkState, and
 * loadInitial also posts it to initialLoad. A failed load leaves a closure in retry, which
 * retryAllFailed runs later on retryExecutor.
 */
package com.melnetor.radioplayer.device.watches.repository.step

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.ItemKeyedDataSource
import android.support.v4.util.Pair

import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.entity.StepData
import com.melnetor.radioplayer.device.watches.repository.obtStepByMonth
import com.melnetor.radioplayer.device.watches.repository.obtStepByWeek

import java.util.concurrent.Executor

/**
 * Tag string shared at file level; the class logs under its own Tag property instead.
 */
const val TAG = "StepData"

/**
 *按周
 */
const val TYPE_WEEK = 1

/**
 *按月
 */
const val TYPE_MONTH = 2

/**
 *按月
 */
const val TYPE_MONTH_1 = 3

/**
 * Pages step data by week or month; keys are (start, end) pairs in seconds.
 */
class ItemKeyedStepDataSource(
    val initDate: Long,
    val type: Int,
    val retryExecutor: Executor
) :
    ItemKeyedDataSource<Pair<Long, Long>, StepData>() {


    val Tag = "ItemKeyedStepDataSource"
    /**
     * True for TYPE_MONTH (2) and TYPE_MONTH_1 (3), so both use monthly requests. The raw type is
     * still passed to obtStepByMonth, and that call is the only place the two month types differ.
     * TYPE_WEEK (1) and any value of 1 or less take the week branches.
     */
    val isMonth = type > 1

    /**
     * Posted by every branch that finishes a request, including loadAfter and loadBefore.
     * postValue is used because the result callbacks may arrive off the main thread, and
     * MutableLiveData allows postValue from any thread.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Only loadInitial posts here, so observers can tell the first page's state apart from later
     * page loads.
     */
    val initialLoad = MutableLiveData<NetworkState>()

    /**
     * Holds only the most recent failed load; a later failure in any load method overwrites it.
     */
    private var retry: (() -> Any)? = null

    /**
     * Reads retry and clears it before running it. If the rerun fails again, it stores a fresh
     * closure rather than leaving the old one to run twice. A second call with no new failure does
     * nothing.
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

    override fun loadInitial(
        params: LoadInitialParams<Pair<Long, Long>>,
        callback: LoadInitialCallback<StepData>
    ) {
        if (isMonth) {
            // Times from TimeUtil are in milliseconds and are divided by 1000 into seconds, the
            // unit kept in the keys. Offset 0 is used here, against 1/2 in loadAfter and -2/-1 in
            // loadBefore.
            val startTime = TimeUtil.getMonthBeginTime(initDate, 0) / 1000
            val endTime = TimeUtil.getMonthEndTime(initDate, 0) / 1000
            LogUtil.i(
                Tag,
                "loadInitial month initDate = ${initDate} , startTime = ${TimeUtil.getTime(
                    startTime * 1000,
                    "yyyy-MM-dd HH:mm:ss"
                )} , endTime = ${TimeUtil.getTime(endTime * 1000, "yyyy-MM-dd HH:mm:ss")}"
            )
            networkState.postValue(NetworkState.LOADING)
            initialLoad.postValue(NetworkState.LOADING)
            obtStepByMonth(
                type,
                startTime,
                endTime
            ) {
                // An error value of 0 is treated as success. On any other value callback.onResult
                // is not called, so this page gets no result until retryAllFailed reruns it.
                if (it.error == 0) {
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    LogUtil.i(Tag, "loadInitial month callback it.data = ${it.data}")
                    callback.onResult(it.data)
                } else {
                    // The closure captures the original params and callback, so a retry sends the
                    // same range and delivers to the same callback.
                    retry = {
                        loadInitial(params, callback)
                    }
                    networkState.postValue(NetworkState.error(it.msg))
                    initialLoad.postValue(NetworkState.error(it.msg))
                }
            }
        } else {
            // Week branch: same flow as the month branch, but obtStepByWeek takes no type
            // argument.
            val startTime = TimeUtil.getWeekBeginTime(initDate, 0) / 1000
            val endTime = TimeUtil.getWeekEndTime(initDate, 0) / 1000
            LogUtil.i(
                Tag,
                "loadInitial week initDate = ${initDate} , startTime = ${TimeUtil.getTime(
                    startTime * 1000,
                    "yyyy-MM-dd HH:mm:ss"
                )} , endTime = ${TimeUtil.getTime(endTime * 1000, "yyyy-MM-dd HH:mm:ss")}"
            )
            networkState.postValue(NetworkState.LOADING)
            initialLoad.postValue(NetworkState.LOADING)
            obtStepByWeek(
                startTime,
                endTime
            ) {
                if (it.error == 0) {
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    LogUtil.i(Tag, "loadInitial week callback it.data = ${it.data}")
                    callback.onResult(it.data)
                } else {
                    retry = {
                        loadInitial(params, callback)
                    }
                    networkState.postValue(NetworkState.error(it.msg))
                    initialLoad.postValue(NetworkState.error(it.msg))
                }
            }
        }

    }

    override fun loadAfter(
        params: LoadParams<Pair<Long, Long>>,
        callback: LoadCallback<StepData>
    ) {
        // params.key.second is the end time, in seconds, of the last loaded item; the !! throws if
        // that field is null.
        LogUtil.i(Tag, "loadAfter params.key.second!! = ${params.key.second!!}  now = ${System.currentTimeMillis() / 1000}")
        // Nothing to load beyond the current time
        if (params.key.second!! >= System.currentTimeMillis() / 1000) {

            // Returns without calling callback.onResult and without posting any state.
            return
        }

        if (isMonth) {
            networkState.postValue(NetworkState.LOADING)
            // The key's end time is multiplied by 1000 back to milliseconds for TimeUtil. For
            // example, an end of 1_700_000_000 s is passed as 1_700_000_000_000 ms with begin
            // offset 1 and end offset 2, and the result is divided by 1000 again.
            val startTime = TimeUtil.getMonthBeginTime(params.key.second!! * 1000, 1) / 1000
            val endTime = TimeUtil.getMonthEndTime(params.key.second!! * 1000, 2) / 1000
            LogUtil.i(
                Tag,
                "loadAfter month startTime = ${TimeUtil.getTime(
                    startTime * 1000,
                    "yyyy-MM-dd HH:mm:ss"
                )} , endTime = ${TimeUtil.getTime(endTime * 1000, "yyyy-MM-dd HH:mm:ss")}"
            )
            obtStepByMonth(
                type,
                startTime,
                endTime
            ) {
                if (it.error == 0) {
                    networkState.postValue(NetworkState.LOADED)
                    callback.onResult(it.data)
                } else {
                    // Stores loadAfter itself, so a retry goes through the current-time check
                    // again before requesting.
                    retry = {
                        loadAfter(params, callback)
                    }
                    networkState.postValue(NetworkState.error(it.msg))
                }
            }
        } else {
            // Same offsets as the month branch, but from week boundaries.
            val startTime = TimeUtil.getWeekBeginTime(params.key.second!! * 1000, 1) / 1000
            val endTime = TimeUtil.getWeekEndTime(params.key.second!! * 1000, 2) / 1000
            LogUtil.i(
                Tag,
                "loadAfter month startTime = ${TimeUtil.getTime(
                    startTime * 1000,
                    "yyyy-MM-dd HH:mm:ss"
                )} , endTime = ${TimeUtil.getTime(endTime * 1000, "yyyy-MM-dd HH:mm:ss")}"
            )
            obtStepByWeek(
                startTime,
                endTime
            ) {
                if (it.error == 0) {
                    networkState.postValue(NetworkState.LOADED)
                    callback.onResult(it.data)
                } else {
                    retry = {
                        loadAfter(params, callback)
                    }
                    networkState.postValue(NetworkState.error(it.msg))
                }
            }
        }
    }

    override fun loadBefore(
        params: LoadParams<Pair<Long, Long>>,
        callback: LoadCallback<StepData>
    ) {
        if (isMonth) {
            networkState.postValue(NetworkState.LOADING)
            // Going backwards starts from the key's first (start) time rather than its end, with
            // offsets -2 for the begin and -1 for the end.
            val startTime = TimeUtil.getMonthBeginTime(params.key.first!! * 1000, -2) / 1000
            val endTime = TimeUtil.getMonthEndTime(params.key.first!! * 1000, -1) / 1000
            LogUtil.i(
                Tag,
                "loadBefore month startTime = ${TimeUtil.getTime(
                    startTime * 1000,
                    "yyyy-MM-dd HH:mm:ss"
                )} , endTime = ${TimeUtil.getTime(endTime * 1000, "yyyy-MM-dd HH:mm:ss")}"
            )
            obtStepByMonth(
                type,
                startTime,
                endTime
            ) {
                if (it.error == 0) {
                    networkState.postValue(NetworkState.LOADED)
                    LogUtil.i(Tag, "loadBefore month callback it.data = ${it.data}")
                    callback.onResult(it.data)
                } else {
                    // The retry reruns loadBefore with the same key, so the earlier range is
                    // computed again from the unchanged start time.
                    retry = {
                        loadBefore(params, callback)
                    }
                    networkState.postValue(NetworkState.error(it.msg))
                }
            }
        } else {
            // Week version of the backward range, with the same -2/-1 offsets applied to week
            // boundaries.
            val startTime = TimeUtil.getWeekBeginTime(params.key.first!! * 1000, -2) / 1000
            val endTime = TimeUtil.getWeekEndTime(params.key.first!! * 1000, -1) / 1000
            LogUtil.i(
                Tag,
                "loadBefore week startTime = ${TimeUtil.getTime(
                    startTime * 1000,
                    "yyyy-MM-dd HH:mm:ss"
                )} , endTime = ${TimeUtil.getTime(endTime * 1000, "yyyy-MM-dd HH:mm:ss")}"
            )
            obtStepByWeek(
                startTime,
                endTime
            ) {
                if (it.error == 0) {
                    networkState.postValue(NetworkState.LOADED)
                    LogUtil.i(Tag, "loadBefore week callback it.data = ${it.data}")
                    callback.onResult(it.data)
                } else {
                    retry = {
                        loadBefore(params, callback)
                    }
                    networkState.postValue(NetworkState.error(it.msg))
                }
            }
        }
    }

    /**
     * The Paging library asks for the key of the boundary item. loadAfter reads its second
     * (endTime) and loadBefore reads its first (startTime), so StepData times must be in seconds
     * to line up with the ranges computed here.
     */
    override fun getKey(item: StepData): Pair<Long, Long> = Pair(item.startTime, item.endTime)
}
