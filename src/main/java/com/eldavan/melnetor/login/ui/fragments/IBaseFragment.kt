package com.eldavan.melnetor.login.ui.fragments

/**
 * @ClassName IBaseFragment
 *
 * @Description Fragment基础接口
 */
interface IBaseFragment {

    /**
     * 初始化基类
     */
    fun initBase()

    /**
     * 初始化view
     */
    fun initView()

    /**
     * 初始化title
     */
    fun initTitle()

    /**
     * 设置监听事件
     */
    fun initEvent()

    /**
     * fragment初始化数据
     */
    fun initData()
}
