package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * @param bgImg 背景图片
 * @param tag 标签
 */
data class TemplateResult(
    val id: Int,
    val title: String?,
    val img: String?,
    @SerializedName("bg_img")
    val bgImg: String?,
    val tag: String?,
    // 一级版块数组
    val cards: List<Template>?
)
