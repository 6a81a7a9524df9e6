/*
 * Builds a JSON string with one "info" object holding the app key, token, device, product and
 * vendor fields, and returns an empty string if building throws.
 */
package com.lorsarex.library.speech.utils

import org.json.JSONObject

fun getAppInfo(): String {
    var jsonString = ""
    try {
        var info = JSONObject()
        info.put("appkey", "YOUR_APP_KEY")
        info.put("token", "YOUR_TOKEN")
        info.put("deviceName", "PHONE")
        info.put("productName", "MaoKRadioPlayer")
        info.put("vendor", "LorsaRex")
        var json = JSONObject()
        json.put("info", info)
        jsonString = json.toString()
    } catch (e: Exception) {
    }
    return jsonString
}
