/*
 * Binds a SongSheetMusicBean of type 1 as a titled horizontal list of other albums. Each convert
 * sets the title from the find_other_album string and attaches a new FindSimilarAlbumAdapter over
 * the bean's songLists. A tap on an entry opens AlbumDetailActivity for that entry's id.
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
import com.eldavan.melnetor.find.adapter.FindSimilarAlbumAdapter
import com.eldavan.melnetor.find.bean.SongSheetMusicBean
import com.eldavan.melnetor.find.music.detail.activity.AlbumDetailActivity

class FindOtherAlbumDelegate(private var mActivity: Activity?) : ItemViewDelegate<SongSheetMusicBean> {
    /**
     * Rebuilt on every convert call and kept only until the next one.
     */
    private var mAdapter: FindSimilarAlbumAdapter? = null

    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_similar_song_sheet
    }

    /**
     * FindSimilarSongSheetDelegate uses the same test and layout; this one differs in the title it
     * sets and the activity it opens.
     */
    override fun isForViewType(item: SongSheetMusicBean?, position: Int): Boolean {
        return item?.type == 1
    }

    override fun convert(holder: ViewHolder?, t: SongSheetMusicBean?, position: Int) {
        // The layout is shared, so the title is set here on each bind.
        holder?.setText(R.id.tv_title, mActivity?.getString(R.string.find_other_album))
        val recyclerView = holder?.getView(R.id.rv_song_sheet) as RecyclerView?
        recyclerView?.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = FindSimilarAlbumAdapter(t?.songLists, mActivity)
        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            // The item index points into t.songLists of the bind that registered this listener.
            override fun onItemClick(item: Int) {
                val intent = Intent(mActivity, AlbumDetailActivity().javaClass)
                // The id goes under the extra key "id", which AlbumDetailActivity reads.
                intent.putExtra("id", t?.songLists?.get(item)?.id)
                mActivity?.startActivity(intent)
                // The transition runs after the activity has started.
                ViewUtils.startActivityTransition(mActivity)
            }
        })
    }
}
