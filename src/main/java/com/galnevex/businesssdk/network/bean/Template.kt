package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * @param title 版块标题
 * @param style 版块类型
 * @param img 版块图片
 * @param okImg 版块图片（横屏）
 * @param jumpType 跳转类型
 * @param jumpValue 跳转Value
 * @param description 描述
 * @param cards 版块包含的卡片
 */
data class Template(
    val id: Int,
    val title: String?,
    val style: String?,
    val img: String?,
    @SerializedName("ok_img")
    val okImg: String?,
    @SerializedName("jump_type")
    val jumpType: String?,
    @SerializedName("jump_value")
    val jumpValue: String?,
    val description: String?,
    @SerializedName("card_blocks")
    val cards: List<TemplateCard>?
)

/**
 * 是不是推荐版块
 */
fun Template.isFeedStyle(): Boolean {
    /**
     * Style checks are exact, case-sensitive string matches; a null or unknown style makes every
     * check false.
     */
    return style == "p_feed"
}

/**
 * 是不是横幅版块
 */
fun Template.isBannerStyle(): Boolean {
    return style == "banner"
}

/**
 * 是不是首页功能版块
 */
fun Template.isFunctionStyle(): Boolean {
    return style == "icon"
}

/**
 * 是不是首页一行三列版块
 */
fun Template.is1r3cStyle(): Boolean {
    return style == "p_1r_3c"
}

/**
 * 是不是首页两行三列版块
 */
fun Template.is2r3cStyle(): Boolean {
    return style == "p_2r_3c"
}

/**
 * 是不是首页专辑版块
 */
fun Template.isLikeStyle(): Boolean {
    return style == "p_like"
}

/**
 * 是不是排行榜版块
 */
fun Template.isRankStyle(): Boolean {
    // Both "top" and "p_rank" are treated as the rank section, so either server value selects the
    // same layout.
    return style == "top" || style == "p_rank"
}

/**
 * 是不是首页IP版块
 */
fun Template.isIPStyle(): Boolean {
    return style == "p_ip"
}

/**
 * 是不是首页创作者专辑版块
 */
fun Template.isAuthorStyle(): Boolean {
    return style == "p_author"
}

/**
 *  是不是播放页推荐版块
 */
fun Template.isPlayRecommendStyle(): Boolean {
    return style == "p_play_screen"
}

/**
 * 是不是显示更多
 */
fun Template.isShowMore(): Boolean {
    // "More" is shown only when both jumpType and jumpValue are non-null and non-empty; one alone
    // is not enough to navigate.
    return !jumpValue.isNullOrEmpty() && !jumpType.isNullOrEmpty()
}

/**
 * 是不是今日热点
 */
fun TemplateCard.isTodayHot(): Boolean = title == "今日热点"

/**
 * 历史播放
 */
fun TemplateCard.isPlayHistory(): Boolean = title == "最近播放"
