/*
 * Keeps the signed-in user's token record, profile and login type in memory, backed by three files
 * under the app base directory. Token and profile are read from disk on first request and then
 * served from memory, while the login type is loaded once when the single instance is built. Each
 * setter updates memory first and then rewrites its file as JSON, or as a plain enum name for the
 * login type. Logout deletes all three files and resets memory. The update methods turn a
 * caller-supplied expiry into a millisecond deadline, and one of them tries a repository refresh
 * when that deadline is less than five minutes away.
 */
package com.galnevex.businesssdk.login

import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.bean.TokenInfo
import com.galnevex.businesssdk.network.repository.UserRepository
import com.galnevex.businesssdk.utils.FileUtil
import com.galnevex.businesssdk.utils.GsonHelper
import com.galnevex.businesssdk.utils.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 用户信息管理器
 *
 * 单例模式，管理用户的 Token、Profile、登录类型等信息
 * 支持内存缓存 + 本地文件持久化存储
 */
class UserManager private constructor() {
    /** 缓存的用户Profile信息 */
    private var cachedProfile: Profile? = null

    /** 缓存的用户Token信息 */
    private var cachedTokenInfo: TokenInfo? = null

    /** 当前登录类型 */
    private var currentLoginType: LoginType = LoginType.NONE

    /**
     * Only the login type is loaded eagerly; token and profile wait for their first getter call.
     */
    init {
        loadLoginType()
    }

    companion object {
        /** Token文件名 */
        private const val FILE_NAME_TOKEN = "com.galnevex.business.token"

        /** 用户信息文件名 */
        private const val FILE_NAME_PROFILE = "com.galnevex.business.profile"

        /** 登录类型文件名 */
        private const val FILE_NAME_LOGIN_TYPE = "com.galnevex.business.login_type"

        /** 单例实例 */
        @Volatile
        private var instance: UserManager? = null

        /**
         * 获取单例实例
         */
        @JvmStatic
        fun getInstance(): UserManager {
            // Double-checked locking: the volatile field lets later callers skip the lock, and the
            // second null check inside the lock stops two threads from each building an instance.
            return instance ?: synchronized(this) {
                instance ?: UserManager().also { instance = it }
            }
        }

        /**
         * 获取Token文件
         */
        private fun getTokenFile(): File {
            // The token, profile and login-type files share this directory and differ only by
            // name, so logout can delete each one.
            return File(FileUtil.getBaseAppDir(), FILE_NAME_TOKEN)
        }

        /**
         * 获取Profile文件
         */
        private fun getProfileFile(): File {
            return File(FileUtil.getBaseAppDir(), FILE_NAME_PROFILE)
        }

        /**
         * 获取登录类型文件
         */
        private fun getLoginTypeFile(): File {
            return File(FileUtil.getBaseAppDir(), FILE_NAME_LOGIN_TYPE)
        }


        /**
         * Returns the record's token field, which is separate from the accessToken that
         * getAccessToken returns.
         */
        @JvmStatic
        fun getXMToken(): String? {
            return getInstance().getTokenInfo()?.token
        }

    }

    /**
     * 从文件加载登录类型
     */
    private fun loadLoginType() {
        val typeName = FileUtil.readFile2(getLoginTypeFile())
        // An empty file, or a name that matches no LoginType constant, falls back to NONE instead
        // of failing construction.
        currentLoginType = if (typeName.isNotEmpty()) {
            try {
                LoginType.valueOf(typeName)
            } catch (e: IllegalArgumentException) {
                LoginType.NONE
            }
        } else {
            LoginType.NONE
        }
    }

    /**
     * 保存登录类型到文件
     */
    private fun saveLoginType(loginType: LoginType) {
        FileUtil.writeFile2(getLoginTypeFile(), loginType.name)
    }

    /**
     * 保存对象到文件
     */
    private fun saveToFile(file: File, obj: Any?) {
        // A null object is written as empty content, so the file remains but holds no JSON.
        val content = obj?.let { GsonHelper.toJson(it) } ?: ""
        FileUtil.writeFile2(file, content)
    }

    /**
     * 获取访问令牌
     */
    fun getAccessToken(): String? {
        return getTokenInfo()?.accessToken
    }

    /**
     * 获取用户头像URL
     */
    fun getAvatarUrl(): String {
        // With no profile, the profile getters return an empty string or 0 rather than null.
        return getProfile()?.avatarUrl ?: ""
    }

