/*
 * Renders the hot-song block of a tag detail page for items of type 0: a title, a "more" link and
 * a nested vertical list of the tag's songs. Each bind builds a fresh FindMusicLabelSongAdapter,
 * hands it the current music last set on the delegate, and wires its callbacks. The point icon
 * opens a shared detail dialog, and a row tap queues the whole list and plays from that row. The
 * "more" link opens FindAllMusicActivity with the tag id given at construction.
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
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.database.music.MusicBean
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicLabelSongAdapter
import com.eldavan.melnetor.find.bean.FindMusicLabelBean
import com.eldavan.melnetor.find.dialog.FindMusicDetailDialog
import com.eldavan.melnetor.find.music.detail.activity.FindAllMusicActivity
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.utils.TigerUtil
import main.player.MainFindMusic

/**
 * 标签详情右滑歌曲 Delegate
 */
class FindMusicLabelHotSongDelegate(private var mActivity: Activity?, private var mTagId: Long) : ItemViewDelegate<FindMusicLabelBean> {

    /**
     * Holds only the adapter from the most recent bind; each call to convert replaces it with a
     * new one.
     */
    private var mAdapter: FindMusicLabelSongAdapter ?= null
    private var mCurrentMusic: MusicBean ?= null
    private var mDetailDialog: FindMusicDetailDialog?= null

    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_label_detail_hot_song_delegate
    }

    override fun isForViewType(item: FindMusicLabelBean?, position: Int): Boolean {
        return item != null && item.type == 0
    }

    override fun convert(holder: ViewHolder?, t: FindMusicLabelBean?, position: Int) {
        holder?.setVisible(R.id.v_space_tool, true)
        holder?.setText(R.id.tv_label_detail_item_title, t?.moduleTitle)
        val moreView = holder?.getView(R.id.tv_label_detail_item_more) as TextView?
        val listCount = t?.getListCount() ?: throw NullPointerException()
        // The link shows only when there are more than five songs, so a count of 6 shows it and 5
        // hides it.
        if (listCount > 5) {
            moreView?.setVisibility(View.VISIBLE)
        }else {
            moreView?.setVisibility(View.INVISIBLE)
        }
        moreView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mActivity, FindAllMusicActivity().javaClass)
                intent.putExtra("id", mTagId)
                mActivity?.startActivity(intent)
                ViewUtils.startActivityTransition(mActivity)
            }
        })
        val recyclerView = holder?.getView(R.id.rv_data) as RecyclerView?
        recyclerView?.setHasFixedSize(false)
        // Nested scrolling is off so the inner list moves with the outer page instead of scrolling
        // on its own.
        recyclerView?.setNestedScrollingEnabled(false)
        recyclerView?.setLayoutManager(LinearLayoutManager(mActivity))
        mAdapter = FindMusicLabelSongAdapter(t?.musicList, mActivity)
        // setCurrentMusic on this delegate only stores the value, and this step is where it
        // reaches an adapter, so a change shows after the next bind.
        mAdapter?.setCurrentMusic(mCurrentMusic)
        recyclerView?.setAdapter(mAdapter)
        mAdapter?.setOnPointClickListener(object : FindMusicLabelSongAdapter.OnPointClickListener {
            override fun onPointClick(position: Int) {
                t?.musicList?.let { showDetailDialog(it.get(position)) }
            }
        })
        mAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                t?.musicList?.let {
                    playMusic(it, position)
                    // Playback starts in every case; the player screen opens only when TigerUtil
                    // reports online.
                    if (TigerUtil.isOnline()) {
                        StartAcUtil.getInstance().goMusic(mActivity)
                    }
                }
            }
        })
    }

    fun setCurrentMusic(music: MusicBean?) {
        mCurrentMusic = music
    }

    private fun showDetailDialog(music: MainFindMusic.TagMusicDetail) {
        // The dialog is created lazily and reused for every later detail tap.
        if (mDetailDialog == null) {
            mDetailDialog = FindMusicDetailDialog(mActivity)
        }
        val singer = music.singerList
        val builder = StringBuilder()
        for (name in singer) {
            builder.append(name.name)
            builder.append("/")
        }
        // Drops the trailing slash, so singers A and B give "A/B"; with no singers the text stays
        // empty.
        if (builder.length > 0) {
            builder.deleteCharAt(builder.length - 1)
        }
        mDetailDialog?.setMusicDetailInfo(music.pic, music.name, builder.toString(), music.sid)
        mDetailDialog?.setNextPlayInfo(music, music.pic, music.mid, "findMusicTags")
        mDetailDialog?.showDialog()
    }

    private fun playMusic(musics: List<MainFindMusic.TagMusicDetail>, pos: Int) {
        // The songs are copied into an ArrayList<Any> for StartAcUtil.playMusic, and the tapped
        // song's mid is passed along with its position.
        val list = arrayListOf<Any>()
        list.addAll(musics)
        StartAcUtil.getInstance().playMusic(list, pos, "", musics.get(pos).mid,
            "findMusicTags"
        )
        LogUtil.i("findMusic", "标签详情播放    ---> ")
    }
}
