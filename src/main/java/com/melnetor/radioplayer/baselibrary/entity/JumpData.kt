package com.melnetor.radioplayer.baselibrary.entity

/**
 * 广告模块跳转的 JSON 内容：{"moduleId":..,"id":..,"name":..,"imgUrl":..}
 */
class JumpData {
    var moduleId: String? = null
    var id: String? = null
    var name: String? = null
    var imgUrl: String? = null
}
