package com.melnetor.radioplayer.baselibrary.entity

/**
 * 版本检查结果：下载地址、版本号、标题、更新内容，enforcement 为强制更新。
 */
class VersionEntity {
    var url: String? = null
    var deviceUid: String? = null
    @get:JvmName("isEnforcement")
    var enforcement: Boolean = false
    var productModel: String? = null
    var version: String = ""
    var title: String? = null
    var content: String? = null

    override fun toString(): String {
        return "VersionEntity(url=$url, deviceUid=$deviceUid, enforcement=$enforcement, productModel=$productModel, " +
                "version=$version, title=$title, content=$content)"
    }
}
