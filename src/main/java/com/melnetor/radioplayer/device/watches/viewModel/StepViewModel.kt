/*
 * Loads step history and the user's step ranking for a week or month. Setting initDate makes the
 * repository run a new query, and the list, network state and refresh state LiveData follow that
 * query. refresh and retry call the callbacks of whichever query is current. Separately,
 * obtStepProportions asks the server for step ranges and the user's step count, then posts the
 * ranges and the (index, percentage) pair that getStepPair computes from them.
 */
package com.melnetor.radioplayer.device.watches.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.support.v4.util.Pair

import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.device.watches.repository.step.StepByItemKeyRepository
import com.melnetor.radioplayer.device.watches.repository.step.TYPE_MONTH
import com.melnetor.radioplayer.device.watches.repository.step.TYPE_WEEK

import java.math.BigDecimal

import main.player.Watches.user_step_proportion
import main.player.Watches.user_step_proportion_get_req
import main.player.Watches.user_step_proportion_get_rsp

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class StepViewModel(
        private val repository: StepByItemKeyRepository,
        isMonth: Boolean,
        context: Context
) : ViewModel() {
    /**
     * Each value posted here makes stepResult query the repository again, replacing the listing
     * that the three LiveData below follow.
     */
    val initDate = MutableLiveData<Long>()
    private val stepResult = Transformations.map(initDate) {
        // 2 = month, 1 = otherwise
        val type = if (isMonth) { TYPE_MONTH } else { TYPE_WEEK }
        repository.obtStepData(it, type)
    }


    /**
     * switchMap drops the previous listing's source when stepResult changes, so observers only see
     * data from the latest query.
     */
    val stepList = Transformations.switchMap(stepResult) { it.pagedList }
    val networkState = Transformations.switchMap(stepResult) { it.networkState }
    val refreshState = Transformations.switchMap(stepResult) { it.refreshState }


    /**
     * Does nothing while stepResult has no value, which is the case before initDate is set and
     * while nothing observes a derived LiveData.
     */
    fun refresh() {
        stepResult.value?.refresh?.invoke()
    }

    fun retry() {
        stepResult.value?.retry?.invoke()
    }

    val stepProportionsLiveData = MutableLiveData<List<user_step_proportion>>()
    val userStepPercent = MutableLiveData<Pair<Int, Double>>()


    /**
     * Returns (matched range index, percentage of totals below the step), or (0, 0.0) for zero
     * steps, an empty list or no matching range.
     */
    fun getStepPair(step: Long, list: List<user_step_proportion>): Pair<Int, Double> {
        var result = Pair(0, 0.0)
        if (step == 0L || list.isEmpty()) {
            return result
        }
        // an end step of 0 means the range is open-ended
        val findIndex = list.indexOfFirst {
            it.beginStep <= step && (it.endStep > step || it.endStep == 0L)
        }
        if (findIndex < 0) {
            return result
        }
        // The last range gives 99 without any calculation, e.g. five ranges matched at index 4
        // gives (4, 99.0).
        if (findIndex == list.size - 1) {
            // 步数大于99百分
            return Pair(list.size - 1, 99.0)
        }
        val stepProportion = list[findIndex]
        // reduce throws on an empty list, but the earlier return has already handled that case.
        val stepTotal = list.map {
            it.total
        }.reduce { acc, element ->
            acc + element
        }
        // Prevents division by zero in the percentage below.
        if (stepTotal == 0L) {
            // 总步数为0， 赋值99百分
            return Pair(list.size - 1, 99.0)
        }
        // 获取小于当前步数区间的总数
        val beginTotal = list.take(findIndex).map { it.total }.fold(0L) { acc, i -> acc + i }
        val diff = step - stepProportion.beginStep
        // Totals in earlier ranges plus the matched range's total weighted by the fraction within
        // it, as a percentage of all totals, rounded half-up to 2 places. Example: begin 1000,
        // end 2000, step 1500, earlier totals 30 and this range 20 of 100 gives
        // (30 + 0.5 * 20) / 100 * 100 = 40.00.
        val per = BigDecimal((beginTotal.toDouble() + diff.toDouble() / (stepProportion.endStep - stepProportion
                .beginStep) * stepProportion.total) /
                stepTotal.toDouble() * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()

        result = Pair(findIndex, per)
        return result
    }


    /**
     * The response is handled on a network thread, so results go out with postValue rather than
     * setValue.
     */
    fun obtStepProportions(time: Long) {
        val req = user_step_proportion_get_req.newBuilder()
                .setClientType(BleServer.getInstance().deviceUid)
                .setTime(time)
                .setUid(UserInfoManager.getUserId())
                .build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req.toByteString(), 2, 1071)
                , object : ResponseListener<user_step_proportion_get_rsp>(
                user_step_proportion_get_rsp.parser()) {
                    override fun onSuccess(response: user_step_proportion_get_rsp) {
                        MagicLog.net(1071,req,response)

                        // Only a zero error code with a non-empty list updates the LiveData, and
                        // the ranges are posted before the percentage.
                        if (response.errinfo.errorCode == 0 && response.listList != null &&
                                !response.listList.isNullOrEmpty()) {
                            stepProportionsLiveData.postValue(response.listList)
                            val stepPair = getStepPair(response.userStep, response.listList)
                            userStepPercent.postValue(stepPair)
                        }

                    }

                    // Failures are only logged, and observers get no update.
                    override fun onFailed(errorCode: Int, message: String?) {
                        MagicLog.net(1071,req,errorCode,message)
                    }
                })
    }
}
