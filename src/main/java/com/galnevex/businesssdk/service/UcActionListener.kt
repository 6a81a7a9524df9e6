package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.login.ExternalLoginError

/**
 * UC动作监听器
 * 用于监听UC相关的动作事件
 */
interface UcActionListener {
    
    /**
     * UC播放页面请求
     * @param playerData 播放器请求数据
     */
    fun onUcPlayerRequested(playerData: PlayerRequestData)
    
    /**
     * UC支付页面请求
     * @param albumId 专辑ID
     */
    fun onUcPayRequested(albumId: String)
    
    /**
     * 登录失败事件
     * @param error 登录错误
     */
    fun onLoginFailed(error: ExternalLoginError)
    
    /**
     * 登录成功事件
     */
    fun onLoginSuccess()
}
