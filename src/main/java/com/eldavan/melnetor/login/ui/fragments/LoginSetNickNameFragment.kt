/*
 * Final step of phone registration: the fragment collects a nickname, then sends a protobuf
 * register request built from that nickname and the phone, verification code and password passed
 * in its arguments. `initView` restricts what the nickname field accepts, and `initEvent` enables
 * the host's next action while the field holds text. `doNext` calls `register`, which reads the
 * fields that `initData` fills in. On a zero error code it stores the user's id, name, phone,
 * token and an optional public key, then asks the listener to jump to the success target.
 */
package com.eldavan.melnetor.login.ui.fragments

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText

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
import com.eldavan.melnetor.login.ui.activities.LoginActivity

import main.player.Magic
import main.player.User

import java.util.regex.Pattern

class LoginSetNickNameFragment : LoginBaseFragment() {

    /**
     * These are set only in `initData`: a missing argument bundle leaves them null, and a missing
     * key gives "".
     */
    private var mPhoneNumber: String? = null
    private var mSmsCode: String? = null
    private var mPwd: String? = null

    // Drops input containing anything other than digits, Latin letters, '|' or CJK characters
    private val typeFilter = object : InputFilter {
        // The whole source is tested, not just `source[start, end)`: a paste of "ab c" is dropped
        // entirely because the space fails the pattern. A deletion passes an empty source, which
        // also fails "+", but returning "" still removes the text.
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            if (!Pattern.compile("[0-9a-zA-Z|\u4e00-\u9fa5]+").matcher(source.toString()).matches()) {
                return ""
            } else {
                return null
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.login_fragment_set_nick_name
    }

    override fun initView() {
        val editText = view!!.findViewById<EditText>(R.id.et_nick_name)
        // Filters run in array order, so `typeFilter` rejects bad characters first and
        // `LengthFilter(30)` then trims what is left; a 31st character is cut.
        val filters = arrayOfNulls<InputFilter>(2)
        filters[0] = typeFilter
        filters[1] = InputFilter.LengthFilter(30)
        editText.setFilters(filters)

        view!!.findViewById<EditText>(R.id.et_nick_name).requestFocus()
    }

    override fun initData() {
        mPhoneNumber = arguments?.getString("phone", "")
        mSmsCode = arguments?.getString("verifyCode", "")
        mPwd = arguments?.getString("pwd", "")
    }

    override fun initEvent() {
        view!!.findViewById<EditText>(R.id.et_nick_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The next action is enabled only when `MagicUtil.isEmpty` reports the current
                // text as non-empty, and disabled again when the field is cleared.
                mListener?.updateNext(!MagicUtil.isEmpty(s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun doNext() {
        register()
    }

    private fun register() {
        LogUtil.i("doNext", "验证码 ---> $mSmsCode  手机号码 ---> $mPhoneNumber")

        // The dialog is dismissed in both `onSuccess` and `onFailed`, so every response path
        // closes it.
        ProgressDialogUtil.showDialog(context, false)
        val editText = view!!.findViewById<EditText>(R.id.et_nick_name)
        val nickName = editText.text.toString()

        // The password is sent as the `md5Decode32` result of `mPwd`, not as typed.
        val md5Btyes = PhoneNumberUtils.md5Decode32(mPwd)

        // The host activity must be a `LoginActivity`, or the cast throws. If `activity` or its
        // `thirdBean` is null, sex, country, province and city all fall back to 0.
        val thirdBean = (activity?.let { it as LoginActivity })?.thirdBean
        val request = User.register_req.newBuilder()
                .setPhone(ByteString.copyFrom(mPhoneNumber?.toByteArray())) //手机号码
                .setPassword(ByteString.copyFrom(md5Btyes.toByteArray())) //密码
                .setType(0)
                .setVerifyCode(ByteString.copyFrom(mSmsCode?.toByteArray())) //验证码
                .setName(ByteString.copyFrom(nickName.toByteArray())) //昵称
                .setSex(thirdBean?.sex ?: 0)
                .setCountry(thirdBean?.country ?: 0)
                .setProvince(thirdBean?.prov ?: 0)
                .setCity(thirdBean?.city ?: 0)
                .setSystemType(2)
                .build()
        // The reply is a `Magic.MsgBody` envelope whose body holds the `register_rsp`, and whose
        // extend field carries the text the public key is cut from.
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(request.toByteString(), 2, 1001), object : SocketListener {
            override fun onSuccess(result: ByteArray) {
                ProgressDialogUtil.dismissDialog()
                // Any parse or storage exception is only printed. No toast is shown, and the
                // listener is not called.
                try {
                    val body = Magic.MsgBody.parseFrom(result)
                    val response = User.register_rsp.parseFrom(body.body)
                    MagicLog.net(1001, request, response)
                    LogUtil.i("doNext", "错误码 -77777--> ${response.errInfo.errorCode}  错误信息 ---> ${MagicUtil.convertText(response.errInfo.errorMessage)}")
                    if (response.errInfo.errorCode == 0) { //成功
                        UserInfoManager.setUserId(response.id) //用户ID
                        UserInfoManager.setUserName(nickName) //用户昵称
                        UserInfoManager.setUserPhone(mPhoneNumber.toString()) //用户手机号码

                        MagicUtil.saveToken(context, MagicUtil.convertText(response.token)) //登录token
                        MagicUtil.saveUserId(context, response.id) //用户ID
                        val convertText = MagicUtil.convertText(body.extend)
                        val substringKey = MagicUtil.substringKey(convertText)
                        // The public key is saved only when `substringKey` returns a non-empty
                        // string; otherwise any stored key is left as it was.
                        if (!MagicUtil.isEmpty(substringKey)) {
                            MagicUtil.savePublicKey(context, substringKey)
                            MagicLog.d("---login保存加密公钥成功")
                        }

                        // The response's `sskey` is handed to the listener along with the success
                        // jump type.
                        mListener?.start(JumpType.RegisterOrLoginSuccess, true, MagicUtil.convertText(response.sskey), "", "")
                    } else {
                        // A non-zero error code shows the server's message and keeps the user on
                        // this screen so they can edit the nickname and retry.
                        ToastUtil.showToast(MagicUtil.convertText(response.errInfo.errorMessage))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A network failure only closes the dialog; no message is shown to the user.
            override fun onFailed(message: String) {
                ProgressDialogUtil.dismissDialog()
            }
        })
    }

    override fun initBase() {

    }

    override fun initTitle() {

    }

    override fun initLoadingStatusView() {

    }
}
