package com.lorsarex.player.viewmodel

//order 0-计划详情 1-节目分类 2-专辑列表 3-主播列表 4-歌单 5-相关栏目 6-相关专辑  7-杂志
const val ORDER_DETAIL=0
/**
 * These codes are indexes into the section order listed above, so keep each value unique.
 */
const val ORDER_TAG=1
const val ORDER_ALBUM=2
const val ORDER_ARTIST=3
const val ORDER_SONG_LIST=4
const val ORDER_RELEVANT_LABLE=5
const val ORDER_RELEVANT_LIST=6
const val ORDER_MAGAZINE=7
