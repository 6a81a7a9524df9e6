/*
 * Exposes login operations to web content as the "AuthBridge" JS bridge module, backed by the
 * UserManager singleton, which holds the shared token, profile, uid and login-type state.
 * handleCall rejects calls without a callback and then dispatches by method name to one private
 * handler per supported method. Handlers that only read local state answer synchronously. Handlers
 * that exchange tickets, refresh tokens or fetch profiles launch on an IO coroutine scope and
 * switch to Main before replying or firing web view events. Login-state changes are broadcast
 * through webView.notifyEvent. release() cancels any coroutines still pending.
 */
package com.galnevex.businesssdk.webview.bridge

import com.google.gson.Gson
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.ExceptionMessages
import com.galnevex.businesssdk.cache.CacheManager
import com.galnevex.businesssdk.fragment.bridge.ErrorLogBuilder
import com.galnevex.businesssdk.login.ExternalLoginManager
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.bean.TokenInfo
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 登录相关JSBridge模块，负责登录、登出、获取用户信息等登录相关功能
 */
class AuthBridgeModule(internal val webView: IWebView) : JSBridgeModule {
    
    companion object {
        private const val TAG = "AuthBridgeModule"
        /**
         * Returned by getModuleName.
         */
        private const val MODULE_NAME = "AuthBridge"
        
        /**
         * Ten method names reported by getSupportedMethods. Each has a matching branch in
         * handleCall's when, so a name added here also needs a branch there, or calls to it end in
         * error 1004.
         */
        private val SUPPORTED_METHODS = listOf(
            "ticketAuth",
            "getAccessToken",
            "getUserInfo",
            "logout",
            "getXMToken",
            "isUserLoggedIn",
            "requestExternalLogin",
            "getLoginState",
            "updateAuthEntity",
            "getTokenInfo"
        )
    }
    
    /**
     * Taken from the web view at construction and used here only to obtain the CacheManager
     * instance.
     */
    private val context = webView.context
    private val gson = Gson()
    private val cacheManager = CacheManager.getInstance(context)
    /**
     * All asynchronous handlers launch in this scope on the IO dispatcher. release() cancels only
     * its children, so the scope's own job stays active and later calls can still launch.
     */
    private val coroutineScope = CoroutineScope(kotlinx.coroutines.Dispatchers.IO)
    /**
     * Singleton shared with the rest of the SDK. Every handler reads login state from it, and
     * updateTokenInfo and logout write to it.
     */
    internal val userManager = UserManager.getInstance()
    
    override fun getModuleName(): String {
        return MODULE_NAME
    }
    
    override fun getSupportedMethods(): List<String> {
        return SUPPORTED_METHODS
    }
    
