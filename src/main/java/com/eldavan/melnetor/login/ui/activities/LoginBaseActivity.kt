/*
 * Serves as the base for the login activities. onCreate sets the layout a subclass supplies and
 * then runs the IBaseActivity hooks in a fixed order (base, view, title, data, event), so every
 * hook runs after the content view exists. hideInputMethod closes the soft keyboard.
 */
package com.eldavan.melnetor.login.ui.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity

abstract class LoginBaseActivity() : BaseActivity(), IBaseActivity {

    protected abstract fun getContentLayoutId() : Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayoutId())
        initBase()
        initView()
        initTitle()
        initData()
        initEvent()
    }

    // 隐藏输入法
    fun hideInputMethod(view: View?) {
        var v = view
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Nothing happens unless some view has focus and the input method is active.
        if (currentFocus != null) {
            if (inputMethodManager.isActive) {
                // With no view given, the focused view's token is used, and the hide call below
                // then repeats for that same token.
                if (v == null) {
                    v = currentFocus
                    inputMethodManager.hideSoftInputFromWindow(
                        v?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
                inputMethodManager.hideSoftInputFromWindow(v?.windowToken, 0)
            }
        }
    }
}
