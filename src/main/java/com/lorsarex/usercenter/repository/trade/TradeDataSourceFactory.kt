/*
 * Creates a new PageKeyedTradeDataSource whenever the paging library asks for one. It publishes
 * each source through dataSourceLiveData, so repositories can reach the current source's states,
 * retry and invalidate.
 */
package com.lorsarex.usercenter.repository.trade

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.DataSource

import com.lorsarex.usercenter.entity.Trade

import java.util.concurrent.Executor

/**
 * @description :
 * 列表数据源工厂
 */
class TradeDataSourceFactory( val retryExecutor: Executor) : DataSource.Factory<Int, Trade>() {
    val dataSourceLiveData = MutableLiveData<PageKeyedTradeDataSource>()


    override fun create(): DataSource<Int, Trade> {
        val pageKeyedSubscribeDataSource = PageKeyedTradeDataSource(retryExecutor)
        dataSourceLiveData.postValue(pageKeyedSubscribeDataSource)
        return pageKeyedSubscribeDataSource
    }
}
