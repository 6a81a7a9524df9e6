/*
 * Builds a new PageKeyedProgramDataSource each time the paging library calls create and posts it
 * to dataSourceLiveData, so observers can reach the current source's networkState, initialLoad and
 * retryAllFailed.
 */
package com.lorsarex.usercenter.repository.programList

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.DataSource

import com.lorsarex.usercenter.entity.Program

import java.util.concurrent.Executor

class ProgramListDataSourceFactory(
        val type: Int,
        val retryExecutor: Executor
) : DataSource.Factory<Int, Program>() {

    val dataSourceLiveData = MutableLiveData<PageKeyedProgramDataSource>()

    override fun create(): DataSource<Int, Program> {
        val source = PageKeyedProgramDataSource(type, retryExecutor)
        dataSourceLiveData.postValue(source)
        return source
    }
}
