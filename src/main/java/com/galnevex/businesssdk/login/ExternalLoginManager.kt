/*
 * Singleton that runs external logins by mobile number or third-party token, passes each outcome
 * to the per-call callback and then to every registered listener, and stores the last successful
 * mobile number on disk. At first access it reads that number back, so a repeat mobile login for a
 * user who is already logged in can return early. Login requests run on the IO scheduler and
 * deliver results on the Android main thread. Their subscriptions share one CompositeDisposable,
 * which release() clears together with the listener list.
 */
package com.galnevex.businesssdk.login

import com.galnevex.businesssdk.service.ExternalSchemeManager
import com.galnevex.businesssdk.utils.FileUtil
import com.galnevex.businesssdk.utils.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 外部登录管理器
 */
object ExternalLoginManager {

    private const val TAG = "ExternalLoginManager"
    /**
     * File under the base app dir that holds the last mobile number; writing an empty string
     * clears it.
     */
    private const val FILE_LAST_MOBILE = "com.galnevex.business.last_mobile"

    // 使用volatile确保所有线程看到最新值
    @Volatile
    private var currentMobile: String? = null

    /**
     * Copy-on-write lets a broadcast iterate over a snapshot while other threads add or remove
     * listeners.
     */
    private val loginListeners = CopyOnWriteArrayList<ExternalLoginListener>()
    /**
     * Holds every in-flight login subscription so release() can cancel them.
     */
    private val compositeDisposable = CompositeDisposable()

    init {
        // Runs once on first access to the object, before any login call reads currentMobile.
        loadLastMobile()
    }

    /**
     * 添加登录状态监听器
     */
    @JvmStatic
    fun addLoginListener(listener: ExternalLoginListener) {
        // The contains check keeps one entry per listener, so a listener registered twice is still
        // notified once.
        if (!loginListeners.contains(listener)) {
            loginListeners.add(listener)
            Logger.d(TAG, "已添加登录状态监听器，当前监听器数量: ${loginListeners.size}")
        }
    }

    /**
     * 清空所有登录状态监听器
     */
    @JvmStatic
    fun clearAllLoginListeners() {
        loginListeners.clear()
        Logger.d(TAG, "已清除所有登录状态监听器")
    }

    private fun isSameMobileAndLoggedIn(mobile: String): Boolean {
        // Both conditions are needed because the stored number survives a logout, so a matching
        // number alone does not prove a live session.
        return mobile == currentMobile && UserManager.getInstance().isLogin()
    }

    private fun loadLastMobile() {
        try {
            val file = File(FileUtil.getBaseAppDir(), FILE_LAST_MOBILE)
            val mobile = FileUtil.readFile2(file)
            // An empty file leaves currentMobile null; this is how the empty string written after
            // a third-party login makes the number forgotten.
            if (mobile.isNotBlank()) {
                currentMobile = mobile
                Logger.d(TAG, "加载上次手机号成功")
            }
        } catch (e: Exception) {
            // Read failures are only logged, and the manager starts with no remembered number, so
            // the first mobile login always goes to LoginManager.
            Logger.e(TAG, "加载手机号失败", e)
        }
    }

