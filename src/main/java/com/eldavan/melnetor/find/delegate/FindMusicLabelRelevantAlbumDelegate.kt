/*
 * Builds one row of a label-detail list for modules of type 2: a title, a more link and a
 * horizontal album list. Each convert call builds a new adapter and new click listeners, and those
 * listeners read the item captured by that call. The more link opens FindAllAlbumActivity with the
 * constructor's tag id. An album tap opens AlbumDetailActivity with that album's mid.
 */
package com.eldavan.melnetor.find.delegate

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicLabelAlbumAdapter
import com.eldavan.melnetor.find.bean.FindMusicLabelBean
import com.eldavan.melnetor.find.music.detail.activity.AlbumDetailActivity
import com.eldavan.melnetor.find.music.detail.activity.FindAllAlbumActivity

/**
 * description： 标签相关专辑
 *
 */
class FindMusicLabelRelevantAlbumDelegate(
    private var mActivity: Activity?,
    private var mTagId: Long
) : ItemViewDelegate<FindMusicLabelBean> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_label_detail_delegate
    }

    override fun isForViewType(item: FindMusicLabelBean?, position: Int): Boolean {
        // Only type 2 matches. The song sheet and magazine delegates take types 1 and 3 and use
        // the same layout.
        return item != null && item.type == 2
    }

    override fun convert(holder: ViewHolder?, item: FindMusicLabelBean?, position: Int) {
        holder?.setVisible(R.id.v_space_tool,false)
        holder?.setText(R.id.tv_label_detail_item_title,item?.moduleTitle)
        // The check below applies !! to item?.listCount, so a null item or a null listCount throws
        // instead of being skipped.
        val tvMore = holder?.getView(R.id.tv_label_detail_item_more) as TextView?

        if (item?.listCount!! > 5){
            tvMore?.visibility = View.VISIBLE
        } else{
            // INVISIBLE keeps the link's space in the row. For example, a listCount of 5 hides the
            // link and 6 shows it.
            tvMore?.visibility = View.INVISIBLE
        }
        tvMore?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(mActivity,FindAllAlbumActivity().javaClass)
                // The full-list screen gets only the tag id this delegate was built with, under
                // the key id.
                intent.putExtra("id",mTagId)
                mActivity?.startActivity(intent)
                ViewUtils.startActivityTransition(mActivity)
            }

        })

        val recycleView = holder?.getView(R.id.rv_data) as RecyclerView?
        recycleView?.setHasFixedSize(false)
        recycleView?.isNestedScrollingEnabled = false
        recycleView?.layoutManager = LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false)
        // mAdapter is replaced on every bind, so it holds only the adapter from the last bound
        // row.
        mAdapter = FindMusicLabelAlbumAdapter(item?.albumList,mActivity)
        recycleView?.adapter = mAdapter

        mAdapter?.setOnItemClickListener(object :BaseRecyclerViewAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(mActivity,AlbumDetailActivity().javaClass)
                // The position indexes albumList of the captured item, which is the same list the
                // adapter was built from.
                intent.putExtra("id",item?.albumList?.get(position)?.mid)
                mActivity?.startActivity(intent)
                ViewUtils.startActivityTransition(mActivity)
            }
        })
    }

    private var mAdapter : FindMusicLabelAlbumAdapter? = null
}
