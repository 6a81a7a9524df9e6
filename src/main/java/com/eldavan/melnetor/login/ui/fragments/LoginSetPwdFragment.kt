/*
 * Lets the user set a password on the phone login flow, either while registering or after a
 * forgotten password. Phone number and SMS code come in through the fragment arguments in
 * initData. Two masked fields, each with an eye toggle, enable the next step only while both hold
 * at least 6 characters. doNext then checks that the trimmed passwords match and pass
 * isLetterDigit. It branches on the inherited mThisType: registration hands the password to the
 * nickname step, and a forgotten password sends a change request whose reply stores the session
 * and reports success through mListener.
 */
package com.eldavan.melnetor.login.ui.fragments

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.google.protobuf.ByteString
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.PhoneNumberUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil
import com.eldavan.melnetor.login.R
import com.eldavan.melnetor.login.constant.JumpType

import main.player.Magic
import main.player.User

class LoginSetPwdFragment : LoginBaseFragment() {

    /**
     * Filled in initData from the "phone" argument. It becomes "" when the key is missing and null
     * when the fragment has no arguments bundle.
     */
    private var mPhoneNumber: String? = null
    private var mSmsCode: String? = null

    override fun getContentLayoutId(): Int {
        return R.layout.login_fragment_set_pwd
    }

    override fun initBase() {

    }

    override fun initTitle() {

    }

    override fun initLoadingStatusView() {

    }

    override fun initView() {
        // Focus goes to the first field here, and initEvent opens the keyboard for it a little
        // later.
        requireView().findViewById<EditText>(R.id.et_first_password)!!.requestFocus()
    }

    override fun initData() {
        // Both values are only read later, by doNext's registration branch and by changePwd's
        // request and success handling.
        mPhoneNumber = arguments?.getString("phone", "")
        mSmsCode = arguments?.getString("verifyCode", "")
    }

