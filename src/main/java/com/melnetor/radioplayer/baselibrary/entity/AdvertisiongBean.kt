package com.melnetor.radioplayer.baselibrary.entity

/**
 * 广告（开屏 / 弹窗），由 app_advertising_get_rsp_v2 的条目转换而来，缓存在 Paper 中。
 * jumpType 为 3 时 jumpContent 为 "moduleId$id$name$imgUrl" 形式的模块跳转串。
 */
class AdvertisiongBean {
    var id: Long = 0
    var title: String? = null
    var img: String? = null
    var img2X: String? = null
    var type: Int = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var isShow: Int = 0
    var isBrand: Int = 0
    var isVideo: Int = 0
    /** 重复展示周期，交给 GeneralUtil.isAdShow / updateAdShowTime */
    var repeat: Int = 0
    /** 开屏广告展示时长（秒） */
    var adtime: Int = 0
    var jumpType: Int = 0
    var jumpContent: String? = null
    /** 优先级，越大越靠前 */
    var priority: Int = 0

    override fun toString(): String {
        return "AdvertisiongBean(id=$id, title=$title, img=$img, type=$type, isVideo=$isVideo, adtime=$adtime, " +
                "jumpType=$jumpType, jumpContent=$jumpContent, priority=$priority)"
    }
}
