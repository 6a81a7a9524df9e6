/*
 * Settings screen of the user center. It shows the image cache size with a clear action, four
 * switches that keep their state in local preferences, and entries for account settings, a help
 * page and logout. initView reads each switch state once. Each switch listener writes the new
 * value back and sets the switch again. The low-battery switch also sends the flag to the
 * connected device, chosen by device type. Logout shows a loading dialog and asks SettingViewModel
 * to log out; the observer registered in onActivityCreated then finishes the activity or shows the
 * error message.
 */
package com.lorsarex.usercenter.ui.fragment

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.viewmodel.SettingViewModel
import com.galtario.base.utils.SPUtil
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.UMPushManager
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.CleanCacheUtil
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils
import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager
import com.eldavan.melnetor.device.DeviceManager

class SettingFragment :BaseFragment(){
    companion object {
        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }
    /**
     * Created on the first logout confirmation and reused after that; the logout event observer
     * dismisses it.
     */
    var loadingDialog: LoadingDialog?= null
    /**
     * Assigned in onActivityCreated; only the logout confirmation reads it, and that can only
     * happen after the callback has run.
     */
    private lateinit var viewModel: SettingViewModel
    /**
     * String values stored under lowPower_prompt and sent to WiFi devices; isHowBatteryHint treats
     * only "1" as on.
     */
    private val LOWPOWER_ON = "1"
    private val LOWPOWER_OFF = "0"
    /**
     * Singleton fetched on first use. It is checked for slave mode before the low-battery flag
     * changes, and it notifies a Bluetooth device.
     */
    val mBTManager: BlueToothDeviceManager by lazy { BlueToothDeviceManager.getInstance() }

    override fun initLoadingStatusView() {

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.uc_setting_fragment,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitle()
        initView()
        // Confirming clears the image cache and then reads the size again, so the label shows the
        // value left after clearing.
        requireView().findViewById<RelativeLayout>(R.id.cleanCacheLayout).setOnClickListener{
            UCDialog(context).setContentText(getString(R.string.uc_clear_cache_tips))
                .setPositiveButton { dialog, which ->
                    dialog.dismiss()
                    CleanCacheUtil.clearImageAllCache(ApplicationUtils.getContext() as Context)
                    requireView().findViewById<TextView>(R.id.cacheSizeTv).text = CleanCacheUtil.getCacheSize(ApplicationUtils.getContext() as Context)
                    ToastUtil.showToast(R.string.uc_clear_cache_success)
                }.show()
        }

        requireView().findViewById<RelativeLayout>(R.id.accountSettingLayout).setOnClickListener {

            start(AccountSettingFragment.newInstance())
        }

        requireView().findViewById<ImageView>(R.id.lowBatteryHelpTv).setOnClickListener {
            WebViewUtils.goWebViewAty(getString(R.string.uc_feedback1), "https://docs.example/help/6/0")
        }

        requireView().findViewById<TextView>(R.id.logoutBtn).setOnClickListener {
            showLogoutDialog()
        }
    }

    private fun initTitle() {
        requireView().findViewById<TextView>(R.id.titleTv).text= getString(R.string.uc_setting)

        requireView().findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            _mActivity.onBackPressed()
        }

