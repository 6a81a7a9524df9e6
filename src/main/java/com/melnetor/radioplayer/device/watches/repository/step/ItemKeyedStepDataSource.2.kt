package com.melnetor.radioplayer.device.watches.repository.step

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.ItemKeyedDataSource
import android.support.v4.util.Pair

import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.device.entity.StepData

import java.util.concurrent.Executor

import main.player.Watches

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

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
 * Pages step data by a date-range key of (start, end); each instance serves one initDate and type
 * and is replaced on invalidate.
 */
class ItemKeyedStepDataSource(private val initDate:Long, private val type:Int, private val retryExecutor: Executor)
    : ItemKeyedDataSource<Pair<Long, Long>, StepData>() {
   /**
    * Holds the last failed load so retryAllFailed can rerun it; it is cleared on any success.
    */
   private var retry: (() -> Any)? = null
    /**
     * There is no sync on the state because paging will always call loadInitial first then wait
     * for it to return some success value before calling loadAfter.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Only loadInitial posts here, so it reflects the first page alone, while networkState also
     * tracks appends.
     */
    val initialLoad = MutableLiveData<NetworkState>()

    /**
     * 初始化加载的key不变
     */
    override fun getKey(item: StepData): Pair<Long, Long> {
        // Every item returns the same key, the range computed from initDate and type, so loadAfter
        // always requests that same range again.
        val (startDate,endDate) = ChartUtil.calculateRange(type, initDate)
        return Pair(startDate,endDate)
    }

    override fun loadInitial(params: LoadInitialParams<Pair<Long, Long>>, callback: LoadInitialCallback<StepData>) {
        val request = WatchesKt.userStepsgetReq {
            val (startDate,endDate) = ChartUtil.calculateRange(type, initDate)
            rangeStartDate = startDate
            rangeEndDate = endDate
            dataSetType = type
            clientType = BleServer.getInstance().deviceAddress
            uid = UserInfoManager.getUserId()
        }
        // The 1024 here must match the id passed to MagicLog.net in both callbacks.
        val builderEnc = MagicUtil.getRequestMapEnc(request.toByteString(), 2, 1024)
        //回调结果通知
        val responseListener = object : ResponseListener<Watches.user_steps_get_rsp>(Watches.user_steps_get_rsp.parser()) {
            override fun onSuccess(result: Watches.user_steps_get_rsp?) {
                // A null result throws here, before any state is posted or the callback runs.
                MagicLog.net(1024, request, result!!)
                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)
                val  listRsp = result.listList
                val totalCount = result.totalCount
                val startDate = result.rangeStart
                val endDate = result.rangeEnd
                if(xInfo(){""}){
                    JsonUtil.printJson(TAG,JsonUtil.format(listRsp)+"->"+totalCount+"->startDate="+startDate+"->endDate="+endDate)
                }
                //回调结果
                callback.onResult(listRsp)
                retry = null
            }

            override fun onFailed(errorCode: Int, errorMessage: String?) {
                // A null message throws here, so no error state is posted and retry stays unset.
                MagicLog.net(1024, request, errorCode, errorMessage!!)
                val error = NetworkState.error(errorMessage)
                networkState.postValue(error)
                initialLoad.postValue(error)
                retry = {
                    loadInitial(params, callback)
                }
            }
        }
        //请求结果
        MagicNet.getInstance().callDataThread(builderEnc, responseListener)
        // Posted after the request is dispatched, so if a result posts first, LOADING can arrive
        // last and stay shown.
        networkState.postValue(NetworkState.LOADING)
    }

    override fun loadAfter(params: LoadParams<Pair<Long, Long>>, callback: LoadCallback<StepData>) {
        val request = WatchesKt.userStepsgetReq {
            // The key's first element is read as the end date and the second as the start date,
            // the reverse of how getKey builds the pair.
            val (endDate,startDate) = params.key
            rangeStartDate = startDate
            rangeEndDate = endDate
            dataSetType = type
            clientType = BleServer.getInstance().deviceAddress
            uid = UserInfoManager.getUserId()
        }
        val builderEnc = MagicUtil.getRequestMapEnc(request.toByteString(), 2, 1024)
        //回调结果通知
        val responseListener = object : ResponseListener<Watches.user_steps_get_rsp>(Watches.user_steps_get_rsp.parser()) {
            override fun onSuccess(result: Watches.user_steps_get_rsp?) {
                MagicLog.net(1024, request, result!!)
                networkState.postValue(NetworkState.LOADED)
                val  listRsp = result.listList
                val totalCount = result.totalCount
                val startDate = result.rangeStart
                val endDate = result.rangeEnd
                if(xInfo(){""}){
                    JsonUtil.printJson(TAG,JsonUtil.format(listRsp)+"->"+totalCount+"->startDate="+startDate+"->endDate="+endDate)
                }
                //回调结果
                callback.onResult(listRsp)
                retry = null
            }

            override fun onFailed(errorCode: Int, errorMessage: String?) {
                MagicLog.net(1024, request, errorCode, errorMessage!!)
                networkState.postValue(NetworkState.error(errorMessage))
                retry = {
                    loadAfter(params, callback)
                }
            }
        }
        //请求结果
        MagicNet.getInstance().callDataThread(builderEnc, responseListener)
        networkState.postValue(NetworkState.LOADING)
    }

    /**
     * Nothing is ever prepended, so the callback is left uncalled.
     */
    override fun loadBefore(params: LoadParams<Pair<Long, Long>>, callback: LoadCallback<StepData>) {
        // ignored, since we only ever append to our initial load
    }

    /**
     * 加载失败重试
     */
    fun retryAllFailed() {
        // Cleared before running so a second call cannot start the same load twice; a new failure
        // sets it again.
        val prevRetry = retry
        retry = null
        prevRetry?.also {
            retryExecutor.execute {
                it.invoke()
            }
        }
    }
}
