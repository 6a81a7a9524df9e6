package com.eldavan.melnetor.login.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.eldavan.melnetor.login.constant.JumpType
import com.eldavan.melnetor.login.listener.ILoginInteractiveListener

/**
 * 登录流程各页面的基类：记录上一页的类型和下一步按钮状态，页面关闭时交还给 LoginActivity
 */
abstract class LoginBaseFragment : BaseFragment(), IBaseFragment {

    protected var mListener: ILoginInteractiveListener? = null
    protected var mLastType: JumpType = JumpType.Root
    protected var mThisType: JumpType = JumpType.Root
    private var mLastEnable: Boolean = false

    protected abstract fun getContentLayoutId(): Int

    /**
     * 点击"下一步"
     */
    abstract fun doNext()

    fun setLastInfoAndListener(lastType: JumpType, thisType: JumpType, lastEnable: Boolean, listener: ILoginInteractiveListener) {
        mLastType = lastType
        mThisType = thisType
        mLastEnable = lastEnable
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getContentLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBase()
        initView()
        initTitle()
        initData()
        initEvent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 页面出栈（返回键或返回按钮）时恢复上一页的类型和下一步按钮状态
        mListener?.finish(mLastType, mLastEnable)
    }

    // 弹出输入法
    fun showInputMethod() {
        val v = view?.findFocus() ?: return
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")
    }
}
