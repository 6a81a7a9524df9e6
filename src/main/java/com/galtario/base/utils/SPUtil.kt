/*
 * Persists key-value settings in two private SharedPreferences files: the normal file, used by the
 * put/get methods and clear, and the independent file, used by the putSp/getSp methods. init must
 * run before any other call, since every method reads a lateinit instance and would otherwise
 * throw UninitializedPropertyAccessException. Every write commits synchronously on the calling
 * thread, and every read returns the supplied default when the key is absent.
 */
package com.galtario.base.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SpUtil工具类，本工具类一共提供两种存储文件和两个模式。
 * 存储文件：普通模式下的存储文件，独立存储模式下的存储文件。
 * 模式：本类需要在工程中通过调用init进行初始化，后续调用时保证同个模式下方法始终一致调用。
 */
object SPUtil {

    //存储文件名
    private const val fileName = "melnetor_configs"
    //独立配置模式下的存储文件
    private const val independentName = "melnetor_independent_configs"
    //模式
    private const val mode = Context.MODE_PRIVATE

    private lateinit var mNormalSp: SharedPreferences //普通模式下操作sp的实例对象
    private lateinit var mIndependentSp: SharedPreferences//独立存储的sp实例对象

    /**
     * Going through applicationContext keeps the cached instances from being tied to the Activity
     * or Service that was passed in.
     */
    fun init(context: Context) {
        mNormalSp =
            context.applicationContext.getSharedPreferences(fileName, mode)
        mIndependentSp =
            context.applicationContext.getSharedPreferences(independentName, mode)
    }

    fun putBoolean(key: String, value: Boolean) {
        mNormalSp.edit().apply {
            putBoolean(key, value)
            // commit writes to disk before returning, and its success flag is discarded, so a
            // failed write is not reported to the caller.
            commit()
        }
    }

    fun putInt(key: String, value: Int) {
        mNormalSp.edit().apply {
            putInt(key, value)
            commit()
        }
    }

    fun putFloat(key: String, value: Float) {
        mNormalSp.edit().apply {
            putFloat(key, value)
            commit()
        }
    }

    fun putString(key: String, value: String) {
        mNormalSp.edit().apply {
            putString(key, value)
            commit()
        }
    }

    fun putLong(key: String, value: Long) {
        mNormalSp.edit().apply {
            putLong(key, value)
            commit()
        }
    }

    /**
     * SharedPreferences throws ClassCastException if the key was stored with a different type, for
     * example by putInt.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return mNormalSp.getBoolean(key, defValue)
    }

    fun getInt(key: String, defValue: Int): Int {
        return mNormalSp.getInt(key, defValue)
    }

    fun getFloat(key: String, defValue: Float): Float {
        return mNormalSp.getFloat(key, defValue)
    }


    fun getLong(key: String, defValue: Long): Long {
        return mNormalSp.getLong(key, defValue)
    }

    fun getString(key: String, defValue: String): String {
        // getString is declared nullable, so the elvis operator falls back to defValue to keep the
        // return type non-null.
        return mNormalSp.getString(key, defValue) ?: defValue
    }

    /**
     * 以下是独立存储api
     */

    fun putSpInt(key: String, value: Int) {
        mIndependentSp.edit().apply {
            putInt(key, value)
            commit()
        }
    }

    fun getSpInt(key: String, defValue: Int): Int {
        return mIndependentSp.getInt(key, defValue)
    }

    fun putSpBoolean(key: String, value: Boolean) {
        mIndependentSp.edit().apply {
            putBoolean(key, value)
            commit()
        }
    }

    fun getSpBoolean(key: String, defValue: Boolean): Boolean {
        return mIndependentSp.getBoolean(key, defValue)
    }

    fun putSpLong(key: String, value: Long) {
        mIndependentSp.edit().apply {
            putLong(key, value)
            commit()
        }
    }

    fun getSpLong(key: String, defValue: Long): Long {
        return mIndependentSp.getLong(key, defValue)
    }

    fun putSpString(key: String, value: String) {
        mIndependentSp.edit().apply {
            putString(key, value)
            commit()
        }
    }

    fun getSpString(key: String, defValue: String): String {
        return mIndependentSp.getString(key, defValue) ?: defValue
    }

    /**
     * 清空普通模式下的所有数据
     */
    fun clear() {
        // Only the normal file is wiped; values written through the putSp methods survive.
        mNormalSp.edit().apply {
            clear()
            commit()
        }
    }
}
