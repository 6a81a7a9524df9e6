/*
 * Sends a logout request for the current user over the socket layer, then always clears local
 * state, whatever the server answers. logout builds the request and hands it to MagicNet; success,
 * an unparseable reply and failure all end in doLogout. doLogout empties pay cache data, closes
 * sockets, posts a token-disabled event on EventBus, resets the Bluetooth device manager and
 * finally tells observers through event. Because event is written with setValue, doLogout has to
 * run on the main thread.
 */
package com.lorsarex.usercenter.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

import com.google.protobuf.InvalidProtocolBufferException
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.EventTokenDisable
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.OhPlayNetClient
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.pay.PayCacheHelper
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.Event

import main.player.Magic
import main.player.User

import org.greenrobot.eventbus.EventBus

class SettingViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Observers receive the logout signal here; the Int inside BaseBean carries an event code such
     * as EVENT_LOGOUT.
     */
    private var _Event = MutableLiveData<Event<BaseBean<Int>>>()
    val event = _Event

    fun logout() {
        val req = User.logout_req
            .newBuilder()
            .setId(UserInfoManager.getUserId())
            .build()
        MagicNet.getInstance().callDataMain(3000, MagicUtil.getRequestMapEnc(req.toByteString(), 2,
            1023
        ), object : SocketListener {
            override fun onSuccess(dat: ByteArray) {
                try {
                    val body = Magic.MsgBody.parseFrom(dat)
                    // The nested reply sits inside the MsgBody wrapper, so it is parsed in two
                    // steps.
                    val rsp = User.logout_rsp.parseFrom(body.body)
                    val errinfo = rsp.errinfo
                    // The server error code is only logged; logout goes on even when it reports an
                    // error.
                    LogUtil.d("logout ---错误码：" + errinfo.errorCode)
                    LogUtil.d("logout ---错误信息：" + MagicUtil.convertText(errinfo.errorMessage))
                    doLogout()
                } catch (e: InvalidProtocolBufferException) {
                    e.printStackTrace()
                    // A malformed reply still logs the user out locally.
                    doLogout()
                }
            }

            override fun onFailed(msg: String) {
                // A failed request also falls through to local logout, so the local session is not
                // left in place.
                doLogout()
            }

        })
    }

    fun doLogout() {
        cleanData()
        //关闭socket
        OhPlayNetClient.getInstance().closeAll()
        //通过eventbus发送token失效事件
        EventBus.getDefault().post(EventTokenDisable())
        ApplicationUtils.clearBlueToothDeviceManager()
        // Set last, so observers react only after sockets and cached data are already cleared.
        event.value = Event(BaseBean(0,"",EVENT_LOGOUT))
    }

    fun cleanData(){
        PayCacheHelper.cleanData()
    }
}
