package com.galnevex.businesssdk.network.bean.album

import com.google.gson.annotations.SerializedName
import com.galnevex.businesssdk.network.bean.Announcer

/**
 * 专辑列表-简要信息
 */
data class BatchAlbumInfo(
    @SerializedName("id")
    val id: Long = 0,                                    // 专辑ID

    @SerializedName("album_title")
    val albumTitle: String = "",                         // 专辑标题

    @SerializedName("album_intro")
    val albumIntro: String = "",                         // 专辑简介

    @SerializedName("short_intro")
    val shortIntro: String = "",                         // 纯文本简介

    @SerializedName("short_rich_intro")
    val shortRichIntro: String = "",                     // 富文本介绍

    @SerializedName("free_track_count")
    val freeTrackCount: Int = 0,                         // 专辑下的免费声音数量

    @SerializedName("include_track_count")
    val includeTrackCount: Int = 0,                      // 专辑下声音总数

    @SerializedName("estimated_track_count")
    val estimatedTrackCount: Int = 0,                    // 估计集数

    @SerializedName("play_count")
    val playCount: Long = 0,                             // 播放数

    @SerializedName("subscribe_count")
    val subscribeCount: Long = 0,                        // 收藏数

    @SerializedName("share_count")
    val shareCount: Long = 0,                            // 分享数

    @SerializedName("favorite_count")
    val favoriteCount: Long = 0,                         // 点赞数

    @SerializedName("announcer")
    val announcer: Announcer? = null,                   // 主播信息

    @SerializedName("price_type_info")
    val priceTypeInfo: List<BatchPriceTypeInfo> = emptyList(),  // 可用计费方式

    @SerializedName("price_type_detail")
    val priceTypeDetail: String = "",                   // 专辑计费类型详情

    @SerializedName("composed_price_type")
    val composedPriceType: Int = 0,                      // 专辑复合计费类型

    @SerializedName("cover_url")
    val coverUrl: String = "",                           // 专辑封面

    @SerializedName("cover_url_small")
    val coverUrlSmall: String = "",                      // 专辑封面_小封面

    @SerializedName("cover_url_middle")
    val coverUrlMiddle: String = "",                     // 专辑封面_中封面

    @SerializedName("cover_url_large")
    val coverUrlLarge: String = "",                      // 专辑封面_大封面

    @SerializedName("is_free_listen")
    val isFreeListener: Boolean = false,                      // 是否免费听

    @SerializedName("is_paid")
    val isPaid: Boolean = false,                         // 是否付费专辑

    @SerializedName("is_vipfree")
    val isVipFree: Boolean = false,                      // 是否会员免费专辑

    @SerializedName("is_vip_exclusive")
    val isVipExclusive: Boolean = false,                 // 是否vip专享专辑

    @SerializedName("is_child_vipfree")
    val isChildVipFree: Boolean = false,                 // 是否孩子会员免费专辑

    @SerializedName("is_child_vipexclusive")
    val isChildVipExclusive: Boolean = false,            // 是否孩子会员专享专辑

    @SerializedName("is_finished")
    val isFinished: Int = 0,                             // 是否完结

    @SerializedName("has_sample")
    val hasSample: Boolean = false,                      // 是否有试听

    @SerializedName("can_download")
    val canDownload: Boolean = false,                    // 是否可下载

    @SerializedName("category_id")
    val categoryId: Long = 0,                            // 分类ID

    @SerializedName("quality_score")
    val qualityScore: String = "",                       // 音质评分

    @SerializedName("quality_tags")
    val qualityTags: String = "",                        // 专辑精品标签

    @SerializedName("album_tags")
    val albumTags: String = "",                          // 标签列表

    @SerializedName("kind")
    val kind: String = "",                               // 专辑类型

    @SerializedName("recommend_reason")
    val recommendReason: String = "",                    // 推荐理由

    @SerializedName("sale_intro")
    val saleIntro: String = "",                          // 营销信息

    @SerializedName("selling_point")
    val sellingPoint: String = "",                       // 卖点标签

    @SerializedName("free_to_paid_flag")
    val freeToPaidFlag: Int = 0,                         // 免费专辑变付费标示

    @SerializedName("is_gradient_activity")
    val isGradientActivity: Boolean = false,             // 是否专辑梯度营销活动

    @SerializedName("is_activity")
    val isActivity: Boolean = false,                     // 是否活动专辑

    @SerializedName("tracks_natural_ordered")
    val tracksNaturalOrdered: Boolean = true,            // 是否按照集数(自然)排序

    @SerializedName("free_track_ids")
    val freeTrackIds: String = "",                       // 免费音频id

    @SerializedName("created_at")
    val createdAt: Long = 0,

    @SerializedName("updated_at")
    val updatedAt: Long = 0,

    @SerializedName("last_uptrack")
    val lastUptrack: LastUptrack? = null                 // 最新声音
)
