package com.lorsarex.usercenter.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.google.protobuf.ByteString
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.Event
import main.player.User

/**
 * 修改密码：密码修改请求(1021)带用户id、原密码和新密码(md5)
 */
class ModifyPwdViewModel(application: Application) : AndroidViewModel(application) {

    private val _event = MutableLiveData<Event<BaseBean<Int?>>>()

    fun getEvent(): LiveData<Event<BaseBean<Int?>>> = _event

    fun modifyPwd(oldPwd: String, newPwd: String) {
        val req = User.passwd_change_req.newBuilder()
                .setId(UserInfoManager.getUserId())
                .setPassword(ByteString.copyFrom(newPwd.toByteArray()))
                .setOldPassword(ByteString.copyFrom(oldPwd.toByteArray())).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(getApplication(), req.toByteString(), 2, 1021),
                object : ResponseListener<User.passwd_change_rsp>(User.passwd_change_rsp.parser()) {
                    override fun onSuccess(rsp: User.passwd_change_rsp) {
                        MagicLog.net(1021, req, rsp)
                        _event.postValue(Event(BaseBean(rsp.errinfo.errorCode, MagicUtil.convertText(rsp.errinfo.errorMessage))))
                    }

                    override fun onFailed(errorCode: Int, message: String) {
                        MagicLog.net(1021, req, errorCode, message)
                        _event.postValue(Event(BaseBean(errorCode, message)))
                    }
                })
    }
}
