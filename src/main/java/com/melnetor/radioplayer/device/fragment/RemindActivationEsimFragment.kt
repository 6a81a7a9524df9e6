/*
 * Shows a reminder that the user's eSIM card is no longer in service and offers to continue to
 * plan selection. It fills the user name from UserInfoManager and the card number and stop time
 * from the "iccid" and "stopTime" arguments, and always shows the discontinued state. Tapping the
 * confirm button opens SelectMqttFlowSetmealFragment.
 */
package com.melnetor.radioplayer.device.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.fragment.BaseTitleFragment
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.device.R

/**
 * 激活服务的界面
 */
class RemindActivationEsimFragment : BaseTitleFragment(), View.OnClickListener {

    override fun setView(view: View) {
        setContentLayout(view, R.layout.fragment_remind_activation_esim)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitle(mTvBack, mIvRight, mTvTitle, getString(R.string.reactivation_of_eSIM_service))
        initView()
        initEvent()
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.tv_user_name)
            .text = getString(R.string.flow_activation_user_name, UserInfoManager.getUserName())
        // A missing argument bundle gives null here, which shows as empty text. A missing key
        // falls back to the empty-string default.
        view!!.findViewById<TextView>(R.id.tv_esim_card_num)
            .text = arguments?.getString("iccid", "")
        view!!.findViewById<TextView>(R.id.tv_esim_card_unused_time)
            .text = arguments?.getString("stopTime", "")
        view!!.findViewById<TextView>(R.id.tv_esim_card_state).text =
            getString(R.string.discontinue_used)
    }

    private fun initEvent() {
        view!!.findViewById<TextView>(R.id.tv_ok_and_next).isSelected = true
        view!!.findViewById<TextView>(R.id.tv_ok_and_next).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ok_and_next -> {
                val fragment = SelectMqttFlowSetmealFragment()
                // The same bundle is passed on, so the next screen can read "iccid" from it.
                fragment.arguments = arguments
                start(fragment)
            }
        }
    }
}
