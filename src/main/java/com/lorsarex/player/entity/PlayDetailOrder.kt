package com.lorsarex.player.entity

/**
 * 播放器详情中需要排序的项目，通过更改order进行排序展示
 */
open class PlayDetailOrder(var order: Int)
