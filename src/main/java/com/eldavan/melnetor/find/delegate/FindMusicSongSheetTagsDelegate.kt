/*
 * Binds one tag category row: its name and a four-column grid of tags, where each tag opens a
 * screen of song sheets for that tag. isForViewType accepts every item, so this delegate binds all
 * rows of its list. Grid spacing is computed once, when the delegate is created, from the screen
 * width and dimension resources, and then reused on each bind.
 */
package com.eldavan.melnetor.find.delegate

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicTagsAdapter
import com.eldavan.melnetor.find.music.detail.activity.FindMusicSongSheetByTagActivity
import com.eldavan.melnetor.find.view.GridSpaceFourItemDecoration

import main.player.FindMusic

class FindMusicSongSheetTagsDelegate(private var mActivity: Activity?) : ItemViewDelegate<FindMusic.TagInfo> {
    private var mAdapter: FindMusicTagsAdapter? = null
    /**
     * Asserted non-null, so creating this delegate with a null activity throws
     * NullPointerException.
     */
    private var mLeftSpace = mActivity?.resources?.getDimension(R.dimen.dp_15)!!
    /**
     * The gap left after both side margins and four 80dp cells is split into six parts. For
     * example, at 1080 px wide with dp_15 = 45 and dp_80 = 240 px: (1080 − 90 − 960) / 6 = 5.
     */
    private var mRightSpace = (DisplayUtil.getScreenPixelSize(mActivity)[0] - mLeftSpace * 2 - mActivity?.resources?.getDimension(
        R.dimen.dp_80)!!*4)/6
    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_song_sheet_tags_delegate
    }

    override fun convert(holder: ViewHolder?, item: FindMusic.TagInfo?, position: Int) {
        holder?.apply {
            setText(R.id.tv_tag_name, item?.name)
        }
        (holder?.getView(R.id.rv_song_sheet_tag_list) as RecyclerView?)?.apply {
            layoutManager = GridLayoutManager(mActivity , 4)
        }
        (holder?.getView(R.id.rv_song_sheet_tag_list) as RecyclerView?)?.apply {
            // Turned off so the grid does not take part in nested scrolling with the outer list.
            isNestedScrollingEnabled = false
        }
        mAdapter = FindMusicTagsAdapter(item?.listList, mActivity)
        // Recycled holders keep their decorations, so one is added only when none exists; adding
        // one on every bind would stack the spacing. The decoration gets a third of the side
        // margin and the computed gap.
        if ((holder?.getView(R.id.rv_song_sheet_tag_list) as RecyclerView?)?.itemDecorationCount == 0) {
            (holder?.getView(R.id.rv_song_sheet_tag_list) as RecyclerView?)
                ?.addItemDecoration(GridSpaceFourItemDecoration(mLeftSpace.toInt()/3, mRightSpace.toInt()))
        }
        (holder?.getView(R.id.rv_song_sheet_tag_list) as RecyclerView?)?.apply {
            adapter = mAdapter
        }
        mAdapter?.apply {
            setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener{
                override fun onItemClick(position: Int) {
                    // The intent carries the tapped tag's "id" and "tagName". Unlike the music
                    // list rows, there is no network check before opening the screen.
                    val intent = Intent(mActivity, FindMusicSongSheetByTagActivity::class.java)
                    //标签id
                    intent.putExtra("id", item?.listList?.get(position)?.id)
                    intent.putExtra("tagName", item?.listList?.get(position)?.name)
                    mActivity?.startActivity(intent)
                    ViewUtils.startActivityTransition(mActivity)
                    DataCollectionManager.getInstance().moreTagEvent(item?.listList?.get(position)?.name, "")
                }
            })
        }
    }

    /**
     * Always true, so this delegate claims every item.
     */
    override fun isForViewType(item: FindMusic.TagInfo?, position: Int): Boolean {
        return true
    }
}
