/*
 * Binds the banner carousel row for feed items of type 4. Each bind reconfigures the Banner with a
 * Glide loader, the item's banner list and a 3500 delay, then attaches a click handler. A repeated
 * fast click is dropped. Otherwise a banner whose typeValue is 3 also starts its music through
 * StartAcUtil. Every click that is not dropped goes to StartResUtil for the jump and is reported
 * as a banner click event.
 */
package com.eldavan.melnetor.find.delegate

import android.app.Activity
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.push.StartResUtil
import com.melnetor.radioplayer.baselibrary.util.glide.GlideImageLoader
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.FindMusicBean
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.utils.TigerUtil
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class FindMusicBannerDelegate(private var mActivity: Activity?) : ItemViewDelegate<FindMusicBean> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_banner
    }

    override fun isForViewType(item: FindMusicBean?, position: Int): Boolean {
        return item != null && item.type == 4
    }

    override fun convert(holder: ViewHolder?, t: FindMusicBean?, position: Int) {
        val banners = t?.getBannerList()
        val banner = holder?.getView(R.id.findB_banner) as Banner?
        banner?.setIndicatorGravity(7)
        banner?.setImageLoader(GlideImageLoader())
        // The click handler indexes into banners, taken from getBannerList(), so it must hold the
        // same items as bannerList passed here.
        banner?.update(t?.bannerList)

        banner?.setDelayTime(3500)
        banner?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                // A click that TigerUtil reports as a fast repeat within 600 is ignored, so a
                // double tap does not open the target twice.
                if (TigerUtil.isFastDoubleClick(600)) {
                    return
                }
                val item = banners?.get(position)
                if (item != null && item.typeValue == 3) {
                    StartAcUtil.getInstance().playBannerMusic(mActivity, item.source, item.image)
                }
                // The type value is passed to the jump as a string, so typeValue 3 becomes "3".
                StartResUtil.getInstance().manageJump(mActivity, item?.source, "${item?.typeValue}" + "", "")
                DataCollectionManager.getInstance().bannerClickEvent(item?.name)
            }
        })
    }
}