    /**
     * 使用手机号登录
     */
    @JvmStatic
    @JvmOverloads
    fun loginWithMobile(
        mobile: String,
        callback: ExternalLoginCallback? = null
    ) {
        // Blank input fails at once on the calling thread, while network outcomes arrive later on
        // the main thread.
        if (mobile.isBlank()) {
            val error = "手机号不能为空"
            Logger.e(TAG, error)
            callback?.onLoginFailed(error, ExternalLoginError.INVALID_MOBILE)
            notifyLoginFailed(error, ExternalLoginError.INVALID_MOBILE)
            return
        }

        // 保存手机号
        ExternalSchemeManager.saveThirdPartyTicket(mobile)

        // 检查手机号是否变化且已登录
        if (isSameMobileAndLoggedIn(mobile)) {
            // The early return only answers the per-call callback; registered listeners get no
            // broadcast for a skipped login.
            Logger.d(TAG, "手机号未变化且已登录，跳过重复登录")
            callback?.onLoginSuccess(LoginManager.checkLoginStatus())
            return
        }

        // Only the first three and last four characters are logged, so 12345678901 is printed as
        // 123****8901.
        Logger.d(TAG, "开始外部手机号登录: ${mobile.take(3)}****${mobile.takeLast(4)}")

        val disposable = LoginManager.loginWithMobile(mobile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    if (result.isSuccess) {
                        // currentMobile changes only on success, so a failed attempt with a new
                        // number keeps the old value and cannot trigger the skip path.
                        currentMobile = mobile
                        saveLastMobile(mobile)

                        val loginStatus = LoginManager.checkLoginStatus()
                        Logger.d(TAG, "外部手机号登录成功")

                        // On every path the per-call callback runs before the listener broadcast,
                        // and both receive the same status object.
                        callback?.onLoginSuccess(loginStatus)

                        // 通知内部监听器
                        notifyLoginSuccessInternal(loginStatus)
                    } else {
                        Logger.e(TAG, "外部手机号登录失败: ${result.error}")
                        // A completed result with isSuccess false maps to LOGIN_FAILED, while an
                        // Rx error below maps to NETWORK_ERROR.
                        callback?.onLoginFailed(result.error, ExternalLoginError.LOGIN_FAILED)
                        notifyLoginFailed(result.error, ExternalLoginError.LOGIN_FAILED)
                    }
                },
                { error ->
                    val errorMsg = "外部手机号登录失败: ${error.message}"
                    Logger.e(TAG, errorMsg, error)
                    callback?.onLoginFailed(errorMsg, ExternalLoginError.NETWORK_ERROR)
                    notifyLoginFailed(errorMsg, ExternalLoginError.NETWORK_ERROR)
                }
            )

