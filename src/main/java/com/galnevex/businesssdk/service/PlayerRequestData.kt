package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.network.bean.track.Track

/**
 * 播放请求数据
 * 包含专辑、单集和断点时间信息
 * 字段使用可空类型
 */
data class PlayerRequestData(
    val album: Album?,
    val track: Track?,
    val breakSecond: Double? = null
)
