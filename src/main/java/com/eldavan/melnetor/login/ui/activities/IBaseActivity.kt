/*
 * Setup hooks that LoginBaseActivity.onCreate calls in declaration order after setting the content
 * view.
 */
package com.eldavan.melnetor.login.ui.activities

interface IBaseActivity {
    fun initBase()
    fun initView()
    fun initTitle()
    fun initData()
    fun initEvent()

}
