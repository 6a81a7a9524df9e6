package com.melnetor.module_search.utils;

/**
 * 搜索结果的分类，决定结果列表的布局和条目类型
 */
public enum SearchTag {
    Song, BroadRadio, Album, MusicAlbum, AnchorRadio, Article
}
