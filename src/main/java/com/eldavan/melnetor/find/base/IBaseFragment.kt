/*
 * Declares the lifecycle hooks a fragment implements: base setup, its content layout resource,
 * then view, data and event initialization.
 */
package com.eldavan.melnetor.find.base

import android.support.annotation.LayoutRes

interface IBaseFragment {

    /**
     * 初始化基本参数
     */
    fun initBase()

    /**
     * 获取ContentLayout 布局ID
     *
     * @return R.layout.XXXX
     */
    @LayoutRes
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
