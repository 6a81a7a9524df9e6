package com.eldavan.melnetor.login.ui.fragments

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.google.protobuf.ByteString
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.entity.Zone
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.PhoneNumberUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.ZoneInfoManager
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil
import com.eldavan.melnetor.login.R
import com.eldavan.melnetor.login.constant.JumpType
import kotlinx.android.synthetic.main.login_fragment_input_pwd.*

import main.player.Magic
import main.player.User

/**
 * Password step of phone login: the user enters a password, and the fragment either logs in with
 * it or sends an SMS request and moves to the code-based flow. Every network call shows the
 * progress dialog first and dismisses it in both onSuccess and onFailed.
 */
class LoginInputPwdFragment : LoginBaseFragment(), View.OnClickListener {

    /**
     * This comes from the "phone" argument. It is "" when that key is missing, and null when the
     * fragment has no arguments at all. On a null value, mPhoneNumber.toString() later yields the
     * text "null".
     */
    private var mPhoneNumber: String? = null
    /**
     * This is assigned in initData and read only by getSmsCode, so initData must run before any
     * SMS click.
     */
    private lateinit var mZone: Zone
    /**
     * This tracks the current transformation of et_password and is kept in step with
     * iv_pwd_eyes.isSelected by the eye-icon branch of onClick.
     */
    private var isHide: Boolean = true // 默认密码为隐藏状态

    override fun initTitle() {
    }

    override fun initLoadingStatusView() {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.login_fragment_input_pwd
    }

    override fun initView() {
        // The focus request, the hidden-password transformation and the soft keyboard are all
        // applied in one runnable, 220 ms after initView posts it to the field.
        et_password.postDelayed({
            et_password.requestFocus()
            et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            showSoftInput(et_password)
        }, 220)
    }

    override fun initData() {
        mPhoneNumber = arguments?.getString("phone", "")
        mZone = ZoneInfoManager.getInstance().getLastSelectedZone()
    }

    override fun initBase() {

    }

