/*
 * Runs each login flow by asking UserRepository for credentials, then records the login type in
 * the UserManager singleton and starts a background profile fetch whose result is also stored
 * there. Every login returns a Single that never errors: failures, including exceptions thrown in
 * the map step, become LoginResult.failure with the exception message or a fallback text.
 * Profile-fetch subscriptions gather in a shared CompositeDisposable until release clears them,
 * and logout clears the stored session and then notifies ExternalLoginManager on the main thread.
 */
package com.galnevex.businesssdk.login

import com.galnevex.businesssdk.network.repository.UserRepository
import com.galnevex.businesssdk.utils.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * 登录管理器
 * 统一管理各种登录方式的调用
 */
object LoginManager {

    /**
     * clear() disposes the fetches but leaves the container usable, so logins after release still
     * work.
     */
    private val profileDisposables = CompositeDisposable()

    /**
     * 获取用户信息
     */
    private fun fetchUserProfile(accessToken: String) {
        // An empty token skips the request without logging, which is why callers pass "" for a
        // null token.
        if (accessToken.isNotEmpty()) {
            // The login Single does not wait for this request, so its success is emitted before
            // the profile is stored.
            val disposable = UserRepository.getProfile(accessToken).subscribe(
                { userProfile ->
                    // 保存用户信息
                    UserManager.getInstance().setProfile(userProfile)
                    Logger.d("LoginManager", "用户信息获取成功: ${userProfile.nickname}")
                },
                { throwable ->
                    Logger.e("LoginManager", "获取用户信息失败", throwable)
                }
            )
            profileDisposables.add(disposable)
        }
    }

    /**
     * 检查当前登录状态
     */
    fun checkLoginStatus(): LoginStatus {
        val userManager = UserManager.getInstance()

        val isLogin = userManager.isLogin()
        val loginType = userManager.getLoginType()
        // A null token info or null token gives false through the == true comparison, as does an
        // empty token.
        val hasValidToken = userManager.getTokenInfo()?.accessToken?.isNotEmpty() == true
        val hasProfile = userManager.getProfile() != null
        val accessToken = userManager.getAccessToken()

        // A snapshot of five separate reads that does not follow later UserManager changes.
        return LoginStatus(
            isLogin = isLogin,
            loginType = loginType,
            hasValidToken = hasValidToken,
            hasUserProfile = hasProfile,
            accessToken = accessToken
        )
    }

    /**
     * 手机号登录
     * @param mobile 手机号
     * @return Single<LoginResult>
     */
    fun loginWithMobile(mobile: String): Single<LoginResult> {
        Logger.d("LoginManager", "开始手机号登录: $mobile")

        return UserRepository.loginWithMobile(mobile)
            .map { tokenInfo ->
                // 保存登录信息
                val userManager = UserManager.getInstance()
                userManager.setLoginType(LoginType.MOBILE)
                
                // 获取用户信息
                val accessToken = tokenInfo.accessToken
                // Runs inside map, so the fetch starts only once the token has arrived.
                fetchUserProfile(accessToken ?: "")
                
                LoginResult.success(LoginType.MOBILE, tokenInfo)
            }
            .onErrorReturn { throwable ->
                Logger.e("LoginManager", "手机号登录失败", throwable)
                LoginResult.failure(LoginType.MOBILE, throwable.message ?: "登录失败")
            }
    }

    /**
     * 第三方token登录
     * @param thirdInfo 第三方登录信息
     * @return Single<LoginResult>
     */
    fun loginWithThirdPartyToken(thirdInfo: String): Single<LoginResult> {
        Logger.d("LoginManager", "开始三方token登录")

        return UserRepository.loginWithThirdPartyToken(thirdInfo)
            .map { tokenInfo ->
                // 保存登录信息
                val userManager = UserManager.getInstance()
                userManager.setLoginType(LoginType.THIRD_PARTY)
                
                // 获取用户信息
                val accessToken = tokenInfo.accessToken
                fetchUserProfile(accessToken ?: "")
                
                LoginResult.success(LoginType.THIRD_PARTY, tokenInfo)
            }
            .onErrorReturn { throwable ->
                Logger.e("LoginManager", "三方token登录失败", throwable)
                LoginResult.failure(LoginType.THIRD_PARTY, throwable.message ?: "登录失败")
            }
    }

    /**
     * 票据登录
     * @param ticket 票据信息
     * @return Single<LoginResult>
     */
    fun loginWithTicket(ticket: String): Single<LoginResult> {
        Logger.d("LoginManager", "开始票据登录")

        return UserRepository.ticketAuth(ticket)
            .map { result ->
                // 保存登录信息
                val userManager = UserManager.getInstance()
                userManager.setLoginType(LoginType.TICKET)
                
                // 获取用户信息
                val tokenInfo = UserManager.getInstance().getTokenInfo()
                val accessToken = tokenInfo?.accessToken
                if (!accessToken.isNullOrEmpty()) {
                    fetchUserProfile(accessToken)
                }
                
                // No tokenInfo is passed, so a ticket success carries null tokenInfo, unlike the
                // mobile and third-party flows.
                LoginResult.success(LoginType.TICKET, message = "票据登录成功")
            }
            .onErrorReturn { throwable ->
                Logger.e("LoginManager", "票据登录失败", throwable)
                LoginResult.failure(LoginType.TICKET, throwable.message ?: "登录失败")
            }
    }

    
    /**
     * 退出登录
     * @return Single<Boolean>
     */
    fun logout(): Single<Boolean> {
        Logger.d("LoginManager", "执行退出登录")

        // fromCallable defers the session clear until subscription and runs it on the subscribing
        // thread, since no subscribeOn is set.
        return Single.fromCallable {
            val userManager = UserManager.getInstance()
            userManager.logout()
            true
        }
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess {
            ExternalLoginManager.notifyLogoutPublic()
        }
        .onErrorReturn { throwable ->
            Logger.e("LoginManager", "退出登录失败", throwable)
            false
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Callbacks of fetches still pending will not run, so their profiles are never stored.
        profileDisposables.clear()
        Logger.d("LoginManager", "LoginManager已释放")
    }

}
