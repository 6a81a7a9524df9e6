/*
 * Shows one kind of purchased content, chosen by the ARG_TYPE argument, as a list, and lets the
 * user add all loaded items to a channel. onViewCreated builds ProgramViewModel through a custom
 * factory and binds its program list to ProgramListAdapter. It ties pull-to-refresh to
 * viewModel.refresh and sets orderType from the arguments as its last step.
 */
package com.lorsarex.usercenter.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.repository.programList.ProgramListRepository
import com.lorsarex.usercenter.ui.activity.TYPE_ALBUM
import com.lorsarex.usercenter.ui.adapter.ProgramListAdapter
import com.lorsarex.usercenter.viewmodel.ProgramViewModel
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.concurrent.Executors

/**
 * Bundle key for the list type; newInstance writes it and onViewCreated reads it.
 */
const val ARG_TYPE = "ARG_TYPE"

/**
 * 已购：按类型(专辑/节目/专题)分页显示，底部按钮把已购节目全部加入频道
 */
class UCProgramFragment : BaseFragment() {

    companion object {
        fun newInstance(type: Int) = UCProgramFragment().apply {
            arguments = Bundle().apply { putInt(ARG_TYPE, type) }
        }
    }

    private lateinit var viewModel: ProgramViewModel

    override fun initLoadingStatusView() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uc_program_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory runs only when this fragment has no ProgramViewModel yet, so the two-thread
        // pool and the repository are created once per ViewModel, not once per view.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T =
                    ProgramViewModel(ProgramListRepository(Executors.newFixedThreadPool(2)), requireContext()) as T
        }).get(ProgramViewModel::class.java)

        val adapter = ProgramListAdapter(GlideApp.with(this))
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val swipeRefresh = view.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
        // Load-more is switched off; the swipe layout only handles pull-to-refresh.
        swipeRefresh.setEnableLoadMore(false)
        swipeRefresh.setOnRefreshListener { viewModel.refresh() }

        viewModel.programList.observe(viewLifecycleOwner, Observer { adapter.submitList(it) })
        // Any state other than LOADING, whether success or failure, stops the refresh animation.
        viewModel.refreshState.observe(viewLifecycleOwner, Observer {
            if (it != NetworkState.LOADING) swipeRefresh.finishRefresh()
        })
        view.findViewById<View>(R.id.bottomBtn).setOnClickListener {
            // Passes the items the adapter currently holds with null entries dropped; if no list
            // has been submitted yet, null is passed.
            viewModel.addAllToChannel(adapter.currentList?.filterNotNull())
        }
        // When arguments exist but lack the key, getInt yields 0; TYPE_ALBUM is used only when
        // arguments itself is null.
        viewModel.orderType.value = arguments?.getInt(ARG_TYPE) ?: TYPE_ALBUM
    }
}
