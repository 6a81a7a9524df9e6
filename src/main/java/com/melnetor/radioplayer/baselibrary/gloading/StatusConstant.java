/*
 * Holds the string keys and markers, and the two-element resource arrays, that callers put into
 * Gloading holder data. Each EMPTY_ array is a string resource followed by a mipmap resource, the
 * order the adapter passes to setEmptyStyle and setFailedStyle. Several arrays share an image and
 * differ only in text, or share text and differ only in image.
 */
package com.melnetor.radioplayer.baselibrary.gloading;

import com.melnetor.radioplayer.baselibrary.R;

/**
 * Keys and values passed as Gloading holder data; MelneTorGLoadingAdapter matches keys against these
 * strings.
 */
public class StatusConstant {
    /**
     * Used as a value, not a key: either as the whole holder data or as a map value under any key.
     */
    public static final String HIDE_LOADING_STATUS_MSG = "hide_loading_status_msg";
    /**
     * Under this key the adapter sets dark theme 1, and under DARK2 it sets dark theme 2; the
     * value must be a String.
     */
    public static final String DARK = "dark";
    public static final String DARK2 = "dark2";
    /**
     * Key for an Integer value that becomes the view's background color.
     */
    public static final String BG_COLOR_RES = "bg_color_res";
    /**
     * Key with a String value that makes the adapter call updateTopWeight.
     */
    public static final String TOP_WEIGHT = "top_weight";
    /**
     * Keys whose value must be one of the int arrays below; EMPTY and FAILED are the only keys the
     * adapter reads arrays under.
     */
    public static final String EMPTY = "empty";
    public static final String FAILED = "failed";

    /**
     * Index 0 is the text and index 1 the image; the adapter ignores an array that does not have
     * exactly two entries.
     */
    public static final int[] EMPTY_DATA = new int[]{R.string.empty, R.mipmap.img_noprogram};
    public static final int[] EMPTY_SEARCH = new int[]{R.string.empty_no_search, R.mipmap.img_search};//无搜索
    public static final int[] EMPTY_COMMENT = new int[]{R.string.empty_no_comment, R.mipmap.img_nocomment};//无评论
    public static final int[] EMPTY_MUSIC = new int[]{R.string.empty_no_music, R.mipmap.img_nomusic};//无音乐
    public static final int[] EMPTY_MESSAGE = new int[]{R.string.empty_no_message, R.mipmap.img_nomessage};//无站内页
    public static final int[] EMPTY_PROGRAM = new int[]{R.string.empty_no_program, R.mipmap.img_noprogram};//无节目
    public static final int[] EMPTY_BUY = new int[]{R.string.empty_no_buy, R.mipmap.img_noprogram};//购买
    public static final int[] EMPTY_CHANNEL = new int[]{R.string.empty_no_channel, R.mipmap.img_nochannel};//无频道
    /**
     * The three baby arrays share one image and differ only in text.
     */
    public static final int[] EMPTY_BABY_COLLECT = new int[]{R.string.empty_no_baby_collect, R.mipmap.baby_bg_child_nomorecard};//无内容
    public static final int[] EMPTY_BABY_LISTEN = new int[]{R.string.empty_no_baby_listen, R.mipmap.baby_bg_child_nomorecard};//无内容
    public static final int[] EMPTY_BABY_FILTER = new int[]{R.string.empty_filter_no_data, R.mipmap.baby_bg_child_nomorecard};//无内容
    /**
     * Same text as EMPTY_CHANNEL, with a different image for the dark theme.
     */
    public static final int[] EMPTY_CHANNEL_DARK = new int[]{R.string.empty_no_channel, R.mipmap.img_nochannel_dark};//无频道，黑色主题
    public static final int[] EMPTY_COLLECT_ARTICLE = new int[]{R.string.empty_no_collect_article, R.mipmap.img_collection_noarticle};//无收藏文章
    public static final int[] EMPTY_COLLECT_CHANNEL = new int[]{R.string.empty_no_collect_channel, R.mipmap.img_collection_nochannel};//无收藏频道
    public static final int[] EMPTY_COLLECT_PROGRAM = new int[]{R.string.empty_no_collect_program, R.mipmap.img_collection_noprogram};//无收藏节目
    public static final int[] EMPTY_COLLECT_MUSIC = new int[]{R.string.empty_no_collect_music, R.mipmap.img_collection_nomusic};//无收藏音乐
    public static final int[] EMPTY_MAGAZINE_REVIEW = new int[]{R.string.empty_no_magazine_review, R.mipmap.img_nomessage};//无评论
    public static final int[] EMPTY_HISTORICAL_ORDER = new int[]{R.string.empty_no_historical_order, R.mipmap.img_nomessage};//无历史订单
    public static final int[] EMPTY_SHOWMAC_DATA = new int[]{R.string.empty, R.mipmap.img_nomessage};//无效果
    public static final int[] EMPTY_COUPON = new int[]{R.string.empty_string, R.mipmap.img_empty_coupon1};//无优惠券
    public static final int[] EMPTY_WATCHES_DEVICE = new int[]{R.string.empty_watches_device, R.mipmap.ic_watches_not_found};//未发现设备
}
