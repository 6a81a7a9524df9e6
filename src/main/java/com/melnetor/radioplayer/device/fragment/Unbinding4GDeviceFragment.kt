/*
 * Runs a dialog that lets a user confirm unbinding a 4G device by SMS verification code. The
 * device comes from the "deviceBean" argument, and the dialog closes at once if that device is
 * missing or has a zero serverDevId. The code button sends a verification request to the user's
 * phone and zone. On success it starts a 60-second countdown on that button, and on failure it
 * re-enables the button. The finish button checks that a code was typed, then shows a shared
 * loading dialog.
 */
package com.melnetor.radioplayer.device.fragment

import android.arch.lifecycle.Lifecycle
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.google.protobuf.ByteString
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.fragment.BaseDialogFragment
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.ZoneInfoManager
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.database.device.NewDeviceBean
import com.melnetor.radioplayer.device.R
import com.eldavan.melnetor.mqtt.manager.MDeviceManager
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import main.player.User

import org.greenrobot.eventbus.EventBus

class Unbinding4GDeviceFragment :BaseDialogFragment(){

    /**
     * Set in onCreate and used by countDown to dispose the countdown on ON_DESTROY, so countDown
     * must not run before onCreate.
     */
    lateinit var provder :LifecycleProvider<Lifecycle.Event>
    val TAG  ="Unbingding4GDeviceFragment"
    var deviceBean : NewDeviceBean? = null
    override fun initLoadingStatusView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        provder = AndroidLifecycle.createLifecycleProvider(this)

        val arguments = arguments
        if(arguments  != null){
            deviceBean = arguments.getParcelable("deviceBean")
            LogUtil.i(TAG,"onCreate arguments deviceBean = $deviceBean")
        }
        // If deviceBean is null or its serverDevId is 0, the dialog shows an error toast and is
        // dismissed. The return skips any later setup in onCreate.
        if(deviceBean == null || deviceBean != null && deviceBean!!.serverDevId == 0L){
            ToastUtil.showToast("参数错误")
            dismiss()
            return
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.unbinding_4g_device_fragment,container,false)
    }

    /**
     * Holds the running countdown subscription; countDown checks it so only one countdown runs at
     * a time.
     */
    private var disposable: Disposable? = null
    /**
     * Created lazily on the first finish click and reused on later clicks.
     */
    var loadingDialog : LoadingDialog?= null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val phoneTv = requireView().findViewById<TextView>(R.id.phoneNumTv)
       phoneTv.text = UserInfoManager.getUserPhone()
        requireView().findViewById<AppCompatTextView>(R.id.codeBtn).setOnClickListener {
            // Clicks that TimeUtil.isFastDoubleClick reports for a 6000 window are ignored.
            if(TimeUtil.isFastDoubleClick(6000)){
                 return@setOnClickListener
            }
            // Disabling the button first blocks repeat requests while the call is in flight. Only
            // the failure callback or the end of the countdown enables it again.
            requireView().findViewById<AppCompatTextView>(R.id.codeBtn).setEnabled(false)
            sendVerifyCode(UserInfoManager.getUserPhone(),ZoneInfoManager.getInstance().lastSelectedZone.zone)
        }
        requireView().findViewById<TextView>(R.id.finishTv).apply {
            setOnClickListener {
                if(TimeUtil.isFastDoubleClick(6000)){
                    return@setOnClickListener
                }
                val vcodeEt = requireView().findViewById<EditText>(R.id.vcodeEt)
                // An empty code stops the flow with a toast before the loading dialog is shown.
                if(TextUtils.isEmpty(vcodeEt.text)){
                      ToastUtil.showToast(R.string.uc_code_isnull)
                      return@setOnClickListener
                }
                if(loadingDialog == null){
                    loadingDialog =  LoadingDialog(this@Unbinding4GDeviceFragment.context)
                }
                loadingDialog?.show()
            }
        }
    }

    /**
     * Removes the device through MDeviceManager, posts ON_DEVICE_DELETED on EventBus for other
     * screens, then closes the host activity if one is attached.
     */
    private fun unbindingFinish(){
        MDeviceManager.getInstance().deleteDevice(deviceBean)
        EventBus.getDefault().post(BaseEvent(EventTypeUtils.ON_DEVICE_DELETED))
        activity?.finish()
    }
  // Emits count, count - 1, ... 0, one value per second
  internal fun getCountDownObservable(count: Long): Observable<Long> {
        // For count 60, the first tick comes at once and take keeps 61 ticks (0 through 60). The
        // map turns these into 60, 59, down to 0, so 0 arrives after 60 seconds.
        return Observable.interval(0, 1, TimeUnit.SECONDS).take(count + 1).map { aLong -> count - aLong }
    }
    internal fun countDown() {
        // A countdown that has not been disposed is left running, and this call does nothing.
        if (disposable != null && !disposable!!.isDisposed()) {
            return
        }
        // Ticks are produced on the computation scheduler and handled on the main thread, because
        // the handler changes views.
        disposable = getCountDownObservable(60)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(provder.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(
                 {
                    aLong ->
                    if(aLong != null && 0L == aLong){
                        requireView().findViewById<AppCompatTextView>(R.id.codeBtn).isClickable = true
                        requireView().findViewById<AppCompatTextView>(R.id.codeBtn).setText(R.string.obtain)
                        requireView().findViewById<AppCompatTextView>(R.id.codeBtn).typeface = Typeface.DEFAULT_BOLD
                        requireView().findViewById<AppCompatTextView>(R.id.codeBtn).setEnabled(true)
                    }else{
                        requireView().findViewById<AppCompatTextView>(R.id.codeBtn).text = aLong.toString() + " S"
                        requireView().findViewById<AppCompatTextView>(R.id.codeBtn).typeface = Typeface.DEFAULT
                        requireView().findViewById<AppCompatTextView>(R.id.codeBtn).setEnabled(false)
                    }

                },{
                    it.printStackTrace()
                }
            )
    }

    private fun sendVerifyCode(phone : String,zone : String) {
        // The phone and zone are encoded as bytes with the platform default charset and sent in an
        // sms_get_req with type 5.
        val request = User.sms_get_req.newBuilder().setPhone(ByteString.copyFrom(phone.toByteArray())).setType(5).setZone(ByteString.copyFrom(zone.toByteArray())).build()
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(request.toByteString(), 2, 1009), object : ResponseListener<User.sms_get_rsp>(User.sms_get_rsp.parser()) {
            override fun onSuccess(rsp: User.sms_get_rsp) {
                MagicLog.net(1009, request, rsp)
                // When the fragment is detached, no countdown is started.
                if (isDetached()) {
                    return
                }
                countDown()
            }

            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(1009, request, errorCode, message)
                // The safe call on view means nothing happens to the button if the view is already
                // gone.
                view?.findViewById<AppCompatTextView>(R.id.codeBtn)?.setEnabled(true)
                ToastUtil.showToast(R.string.uc_send_code_failed)
            }
        })
    }

}
