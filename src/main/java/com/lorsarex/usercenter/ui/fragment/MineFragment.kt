package com.lorsarex.usercenter.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorsarex.usercenter.databinding.UserCenterMineFragmentBinding
import com.lorsarex.usercenter.ui.activity.AccountActivity
import com.lorsarex.usercenter.ui.activity.GetCouponActivity
import com.lorsarex.usercenter.ui.activity.MessageActivity
import com.lorsarex.usercenter.ui.activity.MyCollectActivity
import com.lorsarex.usercenter.ui.activity.OrderActivity
import com.lorsarex.usercenter.ui.activity.SettingActivity
import com.lorsarex.usercenter.viewmodel.UserInfoViewModel
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils

/**
 * 我的页：用户资料（1029）与各入口（资料、收藏、优惠券、设置、消息、已购、账户、反馈、关于）
 */
class MineFragment : BaseFragment() {

    private lateinit var binding: UserCenterMineFragmentBinding
    private lateinit var viewModel: UserInfoViewModel

    override fun initLoadingStatusView() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = UserCenterMineFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.userIconIv.setOnClickListener { start(UserInfoFragment.newInstance()) }
        binding.userNameTv.setOnClickListener { start(UserInfoFragment.newInstance()) }
        binding.collectTv.setOnClickListener { goActivity(MyCollectActivity::class.java) }
        binding.couponTv.setOnClickListener { goActivity(GetCouponActivity::class.java) }
        binding.settingTv.setOnClickListener { goActivity(SettingActivity::class.java) }
        binding.msgIv.setOnClickListener { goActivity(MessageActivity::class.java) }
        binding.purchasedTv.setOnClickListener { goActivity(OrderActivity::class.java) }
        binding.accountTv.setOnClickListener { goActivity(AccountActivity::class.java) }
        binding.helpTv.setOnClickListener { RouteUtils.getUtilInstance().goActivity(PathUtils.MINE_FEEDBACK) }
        binding.aboutTv.setOnClickListener { RouteUtils.getUtilInstance().goActivity(PathUtils.MINE_USER_ABOUT) }

        viewModel = ViewModelProviders.of(this, ViewModelProvider.AndroidViewModelFactory(ApplicationUtils.getApplication()))
                .get(UserInfoViewModel::class.java)
        viewModel.userLiveData.observe(this, Observer {
            if (it != null && it.error == 0) {
                updateViews()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // 先显示缓存的资料，再以 1029 的回复刷新
        updateViews()
        val userId = UserInfoManager.getUserId()
        if (userId != 0) {
            viewModel.getUserInfo(userId)
        }
    }

    private fun updateViews() {
        binding.userNameTv.text = UserInfoManager.getUserName()
        binding.signatureTv.text = UserInfoManager.getUserSign()
    }

    private fun goActivity(cls: Class<*>) {
        startActivity(Intent(context, cls))
    }
}
