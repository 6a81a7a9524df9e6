/*
 * Exposes the build's channel settings and channel checks as read-only getters that recompute on
 * each access. Every getter shown returns a fixed value. channelName is "maoking", so
 * isMaokingChannel is the only true channel flag. channelScheme is "common", so isCommonChannel is
 * true and isStandardChannel is false. isPlayerEnabled is the only member that reads the generated
 * BuildConfig.
 */
package com.galnevex.businesssdk.utils

import com.galnevex.businesssdk.BuildConfig

/**
 * 渠道工具类
 * 管理不同渠道的配置信息和判断逻辑
 */
object ChannelUtil {
    
    // ==================== 渠道判断 ====================

    val isMaokingChannel: Boolean
        get() = channelName == "maoking"
    
    /**
     * Each channel flag compares channelName with its own literal, and the literals differ, so at
     * most one flag can be true at a time.
     */
    val isWakeChannel: Boolean
        get() = channelName == "wake"
    
    val isFzsChannel: Boolean
        get() = channelName == "fzs"
    
    val isHaobaiChannel: Boolean
        get() = channelName == "haobai"
    
    val isTopstepChannel: Boolean
        get() = channelName == "topstep"
    
    val isCodingChannel: Boolean
        get() = channelName == "coding"
    
    val isBaseusChannel: Boolean
        get() = channelName == "baseus"
    
    val isNoetixChannel: Boolean
        get() = channelName == "noetix"
    
    val isUcChannel: Boolean
        get() = channelName == "uc"
    
    val isTencentChannel: Boolean
        get() = channelName == "tencent"
    
    val isHonorChannel: Boolean
        get() = channelName == "honor"
    
    val isNajingyunChannel: Boolean
        get() = channelName == "najingyun"

    /**
     * Changing channelName to one of these literals changes which single flag is true;
     * isStandardChannel and isCommonChannel depend on channelScheme instead.
     */
    val isRrtingChannel: Boolean
        get() = channelName == "rrting"

    val isOnemoreChannel: Boolean
        get() = channelName == "onemore"

    /**
     * 判断是否为 standard 协议
     */
    val isStandardChannel: Boolean
        get() = channelScheme == "standard"

    /**
     * 判断是否为 common 协议
     */
    val isCommonChannel: Boolean
        get() = channelScheme == "common"

    /**
     * 判断是否启用player模块
     */
    val isPlayerEnabled: Boolean
        get() = BuildConfig.ENABLE_PLAYER

    // ==================== 配置信息 ====================
    
    /**
     * 获取渠道ID
     */
    val channelId: String
        get() = "maoking"
    
    /**
     * 获取渠道名称
     */
    val channelName: String
        get() = "maoking"

    /**
     * 获取渠道协议
     */
    val channelScheme: String
        get() = when {
            else -> "common"
        }
    
    /**
     * 获取API域名
     */
    val apiDomain: String
        get() = when {
            else -> "https://api.ximalaya.com"
        }
    
    /**
     * 获取密钥
     */
    val secret: String
        get() = when {
            else -> "YOUR_SECRET"
        }
    
    /**
     * 获取应用密钥
     */
    val appKey: String
        get() = when {
            else -> "YOUR_APP_KEY"
        }
    
    /**
     * 获取默认收听包ID
     */
    val defaultListenPackageId: String
        get() = when {
            else -> ""
        }

    /**
     * Like the getters above it, this when block has only an else branch, so sN always yields the
     * same literal.
     */
    val sN: String
        get() = when {
            else -> "YOUR_SN"
        }
}
