/*
 * Shows the first page of the device setup flow, reusing the bluetooth permission layout with the
 * voice-permission parts hidden and the guide text filled with a name from DeviceModuleUtil for
 * the "deviceModel" argument. Tapping allow stores the "mobilePlayFlag" preference as true before
 * moving on, while skip moves on without storing anything. Both taps push
 * DeviceVoicePermissionFragment with this page's arguments bundle, so the device model reaches the
 * next page.
 */
package com.melnetor.radioplayer.device.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.DeviceModuleUtil

class DeviceFlowPermissionFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.device_fragment_bluetooth_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers read the inflated view through view!!, so they must run here and not before
        // onCreateView has returned.
        initView()
        initEvent()
    }

    /**
     * Left empty, so this page sets up no loading status view of its own.
     */
    override fun initLoadingStatusView() {

    }

    /**
     * 初始化控件
     */
    private fun initView() {
        // The shared layout carries the second page's tip and voice section, which this page
        // hides.
        view!!.findViewById<TextView>(R.id.tv_use_guide_tip_1).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.ll_voice_permission).visibility = View.GONE
        //获取蓝牙设备型号
        val deviceModel = arguments?.getString("deviceModel", "")
        // deviceModel is null when the fragment has no arguments, and it is passed on unchanged in
        // that case.
        view!!.findViewById<TextView>(R.id.tv_use_guide_tip).text = getString(
            R.string.use_guide_tip,
            DeviceModuleUtil.getBluetoothDeviceName(context, deviceModel)
        )
    }

    private fun initEvent() {
        //允许通过移动网络应用
        view!!.findViewById<TextView>(R.id.tv_allow).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                //保存此时用户允许通过移动网络应用
                PreferenceUtils.getInstance(ApplicationUtils.getContext()).putBoolean("mobilePlayFlag", true)
                // Allow and skip differ only in the stored flag, so both end on the same next
                // page.
                startToVoicePermission()
            }
        })
        //跳过
        view!!.findViewById<TextView>(R.id.tv_skip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startToVoicePermission()
            }
        })
    }

    /**
     * 跳转到录音权限处理页面
     */
    private fun startToVoicePermission() {
        var bleedFragment = DeviceVoicePermissionFragment()
        // The voice page reads "deviceModel" from its own arguments, so it needs this same bundle
        // handed over.
        bleedFragment.arguments = arguments
        extraTransaction().setCustomAnimations(
            R.anim.h_fragment_enter,
            R.anim.h_fragment_pop_exit,
            R.anim. h_fragment_pop_enter,
            R.anim.h_fragment_exit
        ).start(bleedFragment)
    }
}
