package com.eldavan.melnetor.find.base

/**
 * Hooks that FindBaseActivity.onCreate calls in order after setting the content view.
 */
interface IBaseActivity {
    /**
     * 初始化基础参数
     */
    fun initBase()

    /**
     * 获得当前Layout布局
     *
     * @return R.layout.XXXX
     */
    fun getContentLayoutId(): Int

    /**
     * 初始化View
     */
    fun initView()

    /**
     * 初始化数据
     */
    fun initData()

    /**
     * 初始化事件监听
     */
    fun initEvent()
}
