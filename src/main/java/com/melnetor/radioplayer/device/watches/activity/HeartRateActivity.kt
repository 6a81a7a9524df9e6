package com.melnetor.radioplayer.device.watches.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.viewModel.HeartRateViewModel
import main.player.Watches

/**
 * 心率记录：按页读取服务器上的心率，滑到底部加载下一页
 */
class HeartRateActivity : BaseTitleActivity() {
    lateinit var viewModel: HeartRateViewModel
    val list = arrayListOf<Watches.user_heart_rate_info>()

    override fun getContentLayoutId(): Int = R.layout.device_heart_rate_list_layout

    override fun initTitle() {
        setTitleText("心率")
    }

    override fun initView() {
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T = HeartRateViewModel(20) as T
        })[HeartRateViewModel::class.java]
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(android.R.layout.simple_list_item_2, parent, false)) {}

            override fun getItemCount(): Int = list.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val info = list[position]
                holder.itemView.findViewById<TextView>(android.R.id.text1).text = "${info.heartRate}次/分"
                holder.itemView.findViewById<TextView>(android.R.id.text2).text =
                    TimeUtil.getDate(info.time * 1000, "yyyy-MM-dd HH:mm")
            }
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) viewModel.loadMore()
            }
        })
        viewModel.heartRateLiveData.observe(this, Observer {
            if (it == null || it.error != 0 || it.data == null) return@Observer
            // 第一页替换列表，之后的页追加
            if (it.pageIndex == 1) list.clear()
            list.addAll(it.data!!)
            rv.adapter?.notifyDataSetChanged()
        })
    }

    override fun initData() {
        viewModel.loadInitData()
    }
}