    /**
     * 获取用户ID
     */
    fun getId(): Long {
        return getProfile()?.id ?: 0L
    }

    /**
     * 获取当前登录类型
     */
    fun getLoginType(): LoginType {
        return currentLoginType
    }

    /**
     * 获取用户昵称
     */
    fun getNickname(): String {
        return getProfile()?.nickname ?: ""
    }

    /**
     * 获取用户资料信息
     */
    fun getProfile(): Profile? {
        // Only a non-null result is cached, so while no profile can be parsed every call reads the
        // file again.
        if (cachedProfile == null) {
            val content = FileUtil.readFile2(getProfileFile())
            cachedProfile = GsonHelper.fromJson(content, Profile::class.java)
        }
        return cachedProfile
    }

    /**
     * 获取刷新令牌
     */
    fun getRefreshToken(): String? {
        return getTokenInfo()?.refreshToken
    }

    /**
     * 获取用户Token信息
     */
    fun getTokenInfo(): TokenInfo? {
        // Same lazy load as getProfile: a missing or unparsable token record is retried from disk
        // on each call.
        if (cachedTokenInfo == null) {
            val content = FileUtil.readFile2(getTokenFile())
            cachedTokenInfo = GsonHelper.fromJson(content, TokenInfo::class.java)
        }
        return cachedTokenInfo
    }

    /**
     * 获取用户UID
     */
    fun getUid(): String {
        return getTokenInfo()?.uid ?: ""
    }

    /**
     * 检查用户是否已登录
     */
    fun isLogin(): Boolean {
        // Login state depends only on a non-empty uid; token expiry is not checked here.
        val uid = getTokenInfo()?.uid
        return !(uid == null || uid.isEmpty())
    }

    /**
     * 检查是否为VIP用户
     */
    fun isVipUser(): Boolean {
        val profile = getProfile()
        // Both the flag and the deadline must pass, and vipExpiredAt is compared against epoch
        // milliseconds.
        return profile != null && profile.isVip && profile.vipExpiredAt > System.currentTimeMillis()
    }

    /**
     * 用户登出，清除所有信息
     */
    fun logout() {
        // Files are deleted before memory is cleared; if the files remained, the lazy getters
        // would reload the old user from disk on their next call.
        FileUtil.deteleFile(getTokenFile())
        FileUtil.deteleFile(getProfileFile())
        FileUtil.deteleFile(getLoginTypeFile())

        cachedTokenInfo = null
        cachedProfile = null
        currentLoginType = LoginType.NONE
    }

    /**
     * 刷新访问令牌信息
     *
     * @param accessToken 新的访问令牌
     * @param refreshToken 新的刷新令牌
     * @param expiresIn 新的过期时间
     */
    fun refreshAccessToken(accessToken: String, refreshToken: String, expiresIn: Long) {
        // With no stored record this does nothing, and expiresIn is saved exactly as given,
        // without the seconds-to-deadline conversion done in updateAuthEntity.
        getTokenInfo()?.let { tokenInfo ->
            tokenInfo.accessToken = accessToken
            tokenInfo.refreshToken = refreshToken
            tokenInfo.expires_in = expiresIn

            saveToFile(getTokenFile(), tokenInfo)
        }
    }

    /**
     * 设置登录类型
     *
     * @param loginType 登录类型
     */
    fun setLoginType(loginType: LoginType) {
        // Memory is updated before the file write, so getLoginType reflects the new type straight
        // away.
        this.currentLoginType = loginType
        saveLoginType(loginType)
    }

    /**
     * 设置用户资料信息
     *
     * @param profile 用户资料
     */
    fun setProfile(profile: Profile) {
        this.cachedProfile = profile
        saveToFile(getProfileFile(), profile)
    }

    /**
     * 设置用户Token信息
     *
     * @param tokenInfo Token信息
     */
    fun setTokenInfo(tokenInfo: TokenInfo) {
        this.cachedTokenInfo = tokenInfo
        saveToFile(getTokenFile(), tokenInfo)
    }

