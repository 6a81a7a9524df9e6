/*
 * Keeps one ticket string in memory and in a private preferences file, and uses it to open an
 * external app for a given album id. initialize must run first, because it supplies the context
 * that every preferences read and write needs; before that, saves only change the in-memory value
 * and log a warning. jumpToExternalApp tries three routes in order: a view intent on the URL from
 * buildExternalSchemeUrl, an explicit launch of a fixed activity in XIMALAYA_PACKAGE, and then
 * that package's store page. The cached ticket fills the URL's mobile parameter, and maskTicket
 * uses it to hide that value in logged URLs.
 */
package com.galnevex.businesssdk.service

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri

import com.galnevex.businesssdk.utils.Logger

/**
 * 外部应用跳转管理器
 * 用于管理第三方携带的ticket参数并构建scheme URL跳转到外部应用
 */
internal object ExternalSchemeManager {
    
    private const val TAG = "ExternalSchemeManager"
    /**
     * Used both as the target of the explicit-launch route and as the store page id when both
     * launch routes fail.
     */
    private const val XIMALAYA_PACKAGE = "com.ximalaya.ting.android"
    /**
     * clearCachedParams wipes every key in this file, so anything else stored under this name is
     * removed with the ticket.
     */
    private const val PREF_NAME = "external_scheme_params"
    private const val KEY_CACHED_TICKET = "cached_ticket"

    // 缓存的第三方ticket参数
    private var cachedTicket: String? = null

    /**
     * Holds the application context rather than the caller's, so the object keeps no Activity
     * alive; it stays null until initialize runs.
     */
    private var appContext: Context? = null

    /**
     * 初始化管理器
     */
    @JvmStatic
    fun initialize(context: Context) {
        // Must be set before loadCachedParams, since getSharedPreferences returns null without it
        // and the stored ticket would not be restored.
        appContext = context.applicationContext
        loadCachedParams()
        Logger.d(TAG, "ExternalSchemeManager已初始化")
    }
    
    /**
     * 缓存第三方ticket参数
     * 在调用loginWithThirdPartyTicket成功后调用此方法
     */
    @JvmStatic
    fun saveThirdPartyTicket(ticket: String?) {
        // Passing null is also persisted: saveCachedParams then removes the stored key instead of
        // writing a value.
        cachedTicket = ticket
        saveCachedParams()
        Logger.d(TAG, "已保存第三方ticket: ${ticket?.let { "***${it.takeLast(4)}" }}")
    }
    
    /**
     * 构建外部应用scheme URL
     * 1. 从缓存获取ticket参数
     * 2. 从ThirdPartyParamsManager获取userId和deviceId
     * 3. 构建tingcar://open?mobile=xxx&user_id=xxx&ctei=xxx&album_id=xxx&timestamp=xxx格式的URL
     * @param customScheme 自定义scheme，默认为"tingcar://open"
     * @return 构建好的scheme URL，如果缺少必要参数则返回null
     */
    @JvmStatic
    fun buildExternalSchemeUrl(albumId: String?, customScheme: String? = null): String? {
        // 检查 albumId 参数
        if (albumId.isNullOrBlank()) {
            // A blank album id is rejected before the ticket is checked, so this error wins when
            // both are missing.
            Logger.e(TAG, "albumId不能为空")
            return null
        }

        // 1. 检查缓存的ticket
        if (cachedTicket.isNullOrBlank()) {
            // canJumpToExternal tests the same condition, so callers can check it before building
            // or jumping.
            Logger.e(TAG, "未找到缓存的ticket参数，请先调用loginWithThirdPartyTicket")
            return null
        }
        
        // 2. 从ThirdPartyParamsManager获取userId和deviceId（可选）
        val additionalParams = ThirdPartyParamsManager.toUrlParams()
        // The values come percent-encoded. The string is placed straight after the mobile value,
        // so it has to begin with "&" to form separate parameters.
        if (additionalParams.isBlank()) {
            // Not fatal: the URL is still built, with only mobile, album_id and timestamp.
            Logger.w(TAG, "未找到第三方参数，将构建不包含user_id和ctei的URL")
        }
        
        // 3. 构建完整的scheme URL
        val baseScheme = customScheme ?: "tingcar://open"
        val urlBuilder = StringBuilder()
        urlBuilder.append(baseScheme)
            .append("?mobile=").append(Uri.encode(cachedTicket.orEmpty()))
        if (additionalParams.isNotBlank()) {
            urlBuilder.append(additionalParams)
        }
        // albumId and the ticket are percent-encoded, so any '&', '=' or '#' in them cannot change
        // how the query is split.
        urlBuilder.append("&album_id=").append(Uri.encode(albumId))
            .append("&timestamp=").append(System.currentTimeMillis())
        
        // Because of the timestamp, two calls with the same inputs return different strings.
        val fullUrl = urlBuilder.toString()
        
        Logger.d(TAG, "构建的外部跳转URL: ${maskTicket(fullUrl)}")
        return fullUrl
    }
    
