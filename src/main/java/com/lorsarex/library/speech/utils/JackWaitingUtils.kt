package com.lorsarex.library.speech.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Each overload reads one meta-data key from this app's own manifest entry; the second parameter
 * of the Boolean and Int overloads only selects the overload.
 */
object JackWaitingUtils {
    /**
     * 获取 AndroidManifest注册的数据
     * @param name 需要获取的key
     * @return 返回key对应的值或者""
     */
    fun getAndroidManifestValue(context: Context, name: String): String? {
        var result: String? = ""
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // Bundle.getString returns null for an absent key, so the result is null, not the ""
            // set above; if the manifest has no meta-data at all, metaData is null and the ""
            // set above is kept.
            applicationInfo!!.metaData?.let { result = it.getString(name) }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 获取 AndroidManifest注册的数据
     * @param name 需要获取的key
     * @param value 未使用
     * @return 返回key对应的值或者false
     */
    fun getAndroidManifestValue(context: Context, name: String, value: Boolean): Boolean? {
        var result: Boolean? = false
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // An absent key gives false from Bundle.getBoolean, the same as a key set to false, so
            // callers cannot tell the two apart.
            result = applicationInfo!!.metaData?.getBoolean(name) ?: result
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 获取 AndroidManifest注册的数据
     * @param name 需要获取的key
     * @param value 未使用
     * @return 返回key对应的值或者0
     */
    fun getAndroidManifestValue(context: Context, name: String, value: Int): Int? {
        var result: Int? = 0
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // An absent key gives 0, the same as a stored 0; a null metaData keeps the 0 set
            // above.
            result = applicationInfo!!.metaData?.getInt(name) ?: result
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 查看是否安装了指定的包名的app
     */
    fun isAvilible(context: Context, packageName: String): Boolean {
        //获取packagemanager
        val packageManager = context.packageManager
        //获取所有已安装程序的包信息
        val pinfo = packageManager.getInstalledPackages(0)

        // Names are compared ignoring case, so a name differing only in case counts as installed;
        // an empty package list gives false.
        for (i in pinfo.indices) {
            if (pinfo[i].packageName.equals(packageName, ignoreCase = true))
                return true
        }
        return false
    }
}
