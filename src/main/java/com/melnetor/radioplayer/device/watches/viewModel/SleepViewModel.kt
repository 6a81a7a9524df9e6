/*
 * Loads sleep records for one day and for a wider week-and-month range, converting millisecond
 * boundaries to seconds before each query. Results reach observers only through posted LiveData. A
 * failed or empty response leaves the previous value unchanged.
 */
package com.melnetor.radioplayer.device.watches.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.watches.repository.getSleepsByTimes

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo

import kotlin.math.max
import kotlin.math.min

class SleepViewModel : ViewModel() {
    val daySleepLiveData = MutableLiveData<SleepInfo>()
    val monthSleepLiveData = MutableLiveData<List<SleepInfo>>()

    fun getDaySleepData(time: Long) {
        var startTime =
                TimeUtil.getDayBeginTime(time, 0)
        // milliseconds to seconds
        val startSecond = startTime / 1000
        // The window spans half a day on either side of the day start: 24*60*60/2 = 43200 seconds,
        // so a start of 86400 queries 43200 to 129600. Only the first returned record is posted.
        getSleepsByTimes(
                startSecond - 1 * 24 * 60 * 60 / 2,
                startSecond + 1 * 24 * 60 * 60 / 2,
                1
        ) {
            if (it.error == 0 && !it.data.isNullOrEmpty()) {
                daySleepLiveData.postValue(it.data[0])
            }
        }
    }

    fun obtSleepList(time: Long) {
        val beginStartWeekTime =
                TimeUtil.getDayBeginTime(time,-7)
        val beginTime =
                TimeUtil.getWeekBeginTime(time, 0)
        val endTime =
                TimeUtil.getWeekEndZeroClockTime(time, 0)
        val monthBeginTime = TimeUtil.getMonthBeginTime(time, 0)
        val monthEndTime =
                TimeUtil.getMonthEndZeroClockTime(time, 0)
        // milliseconds to seconds
        val beginSecond = beginTime / 1000
        val beginWeekSecond = beginStartWeekTime / 1000
        val endSecond = endTime / 1000
        val monthBeginSecond = monthBeginTime / 1000
        val monthEndSecond = monthEndTime / 1000
        // One query covers both views. It starts at the earliest of the week start, the day seven
        // days back and the month start, and ends at the later of the week end and the month end.
        getSleepsByTimes(min(min(beginSecond, beginWeekSecond), monthBeginSecond), max(endSecond, monthEndSecond), 3) {
            if (it.error == 0 && !it.data.isNullOrEmpty()) {
                monthSleepLiveData.postValue(it.data)
            }
        }
    }
}
