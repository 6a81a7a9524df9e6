/*
 * Holds the integrator's userId and ctei, plus a thirdUid/thirdCode pair, in mutable fields of a
 * process-wide singleton. It mirrors them into the "third_party_params" SharedPreferences file and
 * hands them out as maps or as a URL query fragment. The Context overload of initialize must run
 * first so that appContext is set; until then the persistence helpers only log a warning and
 * values stay in memory. Each update method and clear writes through to preferences, and log lines
 * show only the last four characters of userId and ctei.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.utils.Logger

/**
 * 三方参数管理器 - 负责管理和缓存第三方集成商的请求参数
 * 
 * 这个类负责：
 * 1. 管理三方集成商传入的参数（userId, ctei）
 * 2. 管理第三方认证信息（thirdUid, thirdCode）
 * 3. 提供参数的设置、获取、验证功能
 * 4. 提供用于URL拼接的三方参数
 */
object ThirdPartyParamsManager {
    
    // 三方参数
    private var thirdPartyUserId: String? = null
    /**
     * Null means unset; saveCachedParams removes the key for a null value, so a later load reads
     * the default null again.
     */
    private var thirdPartyCtei: String? = null
    
    // 第三方认证信息
    private var thirdUid: String = ""
    /**
     * The auth pair uses an empty string rather than null for unset, and both values are written
     * to preferences even when empty.
     */
    private var thirdCode: String = ""
    
    // Context用于SharedPreferences
    private var appContext: android.content.Context? = null
    
    /**
     * 初始化三方参数管理器
     * @param context 应用上下文，用于初始化SharedPreferences
     * @param userId 初始的第三方用户ID（可为空）
     * @param ctei 初始的第三方ctei参数（可为空）
     */
    @JvmStatic
    fun initialize(context: android.content.Context, userId: String?, ctei: String?) {
        // The application context is kept instead of the caller's context, so the singleton does
        // not hold on to a shorter-lived context.
        appContext = context.applicationContext
        
        // 首先尝试从SharedPreferences恢复
        loadCachedParams()
        
        // 如果通过参数提供了新的值，则覆盖缓存的值
        if (userId != null || ctei != null) {
            // Both fields are replaced together when either argument is non-null: initialize(ctx,
            // "42", null) drops a cached ctei, and the save then removes the "ctei" key.
            thirdPartyUserId = userId
            thirdPartyCtei = ctei
            
            // 缓存最新的参数
            saveCachedParams()
        }
        
        // A userId of "123456" is logged as "***3456"; a value of four characters or fewer appears
        // in full after the stars.
        Logger.d("ThirdPartyParamsManager", "三方参数已初始化: userId=${if (thirdPartyUserId != null) "***${thirdPartyUserId!!.takeLast(4)}" else null}, ctei=${if (thirdPartyCtei != null) "***${thirdPartyCtei!!.takeLast(4)}" else null}")
    }
    
    /**
     * 设置三方用户ID
     * @param userId 第三方用户ID
     */
    @JvmStatic
    fun updateThirdPartyUserId(userId: String?) {
        // The previous value is kept only for the before/after log line.
        val oldUserId = thirdPartyUserId
        thirdPartyUserId = userId
        
        // 缓存更新
        saveCachedParams()
        
        Logger.d("ThirdPartyParamsManager", "三方用户ID已更新: ${if (oldUserId != null) "***${oldUserId.takeLast(4)}" else null} → ${if (userId != null) "***${userId.takeLast(4)}" else null}")
    }
    
    /**
     * 设置三方ctei参数
     * @param ctei 第三方ctei参数
     */
    @JvmStatic
    fun updateThirdPartyCtei(ctei: String?) {
        val oldCtei = thirdPartyCtei
        thirdPartyCtei = ctei
        
        // 缓存更新
        saveCachedParams()
        
        Logger.d("ThirdPartyParamsManager", "三方ctei参数已更新: ${if (oldCtei != null) "***${oldCtei.takeLast(4)}" else null} → ${if (ctei != null) "***${ctei.takeLast(4)}" else null}")
    }
    