        // The title bar's end text is hidden because this screen has no trailing action.
        requireView().findViewById<TextView>(R.id.endTv).visibility = View.GONE
    }

    private fun initView() {
        //缓存
        requireView().findViewById<TextView>(R.id.cacheSizeTv).text = CleanCacheUtil.getCacheSize(ApplicationUtils.getContext() as Context)

        // The lock screen switch defaults to on when nothing is stored, since the SPUtil default
        // is true.
        requireView().findViewById<SwitchView>(R.id.lockScreenCb).setOpened(SPUtil.getBoolean("isShowLockScreen",true))
        // The row itself is set disabled; state changes are handled by the switch listener below.
        requireView().findViewById<RelativeLayout>(R.id.lockScreenLayout).setEnabled(false)
        requireView().findViewById<SwitchView>(R.id.lockScreenCb).setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView?) {
                setLockScreenShow(true)
            }

            override fun toggleToOff(view: SwitchView?) {

                setLockScreenShow(false)
            }

        })

        // Mobile network play is kept in PreferenceUtils under mobilePlayFlag, not in SPUtil, and
        // defaults to off.
        requireView().findViewById<SwitchView>(R.id.mobileNetPlayCb).setOpened(PreferenceUtils.getInstance(ApplicationUtils.getContext() as Context).getBoolean("mobilePlayFlag", false))
        requireView().findViewById<RelativeLayout>(R.id.mobileNetPlayLayout).setEnabled(false)
        requireView().findViewById<SwitchView>(R.id.mobileNetPlayCb).setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView?) {
                setMobileNetPlay(true)
            }

            override fun toggleToOff(view: SwitchView?) {
                setMobileNetPlay(false)
            }

        })

        //低电量
        requireView().findViewById<SwitchView>(R.id.lowBatteryCb).setOpened(isHowBatteryHint())
        requireView().findViewById<RelativeLayout>(R.id.lowBatteryLayout).setEnabled(false)
        requireView().findViewById<SwitchView>(R.id.lowBatteryCb).setOnStateChangedListener(object : SwitchView.OnStateChangedListener{

            override fun toggleToOn(view: SwitchView?) {
                // In Bluetooth slave mode both directions only show a toast; nothing is stored or
                // sent to the device.
                if(mBTManager.isBluetoothSlave){
                    ToastUtil.showToast(R.string.ble_upgrade_slave)
                }else{
                    setHowBatteryHint(true)
                }
            }

            override fun toggleToOff(view: SwitchView?) {

                if(mBTManager.isBluetoothSlave){
                    ToastUtil.showToast(R.string.ble_upgrade_slave)
                }else{
                    setHowBatteryHint(false)
                }
            }

        })

        //推送通知
        requireView().findViewById<SwitchView>(R.id.push_noticeCb).setOpened(SPUtil.getBoolean("push_notice",true))
        requireView().findViewById<RelativeLayout>(R.id.push_notice_layout).setEnabled(false)
        requireView().findViewById<SwitchView>(R.id.push_noticeCb).setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView?) {
                // Each push direction calls the push manager first, then stores the choice under
                // push_notice, which is read with a default of on.
                UMPushManager.getInstance().enablePush()
                SPUtil.putBoolean("push_notice",true)
                requireView().findViewById<SwitchView>(R.id.push_noticeCb).setOpened(true)
            }

            override fun toggleToOff(view: SwitchView?) {
                UMPushManager.getInstance().disablePush()
                SPUtil.putBoolean("push_notice",false)
                requireView().findViewById<SwitchView>(R.id.push_noticeCb).setOpened(false)
            }

        })
    }

    /**
     * The flag is stored as a string. A missing value defaults to "1", so the prompt counts as on
     * until it is turned off, and any value other than "1" reads as off.
     */
    private fun isHowBatteryHint(): Boolean {
        return  "1".equals(SPUtil.getSpString("lowPower_prompt", "1"))
    }

    private fun setMobileNetPlay(isChecked: Boolean) {
        requireView().findViewById<SwitchView>(R.id.mobileNetPlayCb).setOpened(isChecked)
        PreferenceUtils.getInstance(context as Context).putBoolean("mobilePlayFlag", isChecked)
    }

    /**
     * Sets the switch, then stores and forwards the flag through setDeviceLowPowerFlag.
     */
    private fun setHowBatteryHint(isChecked: Boolean) {

        requireView().findViewById<SwitchView>(R.id.lowBatteryCb).setOpened(isChecked)
        setDeviceLowPowerFlag(isChecked)
    }


    /**
     * Stores "1" or "0" under lowPower_prompt, then forwards it according to the player's device
     * type. WiFi types get the string through DeviceManager, and type 1 calls the Bluetooth
     * manager without the value. Any other type is only stored locally. Example: isOpen false with
     * device type 3 stores "0" and sends "0".
     */
    fun setDeviceLowPowerFlag(isOpen:Boolean) {

        val lowPowerType = if (isOpen) LOWPOWER_ON else LOWPOWER_OFF
        LogUtil.d("低电量标记lowPowerType:$lowPowerType")
        SPUtil.putSpString("lowPower_prompt", lowPowerType)
        val deviceType = PlayerControlManager.getManagerInstance().deviceType
        // 2 and 3 are WiFi device types, 1 is Bluetooth
        if (deviceType == 2 || deviceType == 3) {
            DeviceManager.getInstance().setWiFiLowBatteryNotification(lowPowerType)
        } else if (deviceType == 1) {

            mBTManager.setBluetoothDeviceLowBattery()
        }
    }


    /**
     * Only persists the choice; nothing else is notified here.
     */
    private fun setLockScreenShow(isChecked: Boolean) {
        requireView().findViewById<SwitchView>(R.id.lockScreenCb).setOpened(isChecked)
        SPUtil.putBoolean("isShowLockScreen",isChecked)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this,ViewModelProvider.AndroidViewModelFactory(ApplicationUtils.getApplication())).get(
            SettingViewModel::class.java)
        // Only events whose data is -1 are handled, and the rest are ignored. The loading dialog
        // closes; error 0 finishes the hosting activity, and any other error shows the event's
        // message as a toast.
        viewModel.event.observe(this, EventObserver{
            if (it.data == -1) {
                loadingDialog?.dismiss()
                if ( it.error == 0) {
                    _mActivity.finish()
                } else {
                    ToastUtil.showToast(it.msg)
                }
            }
        })

    }

    /**
     * Confirming creates the loading dialog on first use, shows it and starts the logout. The
     * result returns through the event observer registered in onActivityCreated.
     */
    fun showLogoutDialog() {
        UCDialog(context)
            .setTitle(getString(R.string.uc_logout))
            .setContentText(getString(R.string.uc_exit_login_hint))
            .setPositiveButton(getString(R.string.string_define)) { dialog, which ->
                dialog.dismiss()
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(context)
                }
                loadingDialog?.show()
                viewModel.logout()
            }.show()
    }
}
