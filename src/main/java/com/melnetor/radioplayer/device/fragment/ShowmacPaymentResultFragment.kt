/*
 * Shows the result of a recharge, chosen by the integer "result" argument, where 0 means success.
 * On success it shows a countdown that starts from mCount = 3 and posts message 0 every second to
 * mCountDownHandler. Each tick lowers the count, and when the count reaches zero the fragment
 * starts QueryMqttFlowFragment. On success the back button cancels the pending ticks and goes
 * there at once. On failure, back and retry both just return to the previous screen, and
 * onDestroyView clears the handler so no tick runs after the views are gone.
 */
package com.melnetor.radioplayer.device.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View

import com.melnetor.radioplayer.baselibrary.fragment.BaseTitleFragment
import com.melnetor.radioplayer.device.R

import kotlinx.android.synthetic.main.fragment_showmac_pay_result.*

import me.yokeyword.fragmentation.ISupportFragment

/**
 * Showmac 支付结果
 */
class ShowmacPaymentResultFragment : BaseTitleFragment(), View.OnClickListener {

    /**
     * Null only when there are no arguments. Bundle.getInt returns 0 for a missing key, so a
     * missing "result" counts as success.
     */
    private var mType: Int? = 0
    /**
     * Seconds left. The screen first shows 3, later ticks show 2 and then 1, and the tick that
     * brings it to 0 navigates instead of updating the text.
     */
    private var mCount: Int? = 3

    /**
     * Passes every message to the fragment's handleMessage and returns false, so the message is
     * not marked as consumed by the callback.
     */
    private val mCountDownHandler = Handler {
        handleMessage(it)
        false
    }

    override fun setView(view: View) {
        setContentLayout(view, R.layout.fragment_showmac_pay_result)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始化顶部标题
        initTitle(mTvBack, mIvRight, mTvTitle, getString(R.string.recharge))
        //点击监听
        mTvBack.setOnClickListener(this)
        //初始化数据
        initData()
    }

    override fun onDestroyView() {
        // Removes pending countdown ticks before the views are released, so handleMessage neither
        // touches a destroyed view nor navigates after the user has left.
        mCountDownHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun initData() {
        val arguments = arguments
        mType = arguments?.getInt("result")
        if (mType != null && mType==0) {//如果充值成功
            tv_showmac_pay_success.visibility = View.VISIBLE
            tv_showmac_pay_success_count_down.visibility = View.VISIBLE
            tv_showmac_pay_failed.visibility = View.GONE
            tv_retry.visibility = View.GONE
            // Shows the starting value, 3, right away; the first decrement happens one second
            // later.
            tv_showmac_pay_success_count_down.text = getString(R.string.showmac_pay_success_count_down, mCount)
            //开始倒计时
            mCountDownHandler.sendEmptyMessageDelayed(0, 1000L)
        } else {//如果充值失败
            tv_showmac_pay_success.visibility = View.GONE
            tv_showmac_pay_success_count_down.visibility = View.GONE
            tv_showmac_pay_failed.visibility = View.VISIBLE
            tv_retry.visibility = View.VISIBLE
        }
        tv_retry.isSelected = true
        tv_retry.setOnClickListener(this)
    }

    private fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
                mCount = mCount!! - 1
                if (mCount!! > 0) {
                    // If the synthetic view lookup returns null because the view is gone, the
                    // countdown stops here without rescheduling or navigating.
                    if (tv_showmac_pay_success_count_down == null) return
                    tv_showmac_pay_success_count_down.text = getString(R.string.showmac_pay_success_count_down, mCount)
                    mCountDownHandler.sendEmptyMessageDelayed(0, 1000L)
                } else {
                    //跳转到流量查询界面
                    goToRootFragment()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        val mId = v?.id
        when (mId) {
            R.id.btn_left -> {
                // On failure or a missing result, this is plain back navigation; no countdown was
                // started in that case.
                if (mType == null || mType != 0) {
                    _mActivity.onBackPressed()
                } else {
                    //如果成功,那么移除倒计时,返回到流量查询界面
                    mCountDownHandler.removeCallbacksAndMessages(null)
                    goToRootFragment()
                }
            }
            R.id.tv_retry -> {
                _mActivity.onBackPressed()
            }
        }
    }

    private fun goToRootFragment() {
        QueryMqttFlowFragment().putNewBundle(null)
        // SINGLETASK in the Fragmentation library brings an existing instance of this fragment
        // type in the stack to the top and pops the fragments above it, instead of adding a second
        // one.
        start(QueryMqttFlowFragment(), ISupportFragment.SINGLETASK)
    }
}
