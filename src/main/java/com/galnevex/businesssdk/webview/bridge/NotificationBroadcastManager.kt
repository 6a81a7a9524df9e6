/*
 * Sends error notifications about failed payment, failed search or missing content to one fixed
 * external app as an explicit broadcast, and decodes the same payload. Each public send method
 * fills a BroadcastData and calls sendBroadcast. sendBroadcast serializes a BroadcastMessage with
 * Gson and Base64-encodes the UTF-8 JSON. parseBroadcastMessage reverses both steps.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64

import com.google.gson.Gson
import com.galnevex.businesssdk.utils.Logger

/**
 * 通知广播管理器
 * 用于向第三方应用发送广播通知，通知支付失败、搜索失败等错误状态
 */
object NotificationBroadcastManager {

    /**
     * Shared by sending and parsing, so JSON field names follow the data class property names.
     */
    private val gson = Gson()

    /**
     * 广播通知数据结构
     */
    data class BroadcastData(
        val errorMessage: String,
        val query: String? = null,      // 搜索关键词（仅搜索相关通知需要）
        val albumId: String? = null     // 专辑ID（仅无内容通知需要）
    )

    /**
     * 广播消息结构
     */
    data class BroadcastMessage(
        val listenPackageId: String,
        val type: Int,                  // 1:支付失败, 2:搜索失败, 3:无内容
        val data: BroadcastData
    )

    /**
     * 通知类型常量
     */
    object NotificationType {
        // These codes become the type field; parsing does not check that a received type is one of
        // them.
        const val PAYMENT_FAILED = 1
        const val SEARCH_FAILED = 2
        const val NO_CONTENT = 3
    }


    /**
     * Any failure is logged and swallowed, so callers get no signal that nothing was sent.
     */
    private fun sendBroadcast(context: Context, listenPackageId: String, type: Int, data: BroadcastData) {
        try {
            val message = BroadcastMessage(
                listenPackageId = listenPackageId,
                type = type,
                data = data
            )

            val jsonString = gson.toJson(message)
            Logger.d("NotificationBroadcastManager", "准备发送广播通知: $jsonString")

            // The action, data URI and setPackage all name the same fixed app, and "from" carries
            // this app's package name.
            val intent = Intent("com.cloudapp.cloud.APP_MESSAGE")
            intent.data = Uri.parse("package://com.cloudapp.cloud")
            intent.setPackage("com.cloudapp.cloud")
            intent.putExtra("from", context.packageName)

            // Base64编码消息内容
            val base64Message = Base64.encodeToString(
                jsonString.toByteArray(Charsets.UTF_8),
                Base64.DEFAULT
            )
            // Base64.DEFAULT adds line breaks to long output, and parsing decodes with the same
            // flag.
            intent.putExtra("message", base64Message)

            context.sendBroadcast(intent)
            Logger.d("NotificationBroadcastManager", "已发送类型为${type}的广播通知给第三方应用")

        } catch (e: Exception) {
            Logger.e("NotificationBroadcastManager", "发送广播通知失败: ${e.message}", e)
        }
    }

    /**
     * 解析广播消息
     * @param encodedMessage Base64编码的消息字符串
     * @return 解析后的广播消息对象，解析失败返回null
     */
    fun parseBroadcastMessage(encodedMessage: String): BroadcastMessage? {
        return try {
            // Invalid Base64 or malformed JSON throws, which the catch turns into null.
            val messageBytes = Base64.decode(encodedMessage, Base64.DEFAULT)
            val messageString = String(messageBytes, Charsets.UTF_8)
            gson.fromJson(messageString, BroadcastMessage::class.java)
        } catch (e: Exception) {
            Logger.e("NotificationBroadcastManager", "解析广播消息失败: ${e.message}", e)
            null
        }
    }

    /**
     * 发送无内容通知
     */
    fun sendNoContentNotification(context: Context, listenPackageId: String, errorMessage: String, albumId: String? = null) {
        // albumId is passed by name because query is the second positional parameter of
        // BroadcastData.
        sendBroadcast(context, listenPackageId, NotificationType.NO_CONTENT, BroadcastData(errorMessage, albumId = albumId))
    }

    /**
     * 发送支付失败通知
     */
    fun sendPaymentNotification(context: Context, listenPackageId: String, errorMessage: String) {
        sendBroadcast(context, listenPackageId, NotificationType.PAYMENT_FAILED, BroadcastData(errorMessage))
    }

    /**
     * 发送搜索失败通知
     */
    fun sendSearchFailedNotification(context: Context, listenPackageId: String, errorMessage: String, query: String? = null) {
        // query fills the second positional slot here, so albumId stays null.
        sendBroadcast(context, listenPackageId, NotificationType.SEARCH_FAILED, BroadcastData(errorMessage, query))
    }
}
