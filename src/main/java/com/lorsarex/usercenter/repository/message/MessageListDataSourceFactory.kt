/*
 * Supplies paged message data sources for one message type, handing the retry executor to each
 * one.
 */
package com.lorsarex.usercenter.repository.message

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.DataSource

import com.lorsarex.usercenter.entity.MsgBean

import java.util.concurrent.Executor

class MessageListDataSourceFactory(val type: Int, val retryExecutor: Executor) : DataSource.Factory<Int, MsgBean>() {
    val dataSourceLiveData = MutableLiveData<PageKeyedMessageDataSource>()

    /**
     * Paging calls create again after each invalidate, and every new source is posted to
     * dataSourceLiveData so state and retry always reach the latest one. postValue is used because
     * create can run off the main thread.
     */
    override fun create(): DataSource<Int, MsgBean> {
        return PageKeyedMessageDataSource(type, retryExecutor).also {
            dataSourceLiveData.postValue(it)
        }
    }
}
