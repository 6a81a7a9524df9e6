/*
 * Fetches splash-screen and popup ads through getAdvertising, orders them by descending priority,
 * and picks the next ad to show by rotating past the last shown id, subject to
 * GeneralUtil.isAdShow. The splash flow has two steps: obtWelcomeAdvertising downloads, filters
 * and caches the list and the chosen ad in the Paper book "BOOK_COMMON" and preloads its image,
 * and getWelcomeAdvertising later reads that cache synchronously. The last shown ids are kept in
 * SPUtil under "KEY_LAST_ADVERTISING" and "KEY_LAST_POPUP_ADVERTISING". Popup ads are not cached;
 * getPopupAdvertising passes its choice straight to a callback.
 */
package com.melnetor.radioplayer.baselibrary.helper

import android.support.v4.util.Consumer
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galtario.base.utils.SPUtil
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.entity.AdvertisiongBean
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.repository.getAdvertising
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import io.paperdb.Paper

object CacheAdvertisingHelper {

    /**
     * Requests type 1 ads and refreshes the splash cache. If the response error is nonzero,
     * nothing changes. If the list is empty or every ad is filtered out, both Paper entries are
     * cleared and the stored last id is reset to 0.
     */
    fun obtWelcomeAdvertising() {
        getAdvertising(1) { baseBean ->
            if (baseBean.error == 0) {
                val advertisings = baseBean.data
                if (advertisings != null && advertisings.isNotEmpty()) {
                    val mutableAdvertisings = ArrayList<AdvertisiongBean>()
                    for (advertising in advertisings) {
                        // Video ads are kept whatever their adtime; an image ad with adtime 0 is
                        // dropped.
                        if (advertising.isVideo == 1 || advertising.adtime > 0) {//开屏图片必须要有广告时间
                            mutableAdvertisings.add(advertising)
                        }
                    }
                    if (mutableAdvertisings.isNotEmpty()) {
                        //倒序
                        if (mutableAdvertisings.size > 1) {
                            // Sorting by Int.MAX_VALUE - priority gives descending priority. For
                            // example, priorities 3, 7, 5 end up in the order 7, 5, 3. Because
                            // sortBy is stable, ads with equal priority keep their server order.
                            mutableAdvertisings.sortBy {
                                Int.MAX_VALUE - it.priority
                            }
                        }
                        Paper.book("BOOK_COMMON")
                            .write("KEY_ADVERTISING_LIST", mutableAdvertisings)//缓存广告列表
                        // The candidate rotates past the id last recorded by
                        // getWelcomeAdvertising. The SP id is not updated here, so a display is
                        // counted only when getWelcomeAdvertising returns the ad.
                        val lastAdvertisingId = SPUtil.getSpLong("KEY_LAST_ADVERTISING", 0L)
                        val cacheAdvertising =
                            getAdvertisingBean(lastAdvertisingId, mutableAdvertisings)
                        if (cacheAdvertising != null) {
                            Paper.book("BOOK_COMMON")
                                .write(
                                    "KEY_LAST_ADVERTISING",
                                    cacheAdvertising
                                )
                            // Only image ads are preloaded into Glide's disk cache, so the splash
                            // screen need not wait on the network for them.
                            if (cacheAdvertising.isVideo != 1) {
                                Glide.with(ApplicationUtils.getContext())
                                    .asBitmap()
                                    .load(cacheAdvertising.img)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .preload()
                            }
                        } else {
                            // When no ad passes isAdShow, the stale cached choice is removed so
                            // that getWelcomeAdvertising falls back to scanning the list.
                            Paper.book("BOOK_COMMON")
                                .delete("KEY_LAST_ADVERTISING")
                        }
                    } else {
                        SPUtil.putSpLong("KEY_LAST_ADVERTISING", 0L)
                        Paper.book("BOOK_COMMON")
                            .delete("KEY_ADVERTISING_LIST")
                        Paper.book("BOOK_COMMON")
                            .delete("KEY_LAST_ADVERTISING")
                    }
                } else {
                    SPUtil.putSpLong("KEY_LAST_ADVERTISING", 0L)
                    Paper.book("BOOK_COMMON")
                        .delete("KEY_ADVERTISING_LIST")
                    Paper.book("BOOK_COMMON")
                        .delete("KEY_LAST_ADVERTISING")
                }
            }
        }
    }

