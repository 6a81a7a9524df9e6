/*
 * Runs a settings screen with five switches that choose which kinds of phone events get pushed to
 * a watch, and stores each choice through BluetoothUtils. The phone and SMS switches check runtime
 * permissions. When these are missing, they ask through permissionHelper and turn on only in the
 * grant callback. The other three switches need notification-listener access, which can only be
 * granted in system settings, so the chosen type is kept in pushType before the user leaves the
 * screen. On each resume, updateStateByPermission either applies that pending type, restores the
 * stored flags, or shows all three switches as off.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.Manifest
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.text.HtmlCompat
import android.view.View
import android.widget.TextView

import com.lorsarex.library.notifycationlistener.NotificationUtils
import com.bluetooth.utils.BluetoothUtils
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.device.R
import com.yanzhenjie.permission.AndPermission

import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils

class WatchesPushSettingAty : BaseTitleActivity() {

    val SETING_QRCODE = 0x32B
    /**
     * Built lazily with SETING_QRCODE as its request code, so it is only created on the first
     * permission request.
     */
    val permissionHelper: PermissionHelper by lazy { PermissionHelper(SETING_QRCODE) }

    // Notification type waiting for the listener permission (2 WeChat, 3 QQ, 128 other), -1 for none
    var pushType = -1

    override fun getContentLayoutId(): Int {
        return R.layout.device_aty_watches_push_setting
    }

    override fun initView() {
        val notificationHelp = findViewById<TextView>(R.id.notificationPermissionTv)
        notificationHelp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Opens listener settings without marking any type as pending, so on return only
                // the stored flags are restored and nothing new is switched on.
                pushType = -1
                ToastUtil.showToast("找到猫王妙播，然后重启服务即可")
                startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
            }
        })
        val phoneCb = findViewById<SwitchView>(R.id.phoneCb)
        val smsCb = findViewById<SwitchView>(R.id.msCb)
        val qqCb = findViewById<SwitchView>(R.id.qqCb)
        val wxCb = findViewById<SwitchView>(R.id.wxCb)
        val otherCb = findViewById<SwitchView>(R.id.otherCb)
        // Each listener sets the switch state itself: a tap to on leaves it off until the
        // permission check passes, so the visible switch matches the stored flag.
        phoneCb.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                // ANSWER_PHONE_CALLS exists only from API 26, so older systems check three
                // permissions instead of four.
                val permissions =  if (Build.VERSION.SDK_INT >= 26) {
                    arrayOf(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                }else{
                    arrayOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                }
                if(AndPermission.hasPermissions(this@WatchesPushSettingAty,  permissions)){
                    BluetoothUtils.setPhonePushOpen(true)
                    view.setOpened(true)
                }else{
                    // Kept off while the request is pending; the callback turns it on and stores
                    // the flag only after the grant.
                    view.setOpened(false)
                    permissionHelper.requestPermission("向手表推送来电通知", this@WatchesPushSettingAty, {
                        BluetoothUtils.setPhonePushOpen(true)
                        // Looks the switch up again by id rather than using view, since this runs
                        // later from the permission callback.
                        findViewById<SwitchView>(R.id.phoneCb).setOpened(true)
                        // Sent only after the flag is stored, so receivers in this process see the
                        // push already enabled.
                        LocalBroadcastManager.getInstance(this@WatchesPushSettingAty).sendBroadcast(Intent("ohplay.Action.OPEN_PHONE_PERMISSION"))
                    }, *permissions)
                }
            }

            // Turning off needs no permission and clears the stored flag at once.
            override fun toggleToOff(view: SwitchView) {
                view.setOpened(false)
                BluetoothUtils.setPhonePushOpen(false)
            }
        })
        smsCb.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                // Both permissions must already be held for the direct path; otherwise both are
                // requested together.
                val permissions = arrayOf(Manifest.permission.READ_SMS,  Manifest.permission.READ_CONTACTS)
                if(AndPermission.hasPermissions(this@WatchesPushSettingAty,  *permissions)){
                    BluetoothUtils.setSmsPushOpen(true)
                    view.setOpened(true)
                }else {
                    view.setOpened(false)
                    permissionHelper.requestPermission("向手表推送短信通知", this@WatchesPushSettingAty, {
                        BluetoothUtils.setSmsPushOpen(true)
                        findViewById<SwitchView>(R.id.msCb).setOpened(true)
                        LocalBroadcastManager.getInstance(this@WatchesPushSettingAty).sendBroadcast(Intent("ohplay.Action.OPEN_SMS_PERMISSION"))
                    }, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS)
                }
            }

            override fun toggleToOff(view: SwitchView) {
                view.setOpened(false)
                BluetoothUtils.setSmsPushOpen(false)
            }
        })
        qqCb.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                // Listener access is a special setting, not a runtime permission, so a dialog
                // sends the user to system settings instead of making a request; 3 marks this
                // switch as pending.
                if(NotificationUtils.isNotificationListenerEnabled(this@WatchesPushSettingAty)){
                    BluetoothUtils.setQQPushOpen(true)
                    view.setOpened(true)
                }else{
                    view.setOpened(false)
                    showNotificationPermissionDialog(3)
                }
            }

            override fun toggleToOff(view: SwitchView) {
                view.setOpened(false)
                BluetoothUtils.setQQPushOpen(false)
            }
        })
        wxCb.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                if(NotificationUtils.isNotificationListenerEnabled(this@WatchesPushSettingAty)){
                    BluetoothUtils.setWXPushOpen(true)
                    view.setOpened(true)
                }else{
                    view.setOpened(false)
                    // 2 is the value that updateStateByPermission maps back to this switch.
                    showNotificationPermissionDialog(2)
                }
            }

            override fun toggleToOff(view: SwitchView) {
                view.setOpened(false)
                BluetoothUtils.setWXPushOpen(false)
            }
        })
        otherCb.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                if(NotificationUtils.isNotificationListenerEnabled(this@WatchesPushSettingAty)){
                    BluetoothUtils.setOtherPushOpen(true)
                    view.setOpened(true)
                }else{
                    view.setOpened(false)
                    // 128 is the value that updateStateByPermission maps back to this switch.
                    showNotificationPermissionDialog(128)
                }
            }

            override fun toggleToOff(view: SwitchView) {
                view.setOpened(false)
                BluetoothUtils.setOtherPushOpen(false)
            }
        })
    }

    /**
     * Only the confirm button sets pushType, so cancelling leaves every switch off and marks
     * nothing as pending.
     */
    fun showNotificationPermissionDialog(type: Int) {
        // The tip string contains HTML markup and is rendered in legacy mode (flag 0).
        val message = HtmlCompat.fromHtml(getString(R.string.notification_permission_tip), 0)
        UCDialog(this).setTitle("开启通知使用权限").create().setContentText(message,  R.style.textView_black_left_sp15)
            .setNegativeButton("取消", object: DialogInterface.OnClickListener{
                override fun onClick(p0: DialogInterface, p1: Int) {
                    p0.dismiss()
                }
            })
            .setPositiveButton("确定", object: DialogInterface.OnClickListener{
                override fun onClick(p0: DialogInterface, p1: Int) {
                    p0.dismiss()
                    ToastUtil.showToast("找到猫王妙播，然后打开即可")
                    startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
                    // Set before this activity resumes again, so onResume finds the pending type
                    // when the user comes back from settings.
                    pushType = type
                }
            })
            .show()
    }

    override fun initTitle() {
        setTitleText("消息推送")

        setRootLayoutBackground(ApplicationUtils.getColor(R.color.base_statusbar_color))

    }

    /**
     * Only phone and SMS are restored here; the listener-based switches depend on the current
     * access and are set in onResume instead.
     */
    override fun initData() {
        val phoneCb = findViewById<SwitchView>(R.id.phoneCb)
        phoneCb.setOpened(BluetoothUtils.isPhonePushOpen())
        val smsCb = findViewById<SwitchView>(R.id.msCb)
        smsCb.setOpened(BluetoothUtils.isSmsPushOpen())
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume because the user may have changed access in system settings
        // while away.
        val hasPermission = NotificationUtils.isNotificationListenerEnabled(this)
        updateStateByPermission(hasPermission)
        if (hasPermission) {
            val intent = Intent("ohplay.Action.OPEN_NOTIFICATION_PERMISSION")
            // The explicit component addresses the intent to that service class in the named
            // package.
            val cn = ComponentName("com.melnetor.radioplayer", "com.melnetor.ohplay.service.OhplayService")
            intent.component = cn
            BTUtils.startService(intent)
        }
        // Sent on every resume, whether or not access is granted.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ohplay.Action.BIND_MUSIC_SERVICE"))
    }

    /**
     * Example: the user taps the 128 switch without access, confirms the dialog, grants access and
     * returns; onResume passes true, the 128 branch turns that switch on and stores the flag, and
     * pushType goes back to -1. Any other value leaves the switches unchanged apart from that
     * reset.
     */
    fun updateStateByPermission(hasPermission: Boolean) {
        if (hasPermission) {
            when (pushType) {
                128 -> {
                    findViewById<SwitchView>(R.id.otherCb).setOpened(true)
                    BluetoothUtils.setOtherPushOpen(true)
                }
                3 -> {
                    findViewById<SwitchView>(R.id.qqCb).setOpened(true)
                    BluetoothUtils.setQQPushOpen(true)
                }
                2 -> {
                    findViewById<SwitchView>(R.id.wxCb).setOpened(true)
                    BluetoothUtils.setWXPushOpen(true)
                }
                -1 -> {
                    // With no pending type, the stored choices are shown again.
                    findViewById<SwitchView>(R.id.qqCb).setOpened(BluetoothUtils.isQQPushOpen())
                    findViewById<SwitchView>(R.id.wxCb).setOpened(BluetoothUtils.isWXPushOpen())
                    findViewById<SwitchView>(R.id.otherCb).setOpened(BluetoothUtils.isOtherPushOpen())
                }
            }
            // The pending type is applied once; later resumes restore the stored choices.
            pushType = -1
        } else {
            // Only the display is cleared; the stored flags stay, so they reappear in the -1
            // branch once access returns.
            findViewById<SwitchView>(R.id.qqCb).setOpened(false)
            findViewById<SwitchView>(R.id.wxCb).setOpened(false)
            findViewById<SwitchView>(R.id.otherCb).setOpened(false)
        }
    }
}
