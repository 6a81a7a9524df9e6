/*
 * Lets a login page ask to open another page by JumpType, close the current one, or toggle the
 * next button.
 */
package com.eldavan.melnetor.login.listener

import com.eldavan.melnetor.login.constant.JumpType

interface ILoginInteractiveListener {
    fun start(newType: JumpType, lastEnable: Boolean, content: String, prefix: String, userId: String)   // 跳转到其他界面
    fun finish(lastType: JumpType, lastEnable: Boolean)                       // 关闭当前页面
    fun updateNext(enable: Boolean)                                            // 更新下一步按钮状态
}
