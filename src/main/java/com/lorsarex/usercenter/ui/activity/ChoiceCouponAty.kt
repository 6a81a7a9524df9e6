package com.lorsarex.usercenter.ui.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.util.Pair
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.databinding.ActivitySelectCouponAtyBinding
import com.lorsarex.usercenter.ui.adapter.CouponAdapter
import com.lorsarex.usercenter.viewmodel.CouponViewModel
import com.melnetor.radioplayer.baselibrary.entity.CouponEntity
import com.melnetor.radioplayer.baselibrary.pay.PayCacheHelper

/**
 * 选择优惠券（支付框的优惠券一栏，PathUtils.SELECT_COUPON，带 goodsId 与以分计的 goodsAmount）：
 * 列出可用的券（1721，status 1），选中的券或“不使用优惠券”经 PayCacheHelper.selectCouponCallback 交回支付框。
 */
class ChoiceCouponAty : UCBaseTitleActivity() {
    private lateinit var binding: ActivitySelectCouponAtyBinding
    private lateinit var viewModel: CouponViewModel

    override fun getContentLayoutId(): Int {
        return R.layout.activity_select_coupon_aty
    }

    override fun initTitle() {
        setTitleText(R.string.uc_select_coupon)
    }

    override fun initView() {
        binding = ActivitySelectCouponAtyBinding.bind(findViewById<View>(R.id.notUsedCb).parent as View)
        val goodsId = intent.getLongExtra("goodsId", 0)
        val adapter = CouponAdapter(this, intent.getIntExtra("goodsAmount", 0), goodsId)
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adapter
        binding.notUsedCb.setOnClickListener {
            PayCacheHelper.selectCouponCallback?.accept(Pair<Long, CouponEntity>(goodsId, null))
            PayCacheHelper.selectCouponCallback = null
            finish()
        }
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T = CouponViewModel(1, 0) as T
        }).get(CouponViewModel::class.java)
        binding.refreshLayout.setOnRefreshListener { viewModel.loadInitData() }
        binding.refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }
        viewModel.couponLiveData.observe(this, Observer {
            binding.refreshLayout.closeHeaderOrFooter()
            if (it == null || it.error != 0) return@Observer
            if (it.pageIndex == 1) adapter.setList(it.data) else adapter.submitList(it.data, it.pageIndex)
            binding.refreshLayout.setEnableLoadMore(adapter.itemCount < it.totalCount)
        })
    }

    override fun initData() {
        viewModel.loadInitData()
    }
}
