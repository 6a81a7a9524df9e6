package com.lorsarex.usercenter.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.repository.message.MessageListRepository
import com.lorsarex.usercenter.ui.adapter.MessageListAdapter
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.repository.NetworkState

import java.util.concurrent.Executors

/**
 * 消息列表：按类型(活动/系统)分页显示消息
 */
class MessageFragment : BaseFragment() {

    private val executor = Executors.newFixedThreadPool(2)
    private var clearObservers: (() -> Unit)? = null

    companion object {
        fun newInstance(type: Int) = MessageFragment().apply {
            arguments = Bundle().apply { putInt(ARG_TYPE, type) }
        }
    }

    override fun initLoadingStatusView() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uc_message_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = MessageListAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)

        val listing = MessageListRepository(executor)
                .obtMsgDataByType(arguments?.getInt(ARG_TYPE) ?: 0)
        listing.pagedList.observe(this, Observer { adapter.submitList(it) })
        listing.refreshState.observe(this, Observer { swipeRefresh.isRefreshing = it == NetworkState.LOADING })
        swipeRefresh.setOnRefreshListener { listing.refresh() }
        clearObservers = {
            listing.pagedList.removeObservers(this)
            listing.refreshState.removeObservers(this)
        }
    }

    override fun onDestroyView() {
        clearObservers?.invoke()
        clearObservers = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }
}
