/*
 * Drives a phone-number verification screen: it requests an SMS code, checks the code the user
 * entered, and supplies a countdown stream and a pausable tick stream. Both network calls build a
 * protobuf request and send it through MagicNet with a SocketListener. Each reply is unwrapped
 * from Magic.MsgBody, and the server's error code and converted message are published as a
 * one-shot Event on LiveData. Parse errors and transport failures publish code -1 instead. Send
 * results go to event and check results go to checkCodeEvent.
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
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.event.Event

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import main.player.Magic
import main.player.User

class VerifyPhoneNumberViewModel(application: Application): AndroidViewModel(application){
    /**
     * Holds the latest run/pause flag. Being a BehaviorSubject, it replays the last flag to a new
     * subscriber of getTimerObservable. Until pauseTimer or resumeTimer is called it emits
     * nothing, so the timer stays idle.
     */
    private val subject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    private var _errorTaskEvent = MutableLiveData<Event<Int>>()
    val errorTaskEvent: MutableLiveData<Event<Int>> = _errorTaskEvent

    private var _Event = MutableLiveData<Event<BaseBean<Int>>>()
    val event: MutableLiveData<Event<BaseBean<Int>>> = _Event

    /**
     * On a parsed reply, the payload pairs the phone number with the code that was checked, so the
     * observer gets both back.
     */
    private var _checkCodeEvent = MutableLiveData<Event<BaseBean<Pair<String, String>>>>()
    val checkCodeEvent: MutableLiveData<Event<BaseBean<Pair<String, String>>>> = _checkCodeEvent

    //发送验证码
    fun sendVerifyCode(phone: String, zone: String) {
        // Each string is turned into bytes with toByteArray, which uses the default UTF-8 charset,
        // before it is wrapped in a ByteString.
        val smsGetReq = User.sms_get_req.newBuilder()
                .setPhone(ByteString.copyFrom(phone.toByteArray()))
                .setType(2)
                .setZone(ByteString.copyFrom(zone.toByteArray()))
                .build()

        // Builds the request map with getRequestMapEnc, which also takes the Application.
        // checkVerifyCode uses getRequestMap instead.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(getApplication(), smsGetReq.toByteString(), 2, 1009), object : SocketListener {
            override fun onSuccess(result: ByteArray) {
                try {
                    // The reply is a MsgBody envelope whose body field holds the serialized
                    // sms_get_rsp. Either parse can throw InvalidProtocolBufferException, which is
                    // caught below.
                    val body= Magic.MsgBody.parseFrom(result)
                    val smsGetRsp= User.sms_get_rsp.parseFrom(body.body)
                    val error=smsGetRsp.errInfo
                    LogUtil.d("sendVerifyCode ---\u9519\u8bef\u7801\uff1a"+error.errorCode)
                    val errorMsg=MagicUtil.convertText(error.errorMessage)
                    LogUtil.d("sendVerifyCode ---\u9519\u8bef\u4fe1\u606f\uff1a"+errorMsg)
                    LogUtil.i("Net", "reqServant = 1009 , errorCode = ${error.errorCode}  , errorMsg = ${String(error.toByteArray())}  , server = 2")
                    // The server's error code is passed on without being checked, so the observer
                    // decides success from it.
                    _Event.value = Event(BaseBean(error.errorCode,errorMsg,3))
                } catch (e: InvalidProtocolBufferException) {
                    e.printStackTrace()
                    // A malformed reply is reported the same way as a transport failure: code -1
                    // with a localized failure string.
                    _Event.value = Event(BaseBean(-1, UCUtils.getString(R.string.uc_send_code_failed),3))
                    LogUtil.i("Net", "reqServant = 1009 , errorCode = InvalidProtocolBufferException  , errorMsg = ${Log.getStackTraceString(e)}  , server = 2")
                }
            }

            override fun onFailed(message: String) {
                // The transport message is only logged; the observer gets the generic localized
                // string.
                _Event.value = Event(BaseBean(-1, UCUtils.getString(R.string.uc_send_code_failed),3))
                LogUtil.i("Net", "reqServant = 1009 , errorCode = onFailed  , errorMsg = $message  , server = 2")
            }
        })
    }

    /**
     * Emits a descending count from second down to 0, one value per second, with the first value
     * emitted at once. For example, second = 3 gives 3, 2, 1, 0 and then completes. Using
     * take(second + 1) is what includes the final 0.
     */
    internal fun getCountDownObservable(second: Long): Observable<Long> {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(second + 1)
                .map { second - it }
    }

    //核对验证码
    fun checkVerifyCode(code:String, phone:String) {
        val verifyReq = User.sms_verify_req.newBuilder()
                .setType(2)
                .setPhone(ByteString.copyFrom(phone.toByteArray()))
                .setVerifyCode(ByteString.copyFrom(code.toByteArray()))
                .build()
        LogUtil.i("VerifyPhoneNumberViewModel", "checkVerifyCode request = ${String(verifyReq.toByteArray())}")
        // Sent with takeDataMain and the plain getRequestMap.
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(verifyReq.toByteString(), 2, 1011), object : SocketListener {
            override fun onSuccess(result: ByteArray?) {
                try {
                    val body = Magic.MsgBody.parseFrom(result)
                    val resultInfo = User.sms_verify_rsp.parseFrom(body.body)
                    val errorMsg = MagicUtil.convertText(resultInfo.errInfo.errorMessage)
                    LogUtil.i("VerifyPhoneNumberViewModel", "checkVerifyCode 错误码 ---> ${resultInfo.errInfo.errorCode}  错误信息 ---> ${MagicUtil.convertText(resultInfo.errInfo.errorMessage)}")
                    LogUtil.i("Net", "reqServant = 1011 , errorCode = ${resultInfo.errInfo.errorCode}  , errorMsg = ${String(resultInfo.errInfo.toByteArray())}  , server = 2")
                    _checkCodeEvent.value = Event(BaseBean(resultInfo.errInfo.errorCode, errorMsg, Pair(phone, code)))
                } catch (e: InvalidProtocolBufferException) {
                    e.printStackTrace()
                    // A parse failure yields code -1 with a localized message and no phone/code
                    // payload.
                    _checkCodeEvent.value = Event(BaseBean(-1, UCUtils.getString(R.string.uc_verify_phone_failed)))
                    LogUtil.i("Net", "reqServant = 1011 , errorCode = InvalidProtocolBufferException  , errorMsg = ${Log.getStackTraceString(e)}  , server = 2")
                }
            }

            override fun onFailed(message: String?) {
                // Unlike sendVerifyCode, the transport's own message is forwarded, and it may be
                // null.
                _checkCodeEvent.value = Event(BaseBean(-1, message))
                LogUtil.i("Net", "reqServant = 1011 , errorCode = onFailed  , errorMsg = $message  , server = 2")
            }

        })
    }

    /**
     * 获取计时Observable
     */
    fun getTimerObservable(): Observable<Long> {
        // distinctUntilChanged drops repeated flags, so a second resumeTimer does not restart
        // ticking. switchMap disposes the running interval when the flag changes. Each resume
        // starts a new interval from 0: resume, ticks 0, 1, 2, pause, resume gives 0 again.
        return subject.distinctUntilChanged().switchMap { t ->
            //暂停发射数据
            if (t!!) {
                Observable.interval(1, 1, TimeUnit.SECONDS)
            } else {
                Observable.never()
            }
        }.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 暂停计时
     */
    fun pauseTimer() {
        // Switches the timer stream to Observable.never(), which stops ticks without completing
        // the stream.
        subject.onNext(false)
    }

    /**
     * 恢复计时
     */
    fun resumeTimer() {
        subject.onNext(true)
    }
}
