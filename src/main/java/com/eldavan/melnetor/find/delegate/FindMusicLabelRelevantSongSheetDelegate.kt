/*
 * Builds one row of a label-detail list for modules of type 1: a title, a more link and a
 * horizontal song sheet list. Each convert call builds a new adapter and listeners that capture
 * the bound item. The more link opens FindAllSongSheetActivity with the constructor's tag id. A
 * song sheet tap opens SongSheerDetailActivity with that entry's mid.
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
import com.eldavan.melnetor.find.adapter.FindMusicLabelSongSheetAdapter
import com.eldavan.melnetor.find.bean.FindMusicLabelBean
import com.eldavan.melnetor.find.music.detail.activity.FindAllSongSheetActivity
import com.eldavan.melnetor.find.music.detail.activity.SongSheerDetailActivity

/**
 * description： 标签相关歌单
 *
 */
class FindMusicLabelRelevantSongSheetDelegate(
    private var mActivity: Activity?,
    private var mTagId: Long
) : ItemViewDelegate<FindMusicLabelBean> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_label_detail_delegate
    }

    override fun isForViewType(item: FindMusicLabelBean?, position: Int): Boolean {
        // Only type 1 matches. Types 2 and 3 go to the album and magazine delegates, which share
        // this layout.
        return item != null && item.type == 1
    }

    override fun convert(holder: ViewHolder?, item: FindMusicLabelBean?, position: Int) {
        holder?.setVisible(R.id.v_space_tool,false)
        holder?.setText( R.id.tv_label_detail_item_title,item?.moduleTitle)
        // The check below applies !! to item?.listCount, so a null item or a null listCount throws
        // during binding.
        val tvMore =holder?.getView(R.id.tv_label_detail_item_more) as TextView?
        if (item?.listCount!! > 5){
            tvMore?.visibility = View.VISIBLE
        } else{
            // Counts of five or fewer hide the link but keep its space. For example, 5 hides it
            // and 6 shows it.
            tvMore?.visibility = View.INVISIBLE
        }
        tvMore?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(mActivity,FindAllSongSheetActivity().javaClass)
                // Only the tag id given at construction is sent, under the key id, not the
                // module's entries.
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
        // A new adapter is made from songsheetList on every bind, and it replaces the one held in
        // mAdapter.
        mAdapter = FindMusicLabelSongSheetAdapter(item?.songsheetList,mActivity)
        recycleView?.adapter = mAdapter

        mAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(mActivity,SongSheerDetailActivity().javaClass)
                // The position indexes songsheetList of the captured item, which is the list the
                // adapter shows.
                intent.putExtra("id",item?.songsheetList?.get(position)?.mid)
                mActivity?.startActivity(intent)
                ViewUtils.startActivityTransition(mActivity)
            }

        })
    }

    private var mAdapter : FindMusicLabelSongSheetAdapter? = null



}
