package com.melnetor.radioplayer.baselibrary.entity

/**
 * 音乐台 / 场景音乐：id、标题与封面；场景音乐另有开始、结束时间（当天的秒数）与描述。
 */
class MusicStationBean(var id: Long, var title: String?, var cover: String?) {
    var sorted: Int = 0
    var startTime: Int = 0
    var endTime: Int = 0
    var desc: String? = null
}
