/*
 * Runs the forgotten-password step: it sends an SMS verification code to a phone number, then
 * checks the code the user types. Setup takes the last selected zone and sets the phone field's
 * length limit from it. If the arguments say a code was already sent, it starts the resend
 * countdown at once. The send button and the next action each build a protobuf request from the
 * field text and send it through MagicNet. A zero error code either starts the countdown or passes
 * the phone and code on for the set-password step. The countdown is one Handler message that
 * reschedules itself every second until it runs out.
 */
package com.eldavan.melnetor.login.ui.fragments

import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import com.google.protobuf.ByteString
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.entity.Zone
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ZoneInfoManager
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil
import com.eldavan.melnetor.login.R
import com.eldavan.melnetor.login.constant.JumpType
import com.eldavan.melnetor.login.ui.dialog.LoginZonePopWindow
import kotlinx.android.synthetic.main.login_fragment_forget_pwd.*
import main.player.Magic
import main.player.User

class LoginForgetPwdFragment: LoginBaseFragment(), LoginZonePopWindow.PopupWindowListener {

    override fun getContentLayoutId(): Int {
        return R.layout.login_fragment_forget_pwd
    }

    /**
     * Set in initBase, which must run before initView reads it; clickItem replaces it, so later
     * send requests use the new zone.
     */
    private lateinit var mZone: Zone
    private var mPhoneNumber: String? = null
    private val SMS_CODE_COUNT_DOWN_MSG = 1
    /**
     * Seconds shown on the send button. Each tick subtracts one before showing it. Starting from
     * 59, the button shows "59s", then "58s" a second later, down to "0s"; the next tick reaches
     * -1 and re-enables it.
     */
    private var mCountDown = 59
    private var mPop: LoginZonePopWindow? = null
    /**
     * The argument value "1" makes initData start the countdown at once; when the key is missing
     * the default "2" is used.
     */
    private var isCodeSended: String? = "";

    override fun initBase() {
        mZone = ZoneInfoManager.getInstance().getLastSelectedZone()
    }