    /**
     * 执行跳转到外部应用
     * @param context Activity上下文
     * @param customScheme 自定义scheme，默认为"tingcar://open"
     * @return 是否成功启动外部应用
     */
    @JvmStatic
    fun jumpToExternalApp(context: Context?, albumId: String?, customScheme: String? = null): Boolean {
        if (context == null) {
            Logger.e(TAG, "Context不能为null")
            return false
        }

        // 检查 albumId 参数
        if (albumId.isNullOrBlank()) {
            Logger.e(TAG, "albumId不能为空")
            return false
        }

        // Any exception in this block also ends with an attempt to open the store, so a false
        // result may still leave the user on the store page.
        try {
            Logger.d(TAG, "开始跳转到外部应用，专辑ID: $albumId")
            
            // 优先尝试scheme跳转
            if (trySchemeJump(context, albumId, customScheme)) {
                Logger.d(TAG, "scheme跳转成功")
                return true
            }
            
            // 尝试通过包名直接跳转
            if (tryDirectJump(context, albumId)) {
                Logger.d(TAG, "直接启动喜马拉雅App成功")
                return true
            }
            
            // 如果都失败，引导用户到应用商店安装
            openAppStore(context, XIMALAYA_PACKAGE)
            Logger.d(TAG, "已引导用户到应用商店安装喜马拉雅App")
            return false
            
        } catch (e: Exception) {
            Logger.e(TAG, "跳转外部应用失败: ${e.message}", e)
            try {
                // 兜底：直接打开应用商店
                openAppStore(context, XIMALAYA_PACKAGE)
            } catch (ee: Exception) {
                Logger.e(TAG, "打开应用商店也失败", ee)
            }
            return false
        }
    }
    
    /**
     * 尝试通过scheme跳转
     */
    private fun trySchemeJump(context: Context, albumId: String?, customScheme: String?): Boolean {
        val schemeUrl = buildExternalSchemeUrl(albumId, customScheme)
        if (schemeUrl.isNullOrBlank()) {
            Logger.w(TAG, "构建scheme URL失败，跳过scheme跳转")
            return false
        }
        
        return try {
            // 验证scheme URL格式
            if (!schemeUrl.contains("://")) {
                Logger.w(TAG, "无效的scheme URL格式: ${maskTicket(schemeUrl)}")
                return false
            }
            
            // 解析URI
            val uri = try {
                Uri.parse(schemeUrl)
            } catch (e: Exception) {
                Logger.w(TAG, "URI解析失败: ${maskTicket(schemeUrl)}", e)
                return false
            }
            
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK is required to start an activity from a non-Activity context such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            
            // 检查是否有应用可以处理这个scheme
            val packageManager = context.packageManager
            val resolveInfo = try {
                // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, which
                // an implicit startActivity needs.
                packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            } catch (e: SecurityException) {
                // When the lookup is not allowed, the intent is started without checking, and true
                // is returned only if startActivity does not throw.
                Logger.w(TAG, "无权限查询应用信息", e)
                // 尝试直接启动（可能会失败，但不会崩溃）
                try {
                    context.startActivity(intent)
                    Logger.d(TAG, "直接启动scheme成功（无权限验证）: ${maskTicket(schemeUrl)}")
                    return true
                } catch (e: Exception) {
                    Logger.w(TAG, "直接启动scheme失败: ${e.message}")
                    return false
                }
            } catch (e: Exception) {
                Logger.w(TAG, "查询可处理应用失败", e)
                return false
            }
            
            // A null result means no handler exists; returning false instead of starting lets the
            // caller try the direct launch.
            if (resolveInfo != null) {
                // 有应用可以处理，启动它
                context.startActivity(intent)
                Logger.d(TAG, "scheme跳转成功: ${maskTicket(schemeUrl)}")
                true
            } else {
                Logger.w(TAG, "没有应用可以处理此scheme: ${maskTicket(schemeUrl)}")
                false
            }
        } catch (e: Exception) {
            Logger.w(TAG, "scheme跳转失败: ${e.message}")
            false
        }
    }
    
