package com.lorsarex.usercenter.ui.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.repository.trade.TradeListRepository
import com.lorsarex.usercenter.ui.adapter.TradeListAdapter
import com.lorsarex.usercenter.viewmodel.TradeViewModel
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.concurrent.Executors

/**
 * 交易明细
 */
class TradeListActivity : BaseTitleActivity() {
    private lateinit var viewModel: TradeViewModel

    override fun getContentLayoutId(): Int {
        return R.layout.uc_trade_list_activity
    }

    override fun initTitle() {
        tvTitle.setText(R.string.uc_trade_detail)
    }

    override fun initView() {
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T =
                    TradeViewModel(TradeListRepository(Executors.newFixedThreadPool(2)), this@TradeListActivity) as T
        }).get(TradeViewModel::class.java)
        val adapter = TradeListAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        val swipeRefresh = findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh.setEnableLoadMore(false)
        swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        viewModel.tradeList.observe(this, Observer { adapter.submitList(it) })
        viewModel.refreshState.observe(this, Observer {
            if (it != NetworkState.LOADING) swipeRefresh.finishRefresh()
        })
    }

    override fun initData() {
        viewModel.req.value = 1
    }
}