    /**
     * Requests type 2 ads and passes the chosen ad to callback. It passes null on an error
     * response, on empty data, or when no ad is eligible. The callback runs wherever
     * getAdvertising invokes its lambda.
     */
    fun getPopupAdvertising(callback: Consumer<AdvertisiongBean?>) {
        getAdvertising(2) { baseBean: BaseBean<MutableList<AdvertisiongBean>?> ->
            if (baseBean.error == 0) {
                val advertisings = baseBean.data
                if (advertisings != null && advertisings.isNotEmpty()) {
                    val mutableAdvertisings = advertisings.toMutableList()
                    if (mutableAdvertisings.size > 1) {
                        mutableAdvertisings.sortBy {
                            Int.MAX_VALUE - it.priority
                        }
                    }
                    val lastAdvertisingId =
                        SPUtil.getSpLong("KEY_LAST_POPUP_ADVERTISING", 0L)
                    val cacheAdvertising = getAdvertisingBean(lastAdvertisingId, mutableAdvertisings)
                    if (cacheAdvertising != null) {
                        // Recording the show time and id here makes the next call start its
                        // rotation after this ad.
                        GeneralUtil.updateAdShowTime(
                            cacheAdvertising.id,
                            cacheAdvertising.repeat
                        )
                        SPUtil.putSpLong(
                            "KEY_LAST_POPUP_ADVERTISING",
                            cacheAdvertising.id
                        )
                    }
                    callback.accept(cacheAdvertising)
                } else {
                    callback.accept(null)
                }
            } else {
                callback.accept(null)
            }
        }
    }

    /**
     * Returns the splash ad to show now, or null when no token is stored. The cached choice from
     * obtWelcomeAdvertising is preferred while isAdShow still allows it; otherwise the cached list
     * is searched in rotation. In both cases the show time and last id are recorded before
     * returning, so each call counts as one display.
     */
    fun getWelcomeAdvertising(): AdvertisiongBean? {
        if (TextUtils.isEmpty(MagicUtil.getToken())) {//未登录账号不显示广告
            return null
        }
        var cacheAdvertising =
            Paper.book("BOOK_COMMON")
                .read<AdvertisiongBean>("KEY_LAST_ADVERTISING")
        if (cacheAdvertising != null && GeneralUtil.isAdShow(
                cacheAdvertising.id,
                cacheAdvertising.repeat
            )
        ) {
            GeneralUtil.updateAdShowTime(cacheAdvertising.id, cacheAdvertising.repeat)
            SPUtil.putSpLong("KEY_LAST_ADVERTISING", cacheAdvertising.id)
            return cacheAdvertising
        }
        val advertisings = getAdvertisiongList()
        if (advertisings == null || advertisings.isEmpty()) {
            return null
        }
        val lastAdvertisingId = SPUtil.getSpLong("KEY_LAST_ADVERTISING", 0L)
        cacheAdvertising = getAdvertisingBean(lastAdvertisingId, advertisings)
        if (cacheAdvertising != null) {
            GeneralUtil.updateAdShowTime(cacheAdvertising.id, cacheAdvertising.repeat)
            SPUtil.putSpLong("KEY_LAST_ADVERTISING", cacheAdvertising.id)
            return cacheAdvertising
        }
        return null
    }

    /**
     * Any read failure yields null, the same as a missing key. The outer catch also absorbs
     * Throwables that the inner Exception catch does not handle.
     */
    fun getAdvertisiongList(): List<AdvertisiongBean>? {
        try {
            try {
                return Paper.book("BOOK_COMMON")
                    .read("KEY_ADVERTISING_LIST")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (_: Throwable) {
        }
        return null
    }

    /**
     * Returns the first ad that isAdShow allows. The scan covers the whole list, starting just
     * after the ad whose id equals lastAdId and wrapping around. If lastAdId is 0 or less, or no
     * ad matches it, the scan starts at index 0. The last shown ad is checked last, so it repeats
     * only when no other ad is eligible.
     */
    fun getAdvertisingBean(
        lastAdId: Long,
        list: List<AdvertisiongBean>
    ): AdvertisiongBean? {
        if (list.isEmpty()) {
            return null
        }
        if (list.size == 1) {
            val advertising = list[0]//当且仅当只有一个广告时直接进行取值
            if (GeneralUtil.isAdShow(advertising.id, advertising.repeat)) {
                return advertising
            }
        } else {
            val indexs: List<Int> = List(list.size) { it }
            var adList = indexs
            if (lastAdId > 0) {//从上次展示的广告之后开始轮询
                var lastIndex = -1
                for ((i, advertising) in list.withIndex()) {
                    if (lastAdId == advertising.id) {
                        lastIndex = i
                        break
                    }
                }
                if (lastIndex >= 0) {
                    // Builds the wrapped index order. For example, with size 4 and lastIndex 2 the
                    // order is 3, 0, 1, 2.
                    adList = List(list.size) {
                        var rIndex = lastIndex + 1 + it
                        if (rIndex >= list.size) {
                            rIndex -= list.size
                        }
                        return@List rIndex
                    }
                }
            }
            for (index in adList) {
                val advertising = list[index]
                if (GeneralUtil.isAdShow(advertising.id, advertising.repeat)) {
                    return advertising
                }
            }
        }
        return null
    }

}
