/*
 * Builds one row of a label-detail list for modules of type 3: a title, a more link and a
 * horizontal magazine list. Each convert call builds a new adapter and listeners that capture the
 * bound item. The more link opens FindAllMagazineActivity with the constructor's tag id. A
 * magazine tap does not start an activity directly. It builds a URL from the magazine id and
 * passes it to WebViewUtils.goMagazineWebViewAty, together with the title, summary, cover and a
 * PendingIntent for FindMusicMagazineReviewActivity.
 */
package com.eldavan.melnetor.find.delegate

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicLabelMagazineAdapter
import com.eldavan.melnetor.find.bean.FindMusicLabelBean
import com.eldavan.melnetor.find.music.detail.activity.FindAllMagazineActivity
import com.eldavan.melnetor.find.music.detail.activity.FindMusicMagazineReviewActivity
import com.eldavan.melnetor.find.utils.TigerUtil

/**
 * description： 标签相关杂志
 *
 */
class FindMusicLabelRelevantMagazineDelegate(
    private var mActivity: Activity?,
    private var mTagId: Long
) : ItemViewDelegate<FindMusicLabelBean> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_label_detail_delegate
    }

    override fun isForViewType(item: FindMusicLabelBean?, position: Int): Boolean {
        // Only type 3 matches, so this delegate shares its layout with the album and song sheet
        // delegates but not their items.
        return item != null && item.type == 3
    }

    override fun convert(holder: ViewHolder?, item: FindMusicLabelBean?, position: Int) {
        holder?.setVisible(R.id.v_space_tool,false)
        holder?.setText(R.id.tv_label_detail_item_title,item?.moduleTitle)
        // The check below applies !! to item?.listCount, so a null item or a null listCount
        // throws. More than five entries shows the link; five or fewer makes it INVISIBLE, and the
        // link keeps its space.
        val tvMore = holder?.getView(R.id.tv_label_detail_item_more) as TextView?

        if (item?.listCount!! > 5){
            tvMore?.visibility = View.VISIBLE
        } else{
            tvMore?.visibility = View.INVISIBLE
        }
        tvMore?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(mActivity,FindAllMagazineActivity().javaClass)
                // The tag id passed in at construction is the only extra, under the key id.
                intent.putExtra("id",mTagId)
                mActivity?.startActivity(intent)
                ViewUtils.startActivityTransition(mActivity)
            }

        })

        val recycleView = holder?.getView(R.id.rv_data) as RecyclerView?
        recycleView?.setHasFixedSize(false)
        // Nested scrolling is turned off, so this horizontal list does not take part in the
        // enclosing list's nested scroll.
        recycleView?.isNestedScrollingEnabled = false
        recycleView?.layoutManager = LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false)
        // mAdapter is overwritten on every bind, so after several rows it refers only to the last
        // one.
        mAdapter = FindMusicLabelMagazineAdapter(item?.magazineList,mActivity)
        recycleView?.adapter = mAdapter

        mAdapter?.setOnItemClickListener(object :BaseRecyclerViewAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // A tap is dropped entirely when TigerUtil.isFastDoubleClick(650) returns true.
                if (TigerUtil.isFastDoubleClick(650)){
                    return
                }
                // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching
                // PendingIntent before a new one is made. That happens on every tap.
                val intent = PendingIntent.getActivity(mActivity,0, Intent(mActivity, FindMusicMagazineReviewActivity().javaClass), PendingIntent.FLAG_CANCEL_CURRENT)
                // Appends the magazine id at the tapped position. If the list or entry is null,
                // toString() on the null id yields the text null in the URL.
                val url ="https://music.example/music/magazine/"+item?.magazineList?.get(position)?.id.toString()+""
                LogUtil.i("findMusic","音乐杂志   url     ---> $url")
                // Title, summary and cover pass through MagicUtil.convertText. The id is passed
                // again as a string next to the URL built above.
                WebViewUtils.goMagazineWebViewAty(
                    MagicUtil.convertText(item?.magazineList?.get(position)?.title),
                    item?.magazineList?.get(position)?.id.toString()+"",
                    mActivity?.getString(R.string.musical_magazine),
                    url,
                    mActivity?.getString(R.string.past_period_0),
                    intent,
                    false,
                    0,
                    MagicUtil.convertText(item?.magazineList?.get(position)?.summary),
                    MagicUtil.convertText(item?.magazineList?.get(position)?.coverPic)
                )
            }

        })
    }

    private var mAdapter : FindMusicLabelMagazineAdapter? = null
}