    /**
     * 更新第三方认证信息
     * @param thirdUid 第三方用户ID
     * @param thirdCode 第三方认证码
     */
    @JvmStatic
    fun updateThirdAuthInfo(thirdUid: String, thirdCode: String) {
        // The explicit this is needed because the parameters shadow the fields of the same names.
        this.thirdUid = thirdUid
        this.thirdCode = thirdCode
        
        // 缓存更新
        saveCachedParams()
        
        // thirdUid is logged in full while thirdCode is masked.
        Logger.d("ThirdPartyParamsManager", "三方认证信息已更新: thirdUid=$thirdUid, thirdCode=***")
    }
    
    /**
     * 获取第三方认证信息
     * @return 包含thirdUid和thirdCode的Map
     */
    @JvmStatic
    fun getThirdAuthInfo(): Map<String, String> {
        // Returns a new map built from the current values; both entries are empty strings if never
        // set or after clear.
        return mapOf(
            "third_uid" to thirdUid,
            "third_code" to thirdCode
        )
    }
    
    /**
     * 设置三方参数（兼容模式）
     * @param userId 第三方用户ID
     * @param ctei 第三方ctei参数
     */
    @JvmStatic
    fun initialize(userId: String?, ctei: String?) {
        // Unlike the Context overload, this never reads the cache and overwrites both fields
        // unconditionally, nulls included.
        thirdPartyUserId = userId
        thirdPartyCtei = ctei
        
        // 缓存参数（如果已初始化Context）
        if (appContext != null) {
            // Before the Context overload has run, appContext is null and these values are held
            // only in memory.
            saveCachedParams()
        }
        Logger.d("ThirdPartyParamsManager", "三方参数已初始化（兼容模式）: userId=${if (userId != null) "***${userId.takeLast(4)}" else null}, ctei=${if (ctei != null) "***${ctei.takeLast(4)}" else null}")
    }
    
    /**
     * 获取三方参数
     */
    @JvmStatic
    fun getThirdPartyUserId(): String? = thirdPartyUserId
    @JvmStatic
    fun getThirdPartyCtei(): String? = thirdPartyCtei
    
    /**
     * 获取所有三方参数
     */
    @JvmStatic
    fun getAllThirdPartyParams(): Map<String, String?> {
        // Values can be null, and the keys here ("userId") differ from the preference keys
        // ("user_id").
        return mapOf(
            "userId" to thirdPartyUserId,
            "ctei" to thirdPartyCtei
        )
    }
    
    /**
     * 检查是否有有效的三方参数
     */
    @JvmStatic
    fun hasValidParams(): Boolean {
        // True when at least one of the two is non-blank, so "  " counts as missing; the auth pair
        // plays no part.
        return !thirdPartyUserId.isNullOrBlank() || !thirdPartyCtei.isNullOrBlank()
    }
    
    /**
     * 清空所有参数
     */
    @JvmStatic
    fun clear() {
        thirdPartyUserId = null
        thirdPartyCtei = null
        // Reset to empty strings because these fields are non-null.
        thirdUid = ""
        thirdCode = ""
        
        // 清除SharedPreferences中的缓存
        clearCachedParams()
        
        Logger.d("ThirdPartyParamsManager", "三方参数已清除")
    }
    
    /**
     * 获取SharedPreferences实例
     */
    private fun getSharedPreferences(): android.content.SharedPreferences? {
        // Yields null until appContext is set, and every caller checks for that before touching
        // preferences.
        return appContext?.getSharedPreferences("third_party_params", android.content.Context.MODE_PRIVATE)
    }
    
