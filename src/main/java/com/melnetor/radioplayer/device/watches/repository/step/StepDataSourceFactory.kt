/*
 * Creates a fresh ItemKeyedStepDataSource for a fixed date, type and executor each time the paging
 * library asks for one.
 */
package com.melnetor.radioplayer.device.watches.repository.step

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.DataSource
import android.support.v4.util.Pair

import com.melnetor.radioplayer.device.entity.StepData

import java.util.concurrent.Executor

class StepDataSourceFactory( val initDate:Long, val type:Int,val retryExecutor: Executor) : DataSource.Factory<Pair<Long, Long>, StepData>() {
    val dataSourceLiveData = MutableLiveData<ItemKeyedStepDataSource>()
    override fun create(): DataSource<Pair<Long, Long>, StepData> {
        val source = ItemKeyedStepDataSource(initDate,type,retryExecutor)
        // postValue is used because create can run off the main thread, so observers receive the
        // new source later.
        dataSourceLiveData.postValue(source)
        return source
    }
}