    override fun initView() {
        tv_send_verification_code_tip.text = ""
        tv_zone.text = mZone.zone
        // Zone "+86" allows 11 characters and any other zone allows 60; clickItem applies the same
        // rule when the zone changes.
        if (mZone.zone == "+86") {
            et_phone_number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        } else {
            et_phone_number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(60))
        }
    }

    override fun initTitle() {

    }

    override fun initData() {
        // The phone comes from arguments and fills the field; each request reads the field back,
        // so it uses the text shown.
        mPhoneNumber = arguments?.getString("phone", "")
        isCodeSended = arguments?.getString("isCodeSend", "2")
        if (isCodeSended == "1") {
            startCountDown()
        }
        et_phone_number.setText(mPhoneNumber)
    }

    override fun initEvent() {
        tv_zone.setOnClickListener {
            // With one zone or none there is nothing to choose, so the popup is not opened.
            if (ZoneInfoManager.getInstance().zoneCount <= 1) {
                return@setOnClickListener
            }
            showZoneList()
            // Stays selected while the popup is open; onDismiss clears it.
            tv_zone.isSelected = true
        }

        tv_get_verification_code.setOnClickListener{
            getSmsCode(2)
        }

        et_verification_code.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Next is enabled only when the field holds exactly six characters; any other
                // length, empty included, disables it.
                mListener?.updateNext(!TextUtils.isEmpty(s.toString()) && s.toString().length == 6)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    override fun initLoadingStatusView() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any pending tick so handMessage does not touch the views after they are gone.
        mHandler.removeMessages(SMS_CODE_COUNT_DOWN_MSG)
    }

    private val mHandler: Handler = Handler(Handler.Callback {
        handMessage(it)
        false
    })

    private fun handMessage(msg: Message?) {
        if (msg != null) {
            when(msg.what) {
                SMS_CODE_COUNT_DOWN_MSG -> {
                    // A tick that leaves the count at zero or above shows it and schedules the
                    // next tick; the first negative value ends the chain and restores the button.
                    mCountDown -= 1
                    if (mCountDown < 0) {
                        tv_get_verification_code.setTextColor(ContextCompat.getColor(context!!, R.color.color_6547A3))
                        tv_get_verification_code.text = getString(R.string.re_get_verification_code)
                        tv_get_verification_code.isEnabled = true
                    } else {
                        tv_get_verification_code.text = "${mCountDown}s"
                        mHandler.sendEmptyMessageDelayed(SMS_CODE_COUNT_DOWN_MSG, 1000)
                    }
                }
            }
        }
    }

    private fun startCountDown() {
        // The synthetic view lookup gives null when there is no view, as when a request answers
        // after the view is destroyed.
        if (tv_get_verification_code == null) {
            return
        }

        // Uses mPhoneNumber, which comes from the arguments or from the field text read at send
        // time.
        tv_send_verification_code_tip.text = getString(R.string.send_verification_code_to_phone, mPhoneNumber)

        // Stays disabled until the countdown drops below zero, which also prevents a second send
        // during the count.
        tv_get_verification_code.isEnabled = false
        tv_get_verification_code.setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
        tv_get_verification_code.text = "${mCountDown}s"
        mHandler.sendEmptyMessageDelayed(SMS_CODE_COUNT_DOWN_MSG, 1000)
    }

    override fun doNext() {
        checkVerifyCode(2)
    }

    private fun getSmsCode(type: Int) {
        ProgressDialogUtil.showDialog(context, false)
        mPhoneNumber = et_phone_number.text.toString()
        // Phone and zone are sent as the bytes of their text; the request is serialized into the
        // map built by MagicUtil.getRequestMap.
        val smsGetReq = User.sms_get_req.newBuilder().setType(type).setPhone(ByteString.copyFrom(mPhoneNumber?.toByteArray())).setZone(ByteString.copyFrom(mZone.zone.toByteArray())).build()
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(smsGetReq.toByteString(), 2, 1009), object: SocketListener{
            override fun onSuccess(result: ByteArray) {
                // The dialog is dismissed before parsing, so a parse error is only printed and the
                // user sees nothing more.
                ProgressDialogUtil.dismissDialog()
                try {
                    val msgBody = Magic.MsgBody.parseFrom(result)
                    val smsGetRsp = User.sms_get_rsp.parseFrom(msgBody.body)
                    LogUtil.i("doNext", "错误码 ---> ${smsGetRsp.errInfo.errorCode}  错误信息 ---> ${MagicUtil.convertText(smsGetRsp.errInfo.errorMessage)}")
                    if (smsGetRsp.errInfo.errorCode == 0) {
                        // Resetting before the restart lets a resend count down from 59 again
                        // after the previous run went negative.
                        mCountDown = 59
                        startCountDown()
                    } else {
                        // A failed send shows a fixed message, unlike verification, which shows
                        // the server's text.
                        ToastUtil.showToast(getString(R.string.send_verification_code_failed_1))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailed(message: String) {
                ToastUtil.showToast(getString(R.string.send_verification_code_failed))
                ProgressDialogUtil.dismissDialog()
            }
        })
    }

    private fun checkVerifyCode(type: Int) {
        LogUtil.i("checkVerifyCode ----------> ")
        ProgressDialogUtil.showDialog(context, false)
        // Verification sends only the phone and the code, with no zone.
        val verifyCode = et_verification_code.text.toString()
        mPhoneNumber = et_phone_number.text.toString()
        val smsVerifyReq = User.sms_verify_req.newBuilder().setType(type).setPhone(ByteString.copyFrom(mPhoneNumber?.toByteArray())).setVerifyCode(ByteString.copyFrom(verifyCode.toByteArray())).build()
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(smsVerifyReq.toByteString(), 2, 1011), object: SocketListener{
            override fun onSuccess(result: ByteArray) {
                ProgressDialogUtil.dismissDialog()
                try {
                    val msgBody = Magic.MsgBody.parseFrom(result)
                    val smsVerifyRsp = User.sms_verify_rsp.parseFrom(msgBody.body)
                    LogUtil.i("doNext", "错误码 ---> ${smsVerifyRsp.errInfo.errorCode}  错误信息 ---> ${MagicUtil.convertText(smsVerifyRsp.errInfo.errorMessage)}")
                    if (smsVerifyRsp.errInfo.errorCode == 0) {
                        // The checked phone and code go to the set-password step; the last
                        // argument is passed empty.
                        mListener?.start(JumpType.ForgetPwdSetPwd, false, mPhoneNumber.toString(), verifyCode, "")
                    } else {
                        ToastUtil.showToast(MagicUtil.convertText(smsVerifyRsp.errInfo.errorMessage))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailed(message: String) {
                // A transport failure here only closes the dialog and shows no message.
                ProgressDialogUtil.dismissDialog()
            }
        })
    }


    private fun showZoneList() {
        // The popup is built once and reused each time it is shown.
        if (mPop == null) {
            mPop = LoginZonePopWindow(context, this)
        }
        mPop?.showAsDropDown(rl_phone_number_input, 0, resources.getDimension(R.dimen.dp_m_22_5).toInt())
    }

    /**
     * Called by the popup when a zone is picked; it updates the shown zone and the length limit
     * but does not clear the number already typed.
     */
    override fun clickItem(zone: Zone) {
        mZone = zone
        tv_zone.text = zone.zone
        if (zone.zone == "+86") {
            et_phone_number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        } else {
            et_phone_number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(60))
        }
    }

    override fun onDismiss() {
        tv_zone.isSelected = false
    }
}
