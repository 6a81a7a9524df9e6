/*
 * Sends two kinds of password request through MagicNet and reports each result on a single
 * LiveData as a BaseBean holding an error code, a message and EVENT_SET_PWD. changePwd sends the
 * phone, verification code and a hashed password. When the reply code is 0 it also stores the user
 * id, phone, token and, if present, a public key. modifyPwd sends the stored user id with the new
 * password and only forwards the server's code and message. Parse errors and transport failures
 * are reported as code -1.
 */
package com.lorsarex.usercenter.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.utils.UCUtils
import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.PhoneNumberUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.Event
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil
import main.player.Magic
import main.player.User

class SetPwdViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This is the backing field that the callbacks assign; event exposes this same instance to
     * observers.
     */
    private var _Event = MutableLiveData<Event<BaseBean<Int>>>()

    val event: MutableLiveData<Event<BaseBean<Int>>> = _Event

    /**
     * Each string is sent as its UTF-8 bytes, which is the default for Kotlin's toByteArray().
     */
    fun changePwd(phone: String, code: String, pwd: String) {
        // Only the md5Decode32 result goes into the request; the plain pwd is never placed in it.
        val md5Pwd = PhoneNumberUtils.md5Decode32(pwd)
        LogUtil.i("SetPwdViewModel", "changePwd --->")
        val smsPasswdChangeReq =
            User.sms_passwd_change_req.newBuilder()
                .setPhone(ByteString.copyFrom(phone.toByteArray()))
                .setVerifyCode(ByteString.copyFrom(code.toByteArray()))
                .setPassword(ByteString.copyFrom(md5Pwd.toByteArray())).build()
        // The same numbers passed here, 2 and 1013, are repeated in the log lines below.
        MagicNet.getInstance().callDataMain(
            MagicUtil.getRequestMapEnc(
                smsPasswdChangeReq.toByteString(),
                2,
                1013
            ), object : SocketListener {
                // LiveData requires that .value be set on the main thread, so this callback has to
                // run there.
                override fun onSuccess(result: ByteArray?) {
                    // The dialog is dismissed before parsing, so it closes whether or not the
                    // reply parses.
                    ProgressDialogUtil.dismissDialog()
                    try {
                        // Parsing happens in two levels: first the outer MsgBody, then its body
                        // bytes as the response. Any exception in either step, or in the saving
                        // below, ends in the catch block.
                        val body = Magic.MsgBody.parseFrom(result)
                        val rsp = User.sms_passwd_change_rsp.parseFrom(body.body)
                        val errMsg = MagicUtil.convertText(rsp.errInfo.errorMessage)
                        val errCode = rsp.errInfo.errorCode
                        // Session data is stored only for code 0. For any other code a toast shows
                        // the server message, and the event below still carries that code.
                        if (errCode == 0) {
                            UserInfoManager.setUserId(rsp.id)
                            UserInfoManager.setUserPhone(phone.toString())
                            MagicUtil.saveToken(
                                getApplication(),
                                MagicUtil.convertText(rsp.token)
                            )
                            MagicUtil.saveUserId(getApplication(), rsp.id)
                            // The key is cut out of body.extend. An empty result skips the save
                            // call entirely.
                            val key =
                                MagicUtil.substringKey(MagicUtil.convertText(body.extend))
                            if (!MagicUtil.isEmpty(key)) {
                                MagicUtil.savePublicKey(getApplication(), key)
                                MagicLog.d("---login保存加密公钥成功")
                            }
                        } else {
                            ToastUtil.showToast(MagicUtil.convertText(rsp.errInfo.errorMessage))
                        }
                        LogUtil.i(
                            "Net",
                            "reqServant = 1013 , errorCode = " + rsp.errInfo.errorCode + "  , errorMsg = " + errMsg
                                    + "  , server = 2"
                        )

                        // The event is sent after the saving step, so an observer that reacts to
                        // code 0 can already read the new user id and phone.
                        _Event.value = Event(
                            BaseBean(
                                errCode,
                                errMsg, EVENT_SET_PWD
                            )
                        )
                    } catch (e: java.lang.Exception) {
                        // Any Exception lands here and becomes code -1 with the localized
                        // set-password failure text, not the server's message.
                        e.printStackTrace()
                        _Event.value = Event(
                            BaseBean(
                                -1,
                                UCUtils.getString(R.string.uc_set_pwd_failed), EVENT_SET_PWD
                            )
                        )
                        LogUtil.i(
                            "Net",
                            "reqServant = 1013 , errorCode = InvalidProtocolBufferException  , errorMsg = " + Log.getStackTraceString(
                                e
                            )
                                    + "  , server = 2"
                        )
                    }
                }

                // A transport failure passes the message on unchanged. Because the parameter is
                // nullable, the BaseBean message can be null.
                override fun onFailed(message: String?) {
                    _Event.value = Event(
                        BaseBean(
                            -1,
                            message, EVENT_SET_PWD
                        )
                    )
                    LogUtil.i(
                        "Net",
                        "reqServant = 1021 , errorCode = onFailed  , errorMsg = $message  , server = 2"
                    )
                }
            })
    }

    /**
     * The password bytes are sent as given, with no hashing. The id comes from UserInfoManager, so
     * a user id needs to be stored already, for example by a successful changePwd.
     */
    fun modifyPwd(newPwd: String) {
        val passwdChangeReq = User.passwd_change_req.newBuilder()
            .setId(UserInfoManager.getUserId())
            .setPassword(ByteString.copyFrom(newPwd.toByteArray())).build()
        LogUtil.i("SetPwdViewModel", "modifyPwd   request")
        MagicNet.getInstance().callDataMain(
            MagicUtil.getRequestMapEnc(
                getApplication(),
                passwdChangeReq.toByteString(),
                2,
                1021
            ), object : SocketListener {
                // This callback takes a non-null ByteArray, unlike the one in changePwd.
                override fun onSuccess(result: ByteArray) {
                    try {
                        val body = Magic.MsgBody.parseFrom(result)
                        val rsp = User.passwd_change_rsp.parseFrom(body.body)
                        // There is no branch on the code here: every code is forwarded as is, with
                        // no toast and nothing stored.
                        val errorCode: Int = rsp.errinfo.errorCode
                        LogUtil.d("modifyPwd ---错误码：$errorCode")
                        val errorMsg: String =
                            MagicUtil.convertText(rsp.errinfo.errorMessage)
                        LogUtil.d("modifyPwd ---错误信息：$errorMsg")
                        LogUtil.i(
                            "Net",
                            "reqServant = 1021 , errorCode = " + rsp.errinfo.errorCode + "  , errorMsg = " + rsp.errinfo.toByteArray().toString(
                                Charsets.UTF_8
                            ) + "  , server = 2"
                        )
                        _Event.value = Event(
                            BaseBean(
                                rsp.errinfo.errorCode,
                                errorMsg, EVENT_SET_PWD
                            )
                        )
                    } catch (e: InvalidProtocolBufferException) {
                        e.printStackTrace()
                        _Event.value = Event(
                            BaseBean(
                                -1,
                                UCUtils.getString(R.string.uc_set_pwd_failed), EVENT_SET_PWD
                            )
                        )
                        LogUtil.i(
                            "Net",
                            "reqServant = 1021 , errorCode = InvalidProtocolBufferException  , errorMsg = " + Log.getStackTraceString(
                                e
                            )
                                    + "  , server = 2"
                        )
                    }
                }

                override fun onFailed(message: String) {
                    // Transport failures map to -1 with the listener's message, the same as in
                    // changePwd.
                    _Event.value = Event(
                        BaseBean(
                            -1,
                            message, EVENT_SET_PWD
                        )
                    )
                    LogUtil.i(
                        "Net",
                        "reqServant = 1021 , errorCode = onFailed  , errorMsg = $message  , server = 2"
                    )
                }
            })
    }

}
