/*
 * Exposes login operations to a fragment host by running each request in the bridge manager's
 * coroutine scope, moving the blocking work onto the IO dispatcher and then reporting through a
 * FragmentCallback. Status, token, login type and profile queries only read state and hand it
 * back. Ticket login, mobile login and logout also broadcast named events through the bridge
 * manager before the callback runs. Login and logout wait on their Rx results with blockingGet
 * inside the IO context, so the waiting happens on an IO thread. Failures are logged and passed to
 * onError with a fixed prefix.
 */
package com.galnevex.businesssdk.fragment.bridge

import android.content.Context
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.ExceptionMessages
import com.galnevex.businesssdk.cache.CacheManager
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.login.LoginManager
import com.galnevex.businesssdk.login.LoginResult
import com.galnevex.businesssdk.login.LoginType
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.bean.TokenInfo
import com.galnevex.businesssdk.utils.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment登录相关Bridge
 */
class FragmentLoginBridge(
    private val context: Context,
    private val bridgeManager: HaobaiBridgeManager
) {

    companion object {
        private const val TAG = "FragmentLoginBridge"
    }

    // 核心管理器
    private val userManager = UserManager.getInstance()
    /**
     * Built from the constructor context; logout uses it to wipe every cache after the server
     * logout returns.
     */
    private val cacheManager = CacheManager.getInstance(context)
    
    /**
     * 初始化登录Bridge
     */
    fun initialize() {
        Logger.d(TAG, "FragmentLoginBridge初始化完成")
    }
    
    /**
     * 释放资源
     */
    fun release() {
        Logger.d(TAG, "FragmentLoginBridge已释放")
    }
    
    // ============ 登录相关方法 ============

    /**
     * 检查登录状态
     */
    fun checkLoginStatus(callback: FragmentCallback<Map<String, Any>>) {
        // The callback runs after withContext returns, so it runs on the dispatcher of the bridge
        // manager's scope rather than on IO.
        bridgeManager.coroutineScope.launch {
            try {
                val status = withContext(Dispatchers.IO) {
                    LoginManager.checkLoginStatus()
                }

                // Flattens the status into string keys; loginType is sent as the enum name, so the
                // receiver gets a plain string instead of the enum.
                val statusMap = mapOf(
                    "isLogin" to status.isLogin,
                    "loginType" to status.loginType.name,
                    "hasValidToken" to status.hasValidToken,
                    "hasUserProfile" to status.hasUserProfile
                )

                callback.onSuccess(statusMap)
            } catch (e: Exception) {
                Logger.e(TAG, "检查登录状态失败", e)
                callback.onError(ExceptionMessages.appendExceptionMessage(e, BuilderFactory.newBuilder("检查登录状态失败: ")))
            }
        }
    }

    /**
     * 获取访问令牌
     */
    fun getAccessToken(callback: FragmentCallback<String?>) {
        bridgeManager.coroutineScope.launch {
            try {
                val token = withContext(Dispatchers.IO) {
                    userManager.getAccessToken()
                }
                // A null token is delivered through onSuccess, not reported as an error.
                callback.onSuccess(token)
            } catch (e: Exception) {
                Logger.e(TAG, "获取访问令牌失败", e)
                // Unlike checkLoginStatus, this builds the message by appending e.message directly
                // and passes -1 as the error code.
                callback.onError(BuilderFactory.newBuilder("获取访问令牌失败: ").append(e.message).toString(), -1)
            }
        }
    }

    /**
     * 获取登录类型
     */
    fun getLoginType(callback: FragmentCallback<LoginType>) {
        bridgeManager.coroutineScope.launch {
            try {
                val loginType = withContext(Dispatchers.IO) {
                    userManager.getLoginType()
                }
                callback.onSuccess(loginType)
            } catch (e: Exception) {
                Logger.e(TAG, "获取登录类型失败", e)
                callback.onError(ExceptionMessages.appendExceptionMessage(e, BuilderFactory.newBuilder("获取登录类型失败: ")))
            }
        }
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(callback: FragmentCallback<Profile?>) {
        bridgeManager.coroutineScope.launch {
            try {
                val userInfo = withContext(Dispatchers.IO) {
                    userManager.getProfile()
                }
                // A missing profile arrives as a null success, the same way getAccessToken handles
                // a null token.
                callback.onSuccess(userInfo)
            } catch (e: Exception) {
                Logger.e(TAG, "获取用户信息失败", e)
                callback.onError(BuilderFactory.newBuilder("获取用户信息失败: ").append(e.message).toString(), -1)
            }
        }
    }

    /**
     * 票据鉴权登录
     */
    fun ticketAuth(ticket: String, callback: FragmentCallback<String>? = null) {
        // Input such as "  " is rejected before any coroutine starts, so no event is sent; when
        // callback is null the call does nothing.
        if (ticket.isBlank()) {
            callback?.onError("票据不能为空")
            return
        }

        bridgeManager.coroutineScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    LoginManager.loginWithTicket(ticket)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .blockingGet()
                }

                // On success the event carries the ticket itself while the callback gets
                // result.message; on failure both the event and the callback get result.error.
                if (result.isSuccess) {
                    bridgeManager.notifyEvent("onTicketAuthSuccess", ticket)
                    callback?.onSuccess(result.message)
                } else {
                    bridgeManager.notifyEvent("onTicketAuthError", result.error)
                    callback?.onError(result.error)
                }
            } catch (e: Exception) {
                Logger.e(TAG, "票据认证失败", e)
                // Listeners are still told about the failure even when no callback was given, with
                // fixed text if the exception has no message.
                bridgeManager.notifyEvent("onTicketAuthError", e.message ?: "认证失败")
                callback?.onError(ExceptionMessages.appendExceptionMessage(e, BuilderFactory.newBuilder("票据认证失败: ")))
            }
        }
    }
    
    /**
     * 手机号登录
     */
    fun loginWithMobile(mobile: String, callback: FragmentCallback<TokenInfo>? = null) {
        if (mobile.isBlank()) {
            callback?.onError("手机号不能为空")
            return
        }

        bridgeManager.coroutineScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    LoginManager.loginWithMobile(mobile)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .blockingGet()
                }

                if (result.isSuccess) {
                    // The success event carries the mobile number that was passed in, not the
                    // token.
                    bridgeManager.notifyEvent("onMobileLoginSuccess", mobile)
                    // A successful result is expected to carry tokenInfo; the !! throws if it does
                    // not, and that exception falls into the catch below.
                    callback?.onSuccess(result.tokenInfo!!)
                } else {
                    bridgeManager.notifyEvent("onMobileLoginError", result.error)
                    callback?.onError(result.error)
                }
            } catch (e: Exception) {
                Logger.e(TAG, "手机号登录失败", e)
                bridgeManager.notifyEvent("onMobileLoginError", e.message ?: "登录失败")
                callback?.onError(ExceptionMessages.appendExceptionMessage(e, BuilderFactory.newBuilder("手机号登录失败: ")))
            }
        }
    }
    
    /**
     * 退出登录
     */
    fun logout(callback: FragmentCallback<Boolean>? = null) {
        bridgeManager.coroutineScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    // Logout runs before the cache is cleared; if logout throws, the cache stays
                    // intact and no onUserLogout event is sent.
                    val logoutResult = LoginManager.logout().blockingGet()
                    cacheManager.clearAllCache()
                    logoutResult
                }

                // Sent without a payload, and only after both the logout and the cache clearing
                // have finished.
                bridgeManager.notifyEvent("onUserLogout")
                callback?.onSuccess(result)
            } catch (e: Exception) {
                Logger.e(TAG, "退出登录失败", e)
                callback?.onError(ExceptionMessages.appendExceptionMessage(e, BuilderFactory.newBuilder("退出登录失败: ")))
            }
        }
    }
}
