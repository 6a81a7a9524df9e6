package com.melnetor.radioplayer.device.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.fragment.BaseTitleFragment
import com.melnetor.radioplayer.baselibrary.util.ShowmacDataManager
import com.melnetor.radioplayer.device.R

/**
 * 4G设备流量首页：显示设备名和流量卡 iccid，可去购买套餐或查看历史订单
 */
class QueryMqttFlowFragment : BaseTitleFragment(), View.OnClickListener {

    private var mIccid: String = ""

    override fun setView(view: View) {
        setContentLayout(view, R.layout.fragment_query_mqtt_flow)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitle(mTvBack, mIvRight, mTvTitle, getString(R.string.please_select_4g_set_meal_title))
        mIccid = arguments?.getString("deviceAreaCode", "") ?: ""
        view.findViewById<TextView>(R.id.tv_flow_device_name).text = arguments?.getString("deviceName", "")
        view.findViewById<TextView>(R.id.tv_flow_iccid).text = mIccid
        view.findViewById<TextView>(R.id.tv_flow_buy).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_flow_orders).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val bundle = Bundle()
        when (v?.id) {
            R.id.tv_flow_buy -> {
                bundle.putString("iccid", mIccid)
                val fragment = SelectMqttFlowSetmealFragment()
                fragment.arguments = bundle
                start(fragment)
            }
            R.id.tv_flow_orders -> {
                bundle.putString("deviceNo", ShowmacDataManager.getShowmacDeviceNo(mIccid, ""))
                val fragment = ShowmacHistoricalOrdersFragment()
                fragment.arguments = bundle
                start(fragment)
            }
        }
    }
}
