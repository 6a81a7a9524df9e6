/*
 * Binds a music magazine entry as a cover image, a title and a horizontal row of labels. Tapping a
 * label opens FindMusicLabelDetailActivity with that label's id and name. The label adapter and
 * listener are rebuilt on every convert call and capture the bound item.
 */
package com.eldavan.melnetor.find.delegate

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicLabelAdapter
import com.eldavan.melnetor.find.bean.MusicMagazineBean
import com.eldavan.melnetor.find.music.detail.activity.FindMusicLabelDetailActivity

/**
 * description： 音乐杂志item
 *
 */
class FindMusicMagazineItemDelegate(
    private var mActivity: Activity?
) :ItemViewDelegate<MusicMagazineBean> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_musical_magazine_item
    }

    override fun isForViewType(item: MusicMagazineBean?, position: Int): Boolean {
        // Returns true for every item, null included, so this delegate takes every position it is
        // asked about.
        return true
    }

    override fun convert(holder: ViewHolder?, item: MusicMagazineBean?, position: Int) {
        holder?.setURLImage(R.id.iv_musical_magazine_icon,item?.cover)
        holder?.setText(R.id.tv_title,item?.title)
        val recycleView = holder?.getView(R.id.rv_labels) as RecyclerView?
        recycleView?.layoutManager = LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false)
        // Each bind replaces mAdapter with a new adapter over this item's labels.
        mAdapter = FindMusicLabelAdapter(item?.labels,mActivity)
        recycleView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(mActivity, FindMusicLabelDetailActivity().javaClass)
                // The label id goes under the key id and the label name under tagName, both read
                // from the captured item's labels.
                intent.putExtra("id", item?.labels?.get(position)?.labelId)
                intent.putExtra("tagName",item?.labels?.get(position)?.labelName)
                mActivity?.startActivity(intent)
                ViewUtils.startActivityTransition(mActivity)
            }
        })
    }

    /**
     * Holds only the adapter from the most recent bind. This one field is shared by all rows this
     * delegate binds.
     */
    private var mAdapter : FindMusicLabelAdapter? = null
}