    /**
     * 尝试通过包名直接跳转
     */
    private fun tryDirectJump(context: Context, albumId: String?): Boolean {
        return try {
            // Any exception from getPackageInfo, including NameNotFoundException, counts as not
            // installed.
            if (!isAppInstalled(context, XIMALAYA_PACKAGE)) {
                Logger.w(TAG, "喜马拉雅App未安装")
                return false
            }
            
            val albumIdLong = try {
                // A non-numeric id such as "abc" becomes 0L, while "42" becomes 42L; the extra is
                // always sent as a Long.
                albumId?.toLongOrNull() ?: 0L
            } catch (e: Exception) {
                Logger.w(TAG, "albumId转换失败，使用默认值0: $albumId")
                0L
            }
            
            // The component is named explicitly and not resolved first; if it cannot be started,
            // startActivity throws and the catch returns false.
            val intent = Intent().apply {
                setClassName(XIMALAYA_PACKAGE, "com.ximalaya.ting.android.player.PlayerActivity")
                putExtra("album_id", albumIdLong)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            context.startActivity(intent)
            Logger.d(TAG, "直接启动喜马拉雅App成功")
            true
        } catch (e: Exception) {
            Logger.w(TAG, "直接启动喜马拉雅App失败: ${e.message}")
            false
        }
    }
    
    /**
     * 检查应用是否已安装
     */
    private fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Flags 0 ask for no extra package details; only whether the lookup throws matters.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            Logger.d(TAG, "应用未安装或无权限查询: $packageName")
            false
        }
    }
    
    /**
     * 打开应用商店
     */
    private fun openAppStore(context: Context, packageName: String) {
        try {
            Logger.d(TAG, "打开应用商店，包名: $packageName")
            
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // The market: scheme needs an installed store app; if none handles it,
                // startActivity throws and is logged here, so this method never throws to its
                // callers.
                data = Uri.parse("market://details?id=$packageName")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            context.startActivity(intent)
            Logger.d(TAG, "成功打开应用商店")
            
        } catch (e: Exception) {
            Logger.e(TAG, "打开应用商店失败: ${e.message}", e)
            Logger.w(TAG, "建议用户手动在应用商店搜索并安装喜马拉雅App")
        }
    }
    
    /**
     * 清除缓存的ticket参数
     */
    @JvmStatic
    fun clearCachedTicket() {
        // Clears memory first so canJumpToExternal is false at once, even if clearing the file
        // fails.
        cachedTicket = null
        clearCachedParams()
        Logger.d(TAG, "已清除缓存的ticket")
    }
    
    /**
     * 检查是否可以进行外部跳转
     * @return 是否有缓存的ticket参数
     */
    @JvmStatic
    fun canJumpToExternal(): Boolean {
        // A blank ticket counts as absent, matching the check in buildExternalSchemeUrl.
        return !cachedTicket.isNullOrBlank()
    }
    
    /**
     * 获取缓存的ticket
     */
    @JvmStatic
    fun getCachedTicket(): String? = cachedTicket

    /**
     * 日志输出前隐藏URL中的ticket，仅保留后4位
     */
    private fun maskTicket(url: String): String {
        val ticket = cachedTicket
        // Searches for the encoded ticket because that is how it appears in the URL; ticket
        // "ab&c12" appears as "ab%26c12" and is replaced by "***&c12".
        return if (ticket.isNullOrEmpty()) url else url.replace(Uri.encode(ticket), "***${ticket.takeLast(4)}")
    }

    /**
     * 保存缓存参数到SharedPreferences
     */
    private fun saveCachedParams() {
        try {
            val prefs = getSharedPreferences()
            if (prefs != null) {
                val editor = prefs.edit()
                // Mirrors the in-memory state: a value is written, or the key removed when the
                // ticket is null.
                cachedTicket?.let { editor.putString(KEY_CACHED_TICKET, it) } ?: editor.remove(KEY_CACHED_TICKET)
                // apply writes in the background; reads within this process go through
                // cachedTicket, so they do not wait for the write.
                editor.apply()
                Logger.d(TAG, "参数已保存到SharedPreferences")
            } else {
                Logger.w(TAG, "Context未初始化，无法保存到SharedPreferences")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "保存参数到SharedPreferences失败", e)
        }
    }

    /**
     * 清除SharedPreferences中的缓存参数
     */
    private fun clearCachedParams() {
        try {
            val prefs = getSharedPreferences()
            if (prefs != null) {
                // clear() removes all keys in PREF_NAME, not only KEY_CACHED_TICKET.
                prefs.edit().clear().apply()
                Logger.d(TAG, "已清除SharedPreferences中的参数")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "清除SharedPreferences参数失败", e)
        }
    }

    /**
     * 从SharedPreferences加载缓存参数
     */
    private fun loadCachedParams() {
        try {
            val prefs = getSharedPreferences()
            if (prefs != null) {
                // Replaces the in-memory ticket, setting it to null when the key is absent, so a
                // value set before initialize is overwritten here.
                cachedTicket = prefs.getString(KEY_CACHED_TICKET, null)
                
                if (cachedTicket != null) {
                    Logger.d(TAG, "从SharedPreferences恢复ticket: ${cachedTicket?.let { "***${it.takeLast(4)}" }}")
                } else {
                    Logger.d(TAG, "SharedPreferences中没有缓存的ticket")
                }
            } else {
                Logger.w(TAG, "Context未初始化，无法从SharedPreferences加载参数")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "从SharedPreferences加载参数失败", e)
        }
    }

    /**
     * 获取SharedPreferences
     */
    private fun getSharedPreferences(): SharedPreferences? {
        // Returns null before initialize; every caller treats null as a reason to log and skip.
        return appContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }
}
