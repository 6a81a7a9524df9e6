/*
 * Drives the screen where a user types the six-digit SMS code sent to a phone number passed in the
 * fragment arguments, and finishes one of three flows chosen by mThisType: check the code, log in
 * with it, or register a third-party account. initData reads the arguments and may request a code
 * at once. Each code request that succeeds starts a countdown: mHandler posts itself a message
 * once a second until the resend link comes back. doNext sends the matching protobuf request
 * through MagicNet and unwraps the typed reply from a Magic.MsgBody envelope. On error code 0 it
 * stores the user data and hands control to mListener.start.
 */
package com.eldavan.melnetor.login.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.support.v4.content.ContextCompat

import com.google.protobuf.ByteString
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.entity.Zone
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.ZoneInfoManager
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil
import com.eldavan.melnetor.login.R
import com.eldavan.melnetor.login.constant.JumpType
import com.eldavan.melnetor.login.ui.activities.LoginActivity
import kotlinx.android.synthetic.main.login_fragment_input_verification_code.*

import main.player.Magic
import main.player.User

/**
 * Description: 输入验证码
 */
class LoginInputVerificationCodeFragment : LoginBaseFragment() {
    /**
     * Comes from the "phone" argument and is sent as bytes in every request. The countdown tip
     * also shows it.
     */
    private var mPhoneNumber: String? = ""
    /**
     * Only the value "1" lets initData act on its own. It is "2" when the argument is missing.
     */
    private var isCodeSended: String? = ""
    /**
     * Compared only with the literal "registered". Any other value, including the empty default,
     * makes initData request a code.
     */
    private var isRegistered: String? = ""
    /**
     * The only message code mHandler acts on. onDestroyView drops pending messages with this code.
     */
    private val SMS_CODE_COUNT_DOWN_MSG: Int = 1
    /**
     * Seconds left before the resend link works again. It is reset to 59 before each start, so the
     * link shows 59s down to 0s and comes back on the next tick, about 60 seconds after the start.
     */
    private var mCountDown: Int = 59
    /**
     * The three third-party fields are set in initData and used only by register, for the name,
     * head URL and account values.
     */
    private lateinit var mThirdName: String
    private lateinit var mThirdUrl: String
    private lateinit var mThirdUid: String
    /**
     * Sent as the register type and stored as the login type after a successful register. It is 1
     * when no argument is given.
     */
    private var mThirdType: Int = 1
    /**
     * Read once in initData and sent as bytes with each code request.
     */
    private lateinit var mZone: Zone
    /**
     * Each posted message goes to handMessage. Returning false also lets the Handler's own
     * handleMessage run, which has no override here.
     */
    private val mHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            handMessage(msg)
            return false
        }
    })

    override fun getContentLayoutId(): Int {
        return R.layout.login_fragment_input_verification_code
    }

    /**
     * Leaves the tip empty until startCountDown fills in the phone text.
     */
    override fun initView() {
        tv_send_verification_code_tip.text = ""
        et_verification_code.requestFocus()
    }

    override fun initData() {
        mPhoneNumber = arguments?.getString("phone", "")
        mThirdName = arguments?.getString("thirdName", "").toString()
        mThirdUrl = arguments?.getString("thirdUrl", "").toString()
        mThirdUid = arguments?.getString("thirdUuid", "").toString()
        mThirdType = arguments?.getInt("thirdType", 1)!!
        isCodeSended = arguments?.getString("isCodeSend", "2")
        isRegistered = arguments?.getString("registered", "")
        // This zone must be set before getSmsCode runs, because the request reads mZone.zone.
        mZone = ZoneInfoManager.getInstance().lastSelectedZone
        // The code is sent or shown as pending here only for the three code-based jump types, and
        // only when the caller set isCodeSend to "1".
        if ((mThisType == JumpType.VerificationCode || mThisType == JumpType.VerificationCodeLogin || mThisType == JumpType.ThirdLoginVerification)
            && isCodeSended == "1") {
            // When the caller reports the number as already registered, no new code is requested
            // here and only the 59-second wait is shown; otherwise a code of the type this screen
            // verifies is requested (type 4 for code login, type 1 otherwise).
            if ("registered" != isRegistered) {
                getSmsCode(if (mThisType == JumpType.VerificationCodeLogin) 4 else 1)
            } else {
                mCountDown = 59
                startCountDown()
            }
        }
    }

    override fun initEvent() {
        et_verification_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Next is enabled only at exactly six characters. For example, "12345" gives false
                // and "123456" gives true, and clearing the field turns it off again.
                mListener?.updateNext(!TextUtils.isEmpty(s.toString()) && s.toString().length == 6)
            }
        })

        // The resend link asks for code type 1 for plain verification and third-party login, and
        // type 4 for code login. For any other mThisType a click does nothing.
        tv_get_verification_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mThisType == JumpType.VerificationCode || mThisType == JumpType.ThirdLoginVerification) {
                    //获取验证码
                    getSmsCode(1)
                } else if (mThisType == JumpType.VerificationCodeLogin) {
                    //登录
                    getSmsCode(4)
                }
            }
        })
        // The keyboard opens 220 ms after the events are wired, not at once.
        et_verification_code.postDelayed({
            showInputMethod()
        }, 220)
    }

    /**
     * Removes a pending tick so handMessage cannot run against this fragment's views after they
     * are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeMessages(SMS_CODE_COUNT_DOWN_MSG)
    }

    /**
     * 发送验证码
     */
    private fun getSmsCode(type: Int) {
        // The dialog is dismissed at the start of both callbacks, so it closes whether the request
        // succeeds, fails or returns an unreadable reply.
        ProgressDialogUtil.showDialog(getContext(), false)
        // The phone and zone strings go into the request as UTF-8 bytes.
        val request = User.sms_get_req.newBuilder()
            .setType(type)
            .setPhone(ByteString.copyFrom(mPhoneNumber?.toByteArray()))
            .setZone(ByteString.copyFrom(mZone.zone.toByteArray()))
            .build()
        MagicNet.getInstance()
            .takeDataMain(MagicUtil.getRequestMap(request.toByteString(), 2, 1009), object : SocketListener {
                override fun onSuccess(result: ByteArray) {
                    ProgressDialogUtil.dismissDialog()
                    try {
                        val requestBuilder = Magic.MsgBody.parseFrom(result)
                        val response: User.sms_get_rsp = User.sms_get_rsp.parseFrom(requestBuilder.body)
                        LogUtil.d("验证码返回结果ErrorCode:" + response.errInfo.errorCode)
                        LogUtil.d("验证码返回信息:" + MagicUtil.convertText(response.errInfo.errorMessage))
                        // Only error code 0 restarts the countdown from 59. Any other code shows a
                        // generic toast and leaves the link as it was.
                        if (response.errInfo.errorCode == 0) {
                            mCountDown = 59
                            startCountDown()
                        } else {
                            ToastUtil.showToast(getString(R.string.send_verification_code_failed_1))
                        }
                    } catch (e: Exception) {
                        // A reply that cannot be parsed is only logged. No toast is shown and the
                        // countdown does not start.
                        e.printStackTrace()
                    }
                }

                // A transport failure shows a different toast from a server-side error code.
                override fun onFailed(message: String?) {
                    ProgressDialogUtil.dismissDialog()
                    ToastUtil.showToast(getString(R.string.send_verification_code_failed))
                }

            })
    }

    /**
     * 倒计时
     */
    private fun startCountDown() {
        // If these views are not there, no text is set and no tick is posted, so the countdown
        // never starts.
        if (tv_send_verification_code_tip == null || tv_get_verification_code == null) {
            return
        }
        tv_send_verification_code_tip.text = getString(R.string.send_verification_code_to_phone, mPhoneNumber)
        // Turning the link off blocks further code requests until handMessage turns it back on.
        tv_get_verification_code.isEnabled = false
        tv_get_verification_code.setTextColor(ContextCompat.getColor(getContext()!!, R.color.color_999999))
        tv_get_verification_code.text = mCountDown.toString() + "s"
        // The first decrement happens one second after the start. Later ticks are posted by
        // handMessage.
        mHandler.sendEmptyMessageDelayed(SMS_CODE_COUNT_DOWN_MSG, 1000)
    }

    private fun handMessage(msg: Message?) {
        if (msg?.what == SMS_CODE_COUNT_DOWN_MSG) {
            // Each tick takes off one second. The loop stops when the count drops below zero,
            // because that branch posts no further message.
            mCountDown = mCountDown - 1
            if (mCountDown < 0) {
                // Puts back the active color and the re-get label so the user can request a new
                // code.
                tv_get_verification_code.setTextColor(ContextCompat.getColor(getContext()!!, R.color.color_6547A3))
                tv_get_verification_code.text = getString(R.string.re_get_verification_code)
                tv_get_verification_code.isEnabled = true
            } else {
                tv_get_verification_code.text = mCountDown.toString() + "s"
                mHandler.sendEmptyMessageDelayed(SMS_CODE_COUNT_DOWN_MSG, 1000)
            }
        }
    }

    /**
     * ThisViewindex 界面点击"下一步"
     */
    override fun doNext() {
        // Each jump type maps to one request. Types not listed here make Next do nothing.
        if (mThisType == JumpType.VerificationCode) {
            // Type 1 matches the type used when the code was requested for this flow.
            checkVerifyCode(1)
        } else if (mThisType == JumpType.VerificationCodeLogin) {
            //登录
            login()
        } else if (mThisType == JumpType.ThirdLoginVerification) {
            register()
        }
    }

    /**
     * 验证验证码
     */
    private fun checkVerifyCode(type: Int) {
        ProgressDialogUtil.showDialog(getContext(), false)
        LogUtil.d("=======checkVerifyCode=========")
        // Reads the six characters that the watcher required before Next was enabled.
        val code = et_verification_code.text.toString()
        val request = User.sms_verify_req.newBuilder()
            .setType(type)
            .setPhone(ByteString.copyFrom(mPhoneNumber?.toByteArray()))
            .setVerifyCode(ByteString.copyFrom(code.toByteArray()))
            .build()
        MagicNet.getInstance().takeDataMain(
            MagicUtil.getRequestMap(request.toByteString(), 2, 1011),
            object : SocketListener {
                override fun onSuccess(bytes: ByteArray) {
                    ProgressDialogUtil.dismissDialog()
                    try {
                        val requestBuilder = Magic.MsgBody.parseFrom(bytes)
                        val response: User.sms_verify_rsp = User.sms_verify_rsp.parseFrom(requestBuilder.body)
                        LogUtil.d("=======checkVerifyCode===返回code:" + response.errInfo.errorCode)
                        LogUtil.d("=======checkVerifyCode===返回信息:" + MagicUtil.convertText(response.errInfo.errorMessage))
                        // On success it moves on only for VerificationCode, passing the phone and
                        // the entered code to the user-info screen. It does not store anything.
                        if (response.errInfo.errorCode == 0) {
                            if (mListener != null) {
                                if (mThisType == JumpType.VerificationCode) {//跳转到用户设置信息界面
                                    mListener?.start(JumpType.SetUserInfo, false, mPhoneNumber.toString(), code, "")
                                }

                            }
                        } else {
                            // The server's own error message is shown, converted with
                            // MagicUtil.convertText.
                            ToastUtil.showToast(MagicUtil.convertText(response.errInfo.errorMessage))
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                // A transport failure only closes the dialog. The user gets no message and can
                // press Next again.
                override fun onFailed(message: String?) {
                    ProgressDialogUtil.dismissDialog()
                }

            })
    }

    /**
     * 登录
     */
    private fun login() {
        ProgressDialogUtil.showDialog(getContext(), false)
        val code = et_verification_code.text.toString()
        // Logs in with the phone number and the entered code in the verify field.
        val request = User.login_req.newBuilder()
            .setType(2)
            .setPhone(ByteString.copyFrom(mPhoneNumber?.toByteArray()))
            .setVerifyInfo(ByteString.copyFrom(code.toByteArray()))
            .setSystemType(2)
            .build()
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(request.toByteString(), 2, 1005), object : SocketListener {
            override fun onSuccess(bytes: ByteArray) {
                ProgressDialogUtil.dismissDialog()
                try {
                    val message = Magic.MsgBody.parseFrom(bytes)
                    val loginRsp = User.login_rsp.parseFrom(message.body)
                    LogUtil.i("doNext", "错误码 --FFFFFFFFF-> ${loginRsp.errInfo.errorCode} " +
                            " 错误信息 ---> ${MagicUtil.convertText(loginRsp.errInfo.errorMessage)}")
                    if (loginRsp.errInfo.errorCode == 0) {
                        // Stores the account as a phone login (type 0), then saves the token and
                        // the user id through MagicUtil.
                        UserInfoManager.setUserId(loginRsp.id)
                        UserInfoManager.setUserPhone(mPhoneNumber.toString())
                        UserInfoManager.setLoginType(0)//手机号登录
                        MagicUtil.saveToken(getContext(), MagicUtil.convertText(loginRsp.token))
                        MagicUtil.saveUserId(getContext(), loginRsp.id)
                        //保存公钥
                        var key = MagicUtil.substringKey(MagicUtil.convertText(message.extend))
                        if(!MagicUtil.isEmpty(key)){
                            MagicUtil.savePublicKey(context,key)
                            MagicLog.d("---login保存加密公钥成功")
                        }
                        if (mListener != null) {
                            // Passes the converted sskey to the listener as the success payload.
                            mListener?.start(JumpType.RegisterOrLoginSuccess, true, MagicUtil.convertText(loginRsp.sskey), "", "")
                        }
                    } else {
                        ToastUtil.showToast(MagicUtil.convertText(loginRsp.errInfo.errorMessage))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A transport failure only closes the dialog, so a failed login leaves the code in
            // place for a retry.
            override fun onFailed(message: String?) {
                ProgressDialogUtil.dismissDialog()
            }

        })
    }

    /**
     * 注册
     */
    private fun register() {
        ProgressDialogUtil.showDialog(context, false)
        val code = et_verification_code.text.toString()
        LogUtil.i("doNext", "手机号码 ---> $mPhoneNumber  name ---> $mThirdName")
        // Sex, country, province and city come from the activity's thirdBean. Each falls back to 0
        // when the activity or the bean is null.
        val thirdBean = (this.activity as LoginActivity?)?.thirdBean
        // mThirdName is sent both as the display name and as the account name. mThirdUid is sent
        // as the account.
        val request = User.register_req.newBuilder()
            .setPhone(ByteString.copyFrom(mPhoneNumber?.toByteArray()))
            .setType(mThirdType)
            .setVerifyCode(ByteString.copyFrom(code.toByteArray()))
            .setName(ByteString.copyFrom(mThirdName.toByteArray()))
            .setHeadUrl(ByteString.copyFrom(mThirdUrl.toByteArray()))
            .setAccount(ByteString.copyFrom(mThirdUid.toByteArray()))
            .setAccountName(ByteString.copyFrom(mThirdName.toByteArray()))
            .setSex(thirdBean?.sex ?: 0)
            .setCountry(thirdBean?.country ?: 0)
            .setProvince(thirdBean?.prov ?: 0)
            .setCity(thirdBean?.city ?: 0)
            .setSystemType(2)
            .build()
        MagicNet.getInstance().takeDataMain(
            MagicUtil.getRequestMap(request.toByteString(), 2, 1001),
            object :
                SocketListener {
                override fun onSuccess(bytes: ByteArray) {
                    ProgressDialogUtil.dismissDialog()
                    try {
                        val message = Magic.MsgBody.parseFrom(bytes)
                        val loginRsp = User.register_rsp.parseFrom(message.body)
                        // MagicLog.net gets the request and the reply together, unlike the other
                        // calls, which log only the error fields.
                        MagicLog.net(1001,request,loginRsp)
                        LogUtil.i("doNext", "错误码 -111111--> ${loginRsp.errInfo.errorCode} " +
                                " 错误信息 ---> ${MagicUtil.convertText(loginRsp.errInfo.errorMessage)}")
                        if (loginRsp.errInfo.errorCode == 0) {
                            // Unlike login, this stores the third-party name and head URL and sets
                            // the login type to mThirdType instead of 0.
                            UserInfoManager.setUserId(loginRsp.id)
                            UserInfoManager.setUserName(mThirdName)
                            UserInfoManager.setUserPhone(mPhoneNumber.toString())
                            UserInfoManager.setUserHeadUrl(mThirdUrl)
                            UserInfoManager.setLoginType(mThirdType)
                            MagicUtil.saveToken(getContext(), MagicUtil.convertText(loginRsp.token))
                            MagicUtil.saveUserId(getContext(), loginRsp.id)
                            //保存公钥
                            var key = MagicUtil.substringKey(MagicUtil.convertText(message.extend))
                            if(!MagicUtil.isEmpty(key)){
                                MagicUtil.savePublicKey(context,key)
                                MagicLog.d("---login保存加密公钥成功")
                            }
                            if (mListener != null) {
                                mListener?.start(JumpType.RegisterOrLoginSuccess, true, MagicUtil.convertText(loginRsp.sskey), "", "")
                            }
                        } else {
                            ToastUtil.showToast(MagicUtil.convertText(loginRsp.errInfo.errorMessage))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A transport failure only closes the dialog. No message is shown.
                override fun onFailed(message: String?) {
                    ProgressDialogUtil.dismissDialog()
                }

            })
    }

    /**
     * The title, base and loading-view hooks are left empty, so none of that setup runs for this
     * screen.
     */
    override fun initTitle() {
    }

    override fun initBase() {
    }

    override fun initLoadingStatusView() {
    }
}
