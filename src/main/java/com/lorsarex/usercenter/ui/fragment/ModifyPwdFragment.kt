/*
 * Runs the change-password screen. It inflates the form, pairs each of three eye checkboxes with
 * the password field at the same position, and sends the form to modifyPwd from either the confirm
 * button or the keyboard action on the last field. modifyPwd validates the input, hashes the old
 * and new passwords with md5Decode32, passes them to ModifyPwdViewModel and shows a loading
 * dialog. The observer registered in onActivityCreated closes that dialog, then either shows a
 * success toast and goes back or shows the returned message. modifyPwd reads viewModel, so it must
 * not run before onActivityCreated has assigned it.
 */
package com.lorsarex.usercenter.ui.fragment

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
import com.lorsarex.usercenter.viewmodel.ModifyPwdViewModel
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.PhoneNumberUtils
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog

/**
 * @Desc    :修改密码 fragment
 */
class ModifyPwdFragment : BaseFragment() {

    companion object {
        fun newInstance(): ModifyPwdFragment {
            return ModifyPwdFragment()
        }
    }

    /**
     * Set only in onActivityCreated. Reading it earlier throws because it is lateinit.
     */
    private lateinit var viewModel: ModifyPwdViewModel
    /**
     * Created on the first valid submit and reused after that. The result observer dismisses it.
     */
    var loadingDialog: LoadingDialog? = null
    override fun initLoadingStatusView() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uc_modify_pwd_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleTv = requireView().findViewById<TextView>(R.id.titleTv)
        titleTv.text = getString(R.string.uc_modify_pwd)
        val backBtn = requireView().findViewById<ImageButton>(R.id.backBtn)
        backBtn.setOnClickListener {
            _mActivity.onBackPressed()
        }
        val endTv = requireView().findViewById<TextView>(R.id.endTv)
        endTv.visibility = View.GONE

        /**
         * 眼睛点击事件
         */
        val editTextArr = arrayOf<EditText>(
            requireView().findViewById(R.id.oldPwdEt),
            requireView().findViewById(R.id.newPwdEt),
            requireView().findViewById(R.id.newConfirmPwdEt)
        )
        val pwdIvArr = arrayOf<CheckBox>(
            requireView().findViewById(R.id.oldPwdCb),
            requireView().findViewById(R.id.newPwdIv),
            requireView().findViewById(R.id.newConfirmPwdIv)
        )
        // The position in pwdIvArr picks the EditText at the same position in editTextArr, so both
        // arrays must list their views in the same order.
        var index = 0
        for (cb in pwdIvArr) {
            // The listener runs later, after the loop has finished. It needs this copy, because
            // reading index then would give 3 for every box and go past the end of editTextArr.
            val tempIndex = index
            cb.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val et = editTextArr[tempIndex]
                    if (cb.isChecked) {
                        //显示密码
                        et.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    } else {
                        //隐藏密码
                        et.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // Moves the cursor to the end of the text after the display mode changes, for
                    // example to position 6 for "abc123". An empty field is skipped.
                    if (et.text.length > 0) {
                        //设置光标位置
                        et.setSelection(et.text.length)
                    }
                }
            })
            index++
        }
        /**
         * 确定修改按钮点击事件
         */
        val confirmBtn = requireView().findViewById<TextView>(R.id.confirmBtn)
        confirmBtn.setOnClickListener {
            modifyPwd()
        }

        /**
         * 确定修改密码按钮键盘回车事件
         */
        val newConfirmPwdEt = requireView().findViewById<EditText>(R.id.newConfirmPwdEt)
        // Returns false, so the keyboard's default handling still runs after the submit.
        newConfirmPwdEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                modifyPwd()
            }
            false
        }
    }

    /**
     * Validation stops at the first failure with a toast. Only the old and new passwords are
     * hashed and sent; the confirmation entry is only compared.
     */
    fun modifyPwd() {
        val oldPwdEt = requireView().findViewById<EditText>(R.id.oldPwdEt)
        val oldPwd = oldPwdEt.text.toString().trim()
        val newPwdEt = requireView().findViewById<EditText>(R.id.newPwdEt)
        val newPwd = newPwdEt.text.toString().trim()
        val newConfirmPwdEt = requireView().findViewById<EditText>(R.id.newConfirmPwdEt)
        val rePwd = newConfirmPwdEt.text.toString().trim()
        // Any result other than true rejects the new password before checkPwd's length and match
        // checks run.
        if (true != PhoneNumberUtils.isLetterDigit(newPwd)) {
            ToastUtil.showToast(R.string.pwd_matches_error_tip)
            return
        }
        if (checkPwd(oldPwd, newPwd, rePwd)) {
            //修改密码请求接口
            val oldPwdMd5 = PhoneNumberUtils.md5Decode32(oldPwd)
            val newPwdMd5 = PhoneNumberUtils.md5Decode32(newPwd)
            // The request is only started here. Its result arrives later through the event
            // observed in onActivityCreated.
            viewModel.modifyPwd(oldPwdMd5, newPwdMd5)
            if (null == loadingDialog) {
                loadingDialog = LoadingDialog(context)
            }
            loadingDialog?.show()
        }
    }

    /**
     * Checks run in order and the first failure shows its own toast. Old "abc12" fails on length
     * alone; old and new both "abc123" fail as equal. Inputs arrive already trimmed.
     */
    fun checkPwd(oldPwd: String, pwd: String, againPwd: String): Boolean {
        if (oldPwd.length < 6) {
            ToastUtil.showToast(R.string.uc_input_pwd_error)
            return false
        } else if (pwd.length < 6) {
            ToastUtil.showToast(R.string.uc_input_pwd_error1)
            return false
        } else if (oldPwd.equals(pwd)) {
            ToastUtil.showToast(R.string.uc_input_pwd_error2)
            return false
        } else if (!pwd.equals(againPwd)) {
            ToastUtil.showToast(R.string.uc_input_pwd_error3)
            return false
        }
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is built with the application instance, not this fragment's context.
        val factory = ViewModelProvider.AndroidViewModelFactory(ApplicationUtils.getApplication())
        viewModel = ViewModelProviders.of(this, factory).get(ModifyPwdViewModel::class.java)
        // Bound to this fragment's lifecycle. The dialog is dismissed before the error code is
        // examined, so it closes on failure as well.
        viewModel.getEvent().observe(this, EventObserver<BaseBean<Int?>> {
            loadingDialog?.dismiss()
            // An error value of 0 means the change succeeded; any other value shows the message
            // from the result.
            if (it.error == 0) {
                ToastUtil.showToast(R.string.uc_modify_pwd_success)
                _mActivity.onBackPressed()
            } else {
                ToastUtil.showToast(it.msg)
            }
        })
    }

    override fun onBackPressedSupport(): Boolean {
        // Closes the keyboard before the default back handling leaves the screen.
        hideSoftInput() //返回上个界面时隐藏键盘
        return super.onBackPressedSupport()
    }

    override fun onStop() {
        super.onStop()
    }
}
