/*
 * Shows the second page of the setup flow, reusing the bluetooth permission layout with the voice
 * and music sections shown and the mobile traffic section hidden. Allow requests RECORD_AUDIO
 * through PermissionUtil when it is missing, and skip then opens a dialog offering the same
 * request. Once the permission is already held, either tap goes straight on. Granted, denied,
 * dialog skip and already-held all end in startToInitPage, which finishes the host activity and so
 * ends the flow.
 */
package com.melnetor.radioplayer.device.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.util.PermissionUtil
import com.melnetor.radioplayer.baselibrary.widget.dialog.StringCommonDialog
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.DeviceModuleUtil

class DeviceVoicePermissionFragment : BaseFragment() {

    /**
     * Built on the first skip while the permission is missing, then reused on later skips.
     */
    private var mPermissionDialog: StringCommonDialog? = null
    private var mPermissionUtil: PermissionUtil? = null
    /**
     * Set in initView and read by the dialog text, so initView must run before any skip tap can
     * show the dialog.
     */
    private lateinit var mDeviceName: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.device_fragment_bluetooth_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The permission helper and its listener are ready before initEvent attaches the taps that
        // use them.
        initPermission()
        initView()
        initEvent()
    }

    override fun initLoadingStatusView() {

    }

    /**
     * 初始化控件
     */
    private fun initView() {
        view!!.findViewById<TextView>(R.id.tv_use_guide_tip).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.ll_mobile_traffic).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.ll_qq_music).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_qq_music_tip).visibility = View.VISIBLE
        //获取蓝牙设备型号
        val deviceModel = arguments?.getString("deviceModel", "")
        // deviceModel is null when the fragment has no arguments; the looked-up name also fills
        // the dialog text.
        mDeviceName = DeviceModuleUtil.getBluetoothDeviceName(context, deviceModel)
        view!!.findViewById<TextView>(R.id.tv_use_guide_tip_1).text =
            getString(R.string.use_guide_tip_1, mDeviceName)
        view!!.findViewById<TextView>(R.id.tv_voice_tip).text =
            getString(R.string.send_voice_command, mDeviceName)

    }

    private fun initEvent() {
        //录音权限
        view!!.findViewById<TextView>(R.id.tv_allow).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                // The permission is checked at tap time, so a grant made elsewhere since the page
                // opened is honoured.
                if (!PermissionUtil.havaPermission(
                        activity as Context,
                        Manifest.permission.RECORD_AUDIO
                    )
                ) {
                    // If the helper is null, this tap does nothing.
                    if (null != mPermissionUtil) {
                        mPermissionUtil!!.requestPermission(Manifest.permission.RECORD_AUDIO)
                    }
                } else {
                    startToInitPage()
                }
            }
        })
        //跳过
        view!!.findViewById<TextView>(R.id.tv_skip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!PermissionUtil.havaPermission(
                        activity as Context,
                        Manifest.permission.RECORD_AUDIO
                    )
                ) {
                    showVoicePermissionDialog()
                } else {
                    startToInitPage()
                }
            }
        })
    }

    private fun initPermission() {
        mPermissionUtil = PermissionUtil(activity as Activity)
        if (null != mPermissionUtil) {
            mPermissionUtil?.setPermissionListener(object :
                PermissionUtil.PermissionGrantedListener {
                // Granting and denying lead to the same step, so the outcome never changes where
                // the flow goes next.
                override fun onGranted(permission: String) {
                    startToInitPage()
                }

                override fun onDenied(permission: String) {
                    startToInitPage()
                }
            })
        }
    }

    /**
     * 录音权限弹窗
     */
    private fun showVoicePermissionDialog() {
        // The dialog text is fixed with mDeviceName when the dialog is first built and is not
        // refreshed on later shows.
        if (null == mPermissionDialog) {
            mPermissionDialog = StringCommonDialog(context)
            val dialogContent = getString(R.string.permission_record, mDeviceName)
            if (null != mPermissionDialog) {
                mPermissionDialog?.setDialogText(
                    getString(R.string.prompt),
                    dialogContent,
                    getString(R.string.skip),
                    getString(R.string.allow)
                )
            }
        }

        // Both listeners are set again on every call and replace the ones set before; this one
        // belongs to the button labelled skip.
        mPermissionDialog?.setOnCancelClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (null != mPermissionDialog) {
                    mPermissionDialog?.dismissDialog()
                }
                startToInitPage()
            }
        })

        // This button carries the allow label and asks for the permission again after closing the
        // dialog.
        mPermissionDialog?.setOnDefineClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (null != mPermissionDialog) {
                    mPermissionDialog?.dismissDialog()
                }
                if (null != mPermissionUtil) {
                    mPermissionUtil!!.requestPermission(Manifest.permission.RECORD_AUDIO)
                }
            }
        })

        mPermissionDialog?.showDialog()
    }

    /**
     * 跳转页面
     */
    private fun startToInitPage() {
        // Finishing the activity closes every page of this flow at once; the slide animation set
        // right after applies to that exit.
        activity?.finish()
        activity?.overridePendingTransition(
            R.anim.i_slide_in_right,
            R.anim.i_slide_out_right
        )
    }
}
