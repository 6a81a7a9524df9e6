/*
 * Lets the user set a new password for a phone number, sending it along with an SMS code.
 * newInstance puts phone and code into the arguments bundle, and onCreate reads them back.
 * onViewCreated wires the visibility toggles, confirm button and keyboard action to modifyPwd.
 * modifyPwd checks both fields, calls changePwd on the view model and shows a loading dialog. The
 * view model's event, observed from onActivityCreated, closes that dialog and then either reports
 * success and goes back or toasts the returned message.
 */
package com.lorsarex.usercenter.ui.fragment

import android.app.Activity
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.viewmodel.SetPwdViewModel
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.PhoneNumberUtils
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog

import kotlin.text.Regex

class SetPwdFragment : BaseFragment() {

    companion object {
        /**
         * The phone and code set here are the only source of mPhone and mCode, which onCreate
         * unwraps with !!.
         */
        fun newInstance(phone: String, code: String): SetPwdFragment {
            val fragment = SetPwdFragment()
            val args = Bundle()
            args.putString(ARG_PHONE, phone)
            args.putString(ARG_SMS_CODE, code)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned only in onCreate, and only when arguments are present.
     */
    lateinit var mPhone: String
    lateinit var mCode: String
    /**
     * Created on the first valid submit and reused afterwards; only the event observer dismisses
     * it.
     */
    var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mPhone = it.getString(ARG_PHONE)!!
            mCode = it.getString(ARG_SMS_CODE)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uc_set_pwd_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<TextView>(R.id.titleTv).text = getString(R.string.uc_set_pwd)

        getView()!!.findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            _mActivity.onBackPressed()
        }
        getView()!!.findViewById<TextView>(R.id.endTv).visibility = View.GONE

        // editList and checkBoxList are index-aligned, so checkbox i toggles how field i is shown.
        var editList = arrayOf(
            getView()!!.findViewById<EditText>(R.id.newPwdEt),
            getView()!!.findViewById<EditText>(R.id.newConfirmPwdEt)
        )

        var checkBoxList = arrayOf(
            getView()!!.findViewById<CheckBox>(R.id.newPwdIv),
            getView()!!.findViewById<CheckBox>(R.id.newConfirmPwdIv)
        )
        for ((index, box) in checkBoxList.withIndex()) {
            box.setOnClickListener {
                val edit: EditText = editList[index]
                // A checked box shows the text as typed, and an unchecked one masks it again.
                if (box.isChecked) {
                    edit.transformationMethod =
                        HideReturnsTransformationMethod.getInstance() // 设置EditText文本为可见的
                } else {
                    edit.transformationMethod =
                        PasswordTransformationMethod.getInstance() // 设置EditText文本为隐藏的
                }
            }
        }
        getView()!!.findViewById<TextView>(R.id.confirmBtn)
            .setOnClickListener {
                modifyPwd()
            }
        // Done, or an Enter key reported as IME_NULL, on the confirm field also submits; returning
        // false leaves the key for default handling.
        getView()!!.findViewById<EditText>(R.id.newConfirmPwdEt).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                modifyPwd()
            }
            false
        }
    }

    fun modifyPwd() {
        // Both values are trimmed, so surrounding spaces are dropped before the checks and before
        // the password is sent.
        val pwd = getView()!!.findViewById<EditText>(R.id.newPwdEt).text.toString().trim()
        val againPwd = getView()!!.findViewById<EditText>(R.id.newConfirmPwdEt).text.toString().trim()
        // This check runs before checkPwd, and a failure returns without sending anything.
        if (!PhoneNumberUtils.isLetterDigit(pwd)) {
            ToastUtil.showToast(R.string.pwd_matches_error_tip)
            return
        }
        if (checkPwd(pwd, againPwd)) {
            // The dialog is shown after the request is started and stays up until the view model's
            // event arrives.
            viewModel.changePwd(mPhone, mCode, pwd)
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(context)
            }
            loadingDialog?.show()
        }
    }

    fun checkPwd(pwd: String, againPwd: String): Boolean {
        // Checks run in order, and the first failure toasts and returns false: "abc12" fails on
        // length, "abc12!" fails the pattern, and "abc123" against "abc124" fails the match.
        if (pwd.length < 6) {
            ToastUtil.showToast(R.string.uc_input_pwd_error4)
            return false
        }
        // Anchored at both ends, so it accepts only one or more ASCII letters or digits.
        val p = Regex("^[a-zA-Z0-9]+\$") //设置正则表达式
        if (!p.matches(pwd)) {
            ToastUtil.showToast(R.string.uc_input_pwd_error5)
            return false
        }

        if (!pwd.equals(againPwd)) {
            ToastUtil.showToast(R.string.uc_input_pwd_error6)
            return false
        }

        return true
    }

    override fun initLoadingStatusView() {
    }

    /**
     * Assigned in onActivityCreated, so modifyPwd needs that step to have run first.
     */
    private lateinit var viewModel: SetPwdViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Built with the application-based factory and scoped to this fragment.
        viewModel =
            ViewModelProviders.of(this, ViewModelProvider.AndroidViewModelFactory(ApplicationUtils.getApplication()))
                .get(SetPwdViewModel::class.java)


        viewModel.event.observe(this, EventObserver<BaseBean<Int>>({
            loadingDialog?.dismiss()
            // An error value of 0 means success; any other value shows the message that came back.
            if (it.error == 0) {
                ToastUtil.showToast(R.string.uc_set_pwd_success)
                // Passes RESULT_OK to the fragment that opened this one before this fragment is
                // popped.
                setFragmentResult(Activity.RESULT_OK, null)
                _mActivity.onBackPressed()
            } else {
                ToastUtil.showToast(it.msg)
            }
        }))
    }

    override fun onBackPressedSupport(): Boolean {
        // Closes the soft keyboard before the default back handling runs.
        hideSoftInput()
        return super.onBackPressedSupport()
    }


    override fun onStop() {
        super.onStop()
    }

}
