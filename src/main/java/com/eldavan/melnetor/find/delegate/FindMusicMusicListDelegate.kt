/*
 * Binds one list row, for items of type 2, that holds two horizontal carousels of song sheets, and
 * wires every tap in that row. Each time the row is bound, convert builds a new adapter for
 * firstSongList and another for secondSongList, keeps both in fields, and attaches listeners. Each
 * listener first checks GeneralUtil.noNetwork, then opens the sheet detail screen, starts playback
 * through MusicUtil.playSongSheet, or opens the recommendation list. setCurrentMusic forwards the
 * playing track to the two adapters from the latest convert call.
 */
package com.eldavan.melnetor.find.delegate

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.database.music.MusicBean
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusiListAdapter
import com.eldavan.melnetor.find.bean.FindMusicBean
import com.eldavan.melnetor.find.music.detail.activity.FindMusicSongSheetRecommendActivity
import com.eldavan.melnetor.find.music.detail.activity.SongSheerDetailActivity
import com.eldavan.melnetor.find.utils.MusicUtil

class FindMusicMusicListDelegate(private var mActivity: Activity?) : ItemViewDelegate<FindMusicBean>{
    /**
     * Replaced on every convert, so when several rows of this type are bound, only the adapters of
     * the last bound row are kept here.
     */
    private var mFirstAdapter: FindMusiListAdapter? = null
    private var mSecondAdapter: FindMusiListAdapter? = null

    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_music_list_recommendation_delegate
    }

    /**
     * Only type 2 rows use this layout, and a null item never matches.
     */
    override fun isForViewType(item: FindMusicBean?, position: Int): Boolean {
        return item != null && item.type == 2
    }

    override fun convert(holder: ViewHolder?, item: FindMusicBean?, position: Int) {
        (holder?.getView(R.id.rv_music_list_first) as RecyclerView?) ?. apply {
            // A new horizontal, non-reversed manager is set on every bind, giving a left-to-right
            // carousel.
            layoutManager = LinearLayoutManager(mActivity, LinearLayout.HORIZONTAL, false)
        }
        mFirstAdapter = FindMusiListAdapter(item ?. firstSongList, mActivity)
        (holder?.getView(R.id.rv_music_list_first) as RecyclerView?) ?. apply {
            adapter = mFirstAdapter
        }
        (holder?.getView(R.id.rv_music_list_second) as RecyclerView?) ?. apply {
            layoutManager = LinearLayoutManager(mActivity, LinearLayout.HORIZONTAL, false)
        }
        mSecondAdapter = FindMusiListAdapter(item ?. secondSongList, mActivity)
        (holder?.getView(R.id.rv_music_list_second) as RecyclerView?) ?. apply {
            adapter = mSecondAdapter
        }
        // The listeners capture this call's item, so a clicked position indexes into the lists of
        // the row being bound, not a row bound later.
        mFirstAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // Any click does nothing when GeneralUtil.noNetwork returns true.
                if (GeneralUtil.noNetwork(mActivity)) {
                    return
                }
                val intent = Intent(mActivity, SongSheerDetailActivity::class.java)
                //歌单id
                intent.putExtra("id", item ?.firstSongList ?.get(position) ?.id)
                mActivity ?. startActivity(intent)
                ViewUtils.startActivityTransition(mActivity)
                // The tapped sheet's name is recorded after the detail screen has been started.
                DataCollectionManager.getInstance().recommendEvent(item?.firstSongList?.get(position)?.songListName)
            }

        })
        mFirstAdapter?.setOnItemPlayClickListener(object : FindMusiListAdapter.OnItemPlayClickListener{
            override fun onItemPlayClick(position: Int) {
                if (GeneralUtil.noNetwork(mActivity)) {
                    return
                }
                // Playback runs only when applicationContext and the sheet id are both non-null;
                // the context label lets the inner block reach the context while this is the id.
                // The cover goes through toString, so a missing cover is passed as the text
                // "null".
                mActivity?.applicationContext?.apply context@{
                    item?.firstSongList?.get(position)?.id ?. apply {
                        MusicUtil.playSongSheet(this@context, this, item ?.firstSongList ?.get(position) ?.cover.toString())
                    }
                }
            }
        })

        // Same handling as the first carousel, but it reads secondSongList.
        mSecondAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                if (GeneralUtil.noNetwork(mActivity)) {
                    return
                }
                val intent = Intent(mActivity, SongSheerDetailActivity::class.java)
                //歌单id
                intent.putExtra("id", item ?.secondSongList ?.get(position) ?.id)
                mActivity ?. startActivity(intent)
                ViewUtils.startActivityTransition(mActivity)
                DataCollectionManager.getInstance().recommendEvent(item?.secondSongList?.get(position)?.songListName)

            }

        })

        mSecondAdapter?.setOnItemPlayClickListener(object : FindMusiListAdapter.OnItemPlayClickListener{
            override fun onItemPlayClick(position: Int) {
                if (GeneralUtil.noNetwork(mActivity)) {
                    return
                }
                mActivity?.applicationContext?.apply context@{
                    item?.secondSongList?.get(position)?.id ?. apply {
                        MusicUtil.playSongSheet(this@context, this, item ?.secondSongList ?.get(position) ?.cover.toString())
                    }
                }
            }
        })

        (holder?.getView(R.id.tv_more_music_list) as TextView?)?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (GeneralUtil.noNetwork(mActivity)) {
                        return
                    }
                    // The "more" link opens the full recommendation screen with no extras.
                    mActivity?.startActivity(Intent(mActivity, FindMusicSongSheetRecommendActivity::class.java))
                    ViewUtils.startActivityTransition(mActivity)
                }
            })
        }
    }

    /**
     * Reaches only the adapters from the most recent convert; before any bind both are null and
     * nothing happens.
     */
    fun setCurrentMusic(music: MusicBean) {
        mFirstAdapter ?. setCurrentMusic(music)
        mSecondAdapter ?. setCurrentMusic(music)
    }
}
