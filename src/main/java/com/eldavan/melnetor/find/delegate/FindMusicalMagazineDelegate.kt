/*
 * Binds a FindMusicBean of type 3 into a row with a horizontal list of music magazines and a
 * "more" link. Each convert builds a fresh MultiItemTypeAdapter over the bean's magazines, backed
 * by FindMusicMagazineItemDelegate. The item click and the "more" click both capture the bean from
 * that bind. Tapping a magazine checks the network, drops rapid repeat taps, then opens a magazine
 * web view built from that magazine's id, title and cover. "More" opens
 * FindMusicMagazineReviewActivity directly.
 */
package com.eldavan.melnetor.find.delegate

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.adapter.MultiItemTypeAdapter
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.FindMusicBean
import com.eldavan.melnetor.find.bean.MusicMagazineBean
import com.eldavan.melnetor.find.music.detail.activity.FindMusicMagazineReviewActivity
import com.eldavan.melnetor.find.utils.TigerUtil

/**
 * 音乐杂志
 */
class FindMusicalMagazineDelegate(private var mActivity: Activity?) : ItemViewDelegate<FindMusicBean> {
    /**
     * Replaced on every convert call, so it only ever refers to the adapter of the row bound most
     * recently.
     */
    private var mAdapter: MultiItemTypeAdapter<MusicMagazineBean>? = null

    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_musical_magazine_delegate
    }

    /**
     * A null item yields null, which is not equal to 3, so it is not claimed.
     */
    override fun isForViewType(item: FindMusicBean?, position: Int): Boolean {
        return item?.type == 3
    }

    override fun convert(holder: ViewHolder?, t: FindMusicBean?, position: Int) {
        // The nullable cast gives null when holder is null, and every later call on the view is
        // then skipped.
        val musicalMagazineView = holder?.getView(R.id.rv_musical_magazine) as RecyclerView?
        musicalMagazineView?.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        // The magazine list is taken as it is; when t or its magazines are null, the adapter gets
        // a null list.
        mAdapter = MultiItemTypeAdapter(mActivity, t?.magazines)
        mAdapter?.addItemViewDelegate(FindMusicMagazineItemDelegate(mActivity))
        musicalMagazineView?.adapter = mAdapter
        // The position given here indexes t.magazines of this bind; the title, id and cover below
        // are read from the same entry.
        mAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Without a network nothing is opened, and the debounce below is not consulted.
                if(GeneralUtil.noNetwork(mActivity)){
                    return
                }
                // When TigerUtil.isFastDoubleClick(650L) returns true, the tap is ignored.
                if (TigerUtil.isFastDoubleClick(650L)) return
                // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching
                // PendingIntent, so only the newest one stays valid. It is handed to the web view
                // call as a target intent.
                val pendingIntent = PendingIntent.getActivity(mActivity, 0,
                        Intent(mActivity, FindMusicMagazineReviewActivity().javaClass), PendingIntent.FLAG_CANCEL_CURRENT)
                // The magazine id is appended to the path; a null bean, list or id is inserted as
                // the text "null".
                var url = "https://player.example/music/magazine/${t?.magazines?.get(position)?.id}"
                LogUtil.i("findMusic", "音乐杂志   url     ---> $url")
                // The id is passed again as a string; Kotlin's toString on a null id gives "null".
                WebViewUtils.goMagazineWebViewAty(t?.magazines?.get(position)?.title,
                        t?.magazines?.get(position)?.id.toString(),
                        mActivity?.getString(R.string.musical_magazine),
                        url, mActivity?.getString(R.string.past_period_0), pendingIntent,
                        false, 0, "", t?.magazines?.get(position)?.cover)
            }

            // Returning false leaves long presses unconsumed.
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        val moreView = holder?.getView(R.id.tv_more_musical_magazine) as TextView?
        moreView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The same network check as an item tap guards the "more" link, but there is no
                // debounce here.
                if(GeneralUtil.noNetwork(mActivity)){
                    return
                }
                // No extras are added, so the review activity opens without any item context.
                val intent = Intent(mActivity, FindMusicMagazineReviewActivity().javaClass)
                mActivity?.startActivity(intent)
                // The transition is applied after startActivity, so it affects the activity that
                // was just started.
                ViewUtils.startActivityTransition(mActivity)
            }
        })
    }


}