    /**
     * Entry point from the bridge. Replies go through callback.onSuccess or callback.onError with
     * a numeric code: 1004 for bad input or an unknown method, 1000 for a synchronous failure in
     * dispatch, and 3000–3006 from the individual handlers.
     */
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        // This try covers only the synchronous part of each handler. Exceptions thrown inside
        // launched coroutines never reach this catch, which is why every asynchronous handler has
        // its own try/catch.
        try {
            // 确保有callback参数
            if (callback == null) {
                // A null callback is only logged and no reply is sent. As a result, every method
                // is callback-only when reached through this entry point.
                Logger.e(TAG, "该接口只支持异步调用，请提供callback参数")
                return
            }
            
            when (methodName) {
                "ticketAuth" -> handleTicketAuth(params, callback)
                "updateAuthEntity" -> handleUpdateAuthEntity(params, callback)
                "getAccessToken" -> handleGetAccessToken(callback)
                "getTokenInfo" -> handleGetTokenInfo(callback)
                "getUserInfo" -> handleGetUserInfo(callback)
                "logout" -> handleLogout(callback)
                "getXMToken" -> handleGetXMToken(callback)
                "isUserLoggedIn" -> handleIsUserLoggedIn(callback)
                "requestExternalLogin" -> handleRequestExternalLogin(params, callback)
                "getLoginState" -> handleGetLoginState(callback)
                else -> callback.onError(1004, "不支持的方法: $methodName")
            }
        } catch (e: Exception) {
            // Reached only for exceptions thrown before a handler returns. callback is non-null
            // here in practice because of the early return above, but the safe call keeps the
            // catch independent of that check.
            Logger.e(TAG, "Method call failed: $methodName", e)
            callback?.let {
                BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("方法调用失败: "), it, 1000)
            }
        }
    }
    
    /**
     * 处理登录票据认证
     * 
     * 用票据换取认证数据，再从服务器获取用户信息
     * 
     * 支持的结果参数：
     * - SUCCESS -> access_token, refresh_token, expires_in, uid, user_info
     * - ERROR -> code, error
     */
    private fun handleTicketAuth(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "ticketAuth被调用")
        
        // optString with an empty default means a missing key and an explicit empty string are
        // both rejected with 1004 before any coroutine starts.
        val ticket = params.optString("ticket", "")
        if (ticket.isEmpty()) {
            callback.onError(1004, "登录票据不能为空")
            return
        }
        
        // The exchange runs off the calling thread, so this method returns at once and the reply
        // arrives later through the callback.
        coroutineScope.launch {
            try {
                // 使用MarketApi进行票据认证
                val authData = withContext(Dispatchers.IO) {
                    // The ticket is passed to fetchTicketAuthData on the IO dispatcher. The access
                    // token it yields is then used for the profile request.
                    fetchTicketAuthData(ticket)
                }
                
                // 获取用户信息
                val profile = getUserProfileFromServer(authData.accessToken!!)
                
                // The nested user_info carries uid as a string, while the top-level uid keeps
                // authData.uid's own type. Null nickname and avatar become "".
                val userInfo = mapOf(
                    "uid" to authData.uid.toString(),
                    "id" to profile.id,
                    "nickname" to (profile.nickname ?: ""),
                    "avatar_url" to (profile.avatarUrl ?: ""),
                    "is_vip" to profile.isVip,
                    "is_verified" to profile.isVerified,
                    "vip_expired_at" to profile.vipExpiredAt
                )
                
                // The reply and onLoginStateChanged(true) both run on Main, callback first, so the
                // page holds the tokens before the event arrives.
                withContext(Dispatchers.Main) {
                    callback.onSuccess(mapOf(
                        "access_token" to authData.accessToken,
                        "refresh_token" to authData.refreshToken,
                        "expires_in" to authData.expiresIn,
                        "uid" to authData.uid,
                        "user_info" to userInfo
                    ))
                    notifyLoginStateChanged(true)
                }
            } catch (e: Exception) {
                // Any failure in the ticket exchange or the profile fetch ends here and is
                // reported on Main with code 3000. No login-state event fires in that case.
                Logger.e(TAG, "登录票据认证失败", e)
                withContext(Dispatchers.Main) {
                    BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("登录票据认证失败: "), callback, 3000)
                }
            }
        }
    }
    
    /**
     * 更新认证信息
     * 
     * 整体流程：
     * 1. 检查access_token,refresh_token,uid字段是否为空，为空直接返回error
     * 2. 生成TokenInfo对象
     * 3. 通过getUserProfileFromServer从服务器拿取用户信息
     * 
     * 支持的结果参数：
     * - SUCCESS -> token_updated, profile_updated, user_info
     * - ERROR -> code, error
     * 
     * @param params JSON参数，包含access_token, refresh_token, expires_in, uid等字段
     * @param callback 可选回调，如果提供则为异步调用
     */
    private fun handleUpdateAuthEntity(params: JSONObject, callback: JSBridgeCallback? = null) {
        Logger.d(TAG, "updateAuthEntity被调用")
        
        try {
            // Each field defaults to an empty or zero value when absent. An expires_in of 0 is
            // later turned into the current time by updateTokenInfo, so the stored token already
            // counts as expired and the next getAccessToken takes the refresh path.
            val accessToken = params.optString("access_token", "")
            val refreshToken = params.optString("refresh_token", "")
            val expiresIn = params.optLong("expires_in", 0)
            val uid = params.optString("uid", "")
            
            // 检查必要字段
            if (accessToken.isEmpty()) {
                if (callback != null) {
                    callback.onError(1004, "access_token不能为空")
                } else {
                    Logger.e(TAG, "access_token不能为空")
                }
                return
            }
            
            if (refreshToken.isEmpty()) {
                if (callback != null) {
                    callback.onError(1004, "refresh_token不能为空")
                } else {
                    Logger.e(TAG, "refresh_token不能为空")
                }
                return
            }
            
            if (uid.isEmpty()) {
                if (callback != null) {
                    callback.onError(1004, "uid不能为空")
                } else {
                    Logger.e(TAG, "uid不能为空")
                }
                return
            }
            
            Logger.d(TAG, "更新认证信息: uid=$uid, expiresIn=$expiresIn")
            
            // 同步更新逻辑
            if (callback == null) {
                // 阻塞等待异步操作完成
                runBlocking {
                    // runBlocking holds the calling thread until updateAuthEntitySync returns:
                    // token stored, profile fetched, events posted on Main. Anything it throws is
                    // rethrown into the outer catch and handled there with code 3003.
                    updateAuthEntitySync(accessToken, refreshToken, expiresIn, uid)
                }
                Logger.d(TAG, "认证信息更新成功")
            } else {
                // 异步更新逻辑
                coroutineScope.launch {
                    try {
                        // updateAuthEntityAsync catches its own failures and reports them with
                        // 3006. The 3003 in the catch below covers only what escapes that method.
                        updateAuthEntityAsync(accessToken, refreshToken, expiresIn, uid, callback)
                    } catch (e: Exception) {
                        Logger.e(TAG, "异步更新认证信息失败", e)
                        BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("更新认证信息失败: "), callback, 3003)
                    }
                }
                // Logged right after the launch, before the update completes. The page learns the
                // outcome only through the callback.
                Logger.d(TAG, "正在更新认证信息...")
            }
            
        } catch (e: Exception) {
            // Handles synchronous failures while reading params or starting work. With a callback,
            // the error goes straight back as 3003. Without one, it goes to handleError, which
            // also forwards it to ErrorHandler.
            val errorMsg = ExceptionMessages.appendExceptionMessage(e, BuilderFactory.newBuilder("更新认证信息失败: "))
            if (callback != null) {
                callback.onError(3003, errorMsg)
                Logger.d(TAG, "异步处理中...")
            } else {
                handleError(errorMsg, e, 3003)
            }
        }
    }

    /**
     * 处理获取TokenInfo对象
     */
    private fun handleGetTokenInfo(callback: JSBridgeCallback) {
        Logger.d(TAG, "getTokenInfo被调用")
        
        try {
            // A synchronous read with a fixed set of eight keys: each nullable string becomes "",
            // and expires_in is passed through as stored. When written by updateTokenInfo, that
            // value is an absolute time in milliseconds, not a duration.
            val tokenInfo = userManager.getTokenInfo()
            if (tokenInfo != null) {
                val responseData = mapOf(
                    "access_token" to (tokenInfo.accessToken ?: ""),
                    "refresh_token" to (tokenInfo.refreshToken ?: ""),
                    "token" to (tokenInfo.token ?: ""),
                    "uid" to (tokenInfo.uid ?: ""),
                    "device_id" to (tokenInfo.deviceId ?: ""),
                    "expires_in" to tokenInfo.expires_in,
                    "scope" to (tokenInfo.scope ?: ""),
                    "cookie" to (tokenInfo.cookie ?: "")
                )
                
                Logger.d(TAG, "Token信息获取成功: uid=${tokenInfo.uid}")
                callback.onSuccess(responseData)
            } else {
                // A missing token info returns 3006, the same code the other handlers use for "not
                // logged in".
                callback.onError(3006, "用户未登录或Token信息不存在")
            }
        } catch (e: Exception) {
            val errorMsg = "获取Token信息失败: ${e.message}"
            Logger.e(TAG, errorMsg, e)
            // e.message may be null, in which case the text simply ends with "null". The code here
            // is 1000, not one of the 3000-range codes.
            callback.onError(1000, errorMsg)
        }
    }
    
    /**
     * 处理获取当前用户access_token
     */
    private fun handleGetAccessToken(callback: JSBridgeCallback) {
        Logger.d(TAG, "getAccessToken被调用")
        
        // The login check runs synchronously. A logged-out user gets 3006 and no coroutine is
        // launched.
        if (!userManager.isLogin()) {
            callback.onError(3006, "用户未登录")
            return
        }
        
        // 异步处理 - 检查token是否有效，必要时刷新
        coroutineScope.launch {
            try {
                val accessToken = userManager.getAccessToken()
                val tokenInfo = userManager.getTokenInfo()
                
                // 检查token是否有效（提前30秒判断，避免临界状态）
                val isTokenValid = !accessToken.isNullOrEmpty() && 
                    tokenInfo != null && 
                    tokenInfo.expires_in > (System.currentTimeMillis() + 30_000)
                
                // Valid means a non-empty token, non-null token info, and expires_in more than
                // 30,000 ms after now. For example, expires_in = now + 20,000 fails and forces a
                // refresh, while now + 60,000 is answered from cache with from_cache true.
                if (isTokenValid) {
                    // Token有效，返回结果
                    withContext(Dispatchers.Main) {
                        // tokenInfo!! cannot fail here, because isTokenValid is only true when
                        // tokenInfo != null.
                        callback.onSuccess(mapOf(
                            "access_token" to accessToken,
                            "expires_in" to tokenInfo!!.expires_in,
                            "from_cache" to true
                        ))
                    }
                } else {
                    // Token无效或过期，刷新获取新token
                    val newToken = withContext(Dispatchers.IO) {
                        // The return value becomes the reply's access_token. The expiry is then
                        // read back from UserManager, so the reply relies on the refresh having
                        // stored new token info there.
                        userManager.fetchTokenFromRefreshToken()
                    }
                    
                    val newTokenInfo = userManager.getTokenInfo()
                    // If token info is still absent after the refresh, the result is 3003, even
                    // though a new token string was returned.
                    if (newTokenInfo != null) {
                        withContext(Dispatchers.Main) {
                            callback.onSuccess(mapOf(
                                "access_token" to newToken,
                                "expires_in" to newTokenInfo.expires_in,
                                "from_cache" to false
                            ))
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            callback.onError(3003, "获取的token信息无效")
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures in the cache check or the refresh are reported on Main with 3003.
                Logger.e(TAG, "获取访问令牌失败", e)
                withContext(Dispatchers.Main) {
                    BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("获取访问令牌失败: "), callback, 3003)
                }
            }
        }
    }
    
    /**
     * 处理获取当前用户信息
     */
    private fun handleGetUserInfo(callback: JSBridgeCallback) {
        Logger.d(TAG, "getUserInfo被调用")
        
        // Same synchronous login gate as getAccessToken, returning 3006 before any coroutine is
        // launched.
        if (!userManager.isLogin()) {
            callback.onError(3006, "用户未登录")
            return
        }
        
        coroutineScope.launch {
            try {
                // 首先尝试从缓存获取用户信息
                val profile = userManager.getProfile()
                
                // A cached profile is answered directly with from_cache true. Only a missing
                // profile leads to a token refresh followed by a server fetch.
                if (profile != null) {
                    // 使用缓存的用户信息
                    val userInfo = mapOf(
                        "uid" to userManager.getUid(),
                        "id" to profile.id,
                        "nickname" to (profile.nickname ?: ""),
                        "avatar_url" to (profile.avatarUrl ?: ""),
                        "is_vip" to profile.isVip,
                        "is_verified" to profile.isVerified,
                        "vip_expired_at" to profile.vipExpiredAt,
                        "from_cache" to true
                    )
                    
                    withContext(Dispatchers.Main) {
                        callback.onSuccess(userInfo)
                    }
                } else {
                    // 缓存无数据，需要刷新token并获取用户信息
                    try {
                        val newToken = withContext(Dispatchers.IO) {
                            userManager.fetchTokenFromRefreshToken()
                        }
                        // The freshly refreshed token, not the old cached one, authorizes the
                        // profile request.
                        val refreshedProfile = getUserProfileFromServer(newToken)
                        
                        val userInfo = mapOf(
                            "uid" to userManager.getUid(),
                            "id" to refreshedProfile.id,
                            "nickname" to (refreshedProfile.nickname ?: ""),
                            "avatar_url" to (refreshedProfile.avatarUrl ?: ""),
                            "is_vip" to refreshedProfile.isVip,
                            "is_verified" to refreshedProfile.isVerified,
                            "vip_expired_at" to refreshedProfile.vipExpiredAt,
                            "from_cache" to false
                        )
                        
                        // Only the server path fires events after replying:
                        // onLoginStateChanged(true), then onProfileUpdate with the sources
                        // "AuthBridge" and "LoginModule".
                        withContext(Dispatchers.Main) {
                            callback.onSuccess(userInfo)
                            notifyLoginStateChanged(true)
                            webView.notifyEvent("onProfileUpdate", "AuthBridge", "LoginModule")
                        }
                    } catch (refreshException: Exception) {
                        // This inner catch labels refresh and fetch failures with their own
                        // message. The outer catch covers failures before that point, such as
                        // reading the cached profile. Both use 3003.
                        Logger.e(TAG, "刷新token并获取用户信息失败", refreshException)
                        withContext(Dispatchers.Main) {
                            BridgeErrorHelper.reportError(refreshException, BuilderFactory.newBuilder("刷新token并获取用户信息失败: "), callback, 3003)
                        }
                    }
                }
                
            } catch (e: Exception) {
                Logger.e(TAG, "获取用户信息失败", e)
                withContext(Dispatchers.Main) {
                    BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("获取用户信息失败: "), callback, 3003)
                }
            }
        }
    }
    
    /**
     * 获取用户Profile从服务器
     */
    private suspend fun getUserProfileFromServer(accessToken: String): Profile {
        // Moves fetchUserProfile onto IO so any coroutine can suspend on it. Its exceptions
        // propagate unchanged to the caller's catch.
        return withContext(Dispatchers.IO) {
            fetchUserProfile(accessToken)
        }
    }
    
    /**
     * 处理退出登录
     */
    private fun handleLogout(callback: JSBridgeCallback) {
        Logger.d(TAG, "logout被调用")
        
        try {
            // 退出登录
            userManager.logout()
            
            // 通知登录状态变化
            notifyLoginStateChanged(false)
            // Order matters: the local logout runs first, then the two events, then the external
            // manager, and only then the success reply. If any step throws, the later steps are
            // skipped and 3005 is reported, but earlier steps stay done.
            webView.notifyEvent("onLogout", "LoginModule")
            ExternalLoginManager.notifyLogoutPublic()

            callback.onSuccess(mapOf("status" to "logged_out"))
        } catch (e: Exception) {
            BridgeErrorHelper.reportError(e, ErrorLogBuilder.logErrorAndAppend(TAG, "登出时出错", e, "登出时出错: "), callback, 3005)
        }
    }
    
    /**
     * 处理获取XMToken
     */
    private fun handleGetXMToken(callback: JSBridgeCallback) {
        Logger.d(TAG, "getXMToken被调用")
        
        if (!userManager.isLogin()) {
            callback.onError(3006, "用户未登录")
            return
        }
        
        try {
            // This calls UserManager's companion-level getXMToken, not the userManager instance. A
            // null result is reported as 3003.
            val xmToken = UserManager.getXMToken()
            if (xmToken != null) {
                callback.onSuccess(mapOf("xm_token" to xmToken))
            } else {
                callback.onError(3003, "获取示例平台Token失败")
            }
        } catch (e: Exception) {
            BridgeErrorHelper.reportError(e, ErrorLogBuilder.logErrorAndAppend(TAG, "获取示例平台Token时出错", e, "获取示例平台Token时出错: "), callback, 3003)
        }
    }
    
    /**
     * 处理检查是否已登录
     */
    private fun handleIsUserLoggedIn(callback: JSBridgeCallback) {
        Logger.d(TAG, "isUserLoggedIn被调用")
        
        try {
            val isLoggedIn = userManager.isLogin()
            // The reply is a bare Boolean rather than a map, unlike the other handlers.
            callback.onSuccess(isLoggedIn)
        } catch (e: Exception) {
            BridgeErrorHelper.reportError(e, ErrorLogBuilder.logErrorAndAppend(TAG, "检查登录状态失败", e, "检查登录状态失败: "), callback, 3004)
        }
    }
    
    /**
     * 处理请求外部登录
     */
    private fun handleRequestExternalLogin(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "requestExternalLogin被调用: $params")
        
        // An empty or missing mobile is rejected with 1004, and no login attempt is made.
        val mobile = params.optString("mobile", "")
        if (mobile.isEmpty()) {
            callback.onError(1004, "手机号不能为空")
            return
        }
             
        try {
            // This method sends no reply itself. The callback and this module are handed to
            // RequestExternalLoginCallback. Only a synchronous throw from loginWithMobile is
            // reported here, with 3000.
            ExternalLoginManager.loginWithMobile(mobile, RequestExternalLoginCallback(callback, this))
        } catch (e: Exception) {
            BridgeErrorHelper.reportError(e, ErrorLogBuilder.logErrorAndAppend(TAG, "发起外部登录失败", e, "发起外部登录失败: "), callback, 3000)
        }
    }
    
    /**
     * 处理获取当前登录状态
     * 
     * 返回是否登录、登录类型、token状态及过期时间，
     * 以及缓存的用户信息如果存在的情况下
     */
    private fun handleGetLoginState(callback: JSBridgeCallback) {
        Logger.d(TAG, "getLoginState被调用")
        
        try {
            val isLoggedIn = userManager.isLogin()
            // Sent to the page as loginType.name, the enum constant's name.
            val loginType = userManager.getLoginType()
            val profile = userManager.getProfile()
            val tokenInfo = userManager.getTokenInfo()
            
            // 构建回调参数
            val resultData = mutableMapOf<String, Any?>(
                "isLoggedIn" to isLoggedIn,
                "loginType" to loginType.name
            )
            
            // 添加用户信息（如果存在缓存）
            if (profile != null) {
                // The userInfo key is always present and set to null when no profile is cached.
                // Callers should therefore test its value, not whether the key exists.
                resultData["userInfo"] = mapOf(
                    "uid" to userManager.getUid(),
                    "id" to profile.id,
                    "nickname" to (profile.nickname ?: ""),
                    "avatar_url" to (profile.avatarUrl ?: ""),
                    "is_vip" to profile.isVip,
                    "is_verified" to profile.isVerified,
                    "vip_expired_at" to profile.vipExpiredAt,
                )
            } else {
                resultData["userInfo"] = null
            }
            
            // 添加token状态信息
            val hasValidToken = tokenInfo != null && tokenInfo.accessToken?.isNotEmpty() == true
            // Only a non-empty access token is required here; the expiry is not checked. This can
            // report true for a token that getAccessToken would refresh under its 30-second rule.
            resultData["hasValidToken"] = hasValidToken
            // The raw stored expires_in, or 0 when there is no token info.
            resultData["tokenExpireTime"] = tokenInfo?.expires_in ?: 0L
            
            callback.onSuccess(resultData)
        } catch (e: Exception) {
            BridgeErrorHelper.reportError(e, ErrorLogBuilder.logErrorAndAppend(TAG, "获取登录状态失败", e, "获取登录状态失败: "), callback, 3004)
        }
    }

    /**
     * 通知登录状态变化事件
     */
    internal fun notifyLoginStateChanged(isLoggedIn: Boolean) {
        // A single event shape: name onLoginStateChanged, source "LoginModule", Boolean payload.
        // It fires with true after ticket auth, an auth-entity update and a server profile fetch,
        // and with false on logout.
        webView.notifyEvent("onLoginStateChanged", "LoginModule", isLoggedIn)
    }


    /**
     * 刷新token并通知前端获取用户信息
     */
    private suspend fun refreshTokenAndFetchUserInfoEvent() {
        try {
            // 刷新token
            val newToken = withContext(Dispatchers.IO) {
                userManager.fetchTokenFromRefreshToken()
            }
            
            // 获取最新的用户Profile
            val profile = getUserProfileFromServer(newToken)
            
            withContext(Dispatchers.Main) {
                val eventData = mapOf(
                    "uid" to userManager.getUid(),
                    "id" to profile.id,
                    "nickname" to (profile.nickname ?: ""),
                    "avatar_url" to (profile.avatarUrl ?: ""),
                    "is_vip" to profile.isVip,
                    "is_verified" to profile.isVerified,
                    "vip_expired_at" to profile.vipExpiredAt,
                    "from_refresh" to true
                )
                
                webView.notifyEvent("onRefreshUserInfo", "LoginModule", eventData)
                Logger.d(TAG, "已通知前端刷新用户信息")
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                Logger.e(TAG, "刷新用户信息并通知前端失败", e)
                val errorData = mapOf(
                    "error" to "刷新用户信息失败",
                    "error_message" to (e.message ?: "未知错误")
                )
                webView.notifyEvent("onRefreshUserInfoFailed", "LoginModule", errorData)
            }
        }
    }
    
    /**
     * 异步更新认证信息
     */
    private suspend fun updateAuthEntityAsync(
        accessToken: String,
        refreshToken: String,
        expiresIn: Long,
        uid: String,
        callback: JSBridgeCallback
    ) {
        // The token is stored before the profile fetch. If the fetch fails, the new token stays in
        // UserManager while the callback receives 3006.
        try {
            // 第一步：更新TokenInfo缓存
            updateTokenInfo(accessToken, refreshToken, expiresIn, uid)
            
            // 第二步：从服务器拿取用户信息并更新UserManager
            val profile = getUserProfileFromServer(accessToken)
            
            // 生成结果数据
            val resultData = mapOf(
                "token_updated" to true,
                "profile_updated" to true,
                "user_info" to mapOf(
                    "uid" to uid,
                    "id" to profile.id,
                    "nickname" to (profile.nickname ?: ""),
                    "avatar_url" to (profile.avatarUrl ?: ""),
                    "is_vip" to profile.isVip,
                    "is_verified" to profile.isVerified,
                    "vip_expired_at" to profile.vipExpiredAt
                )
            )
            
            withContext(Dispatchers.Main) {
                callback.onSuccess(resultData)
                // 通知登录状态变化
                notifyLoginStateChanged(true)
                // Fired after onLoginStateChanged, in the same Main block, so the page sees both
                // events back to back.
                webView.notifyEvent("onAuthEntityUpdated", "LoginModule", true)
            }
            
            Logger.d(TAG, "认证信息更新成功")
        } catch (e: Exception) {
            Logger.e(TAG, "更新认证信息失败", e)
            withContext(Dispatchers.Main) {
                BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("更新认证信息失败: "), callback, 3006)
            }
        }
    }
    
    /**
     * 同步更新认证信息
     */
    private suspend fun updateAuthEntitySync(
        accessToken: String,
        refreshToken: String,
        expiresIn: Long,
        uid: String
    ) {
        // 第一步：更新TokenInfo缓存
        updateTokenInfo(accessToken, refreshToken, expiresIn, uid)
        
        // 第二步：从服务器拿取用户信息并更新UserManager
        getUserProfileFromServer(accessToken)
        
        // The same two events as the async path, fired on Main even though no callback exists.
        withContext(Dispatchers.Main) {
            notifyLoginStateChanged(true)
            webView.notifyEvent("onAuthEntityUpdated", "LoginModule", true)
        }
        Logger.d(TAG, "认证信息同步更新成功")
    }
    
    /**
     * 更新TokenInfo缓存
     */
    private fun updateTokenInfo(accessToken: String, refreshToken: String, expiresIn: Long, uid: String): TokenInfo {

        // The existing token info is read first so that token, deviceId, scope and cookie carry
        // over. Only the four supplied fields are replaced.
        val tokenInfo = userManager.getTokenInfo()
        // 检查expiresIn是否已经是毫秒级时间戳
        val expiresAt = if (expiresIn > System.currentTimeMillis()) {
            // 已经是毫秒时间戳
            expiresIn
        } else {
            // 按秒级有效期处理，换算为毫秒后的过期时间
            System.currentTimeMillis() + (expiresIn * 1000)
        }
        
        // 构建新的TokenInfo对象
        val newTokenInfo = TokenInfo(
            accessToken = accessToken,
            refreshToken = refreshToken,
            token = tokenInfo?.token, 
            uid = uid,
            deviceId = tokenInfo?.deviceId,
            expires_in = expiresAt,
            scope = tokenInfo?.scope,
            cookie = tokenInfo?.cookie,
        )
        
        // 设置TokenInfo到UserManager
        userManager.setTokenInfo(newTokenInfo)
        
        // The stored expires_in is an absolute time in milliseconds. An input of 7200 becomes now
        // + 7,200,000. An input already larger than System.currentTimeMillis() is kept unchanged.
        // An input of 0 becomes now, which is already inside getAccessToken's 30-second margin.
        Logger.d(TAG, "TokenInfo已更新: uid=$uid, expiresAt=$expiresAt")
        return newTokenInfo
    }
    
    /**
     * 统一错误处理
     */
    internal fun handleError(errorMsg: String, e: Exception, sdkErrorCode: Int) {
        // A null exception message becomes "未知错误". The combined text is logged with the stack
        // trace and passed to ErrorHandler with the given code under "LoginModule".
        val message = e.message ?: "未知错误"
        Logger.e(TAG, "$errorMsg: $message", e)
        ErrorHandler.handleError(sdkErrorCode, "$errorMsg: $message", "LoginModule", e)
        Logger.e(TAG, "$errorMsg: $message")
    }
    
    override fun initialize() {
        Logger.d(TAG, "Login module initialized")
    }
    
    override fun release() {
        // Pending handler coroutines are cancelled, so their callbacks may never fire. The scope
        // itself stays usable for later calls.
        coroutineScope.coroutineContext.cancelChildren()
        Logger.d(TAG, "Login module released")
    }
}