    override fun initEvent() {
        // isFirstHide true means the field is masked. A click switches it to plain text and
        // selects the icon so its selected-state image shows; a second click reverts both.
        requireView().findViewById<ImageView>(R.id.iv_first_pwd_eyes)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isFirstHide) {
                    requireView().findViewById<EditText>(R.id.et_first_password)!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    requireView().findViewById<ImageView>(R.id.iv_first_pwd_eyes)!!.isSelected = true
                    isFirstHide = false
                } else {
                    requireView().findViewById<EditText>(R.id.et_first_password)!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    requireView().findViewById<ImageView>(R.id.iv_first_pwd_eyes)!!.isSelected = false
                    isFirstHide = true
                }
                // Swapping the transformation method moves the cursor, so it is put back at the
                // end. An empty field is skipped.
                if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_first_password)!!.text)) {
                    requireView().findViewById<EditText>(R.id.et_first_password)!!.setSelection(requireView()
                        .findViewById<EditText>(R.id.et_first_password)!!.getText().length)
                }
            }
        })
        // Same toggle for the second field, tracked by isSecondHide.
        requireView().findViewById<ImageView>(R.id.iv_second_pwd_eyes)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isSecondHide) {
                    requireView().findViewById<EditText>(R.id.et_second_password)!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    requireView().findViewById<ImageView>(R.id.iv_second_pwd_eyes)!!.isSelected = true
                    isSecondHide = false
                } else {
                    requireView().findViewById<EditText>(R.id.et_second_password)!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    requireView().findViewById<ImageView>(R.id.iv_second_pwd_eyes)!!.isSelected = false
                    isSecondHide = true
                }
                if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_second_password)!!.text)) {
                    requireView().findViewById<EditText>(R.id.et_second_password)!!.setSelection(requireView()
                        .findViewById<EditText>(R.id.et_second_password)!!.getText().length)
                }
            }
        })
        requireView().findViewById<EditText>(R.id.et_first_password)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each watcher reads the other field fresh, so both give the same combined answer.
            // Example: "abcdef" here and "abc" in the second field gives updateNext(false).
            // Lengths are counted before any trimming.
            override fun afterTextChanged(s: Editable?) {//两个密码都至少6位才可下一步
                if (mListener != null) {
                    val pwd2 = requireView().findViewById<EditText>(R.id.et_second_password)!!.getText().toString()
                    mListener?.updateNext(!TextUtils.isEmpty(s.toString()) && s.toString().length >= 6 && !TextUtils.isEmpty(pwd2) && pwd2.length >= 6)
                }
            }
        })
        requireView().findViewById<EditText>(R.id.et_second_password)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {//两个密码都至少6位才可下一步
                if (mListener != null) {
                    val pwd1 = requireView().findViewById<EditText>(R.id.et_first_password)!!.getText().toString()
                    mListener?.updateNext(!TextUtils.isEmpty(s.toString()) && s.toString().length >= 6 && !TextUtils.isEmpty(pwd1) && pwd1.length >= 6)
                }
            }
        })
        // Posted on the first field so showInputMethod runs on the UI thread 220 ms later.
        requireView().findViewById<EditText>(R.id.et_first_password).postDelayed(object : Runnable {
            override fun run() {
                showInputMethod()
            }
        }, 220)
    }

    override fun doNext() {
        // Both values are trimmed before comparing, so "abc123 " and "abc123" count as equal.
        // Trimming can leave fewer than the 6 characters the watchers checked.
        var firstPwd = requireView().findViewById<EditText>(R.id.et_first_password)!!.getText().toString()
        firstPwd = firstPwd.trim()
        val secondPwd = requireView().findViewById<EditText>(R.id.et_second_password)!!.getText().toString().trim()
        if (firstPwd != secondPwd) {//两次密码不一致
            ToastUtil.showToast(R.string.two_pwd_different)
            return
        } else {//判断输入的密码符不符合包含 数字或大小个写字母
            // Runs only once both entries match. A failure shows a toast and stops without any
            // navigation or request.
            if (!PhoneNumberUtils.isLetterDigit(firstPwd)) {
                ToastUtil.showToast(R.string.pwd_matches_error_tip)
                return
            }
        }
        // Only these two jump types act; any other mThisType makes doNext do nothing after
        // validation.
        if (mThisType == JumpType.SetPassword) {//注册时设置密码
            // Registration sends no request here. Phone, code and the trimmed plain password go to
            // the nickname step.
            mListener?.let { mListener?.start(JumpType.InputNickName, false, mPhoneNumber.toString(), mSmsCode.toString(), firstPwd) }
        } else if (mThisType == JumpType.ForgetPwdSetPwd) {//忘记密码修改密码
            changePwd(firstPwd)
        }
    }

    private fun changePwd(pwd: String) {
        // The dialog stays up until onSuccess or onFailed dismisses it.
        ProgressDialogUtil.showDialog(context, false)
        // The request carries the md5Decode32 result as the password, not the typed text, and the
        // log line never prints it.
        val md5Btyes = PhoneNumberUtils.md5Decode32(pwd)
        LogUtil.i("doNext", "md5Btyes ---> computed")

        val sms_passwd_change_req = User.sms_passwd_change_req.newBuilder()
            .setPhone(ByteString.copyFrom(mPhoneNumber?.toByteArray()))
            .setVerifyCode(ByteString.copyFrom(mSmsCode?.toByteArray()))
            .setPassword(ByteString.copyFrom(md5Btyes.toByteArray()))
            .build()

        // The reply arrives through the SocketListener callbacks below.
        MagicNet.getInstance()
            .takeDataMain(MagicUtil.getRequestMap(sms_passwd_change_req.toByteString(), 2, 1013), object : SocketListener {
                override fun onSuccess(result: ByteArray) {
                    ProgressDialogUtil.dismissDialog()
                    try {
                        // The reply is wrapped in MsgBody. Its body parses as
                        // sms_passwd_change_rsp, and its extend field is read for the public key.
                        val rs = Magic.MsgBody.parseFrom(result)
                        val smsPasswdChangeRsp: User.sms_passwd_change_rsp = User.sms_passwd_change_rsp.parseFrom(rs.body)
                        LogUtil.i("doNext", "错误码 ---BBBBBBBBBB---> ${smsPasswdChangeRsp.errInfo.errorCode}  错误信息 ---> ${MagicUtil.convertText(smsPasswdChangeRsp.errInfo.errorMessage)}")
                        // Error code 0 means success. Any other code shows the server's message as
                        // a toast and stays on this screen.
                        if (smsPasswdChangeRsp.errInfo.errorCode == 0) {
                            //保存用户id
                            UserInfoManager.setUserId(smsPasswdChangeRsp.id)
                            UserInfoManager.setUserPhone(mPhoneNumber.toString())
                            MagicUtil.saveToken(context, MagicUtil.convertText(smsPasswdChangeRsp.token))
                            MagicUtil.saveUserId(context, smsPasswdChangeRsp.id)
                            // The key is saved only when substringKey returns something non-empty;
                            // otherwise the stored key is left as it was.
                            val pk = MagicUtil.substringKey(MagicUtil.convertText(rs.extend))
                            if (!MagicUtil.isEmpty(pk)) {
                                MagicUtil.savePublicKey(context, pk)
                                MagicLog.d("---login保存加密公钥成功")
                            }
                            // sskey goes as the first string argument, and the two remaining slots
                            // are empty.
                            if (mListener != null) mListener?.start(JumpType.RegisterOrLoginSuccess, true, MagicUtil.convertText(smsPasswdChangeRsp.sskey), "", "")
                        } else {
                            ToastUtil.showToast(MagicUtil.convertText(smsPasswdChangeRsp.errInfo.errorMessage))
                        }
                    } catch (e: Exception) {
                        // Parse failures are only printed. The dialog was already dismissed at the
                        // top of onSuccess, so the screen is not left blocked.
                        e.printStackTrace()
                    }
                }

                // A network failure only closes the dialog. No message is shown, and the user can
                // press next again.
                override fun onFailed(message: String) {
                    ProgressDialogUtil.dismissDialog()
                }
            })
    }

    /**
     * Both flags start true to match the masked fields, and only the eye click listeners change
     * them.
     */
    private var isFirstHide: Boolean = true
    private var isSecondHide: Boolean = true
}
