package com.galnevex.businesssdk.trace.uploader.formatter

/**
 * global字段数据类
 */
internal data class GlobalData(
    val clientSendTime: String,
    val appId: Int,
    val appKey: String,
    val deviceName: String,
    val uid: String,
    val appPackage: String,
    val channel: String,
    val version: String,
    val deviceId: String,
    val os: String,
    val deviceType: String,
    val ext: ExtData
)
