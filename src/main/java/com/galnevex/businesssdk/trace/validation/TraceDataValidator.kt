/*
 * Checks trace settings and trace events before upload, and returns a ValidationResult whose
 * message names the first check that failed. validateConfiguration runs the configuration's own
 * validate() and then the two URL prefix tests. validateEventFormat passes an event through
 * EventFormatter, tests the global JSON and the event string with two private substring checks,
 * then runs DataEncoder and requires non-empty output. generateSampleData supplies fixed events
 * for exercising this path.
 */
package com.galnevex.businesssdk.trace.validation

import com.galnevex.businesssdk.trace.config.TraceConfiguration
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.trace.uploader.encoder.DataEncoder
import com.galnevex.businesssdk.trace.uploader.formatter.EventFormatter
import com.galnevex.businesssdk.utils.Logger

/**
 * 打点数据验证器
 * 
 * 用于验证打点数据格式、编码转换和配置参数的正确性
 */
object TraceDataValidator {
    
    private const val TAG = "TraceDataValidator"

    /**
     * 验证打点配置参数
     * 
     * @param config 打点配置对象
     * @return 验证结果，包含是否有效和验证消息
     */
    fun validateConfiguration(config: TraceConfiguration): ValidationResult {

        // 验证配置完整性
        if (!config.validate()) {
            return ValidationResult(false, "配置验证失败")
        }

        // 验证URL格式
        if (!config.uploadUrl.startsWith("http")) {
            return ValidationResult(false, "上传URL格式错误")
        }

        if (!config.timeServiceUrl.startsWith("http")) {
            return ValidationResult(false, "时间服务URL格式错误")
        }

        // Reached only when config.validate() and both URL checks pass; the checks stop at the
        // first failure, so the message names only one problem.
        return ValidationResult(true, "配置验证成功")
    }

    /**
     * 验证事件数据格式
     * 
     * @param event 打点事件
     * @param config 配置信息
     * @return 验证结果
     */
    fun validateEventFormat(event: TraceEvent, config: TraceConfiguration): ValidationResult {
        // Any exception from formatting, checking or encoding is logged and returned as an invalid
        // result carrying the exception message instead of propagating.
        try {
            // 1. 格式化事件
            val formatter = EventFormatter(config)
            val formattedData = formatter.format(event)


            // 2. 验证全局数据格式
            val globalDataValidation = validateGlobalDataFormat(formattedData.globalJson)
            // The checks run in the order global, event, encoding; the first invalid result is
            // returned unchanged and the later steps are skipped.
            if (!globalDataValidation.isValid) {
                return globalDataValidation
            }

            // 3. 验证事件数据格式
            val eventDataValidation = validateEventDataFormat(formattedData.eventData, event)
            if (!eventDataValidation.isValid) {
                return eventDataValidation
            }

            // 4. 验证编码转换
            val encoder = DataEncoder()
            val encodedData = encoder.encode(formattedData)

            // Encoding runs only to confirm that it yields data; the encoded value is discarded
            // after this emptiness test.
            if (encodedData.isEmpty()) {
                return ValidationResult(false, "编码后数据为空")
            }

            return ValidationResult(true, "数据格式验证成功")

        } catch (e: Exception) {
            Logger.e(TAG, "数据格式验证失败", e)
            return ValidationResult(false, "验证过程中发生异常: ${e.message}")
        }
    }
    
    /**
     * 验证全局数据格式
     */
    private fun validateGlobalDataFormat(globalJson: String): ValidationResult {
        if (globalJson.isBlank()) {
            return ValidationResult(false, "全局数据为空")
        }
        
        // 验证必要字段存在
        val requiredFields = listOf(
            "clientSendTime", "appId", "deviceName", "uid", 
            "appPackage", "channel", "version", "deviceId", "os"
        )
        
        for (field in requiredFields) {
            // The JSON is not parsed: each name only has to appear in double quotes somewhere in
            // the text, so its value and nesting are not checked.
            if (!globalJson.contains("\"$field\"")) {
                return ValidationResult(false, "全局数据缺少必要字段: $field")
            }
        }
        
        return ValidationResult(true, "全局数据格式正确")
    }
    
    /**
     * 验证事件数据格式
     */
    private fun validateEventDataFormat(eventData: String, event: com.galnevex.businesssdk.trace.model.TraceEvent): ValidationResult {
        if (eventData.isBlank()) {
            return ValidationResult(false, "事件数据为空")
        }

        
        // 验证事件数据格式
        val requiredPatterns = listOf(
            "time=",
            "type=vtTrack",
            "subType=",
            "sId=",
            "logStr="
        )
        
        for (pattern in requiredPatterns) {
            // These are plain substring tests, and "type=vtTrack" is the only pattern that also
            // fixes a value.
            if (!eventData.contains(pattern)) {
                return ValidationResult(false, "事件数据格式错误，缺少: $pattern")
            }
        }
        
        // 验证事件类型匹配
        if (!eventData.contains("subType=${event.eventId}")) {
            // The formatted string must contain subType= followed directly by the event's eventId.
            return ValidationResult(false, "subType与eventId不一致")
        }
        
        // 验证metaId存在
        if (!eventData.contains("\"metaId\":${event.metaId}")) {
            // The metaId is matched as raw JSON text with no space after the colon, so metaId 1001
            // needs "metaId":1001 inside eventData.
            return ValidationResult(false, "logStr中缺少metaId")
        }
        
        return ValidationResult(true, "事件数据格式正确")
    }
    
    /**
     * 生成测试用的样例数据
     */
    fun generateSampleData(): List<TraceEvent> {
        // Each call builds a new list of four events, one each of PageView, Click, Exposure and
        // AppStart, all sharing one session ID; AppStart is given no metaId here.
        return listOf(
            TraceEvent.PageView(
                metaId = 1001,
                sessionId = "test_session_123",
                pageName = "首页",
                properties = mapOf("source" to "direct")
            ),
            TraceEvent.Click(
                metaId = 2001,
                sessionId = "test_session_123",
                elementName = "播放按钮",
                elementType = "button"
            ),
            TraceEvent.Exposure(
                metaId = 3001,
                sessionId = "test_session_123",
                contentId = "album_123",
                contentType = "album",
                position = 1
            ),
            TraceEvent.AppStart(
                sessionId = "test_session_123",
                startType = TraceEvent.AppStart.StartType.COLD
            )
        )
    }
}
