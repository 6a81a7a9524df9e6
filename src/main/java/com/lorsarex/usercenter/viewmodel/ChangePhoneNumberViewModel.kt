/*
 * Backs a phone-number change flow: it fetches the country/zone list, requests SMS verification
 * codes, submits a new phone with its code, and supplies countdown timers. Each network method
 * builds a User protobuf request, sends it through MagicNet.callDataMain, unwraps the reply from a
 * Magic.MsgBody and reads its error info. Results go out through LiveData: the zone list goes to
 * countryData, zone failures go to errorTaskEvent, and code-sending and phone-change outcomes go
 * to the shared event stream, tagged with EVENT_SEND_VERCODE or EVENT_CHANGE_PHONE. The pausable
 * timer depends on pauseTimer and resumeTimer pushing states into a subject that
 * getTimerObservable watches.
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
import com.melnetor.radioplayer.baselibrary.entity.Zone
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.Event
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.schedulers.Schedulers
import main.player.Magic
import main.player.User
import java.util.concurrent.TimeUnit

class ChangePhoneNumberViewModel : AndroidViewModel {

    constructor(app: Application) : super(app) {}

    // 存储倒计时disposable
    var disposable: Disposable?=null

    /**
     * Holds the latest run/pause state with no initial value, so timer streams emit nothing until
     * pauseTimer or resumeTimer is called, and a late subscriber still gets the most recent state.
     */
    private val subject = BehaviorSubject.create<Boolean>()

    private val _countryData = MutableLiveData<List<Zone>>()
    /**
     * Same instance as _countryData; it is set only when the server reports success with at least
     * one entry.
     */
    val countryData :MutableLiveData<List<Zone>> = _countryData

    private var _errorTaskEvent = MutableLiveData<Event<Int>>()
    /**
     * Receives Event(1) for every zone-list failure: a nonzero error code, an empty list, an
     * unparsable reply or a transport failure.
     */
    val errorTaskEvent :MutableLiveData<Event<Int>> = _errorTaskEvent

    private var _Event = MutableLiveData<Event<BaseBean<Int>>>()
    /**
     * Shared by sendVerifyCode and modifyPhone; each value carries the server error code (or -1
     * for local failures), a message and an EVENT_ constant, so observers must check the constant
     * to know which request it answers.
     */
    val event :MutableLiveData<Event<BaseBean<Int>>> = _Event

    /**
     * Sends an empty zone request and answers later through countryData or errorTaskEvent using
     * postValue, which is allowed from any thread.
     */
    fun getNetZoneList() {
        val zone_get_req = User.zone_get_req.newBuilder().build()
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestData(zone_get_req.toByteString(), 2, 1015), object : SocketListener {
            override fun onSuccess(result: ByteArray) {
                try {
                    val magic_main_msg = Magic.MsgBody.parseFrom(result)

                    val zone_get_rsp = User.zone_get_rsp.parseFrom(magic_main_msg.body)

                    val errInfo = zone_get_rsp.errInfo

                    // Error code 0 with an empty list still counts as a failure, so countryData
                    // never receives an empty list.
                    if (errInfo.errorCode == 0 && zone_get_rsp.listCount > 0) {

                        val listList = zone_get_rsp.listList
                        // Converts the country and zone byte fields to text and keeps the server's
                        // order.
                        val list = listList.map { Zone(MagicUtil.convertText(it.country), MagicUtil.convertText(it.zone)) }
                        _countryData.postValue(list)
                    }else{
                        _errorTaskEvent.postValue(Event(1))
                    }
                } catch (e: InvalidProtocolBufferException) {
                    e.printStackTrace()
                    _errorTaskEvent.postValue(Event(1))
                }

            }

            override fun onFailed(message: String) {
                _errorTaskEvent.postValue(Event(1))
            }
        })
    }

    /**
     * 发送短信验证码
     */
    fun sendVerifyCode(phone: String, zone: String) {
        // Type 2 is what separates this request from the overload's type 3; phone and zone are
        // encoded as UTF-8 bytes.
        val sms_get_req = User.sms_get_req.newBuilder().setPhone(ByteString.copyFrom(phone.toByteArray())).setType(2).setZone(ByteString.copyFrom(zone.toByteArray())).build()

        LogUtil.i("VerifyPhoneNumberViewModel", "sendVerifyCode   request = " + String(sms_get_req.toByteArray()))

        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(getApplication<Application>(), sms_get_req.toByteString(), 2, 1009),
                object : SocketListener {
                    override fun onSuccess(result: ByteArray) {
                        try {
                            val magic_main_msg = Magic.MsgBody.parseFrom(result)

                            val sms_get_rsp = User.sms_get_rsp.parseFrom(magic_main_msg.body)

                            val errInfo = sms_get_rsp.errInfo
                            LogUtil.d("sendVerifyCode ---错误码：" + errInfo.errorCode)

                            val errorMsg = MagicUtil.convertText(errInfo.errorMessage)
                            LogUtil.d("sendVerifyCode ---错误信息：$errorMsg")

                            LogUtil.i("Net", "reqServant = 1009 , errorCode = " + errInfo.errorCode + "  , errorMsg = " + String(errInfo.toByteArray()) + "  , server = 2")

                            // Every error code, including 0, is forwarded unchanged, so the
                            // observer decides what counts as success. setValue requires this
                            // callback to arrive on the main thread.
                            _Event.setValue(Event(BaseBean(errInfo.errorCode, errorMsg, EVENT_SEND_VERCODE)))
                        } catch (e: InvalidProtocolBufferException) {
                            e.printStackTrace()
                            // An unparsable reply is reported like a transport failure, with code
                            // -1 and the localized send-failed text.
                            _Event.setValue(Event(BaseBean(-1, UCUtils.getString(R.string.uc_send_code_failed), EVENT_SEND_VERCODE)))
                            LogUtil.i("Net", "reqServant = 1009 , errorCode = InvalidProtocolBufferException  , errorMsg = " + Log.getStackTraceString(e) + "  , server = 2")
                        }

                    }

                    override fun onFailed(message: String) {
                        _Event.setValue(Event(BaseBean(-1, UCUtils.getString(R.string.uc_send_code_failed), EVENT_SEND_VERCODE)))
                        LogUtil.i("Net", "reqServant = 1009 , errorCode = onFailed  , errorMsg = $message  , server = 2")
                    }
                }
        )
    }

    /**
     * 发送短信验证码（请求类型固定为3）
     */
    fun sendVerifyCode(phone: String, zone: String, type: Int) {
        // The reply handling matches the two-argument overload; only the request type differs, and
        // it is fixed at 3.
        val sms_get_req = User.sms_get_req.newBuilder().setPhone(ByteString.copyFrom(phone.toByteArray())).setZone(ByteString.copyFrom(zone.toByteArray())).setType(3).build()

        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(getApplication<Application>(), sms_get_req.toByteString(), 2, 1009),
                object : SocketListener {
                    override fun onSuccess(result: ByteArray) {
                        try {
                            val magic_main_msg = Magic.MsgBody.parseFrom(result)

                            val sms_get_rsp = User.sms_get_rsp.parseFrom(magic_main_msg.body)

                            val errInfo = sms_get_rsp.errInfo
                            LogUtil.d("sendVerifyCode ---错误码：" + errInfo.errorCode)

                            val errorMsg = MagicUtil.convertText(errInfo.errorMessage)
                            LogUtil.d("sendVerifyCode ---错误信息：$errorMsg")

                            LogUtil.i("Net", "reqServant = 1009 , errorCode = " + errInfo.errorCode + "  , errorMsg = " + String(errInfo.toByteArray()) + "  , server = 2")

                            _Event.setValue(Event(BaseBean(errInfo.errorCode, errorMsg, EVENT_SEND_VERCODE)))
                        } catch (e: InvalidProtocolBufferException) {
                            e.printStackTrace()
                            _Event.setValue(Event(BaseBean(-1, UCUtils.getString(R.string.uc_send_code_failed), EVENT_SEND_VERCODE)))
                            LogUtil.i("Net", "reqServant = 1009 , errorCode = InvalidProtocolBufferException  , errorMsg = " + Log.getStackTraceString(e) + "  , server = 2")
                        }

                    }

                    override fun onFailed(message: String) {
                        _Event.setValue(Event(BaseBean(-1, UCUtils.getString(R.string.uc_send_code_failed), EVENT_SEND_VERCODE)))
                        LogUtil.i("Net", "reqServant = 1009 , errorCode = onFailed  , errorMsg = $message  , server = 2")
                    }
                }
        )
    }

    /**
     * 发射倒计时间的Observable
     */
    internal fun getCountDownObservable(count: Long): Observable<Long> {
        // Emits count down to 0, one value per second, with the first value immediately. For count
        // = 3, ticks 0..3 map to 3, 2, 1, 0 at 0 s, 1 s, 2 s and 3 s, and then the stream
        // completes; count 0 yields a single 0. interval runs on the computation scheduler by
        // default, so subscribers must switch threads themselves before touching views.
        val timerObservable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(count + 1)
                .map { aLong ->
                    //用count - aLong，就能得到倒计时的秒数
                    count - aLong
                }
        return timerObservable
    }

    /**
     * 修改绑定手机号
     */
    fun modifyPhone(phone: String, code: String) {
        // Pairs the current user id from UserInfoManager with the new phone and the entered code.
        val phone_change_req = User.phone_change_req.newBuilder()
                .setId(UserInfoManager.getUserId())
                .setPhone(ByteString.copyFrom(phone.toByteArray()))
                .setVerifyCode(ByteString.copyFrom(code.toByteArray())).build()

        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(getApplication<Application>(), phone_change_req.toByteString(), 2, 1035),
                object : SocketListener {
                    override fun onSuccess(result: ByteArray) {
                        try {
                            val mm = Magic.MsgBody.parseFrom(result)

                            val main_phone_change_rsp = User.phone_change_rsp.parseFrom(mm.body)

                            val errinfo = main_phone_change_rsp.errinfo

                            LogUtil.d("modifyPhone ---错误码：" + errinfo.errorCode)

                            val errMsg = MagicUtil.convertText(errinfo.errorMessage)
                            LogUtil.d("modifyPhone ---错误信息：$errMsg")

                            // The stored phone is updated only on code 0, and before the event is
                            // published, so success observers already see the new number.
                            if (errinfo.errorCode == 0) {
                                UserInfoManager.setUserPhone(phone)
                            }

                            LogUtil.i("Net", "reqServant = 1035 , errorCode = " + errinfo.errorCode + "  , errorMsg = " + String(errinfo.toByteArray()) + "  , server = 2")

                            _Event.setValue(Event(BaseBean(errinfo.errorCode, errMsg, EVENT_CHANGE_PHONE)))
                        } catch (e: InvalidProtocolBufferException) {
                            e.printStackTrace()
                            // Parse and transport failures both report -1 with the modify-failed
                            // text, tagged EVENT_CHANGE_PHONE.
                            _Event.setValue(Event(BaseBean(-1, UCUtils.getString(R.string.uc_modify_phone_failed), EVENT_CHANGE_PHONE)))
                            LogUtil.i("Net", "reqServant = 1035 , errorCode = InvalidProtocolBufferException  , errorMsg = " + Log.getStackTraceString(e) + "  , server = 2")
                        }

                    }

                    override fun onFailed(message: String) {
                        _Event.setValue(Event(BaseBean(-1, UCUtils.getString(R.string.uc_modify_phone_failed), EVENT_CHANGE_PHONE)))
                        LogUtil.i("Net", "reqServant = 1035 , errorCode = onFailed  , errorMsg = $message  , server = 2")
                    }
                })
    }

    /**
     * 倒计时的观察者
     */
    fun getTimerObservable(): Observable<Long> {
        // distinctUntilChanged drops repeated states, so a second resumeTimer does not restart the
        // ticks. On true, switchMap subscribes to a fresh interval emitting 0, 1, 2, … starting
        // after one second; on false it swaps to never(), which disposes the running interval.
        // Because of this, counting restarts at 0 after each pause. For example, resume gives
        // ticks 0 and 1, then pause, then resume again gives 0 after one more second. The values
        // are ticks since the last resume, not remaining seconds.
        val timerObservable = subject.distinctUntilChanged()
                .switchMap<Long> { aBoolean ->
                    if (aBoolean) {
                        Observable.interval(1, 1, TimeUnit.SECONDS)
                    } else {
                        Observable.never()
                    }
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
        return timerObservable
    }

    /**
     * 暂停倒计时
     */
    fun pauseTimer() {
        // Stops the ticks; it has no effect if the last state was already false.
        subject.onNext(false)
    }

    /**
     * 恢复倒计时
     */
    fun resumeTimer() {
        // Starts a new interval counting from 0 in every subscribed timer stream, unless the last
        // state was already true.
        subject.onNext(true)
    }
}
