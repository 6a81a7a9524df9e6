/*
 * Runs a phone-verification screen: it shows the last selected zone and the phone number, requests
 * an SMS code 300 ms after the activity is created, and sends the typed code to the view model for
 * checking. Results come back through two view-model event streams observed in onActivityCreated.
 * A successful send starts a 60-step countdown on the code button. A successful check opens
 * SetPwdFragment for a result. When that returns RESULT_OK, this fragment reports RESULT_OK to its
 * own caller and goes back. A shared loading dialog is shown before each request and dismissed
 * when either event arrives.
 */
package com.lorsarex.usercenter.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.viewmodel.VerifyPhoneNumberViewModel
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.ZoneInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers


// Request code used when starting SetPwdFragment for a result
private const val REQUEST_CODE = 250

class VerifyPhoneFragment : BaseFragment() {

    companion object {
        /**
         * The string is stored under ARG_NAME and read back in onCreate as the phone number.
         */
        @JvmStatic
        fun newInstance(param: String) =
            VerifyPhoneFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_NAME, param)
                }
            }
    }

    private lateinit var viewModel: VerifyPhoneNumberViewModel

    /**
     * Starts as the stored user phone and is replaced in onCreate whenever arguments are present.
     */
    var phoneNumber = UserInfoManager.getUserPhone()

    var loadingDialog: LoadingDialog? = null

    /**
     * Used by countDown so the countdown subscription is dropped at ON_DESTROY.
     */
    val provder = AndroidLifecycle.createLifecycleProvider(this)
    /**
     * Holds the running countdown; a non-null, undisposed value means a countdown is still in
     * progress.
     */
    private var disposable: Disposable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if the arguments bundle exists but has no string under ARG_NAME.
            phoneNumber = it.getString(ARG_NAME)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uc_verify_phone_number_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //titleBar
        val titleTv = requireView().findViewById<TextView>(R.id.titleTv)
        titleTv.text = this.getString(R.string.uc_verify_phone)
        requireView().findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            _mActivity.onBackPressed()
        }
        val endTv = requireView().findViewById<TextView>(R.id.endTv)
        endTv.visibility = View.GONE
        //区号
        val phoneNumTv = requireView().findViewById<TextView>(R.id.phoneNumTv)
        val mZoneInfo = ZoneInfoManager.getInstance().getLastSelectedZone()
        // Zone and number are joined by three spaces, e.g. zone "+86" and number "13800000000"
        // display as "+86   13800000000".
        phoneNumTv.text = "${mZoneInfo.zone}   $phoneNumber"

        requireView().findViewById<TextView>(R.id.codeBtn).setOnClickListener {
            sendSmsCode()
        }

        requireView().findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
            val code = requireView().findViewById<EditText>(R.id.codeEt).text.toString()
            // An empty code shows a toast and returns before any request is made or the dialog
            // appears.
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(R.string.uc_code_isnull)
                return@setOnClickListener
            }
            // The check uses the same phoneNumber that the code was sent to.
            viewModel.checkVerifyCode(code, phoneNumber)
            // The dialog is created once and reused for both the send and the check requests.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(context)
            }
            loadingDialog?.show()
        }


    }


    private fun sendSmsCode() {
        // The local copy shadows the property, so the request uses the number held when the call
        // starts.
        val phoneNumber = phoneNumber
        val mZoneInfo = ZoneInfoManager.getInstance().getLastSelectedZone()

        val code = mZoneInfo.zone
        viewModel.sendVerifyCode(phoneNumber, code)
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(context)
        }
        loadingDialog?.show()
    }

    internal fun countDown() {
        // Returns early if a countdown is already running, so repeated successful sends do not
        // stack timers.
        if (null != disposable && !disposable!!.isDisposed) {
            return
        }

        // Values are produced on the computation scheduler and the button is updated on the main
        // thread. At 0 the button is re-enabled with the "regain" text in bold. Any other value
        // shows the seconds left and keeps the button disabled.
        disposable = viewModel.getCountDownObservable(60L)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(
                provder.bindUntilEvent<Long>(
                    Lifecycle.Event.ON_DESTROY
                )
            )
            .subscribe(
                { integer ->
                    if (integer != null && 0L == integer) {
                        requireView().findViewById<TextView>(R.id.codeBtn).isClickable = true
                        requireView().findViewById<TextView>(R.id.codeBtn).setText(R.string.uc_regain)
                        requireView().findViewById<TextView>(R.id.codeBtn).setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.bg_color_sure
                            )
                        )
                        requireView().findViewById<TextView>(R.id.codeBtn).setTypeface(Typeface.DEFAULT_BOLD);
                        requireView().findViewById<TextView>(R.id.codeBtn).isEnabled = true
                    } else {
                        // For example, an emitted 42 shows as "42 S".
                        requireView().findViewById<TextView>(R.id.codeBtn).setText("${integer}"+" S")
                        requireView().findViewById<TextView>(R.id.codeBtn).setTypeface(Typeface.DEFAULT);
                        requireView().findViewById<TextView>(R.id.codeBtn).isEnabled = false
                    }
                }
            ) { throwable -> throwable.printStackTrace() }
    }

    /**
     * Only a RESULT_OK coming from the SetPwdFragment started with REQUEST_CODE (250) is passed
     * up; other results are ignored here.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if ( resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE){
            setFragmentResult(Activity.RESULT_OK, null)
            _mActivity.onBackPressed()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is first assigned here. The click handlers and sendSmsCode depend on it,
        // and the delayed send runs only after this assignment.
        viewModel =
            ViewModelProviders.of(this, ViewModelProvider.AndroidViewModelFactory(ApplicationUtils.getApplication()))
                .get(VerifyPhoneNumberViewModel::class.java)


        requireView().findViewById<TextView>(R.id.codeBtn).postDelayed(
            {
                sendSmsCode()
            }, 300L
        )

        // Every event dismisses the dialog. Only events whose data is 3 are handled further: error
        // 0 greys out the button and starts the countdown, and any other error shows the event
        // message.
        viewModel.event.observe(
            this,
            EventObserver { event ->
                loadingDialog?.dismiss()
                if (event?.data != null) {
                    if (event.data == 3) {

                        if (event.error == 0) {
                            requireView().findViewById<TextView>(R.id.codeBtn).isClickable = false
                            requireView().findViewById<TextView>(R.id.codeBtn).setTextColor(
                                ContextCompat.getColor(
                                    context!!,
                                    R.color.color_999999
                                )
                            )
                            countDown()
                        } else {
                            ToastUtil.showToast(event.msg)
                        }
                    }

                }
            }
        )

        // On error 0 the two parts of the result pair become the arguments of SetPwdFragment. Any
        // other error only shows the message.
        viewModel.checkCodeEvent.observe(this,
            EventObserver{
                loadingDialog?.dismiss()
                if (it!!.error == 0){
                    val start = SetPwdFragment.newInstance(it.data.first,it.data.second)
                    startForResult(start,REQUEST_CODE)
                }else{
                    ToastUtil.showToast(it!!.msg)
                }
            }

        )
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Left empty, so this fragment sets up no loading-status view.
     */
    override fun initLoadingStatusView() {
    }
}
