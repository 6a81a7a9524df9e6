/*
 * Binds a SongSheetMusicBean of type 1 as a horizontal list of similar song sheets. Each convert
 * attaches a new FindSimilarSongSheetAdapter over songLists and registers a click that opens
 * SongSheerDetailActivity with the tapped entry's id. Unlike FindOtherAlbumDelegate, it does not
 * set tv_title.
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
import com.eldavan.melnetor.find.adapter.FindSimilarSongSheetAdapter
import com.eldavan.melnetor.find.bean.SongSheetMusicBean
import com.eldavan.melnetor.find.music.detail.activity.SongSheerDetailActivity

class FindSimilarSongSheetDelegate(private var mActivity: Activity?) : ItemViewDelegate<SongSheetMusicBean> {
    /**
     * Replaced on each convert, so it refers to the latest bound row only.
     */
    private var mAdapter: FindSimilarSongSheetAdapter? = null

    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_similar_song_sheet
    }

    override fun isForViewType(item: SongSheetMusicBean?, position: Int): Boolean {
        // This is the same type value that FindOtherAlbumDelegate claims.
        return item?.type == 1
    }

    override fun convert(holder: ViewHolder?, t: SongSheetMusicBean?, position: Int) {
        val recyclerView = holder?.getView(R.id.rv_song_sheet) as RecyclerView?
        recyclerView?.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        // A null bean or list reaches the adapter as null.
        mAdapter = FindSimilarSongSheetAdapter(t?.songLists, mActivity)
        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            // The item is an index into t.songLists as captured at bind time.
            override fun onItemClick(item: Int) {
                val intent = Intent(mActivity, SongSheerDetailActivity().javaClass)
                // The id is passed under the extra key "id".
                intent.putExtra("id", t?.songLists?.get(item)?.id)
                mActivity?.startActivity(intent)
                ViewUtils.startActivityTransition(mActivity)
            }
        })
    }
}