        // A pending request stays cancellable by release(); CompositeDisposable.clear() leaves the
        // container usable for later logins.
        compositeDisposable.add(disposable)
    }

    /**
     * 使用三方auth token登录
     */
    @JvmStatic
    @JvmOverloads
    fun loginWithThirdPartyToken(
        thirdInfo: String,
        callback: ExternalLoginCallback? = null
    ) {
        // Blank token info reports INVALID_TICKET and leaves currentMobile and the saved file
        // unchanged.
        if (thirdInfo.isBlank()) {
            val error = "三方认证信息不能为空"
            Logger.e(TAG, error)
            callback?.onLoginFailed(error, ExternalLoginError.INVALID_TICKET)
            notifyLoginFailed(error, ExternalLoginError.INVALID_TICKET)
            return
        }

        Logger.d(TAG, "开始三方token登录")

        val disposable = LoginManager.loginWithThirdPartyToken(thirdInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    if (result.isSuccess) {
                        // The third-party path clears currentMobile, so a later mobile login with
                        // the previous number is not skipped.
                        currentMobile = null
                        // Writing an empty string means the next startup loads nothing, matching
                        // the in-memory reset above.
                        saveLastMobile("")
                        val loginStatus = LoginManager.checkLoginStatus()
                        Logger.d(TAG, "三方token登录成功")

                        callback?.onLoginSuccess(loginStatus)

                        // 通知内部监听器
                        notifyLoginSuccessInternal(loginStatus)
                    } else {
                        Logger.e(TAG, "三方token登录失败: ${result.error}")
                        // Unsuccessful results are classified by their message text; for example,
                        // a message containing code=50001002 gives THIRD_PARTY_NOT_BOUND.
                        val errorCode = parseThirdPartyErrorCode(result.error)
                        callback?.onLoginFailed(result.error, errorCode)
                        notifyLoginFailed(result.error, errorCode)
                    }
                },
                { error ->
                    val errorMsg = "三方token登录失败: ${error.message}"
                    Logger.e(TAG, errorMsg, error)
                    // A null exception message becomes an empty string and falls through to
                    // LOGIN_FAILED; parsing uses the raw message, not the prefixed one.
                    val errorCode = parseThirdPartyErrorCode(error.message ?: "")
                    callback?.onLoginFailed(errorMsg, errorCode)
                    notifyLoginFailed(errorMsg, errorCode)
                }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * 通知登录失败
     */
    private fun notifyLoginFailed(error: String, errorCode: ExternalLoginError) {
        // Each listener runs in its own try block, so an exception in one is logged and the
        // remaining listeners are still notified.
        loginListeners.forEach { listener ->
            try {
                listener.onLoginFailed(error, errorCode)
            } catch (e: Exception) {
                Logger.e(TAG, "通知登录失败监听器失败", e)
            }
        }
    }

    /**
     * 通知登录成功（内部使用，用于新登录请求）
     */
    private fun notifyLoginSuccessInternal(loginStatus: LoginStatus) {
        // Serves both new logins and notifyLoginSuccessPublic, and never touches currentMobile or
        // the saved file.
        loginListeners.forEach { listener ->
            try {
                listener.onLoginSuccess(loginStatus)
            } catch (e: Exception) {
                Logger.e(TAG, "通知登录成功监听器失败", e)
            }
        }
    }

    /**
     * 通知登录成功（外部事件通知，用于外部代码手动触发）
     */
    @JvmStatic
    fun notifyLoginSuccessPublic(loginStatus: LoginStatus) {
        Logger.d(TAG,
            "通知登录成功: isLogin=${loginStatus.isLogin}, loginType=${loginStatus.loginType}"
        )
        // Only broadcasts, so a login announced from outside does not change the remembered number
        // used by the repeat-login check.
        notifyLoginSuccessInternal(loginStatus)
    }

    /**
     * 通知登出（内部使用）
     */
    private fun notifyLogoutInternal() {
        loginListeners.forEach { listener ->
            try {
                listener.onLogout()
            } catch (e: Exception) {
                Logger.e(TAG, "通知登出监听器失败", e)
            }
        }
    }

    /**
     * 通知登出（外部事件通知，用于外部代码手动触发）
     */
    @JvmStatic
    fun notifyLogoutPublic() {
        Logger.d(TAG, "通知登出事件")
        // currentMobile keeps its value after a logout, so skipping a repeat login then depends
        // only on UserManager reporting logged out.
        notifyLogoutInternal()
    }

    /**
     * 通知token失败（公开方法，供外部调用）
     */
    @JvmStatic
    fun notifyTokenFailure(reason: String, errorCode: ExternalLoginError) {
        Logger.e(TAG, "Token失败通知: $reason, 错误码: ${errorCode.code}")
        // Goes through the same listener path as failed logins, so listeners can tell token
        // failures apart only by errorCode.
        notifyLoginFailed(reason, errorCode)
    }

    /**
     * 解析三方token登录错误信息
     */
    private fun parseThirdPartyErrorCode(errorMessage: String): ExternalLoginError {
        // Order matters because code=500 is a prefix of the other two codes; for example,
        // code=50001001 must reach its own branch first, while code=500123 still falls into the
        // third branch.
        return when {
            errorMessage.contains("code=50001001") -> ExternalLoginError.THIRD_PARTY_AUTH_FAILED
            errorMessage.contains("code=50001002") -> ExternalLoginError.THIRD_PARTY_NOT_BOUND
            errorMessage.contains("code=500") -> ExternalLoginError.THIRD_PARTY_SERVICE_ERROR
            else -> ExternalLoginError.LOGIN_FAILED
        }
    }

    /**
     * 释放资源
     */
    @JvmStatic
    fun release() {
        // Cancels pending requests, so their callbacks never fire, and drops all listeners;
        // currentMobile and the saved file remain.
        compositeDisposable.clear()
        clearAllLoginListeners()
        Logger.d(TAG, "ExternalLoginManager已释放")
    }

    /**
     * 移除登录状态监听器
     */
    @JvmStatic
    fun removeLoginListener(listener: ExternalLoginListener) {
        // remove returns false for a listener that is not registered, so nothing is logged in that
        // case.
        if (loginListeners.remove(listener)) {
            Logger.d(TAG, "已移除登录状态监听器，当前监听器数量: ${loginListeners.size}")
        }
    }

    /**
     * 保存手机号到文件
     */
    private fun saveLastMobile(mobile: String) {
        try {
            val file = File(FileUtil.getBaseAppDir(), FILE_LAST_MOBILE)
            // Write failures are only logged, while the in-memory value has already changed, so
            // memory and file can differ until the next successful write.
            FileUtil.writeFile2(file, mobile)
        } catch (e: Exception) {
            Logger.e(TAG, "保存手机号失败", e)
        }
    }
}