    /**
     * 更新授权实体信息
     *
     * @param accessToken 新的访问令牌
     * @param refreshToken 新的刷新令牌
     * @param expiresIn 新的过期时间（可能是毫秒时间戳或秒数）
     * @param uid 新的用户UID
     * @return 更新后的Token信息
     */
    fun updateAuthEntity(accessToken: String, refreshToken: String, expiresIn: Long, uid: String): TokenInfo {
        val oldTokenInfo = getTokenInfo()

        var expiresInTimestamp = expiresIn
        // A value at or below the current epoch seconds is read as a duration in seconds and
        // converted to an absolute millisecond deadline; anything larger is kept as a deadline,
        // even one already past. For example, 7200 becomes now + 7,200,000 ms.
        if (expiresInTimestamp <= System.currentTimeMillis() / 1000) {
            expiresInTimestamp = System.currentTimeMillis() + expiresInTimestamp * 1000
        }

        // Only the token, deviceId, scope and cookie are carried over from the previous record;
        // with no previous record they are null.
        val updatedTokenInfo = TokenInfo(
            accessToken,
            refreshToken,
            oldTokenInfo?.token,
            oldTokenInfo?.deviceId,
            uid,
            oldTokenInfo?.scope,
            expiresInTimestamp,
            oldTokenInfo?.cookie
        )

        setTokenInfo(updatedTokenInfo)
        return updatedTokenInfo
    }

    /**
     * 更新授权实体信息并尝试刷新Token
     *
     * @param accessToken 当前访问令牌
     * @param refreshToken 当前刷新令牌
     * @param expiresIn 当前过期时间（可能是毫秒时间戳或秒数）
     * @param uid 当前用户UID
     * @return 更新后的Token信息
     */
    suspend fun updateAuthEntityWithRefresh(accessToken: String, refreshToken: String, expiresIn: Long, uid: String): TokenInfo {
        var normalizedExpiresIn = expiresIn

        // 标准化过期时间
        if (normalizedExpiresIn > System.currentTimeMillis() / 1000) {
            // 已经是毫秒时间戳
        } else {
            normalizedExpiresIn = System.currentTimeMillis() + normalizedExpiresIn * 1000
        }

        val currentTime = System.currentTimeMillis()
        // 300,000 ms; a deadline within this window of now is handled as though it had already
        // expired.
        val bufferTime = 5 * 60 * 1000L // 5分钟缓冲时间

        // Token还有效，直接使用
        if (normalizedExpiresIn > currentTime + bufferTime) {
            // The raw expiresIn is passed on, and updateAuthEntity normalises it again in the same
            // way.
            return updateAuthEntity(accessToken, refreshToken, expiresIn, uid)
        }

        // Token已过期或即将过期，尝试刷新
        Logger.w("UserManager", "接入方传入的Token已过期，expires_in=$normalizedExpiresIn, current=$currentTime")

        // 先保存传入的Token
        val result = updateAuthEntity(accessToken, refreshToken, expiresIn, uid)

        try {
            // 尝试刷新Token
            withContext(Dispatchers.IO) {
                // blockingGet holds the calling thread until the Single finishes, so it runs on
                // the IO dispatcher; its returned value is ignored.
                UserRepository.getAccessToken().blockingGet()
            }
            // Returns whatever getTokenInfo holds after the refresh, falling back to the record
            // saved above.
            return getTokenInfo() ?: result
        } catch (e: Exception) {
            Logger.w("UserManager", "Token刷新失败，使用接入方提供的Token: ${e.message}")
            return result
        }
    }

    // The property forms that the Kotlin callers and the Flutter plugin read (and set) these by.
    var tokenInfo: TokenInfo?
        @JvmName("tokenInfoProperty") get() = getTokenInfo()
        /**
         * Assigning null does nothing and does not clear the stored record; use logout for that.
         */
        @JvmName("setTokenInfoProperty") set(value) {
            if (value != null) setTokenInfo(value)
        }
    /**
     * The JvmName annotations keep these property getters from colliding on the JVM with the getX
     * methods of the same names.
     */
    val uid: String @JvmName("uidProperty") get() = getUid()
    val accessToken: String? @JvmName("accessTokenProperty") get() = getAccessToken()
    val isLogin: Boolean @JvmName("isLoginProperty") get() = isLogin()
    var profile: Profile?
        @JvmName("profileProperty") get() = getProfile()
        @JvmName("setProfileProperty") set(value) {
            if (value != null) setProfile(value)
        }
    val nickname: String @JvmName("nicknameProperty") get() = getNickname()
    val avatarUrl: String @JvmName("avatarUrlProperty") get() = getAvatarUrl()
    val isVipUser: Boolean @JvmName("isVipUserProperty") get() = isVipUser()

    /** Refreshes the access token with the stored refresh token and returns it. */
    fun fetchTokenFromRefreshToken(): String = UserRepository.getAccessToken().blockingGet()
}
