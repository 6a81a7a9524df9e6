/*
 * Shows one shared Bluetooth pairing popup and drives it through scan, connect, timeout, failure
 * and success steps. The dialog is built on the first showScanDialog call, and its views are kept
 * in this object's fields. Later calls reuse it until release drops the dialog reference.
 * showScanDialog sets image, title, tip and button state from scanControlConnect; setConnecting,
 * both timeout overloads, pairError and showConnectedDialog then rewrite the same views in place,
 * and each does nothing unless isShow is true. Callers supply click listeners for each step, a
 * dismiss listener forwarded through dismissCallback, and a reject callback fired on the back key.
 */
package com.lorsarex.module.speech.bluetooth.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorsarex.module.speech.R
import com.lorsarex.module.speech.bluetooth.BTHeadsetHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils

object PopupDialog {

    var TAG = "PopupDialog"
        private set

    /**
     * Once non-null, showScanDialog reuses this dialog and the views bound to it, tied to the
     * Activity passed on the first call, until release sets it back to null.
     */
    private var alertDialog: Dialog? = null
    var dialogTitle: TextView? = null;
    var found_control: TextView? = null
    var progressBar: ImageView? = null;
    var connectStateTv: TextView? = null;     //立即连接
    var buttonConstraint: RelativeLayout? = null;
    var singleConnectConstraint: ViewGroup? = null;
    var connectTv: TextView? = null;
    var reScanTv: TextView? = null;
    var iv_wave_1: ImageView? = null

    var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * showScanDialog reads -1, 0, 1, 2, 3 and 4; any other value skips the branch, so the texts
     * and image from the previous state stay on screen.
     */
    var scanControlConnect: Int = 0; //扫描耳机、控制器的模式，
    var mRejectCallBack: RejectCallBack? = null

    /**
     * Invoked from the dialog's key listener when the back key goes down.
     */
    interface RejectCallBack {
        fun rejectConnect()
    }

    /**
     * The timeout overload treats B2_ALL_TIMEOUT alone as the retry layout; any other value,
     * including null, shows the two-button row.
     */
    enum class ScanedDeviceTimeOut {
        B2_EAR_TIMEOUT,//b2单双耳扫描超时
        B2_CONTROL_TIMEOUT,//扫到单耳机，
        B2_ALL_TIMEOUT;//b2双耳机没取出
    }

    /**
     * Stops the spinner and replaces the main button's listener with one that only dismisses, so a
     * listener set by an earlier step no longer runs.
     */
    fun showConnectedDialog() {
        if (!isShow()) return
        clearAnimation()
        progressBar?.visibility = View.GONE
        found_control?.text = "连接成功,开始体验吧"
        connectStateTv?.text = "好的"
        setBtnEnable(true)
        buttonConstraint?.setOnClickListener { dismiss() }
    }

