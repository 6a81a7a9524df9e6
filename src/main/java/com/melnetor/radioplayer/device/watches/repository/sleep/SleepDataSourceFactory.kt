/*
 * Makes a new ItemKeyedSleepDataSource whenever paging asks for one, including after invalidate.
 * It publishes each source so callers can observe its state and retry it.
 */
package com.melnetor.radioplayer.device.watches.repository.sleep

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.DataSource

import com.melnetor.radioplayer.device.entity.SleepData

import java.util.concurrent.Executor

class SleepDataSourceFactory (val initDate: Long,
                              val retryExecutor: Executor) : DataSource.Factory<Long,SleepData>(){

    val dataSourceLiveData =
        MutableLiveData<ItemKeyedSleepDataSource>()
    override fun create(): DataSource<Long, SleepData> {

        val source = ItemKeyedSleepDataSource(initDate,retryExecutor)
        // postValue is used because create may run off the main thread. The value updates later,
        // on the main thread.
        dataSourceLiveData.postValue(source)
        return source
    }
}