    /**
     * 从SharedPreferences加载缓存的参数
     */
    private fun loadCachedParams() {
        try {
            val sharedPrefs = getSharedPreferences()
            if (sharedPrefs != null) {
                val cachedUserId = sharedPrefs.getString("user_id", null)
                val cachedCtei = sharedPrefs.getString("ctei", null)
                // The elvis fallback keeps the non-null String type in case getString still
                // returns null.
                val cachedThirdUid = sharedPrefs.getString("third_uid", "") ?: ""
                val cachedThirdCode = sharedPrefs.getString("third_code", "") ?: ""
                
                // 只有在当前参数为空时才使用缓存的值
                if (thirdPartyUserId == null && thirdPartyCtei == null) {
                    thirdPartyUserId = cachedUserId
                    thirdPartyCtei = cachedCtei
                    
                    if (cachedUserId != null || cachedCtei != null) {
                        Logger.d("ThirdPartyParamsManager", "从SharedPreferences恢复三方参数: userId=${if (cachedUserId != null) "***${cachedUserId.takeLast(4)}" else null}, ctei=${if (cachedCtei != null) "***${cachedCtei.takeLast(4)}" else null}")
                    }
                }
                
                // 加载第三方认证信息
                thirdUid = cachedThirdUid
                // The auth pair, unlike the user parameters, is always taken from the cache, so
                // values set in memory before this call are replaced, with "" if the keys are
                // absent.
                thirdCode = cachedThirdCode
                
                if (cachedThirdUid.isNotEmpty() || cachedThirdCode.isNotEmpty()) {
                    Logger.d("ThirdPartyParamsManager", "从SharedPreferences恢复三方认证信息")
                }
            } else {
                Logger.w("ThirdPartyParamsManager", "Context未初始化，无法从SharedPreferences加载参数")
            }
        } catch (e: Exception) {
            // Any exception is logged and swallowed; fields assigned before the failure keep their
            // new values.
            Logger.e("ThirdPartyParamsManager", "从SharedPreferences加载三方参数失败", e)
        }
    }
    
    /**
     * 保存参数到SharedPreferences
     */
    private fun saveCachedParams() {
        try {
            val sharedPrefs = getSharedPreferences()
            if (sharedPrefs != null) {
                val editor = sharedPrefs.edit()
                
                // 保存用户参数
                if (thirdPartyUserId != null) {
                    // Writing the current state each time keeps the file an exact mirror of
                    // memory; a null removes the key instead of storing it.
                    editor.putString("user_id", thirdPartyUserId)
                } else {
                    editor.remove("user_id")
                }
                
                if (thirdPartyCtei != null) {
                    editor.putString("ctei", thirdPartyCtei)
                } else {
                    editor.remove("ctei")
                }
                
                // 保存第三方认证信息
                editor.putString("third_uid", thirdUid)
                editor.putString("third_code", thirdCode)
                
                // apply() queues the write asynchronously and returns at once; the in-memory
                // fields are already updated.
                editor.apply()
                
                Logger.d("ThirdPartyParamsManager", "三方参数已保存到SharedPreferences")
            } else {
                Logger.w("ThirdPartyParamsManager", "Context未初始化，无法保存到SharedPreferences")
            }
        } catch (e: Exception) {
            Logger.e("ThirdPartyParamsManager", "保存三方参数到SharedPreferences失败", e)
        }
    }
    
    /**
     * 清除SharedPreferences中的缓存参数
     */
    private fun clearCachedParams() {
        try {
            val sharedPrefs = getSharedPreferences()
            if (sharedPrefs != null) {
                // clear() empties the whole preferences file, removing every key in it and not
                // just the four written here.
                sharedPrefs.edit().clear().apply()
                Logger.d("ThirdPartyParamsManager", "已清除SharedPreferences中的三方参数")
            }
        } catch (e: Exception) {
            Logger.e("ThirdPartyParamsManager", "清除SharedPreferences三方参数失败", e)
        }
    }
    
    /**
     * 获取参数拼接字符串，用于URL构建
     * 格式: "&user_id=xxx&ctei=xxx"
     */
    @JvmStatic
    fun toUrlParams(): String {
        // Example: userId "42" and a blank ctei give "&user_id=42". With both null or blank the
        // result is "". Values are percent-encoded.
        val params = mutableListOf<String>()
        
        // 三方用户ID参数
        if (!thirdPartyUserId.isNullOrBlank()) {
            // Uri.encode percent-encodes reserved characters, so a value like "a&b" cannot inject
            // an extra parameter.
            params.add("user_id=${android.net.Uri.encode(thirdPartyUserId)}")
        }
        
        if (!thirdPartyCtei.isNullOrBlank()) {
            params.add("ctei=${android.net.Uri.encode(thirdPartyCtei)}")
        }
        
        // No "?" is ever produced; a non-empty result always starts with "&" and joins each
        // present pair with "&".
        return if (params.isNotEmpty()) "&${params.joinToString("&")}" else ""
    }
}
