package com.galnevex.businesssdk.trace.uploader.formatter

import com.galnevex.businesssdk.trace.config.TraceConfiguration
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.google.gson.Gson

/**
 * Puts an event into the upload form: the global fields as JSON, and the event as one line of
 * time, type vtTrack, subType (the event id), sId (the session) and logStr (metaId and the
 * properties as JSON).
 */
internal class EventFormatter(private val config: TraceConfiguration) {
    private val gson = Gson()

    fun format(event: TraceEvent): FormattedData {
        val global = GlobalData(
            clientSendTime = System.currentTimeMillis().toString(),
            appId = config.appId,
            appKey = config.appKey,
            deviceName = config.deviceName,
            uid = config.uid,
            appPackage = config.appPackage,
            channel = config.channel,
            version = config.version,
            deviceId = config.deviceId,
            os = config.os,
            deviceType = "android",
            ext = ExtData(brand = config.brand, isMember = "0", userid = config.uid)
        )
        val logStr = gson.toJson(linkedMapOf<String, Any>("metaId" to event.metaId) + event.properties)
        val eventData = "time=${event.timestamp}&type=vtTrack&subType=${event.eventId}" +
            "&sId=${event.sessionId ?: ""}&logStr=$logStr"
        return FormattedData(gson.toJson(global), eventData)
    }
}
