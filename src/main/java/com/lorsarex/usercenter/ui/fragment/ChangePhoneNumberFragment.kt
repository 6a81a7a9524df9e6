/*
 * Lets the user replace their phone number by picking a country zone, requesting a verification
 * code and then submitting the new number with that code. Each click handler reads the number from
 * phoneNumEt and the zone code from countryNumTv, checks them with UCUtils.isMobileNO, calls the
 * view model and shows the shared loadingDialog. Results come back through viewModel.event,
 * observed in onActivityCreated, which dismisses the dialog and then either starts the resend
 * countdown or returns RESULT_OK and goes back. The viewModel field is assigned in
 * onActivityCreated, after onViewCreated, so the handlers may use it only once they are clicked.
 */
package com.lorsarex.usercenter.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.Observer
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
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.utils.UCUtils
import com.lorsarex.usercenter.viewmodel.ChangePhoneNumberViewModel
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.Zone
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.ZoneInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.WheelPickerDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnPositiveClickListener
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ChangePhoneNumberFragment :BaseFragment(){

    private lateinit var  viewModel : ChangePhoneNumberViewModel
    /**
     * Lifecycle provider for this fragment; countDown binds its subscription to ON_DESTROY through
     * it, so the timer stops writing to views once the fragment is destroyed.
     */
    val provder = AndroidLifecycle.createLifecycleProvider(this)
    /**
     * Holds the running countdown subscription; countDown checks it so a second tap cannot start a
     * second timer.
     */
    private var disposable : Disposable?=null
    /**
     * Created by whichever action first needs it and reused after that; the zone observer and the
     * event observer both dismiss it.
     */
    var loadingDialog: LoadingDialog? = null

    companion object {
        fun newInstance() = ChangePhoneNumberFragment()
    }

    override fun initLoadingStatusView() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // Passing the container with attachToRoot false gives the view its layout params without
        // adding it; the fragment manager adds the view itself.
        return inflater.inflate(
            R.layout.uc_change_phone_number_fragment,
            container,
            false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
       getView()!!.findViewById<TextView>(R.id.titleTv).setText(getString(R.string.uc_modify_phone))
      getView()!!.findViewById<ImageButton>(R.id.backBtn).setOnClickListener({
          _mActivity.onBackPressed()

      })

        // The shared title bar's end slot has no use on this screen.
        getView()!!.findViewById<TextView>(R.id.endTv).setVisibility(View.GONE)
        // The country and its code start at the zone last picked (China, +86 by default), as on
        // the login screen; both handlers read the code back from countryNumTv.
        val zone = ZoneInfoManager.getInstance().lastSelectedZone
        getView()!!.findViewById<TextView>(R.id.countryTv).text = zone.country
        getView()!!.findViewById<TextView>(R.id.countryNumTv).text = zone.zone


            getView()!!.findViewById<RelativeLayout>(R.id.countryLayout).setOnClickListener({
            // A zone list already held in the LiveData opens the picker at once, without a network
            // call.
            if(viewModel.countryData.value!=null){
                showCountryDialog(viewModel.countryData.value!!)
            }else{
                if(loadingDialog==null){
                    loadingDialog = LoadingDialog(getContext())
                }
                loadingDialog?.show()
                // The list is loaded in onActivityCreated and asked for again here, as that load
                // may have failed; the dialog shows and the picker opens once data is observed.
                // The observer removes itself on first delivery, so later emissions do not reopen
                // the picker.
                viewModel.getNetZoneList()
                // Clearing first stops repeated taps, made while the list is still null, from
                // stacking observers that would each open a picker.
                viewModel.countryData.removeObservers(this)
                viewModel.countryData.observe(this, Observer {
                    viewModel.countryData.removeObservers(this)
                    loadingDialog?.dismiss()
                    showCountryDialog(it!!)


                })
            }
        })



        getView()!!.findViewById<TextView>(R.id.codeBtn).setOnClickListener({

            val phoneNum= getView()!!.findViewById<EditText>(R.id.phoneNumEt).text.toString()
            // The zone code shown on screen goes into the check, so the same digits can pass for
            // one country and fail for another.
            if(!UCUtils.isMobileNO(phoneNum,getView()!!.findViewById<TextView>(R.id.countryNumTv).text.toString())){
                ToastUtil.showToast(R.string.uc_input_phone_err)
                return@setOnClickListener
            }
            // The third argument 3 matches the data-3 branch in the event observer, which is where
            // this request's loading dialog is dismissed.
            viewModel.sendVerifyCode(getView()!!.findViewById<EditText>(R.id.phoneNumEt).text.toString(),getView()!!.findViewById<TextView>(R.id.countryNumTv).text.toString(),3)
            if(loadingDialog==null){
                loadingDialog = LoadingDialog(getContext())
            }
            loadingDialog?.show()


        })

        getView()!!.findViewById<TextView>(R.id.confirmBtn).setOnClickListener({
            val phoneNum= getView()!!.findViewById<EditText>(R.id.phoneNumEt).text.toString()
            if(!UCUtils.isMobileNO(phoneNum,getView()!!.findViewById<TextView>(R.id.countryNumTv).text.toString())){
                ToastUtil.showToast(R.string.uc_input_phone_err)
                return@setOnClickListener
            }
            val code=getView()!!.findViewById<EditText>(R.id.codeEt).text.toString()
            // Only an empty code is rejected here. The phone number is checked untrimmed but sent
            // trimmed.
            if(TextUtils.isEmpty(code)){
                ToastUtil.showToast(R.string.uc_code_isnull)
                return@setOnClickListener
            }
            viewModel.modifyPhone(getView()!!.findViewById<EditText>(R.id.phoneNumEt).text.toString().trim(),code)

            if(loadingDialog==null){
                loadingDialog = LoadingDialog(getContext())
            }
            loadingDialog?.show()

        })
    }

    /**
     * Does nothing if the fragment is detached. The wheel always starts at index 0, whatever zone
     * is shown, and the middle and right wheels carry Unit because only one list is used.
     */
    fun showCountryDialog(zones : List<Zone>) {
       val activity = activity
        if(activity!=null)
        WheelPickerDialog<Zone,Unit,Unit>(activity)
            .setBackgroundResId(R.drawable.uc_bottom_dialog_bg)
            .setIsShowMiddleView(true)
            .setLeftWheelPicker(zones, 0,null)
            .setPositiveButton(null,
                object : OnPositiveClickListener<Zone,Unit,Unit>{
                    override fun onPositiveClick(dialog: WheelPickerDialog<Zone, Unit, Unit>, leftData: Zone, middleData: Unit?, rightData: Unit?) {
                        dialog.dismiss()
                        // Writing the choice into both text views is what later validation and
                        // requests read, as no other copy of the selected zone is kept.
                        getView()!!.findViewById<TextView>(R.id.countryTv).text=leftData.country
                        getView()!!.findViewById<TextView>(R.id.countryNumTv).text=leftData.zone


                    }


                }).show()
    }

    internal fun countDown() {
        // a countdown is still running
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                return
            }
        }

        // The timer runs on the computation scheduler, and values are delivered on the main thread
        // because the subscriber changes views.
        disposable = viewModel
            .getCountDownObservable(60)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(
                provder.bindUntilEvent<Long>(
                    Lifecycle.Event.ON_DESTROY
                ))
            .subscribe ({
                // An emitted 0 ends the countdown: the button becomes clickable again and gets the
                // regain text, accent colour and bold type.
                if (0L == it) {
                    getView()!!.findViewById<TextView>(R.id.codeBtn).setClickable(true)
                    getView()!!.findViewById<TextView>(R.id.codeBtn).setText(R.string.uc_regain)
                    getView()!!.findViewById<TextView>(R.id.codeBtn).setTextColor(ContextCompat.getColor(this.getContext()!!,R.color.color_6547A3))
                    getView()!!.findViewById<TextView>(R.id.codeBtn).setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    // Any other value is shown as remaining seconds, for example 42 becomes "42
                    // S".
                    getView()!!.findViewById<TextView>(R.id.codeBtn).setText(it.toString() + "" + " S")
                    getView()!!.findViewById<TextView>(R.id.codeBtn).setTypeface(Typeface.DEFAULT)


                }
            }
        ) {
            it.printStackTrace()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping the view model to this fragment lets countryData outlive configuration changes,
        // so the zone list loaded before can be reused.
        viewModel = ViewModelProviders
            .of(
                this,
                ViewModelProvider.AndroidViewModelFactory(
                    ApplicationUtils.getApplication()
                )
            )
            .get(ChangePhoneNumberViewModel::class.java)
        // The list is fetched only when none is held yet, so recreating the view does not request
        // it again.
        if(viewModel.countryData.value==null){
            viewModel.getNetZoneList()
        }
        viewModel.event.observe(this, EventObserver<BaseBean<Int>>{
            // Every result first closes the loading dialog, whichever request produced it; the
            // event's data then picks the branch and error 0 marks success.
            loadingDialog?.dismiss()
            when (it.data) {
                3 -> {
                    if (it.error == 0) {
                        // The button is disabled and greyed out before the countdown starts, and
                        // countDown enables it again when it reaches 0.
                        getView()!!.findViewById<TextView>(R.id.codeBtn).setClickable(false)
                        getView()!!.findViewById<TextView>(R.id.codeBtn).setTextColor(ContextCompat.getColor(this.getContext()!!,R.color.color_999999))
                        countDown()
                    } else {
                        ToastUtil.showToast(it.msg)
                    }
                }
                4 -> {
                    if (it.error == 0) {
                        // The OK result goes to the fragment that opened this one, and only then
                        // is this screen popped.
                        setFragmentResult(Activity.RESULT_OK,null)
                        _mActivity.onBackPressed()
                    } else {
                        ToastUtil.showToast(it.msg)
                    }
                }
            }

        })
    }


}