    fun showScanDialog(context: Activity, clickListener: View.OnClickListener?) {
        // Only logs the finishing and destroyed state of the Activity the existing dialog was
        // built with; nothing here rebuilds the dialog.
        alertDialog?.let {
            var activity = it.context as? Activity;
            activity?.let {
                LogUtil.e(TAG, "alertDialog.context.isFinishing = ${activity.isFinishing}   alertDialog.context.isDestroyed = ${activity.isDestroyed} , activity =" + activity)
            }
        }
        if (alertDialog == null) {
            LogUtil.e(TAG, "activity.isFinishing = ${context.isFinishing}   activity.isDestroyed = ${context.isDestroyed} , activity =" + context)
            // An outside touch dismisses the popup unless the button label holds the connecting
            // text set by setConnecting, so a running connection is not closed by a stray tap.
            alertDialog = object : OutsideClickDialog(context, R.style.ActionSheetDialogStyle) {
                override fun onTouchOutside() {
                    if (!connectStateTv!!.text.equals("正在连接")) dismiss()
                }

            }
            val view = View.inflate(context, R.layout.bt_dialog_layout, null)
            iv_wave_1 = view.findViewById(R.id.iv_wave_1)
            dialogTitle = view.findViewById(R.id.dialogTitle)
            found_control = view.findViewById(R.id.found_control)
            progressBar = view.findViewById(R.id.progressBar)
            connectStateTv = view.findViewById(R.id.connectStateTv)
            buttonConstraint = view.findViewById(R.id.buttonConstraint)
            singleConnectConstraint = view.findViewById(R.id.singleConnectConstraint)
            connectTv = view.findViewById(R.id.connectTv)
            reScanTv = view.findViewById(R.id.reScanTv)
            alertDialog!!.setContentView(view)
            alertDialog!!.setCancelable(false)
            alertDialog!!.setCanceledOnTouchOutside(true)

            // Pins the dialog to the bottom edge at full screen width.
            val window = alertDialog!!.window
            val lp: WindowManager.LayoutParams = window!!.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
            // This later call leaves the dialog's own outside-touch cancel turned off, overriding
            // the true set just above.
            alertDialog!!.setCanceledOnTouchOutside(false)
            // dismissCallback is registered once, but it reads dismissListener at dismiss time, so
            // a listener set later through setOnDismissListener still receives the event.
            alertDialog!!.setOnDismissListener(dismissCallback)

            // Returning false hands the key on to the dialog's default handling; the callback only
            // observes the back press.
            alertDialog?.setOnKeyListener { dialog, keyCode, event ->
                LogUtil.e(TAG, "keyCode:$keyCode event ${event.action}");
                // 按下返回键时通知拒绝连接
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    mRejectCallBack?.rejectConnect()
                }
                return@setOnKeyListener false
            }
            dialogTitle?.let { it.text = "猫王收音机·潮无线 One" }
        }
        // With a null listener the button keeps whatever listener an earlier call installed.
        clickListener?.let {
            setBtnConnectListener(clickListener)
        }
        alertDialog!!.isShowing;
        // Resets to a neutral layout before the state branch: spinner stopped and hidden, main
        // button row shown, two-button row hidden; only branches -1 and 3 bring the spinner back.
        clearAnimation()
        progressBar?.let {
            progressBar!!.visibility = View.GONE
        }
        buttonConstraint?.let {
            buttonConstraint?.visibility = View.VISIBLE
        }
        singleConnectConstraint?.let {
            singleConnectConstraint!!.visibility = View.GONE
        }
        // Example: with scanControlConnect = 3 the spinner shows and rotates and the button is
        // disabled, so the user can only wait for a later call such as setConnecting or timeout;
        // in branch -1 the image and title follow the waiting mode of BTHeadsetHelper.
        when (scanControlConnect) {
            -1 -> {
                progressBar?.visibility = View.VISIBLE
                setProgrssAnimation()
                if (BTHeadsetHelper.getInstance().waitingMode == BTHeadsetHelper.DeviceMode.B2E) {
                    iv_wave_1?.setImageResource(R.mipmap.b2e_ear)
                    dialogTitle?.text = "猫王·潮无线Lucky"
                    setTipText("请取出耳机", -1);
                } else {
                    iv_wave_1?.setImageResource(R.mipmap.b2_ear_control)
                    dialogTitle?.text = "猫王收音机·潮无线 One"
                    setTipText("请取出耳机与超能控", -1);
                }
                connectStateTv?.text = "正在搜索设备"
                setBtnEnable(false)
            }
            0 -> {
                iv_wave_1?.setImageResource(R.mipmap.b2_ear_control)
                dialogTitle?.text = "猫王收音机·潮无线 One"
                setTipText("已搜索到您的耳机与控制器", -1);
                connectStateTv?.text = "立即连接"
                setBtnEnable(true)
            }
            1 -> {
                iv_wave_1?.setImageResource(R.mipmap.b2_ear_control)
                dialogTitle?.text = "猫王收音机·潮无线 One"
                setTipText("发现您的超能控未连接", -1);
                connectStateTv?.text = "立即连接"
                setBtnEnable(true)
            }
            2 -> {
                iv_wave_1?.setImageResource(R.mipmap.b2_ear_control)
                dialogTitle?.text = "猫王收音机·潮无线 One"
                setTipText("发现您的耳机未连接", -1);
                connectStateTv?.text = "立即连接"
                setBtnEnable(true)
            }
            3 -> {
                iv_wave_1?.setImageResource(R.mipmap.b2_ear_control)
                dialogTitle?.text = "猫王收音机·潮无线 One"
                progressBar?.visibility = View.VISIBLE;
                setProgrssAnimation();
                setTipText("已取出耳机，请继续取出超能控", -1);
                connectStateTv?.text = "正在搜索设备"
                setBtnEnable(false)
            }
            4 -> {
                dialogTitle?.text = "猫王·潮无线Lucky"
                iv_wave_1?.setImageResource(R.mipmap.b2e_ear)
                // INVISIBLE rather than GONE keeps the spinner's space in the layout.
                progressBar?.visibility = View.INVISIBLE
                setTipText(" ", -1);
                connectStateTv?.text = "立即连接"
                setBtnEnable(true)
            }
        }
        alertDialog!!.show()
    }

    /**
     * A leftResId of -1 clears every compound drawable; any other id puts the loaded drawable in
     * the right-hand slot of setCompoundDrawables.
     */
    fun setTipText(text: String, leftResId: Int) {
        found_control?.let {
            it.text = text
        }
        if (leftResId == -1) {
            found_control?.setCompoundDrawables(null, null, null, null);
        } else {
            val compoundDrawable = ApplicationUtils.getCompoundDrawable(leftResId)
            found_control?.setCompoundDrawables(null, null, compoundDrawable, null);
        }

    }

    /**
     * Also enables the button, so every step that installs a listener leaves the button clickable.
     */
    fun setBtnConnectListener(clickListener: View.OnClickListener) {
        setBtnEnable(true)
        buttonConstraint?.setOnClickListener(clickListener)
    }

    /**
     * Returns false both when the dialog was never built or was released, and when it exists but
     * is hidden.
     */
    fun isShow(): Boolean {
        alertDialog?.let {
            if (it.isShowing) {
                return true
            }
        }

        return false
    }

    fun setControlText(text: String) {
        found_control?.let {
            it.text = text;
        }
    }

    /**
     * Dismisses only a showing dialog; any exception from dismiss is caught and printed, so
     * callers never see it.
     */
    fun dismiss() {
        alertDialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun alertDialog(): Dialog? {
        return alertDialog
    }

    /**
     * 连接中
     */
    fun setConnecting() {
        // Disables the button and clears the tip; while the label holds the connecting text,
        // outside touches do not close the popup.
        if (isShow()) {
            progressBar?.visibility = View.VISIBLE;
            setProgrssAnimation();
            connectStateTv?.text = "正在连接"
            found_control?.text = ""
            setBtnEnable(false)
            buttonConstraint?.visibility = View.VISIBLE
            singleConnectConstraint?.visibility = View.GONE
        }
    }

    /**
     * Clears only the dialog reference; the view fields still point at the old views until the
     * next showScanDialog builds a new dialog and rebinds them.
     */
    fun release() {
        alertDialog = null;
    }

    /**
     * 加载进度条动画
     */
    private fun setProgrssAnimation() {
        // The null check keeps repeated calls from restarting a running spin; clearAnimation
        // removes it, so the next call starts a fresh one. Each full turn takes 3 * 1000 = 3000 ms
        // around the view's centre at constant speed.
        if (progressBar?.animation == null) {
            val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation.repeatCount = Animation.INFINITE
            rotateAnimation.duration = 3 * 1000
            rotateAnimation.interpolator = LinearInterpolator()//匀速
            rotateAnimation.repeatCount = Animation.INFINITE
            rotateAnimation.repeatMode = Animation.RESTART
            progressBar?.startAnimation(rotateAnimation)
        }
    }

    /**
     * 清除动画
     */
    private fun clearAnimation() {
        progressBar?.clearAnimation()
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }

    fun setOnRejectCallBack(rejectCallBack: RejectCallBack) {
        mRejectCallBack = rejectCallBack
    }

    /**
     * bt_check
     * 1.扫描耳机超时
     */
    fun timeout(clickListener: View.OnClickListener) {
        // Turns the main button into a retry action using the caller's listener and shows a tip
        // with a question icon.
        if (!isShow()) return
        clearAnimation()
        progressBar?.visibility = View.GONE;
        setTipText("请确认耳机和控制器已取出", R.mipmap.bt_icon_question)
        setBtnConnectListener(clickListener)
        connectStateTv?.text = "重试"
    }

    fun timeout(scanedDeviceTimeOut: ScanedDeviceTimeOut?, sanClickListener: View.OnClickListener, connectClickListener: View.OnClickListener) {
        if (!isShow()) return
        clearAnimation()
        progressBar?.visibility = View.GONE;
        // The all-devices case keeps the single main button as a retry; every other case swaps to
        // the two-button row with separate rescan and connect listeners.
        if (scanedDeviceTimeOut == ScanedDeviceTimeOut.B2_ALL_TIMEOUT) {
            buttonConstraint?.visibility = View.VISIBLE
            singleConnectConstraint?.visibility = View.GONE
            setTipText("请将设备放回充电盒再取出", -1)
            setBtnConnectListener(sanClickListener)
            connectStateTv?.text = "重试"
        } else {
            buttonConstraint?.visibility = View.GONE
            singleConnectConstraint?.visibility = View.VISIBLE
            // For B2_EAR_TIMEOUT or null, the connect label and tip text stay as an earlier step
            // left them.
            if (scanedDeviceTimeOut == ScanedDeviceTimeOut.B2_CONTROL_TIMEOUT) {
                connectTv?.text = "仅连接耳机"
                setTipText("搜索不到超能控，是否仅连接耳机", -1)
            }
            reScanTv?.setOnClickListener(sanClickListener);
            connectTv?.setOnClickListener(connectClickListener)
        }
    }

    /**
     * bt_check
     * 2.配对失败
     */
    fun pairError(clickListener: View.OnClickListener) {
        // Same shape as the single-listener timeout, with a failure tip and the retry listener
        // supplied by the caller.
        if (!isShow()) return
        clearAnimation()
        progressBar?.visibility = View.GONE;
        setTipText("连接失败,请将设备放回充电盒再次取出", R.mipmap.bt_icon_question)
        connectStateTv?.text = "重试"
        setBtnConnectListener(clickListener)
    }

    /**
     * Enables both the clickable container and its label so they never disagree.
     */
    private fun setBtnEnable(isEnable: Boolean) {
        buttonConstraint?.isEnabled = isEnable
        connectStateTv?.isEnabled = isEnable
    }

    fun setDialogTitle(title: String) {
        dialogTitle?.text = title
    }

    /**
     * Forwards to the caller's listener first, then stops the spinner so a dismissed dialog leaves
     * no animation running.
     */
    val dismissCallback: DialogInterface.OnDismissListener = object : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            dismissListener?.onDismiss(dialog)
            clearAnimation()
        }
    }

}