    override fun initEvent() {
        tv_verification_code_login.setOnClickListener(this)
        tv_forget_pwd.setOnClickListener(this)
        iv_pwd_eyes.setOnClickListener(this)
        et_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Next is enabled only for six or more characters. For example, "12345" gives
                // false and "123456" gives true. A null Editable becomes the string "null" (length
                // 4), so it also gives false.
                mListener?.updateNext(!TextUtils.isEmpty(s.toString()) && (s.toString().length >= 6))
            }
        })


    }

    /**
     * The host's Next action always performs a password login.
     */
    override fun doNext() {
        login()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_verification_code_login -> {
                // Type 4 makes getSmsCode navigate to JumpType.VerificationCodeLogin.
                getSmsCode(4)
            }
            R.id.tv_forget_pwd -> {
                // Type 2 makes getSmsCode navigate to JumpType.ForgetPwdVerification.
                getSmsCode(2)
            }
            // 密码可见
            R.id.iv_pwd_eyes -> {
                // The two branches swap the transformation, the icon's selected state and isHide
                // together, so the next tap reverses this one.
                if (isHide) {
                    // 设置密码可见
                    et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    iv_pwd_eyes.isSelected = true
                    isHide = false
                } else {
                    // 设置密码隐藏
                    et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                    iv_pwd_eyes.isSelected = false
                    isHide = true
                }
                // 光标移到最后
                if (!TextUtils.isEmpty(et_password.text)) {
                    // Empty text is skipped. A selection at index text.length places the cursor
                    // after the last character.
                    et_password.setSelection(et_password.text.length)
                }
            }
        }
    }

    private fun login() {
        // Every exit of the callback below dismisses this dialog, including the parse-exception
        // path, because dismissal comes before parsing.
        ProgressDialogUtil.showDialog(context, false)
        // Only the result of md5Decode32 goes into the request, never the typed text.
        val md5Btyes = PhoneNumberUtils.md5Decode32(et_password.text.toString())
        val systemType = 2
        // Kotlin's toByteArray encodes the phone and the hash string as UTF-8 before they are
        // wrapped in ByteString.
        val loginReq = User.login_req.newBuilder().setType(1)
                .setPhone(ByteString.copyFrom(mPhoneNumber?.toByteArray()))
                .setVerifyInfo(ByteString.copyFrom(md5Btyes.toByteArray()))
                .setSystemType(systemType).build()
        // The serialized login_req is wrapped by getRequestMap with 2 and 1005. The reply arrives
        // as a Magic.MsgBody whose body field holds a login_rsp.
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(loginReq.toByteString(), 2, 1005),
                object : SocketListener {
                    override fun onSuccess(result: ByteArray?) {
                        ProgressDialogUtil.dismissDialog()
                        try {
                            // If parsing or any later step throws, the exception is only printed:
                            // no toast appears and there is no navigation.
                            val body = Magic.MsgBody.parseFrom(result)
                            val loginRsp = User.login_rsp.parseFrom(body.body)
                            LogUtil.i("doNext", "错误码 --55555-> " + loginRsp.errInfo.errorCode + "  错误信息 ---> " + MagicUtil.convertText(loginRsp.errInfo.errorMessage))
                            // An errorCode of 0 is success. The id, the phone, login type 0, the
                            // token and the user id are all stored before navigation, so the next
                            // screen can read them.
                            if (loginRsp.errInfo.errorCode == 0) {
                                UserInfoManager.setUserId(loginRsp.id)
                                UserInfoManager.setUserPhone(mPhoneNumber.toString())
                                UserInfoManager.setLoginType(0)//手机号登录
                                MagicUtil.saveToken(context, MagicUtil.convertText(loginRsp.token))
                                MagicUtil.saveUserId(context, loginRsp.id)
                                // A key taken from the extend field is saved only when
                                // MagicUtil.isEmpty rejects it as empty, so an earlier stored key
                                // survives a reply without one.
                                val key = MagicUtil.substringKey(MagicUtil.convertText(body.extend))
                                if (!MagicUtil.isEmpty(key)) {
                                    MagicUtil.savePublicKey(context, key)
                                    MagicLog.d("---login保存加密公钥成功")
                                }
                                // The sskey text is passed on to the RegisterOrLoginSuccess jump.
                                mListener?.start(JumpType.RegisterOrLoginSuccess, true, MagicUtil.convertText(loginRsp.sskey), "", "")
                            } else {
                                // For any nonzero code, the server's message is shown and the user
                                // stays on this screen.
                                ToastUtil.showToast(MagicUtil.convertText(loginRsp.errInfo.errorMessage))
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailed(error: String) {
                        ProgressDialogUtil.dismissDialog()
                        // On a transport failure, the listener's error string is shown and there
                        // is no navigation.
                        ToastUtil.showToast(error)
                    }
                })
    }


    /**
     * The type is sent to the server and also decides the jump target: 4 leads to
     * VerificationCodeLogin and 2 leads to ForgetPwdVerification. Any other type sends the request
     * but never navigates. The request goes out with 2 and 1009 and includes the zone from mZone.
     */
    private fun getSmsCode(type: Int) {
        ProgressDialogUtil.showDialog(context, false)
        val sms_get_req = User.sms_get_req.newBuilder().setType(type)
                .setPhone(ByteString.copyFrom(mPhoneNumber?.toByteArray()))
                .setZone(ByteString.copyFrom(mZone.getZone().toByteArray())).build()
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(sms_get_req.toByteString(), 2, 1009),
                object : SocketListener {
                    override fun onSuccess(result: ByteArray?) {
                        ProgressDialogUtil.dismissDialog()
                        try {
                            val body = Magic.MsgBody.parseFrom(result)
                            val sms_get_rsp = User.sms_get_rsp.parseFrom(body.body)
                            LogUtil.i("doNext", "错误码 -66666--> " + sms_get_rsp.errInfo.errorCode + "  错误信息 ---> " + MagicUtil.convertText(sms_get_rsp.errInfo.errorMessage))
                            // A server reply navigates in both cases. It passes "1" as the fourth
                            // argument on code 0 and "2" otherwise, so the next screen learns
                            // whether the code was sent.
                            if (sms_get_rsp.errInfo.errorCode == 0) {
                                if (mListener != null) {
                                    // 发短信成功
                                    if (type == 4) {
                                        // "registered" is passed as the fifth argument for type 4
                                        // when the server replied. The transport-failure path
                                        // below passes "" instead.
                                        mListener?.start(JumpType.VerificationCodeLogin, false, mPhoneNumber.toString(), "1", "registered")
                                    } else if (type == 2) {
                                        mListener?.start(JumpType.ForgetPwdVerification, false, mPhoneNumber.toString(), "1", "")
                                    }
                                }
                            } else {
                                // A server error also shows its message before the "2" navigation.
                                ToastUtil.showToast(MagicUtil.convertText(sms_get_rsp.errInfo.errorMessage))
                                if (mListener != null) {
                                    // 发短信失败
                                    if (type == 4) {
                                        mListener?.start(JumpType.VerificationCodeLogin, false, mPhoneNumber.toString(), "2", "registered")
                                    } else if (type == 2) {
                                        mListener?.start(JumpType.ForgetPwdVerification, false, mPhoneNumber.toString(), "2", "")
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailed(error: String) {
                        ProgressDialogUtil.dismissDialog()
                        // A transport failure navigates with "2" and an empty fifth argument for
                        // both types, and shows no toast.
                        if (mListener != null) {
                            // 发短信失败
                            if (type == 4) {
                                mListener?.start(JumpType.VerificationCodeLogin, false, mPhoneNumber.toString(), "2", "")
                            } else if (type == 2) {
                                mListener?.start(JumpType.ForgetPwdVerification, false, mPhoneNumber.toString(), "2", "")
                            }
                        }
                    }
                })
    }

}
