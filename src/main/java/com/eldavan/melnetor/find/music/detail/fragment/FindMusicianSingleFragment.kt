/*
 * Loads one singer's songs from a socket-based protobuf service and shows them in a list with
 * play-all, tap-to-play, a per-song detail dialog and collect-all. initBase reads the singer id
 * and registers for EventBus. initView sets up the refresh layout and the adapter built on
 * mMusics. getSingerMusic sends a paged request, and on success it fills mMusics on the UI thread,
 * switches load-more by comparing the list size with the server count, and picks the success or
 * empty state for page 1. Failures undo the page step or show the failed state, and music-state
 * events redraw the highlighted row.
 */
package com.eldavan.melnetor.find.music.detail.fragment

import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ZConstant
import com.melnetor.radioplayer.baselibrary.util.aroute.collectToChannel
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicianMusicAdapter
import com.eldavan.melnetor.find.base.FindBaseFragment
import com.eldavan.melnetor.find.dialog.FindMusicDetailDialog
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.utils.TigerUtil
import com.eldavan.melnetor.find.view.CustomFooter
import com.eldavan.melnetor.find.view.CustomHeader
import com.eldavan.melnetor.find.view.SpecialRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import main.player.FindMusic
import main.player.Magic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *功能描述: 音乐人单曲列表
 */
class FindMusicianSingleFragment : FindBaseFragment() {

    /**
     * Created on the first "more" tap and reused for later taps, so each showing only resets its
     * content.
     */
    private var mDetailDialog: FindMusicDetailDialog? = null
    /**
     * Refresh and load-more start disabled, so the page-1 request brings back up to 500 songs, and
     * load-more is turned on only if the server count is larger.
     */
    private val mPageSize: Int = 500
    /**
     * 1-based page, raised before a load-more request and lowered again when that request fails,
     * so it always names the last page that loaded.
     */
    private var mPageNum: Int = 1
    /**
     * Set only by collectAllMusic and passed unchanged to the player and the detail dialog.
     */
    private var mCollectThumb: String = ""
    private var mCollectTitle: String = ""

    /**
     * Read from the "id" argument and left at 0 when it is absent; every request sends it as the
     * singer filter.
     */
    private var mSingerId: Long = 0
    private lateinit var mAdapter: FindMusicianMusicAdapter
    /**
     * Songs in server order; the adapter's positions and the play and dialog callbacks all index
     * into this list.
     */
    private val mMusics: ArrayList<FindMusic.SongListBySingerDetail> = ArrayList()

    /**
     * Wraps the loading container only once; the empty state gets EMPTY_MUSIC data, and retry goes
     * through onLoadRetry.
     */
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            mHolder = Gloading.getDefault().wrap(requireView().findViewById<RelativeLayout>(R.id.rl_loading_content))
                    .withData(HashMap<String, IntArray>().apply {
                        put("empty", StatusConstant.EMPTY_MUSIC)
                    })
                    .withRetry(Runnable { onLoadRetry() })
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.find_fragment_musician_fragment
    }

    override fun initBase() {
        // With no arguments, mSingerId stays 0 and the request still goes out.
        arguments?.run {
            mSingerId = getLong("id", 0)
        }
        // Paired with the unregister in onDestroyView so events stop once the view is gone.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).setRefreshHeader(CustomHeader(
                this.context, true) as RefreshHeader?)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).setRefreshFooter(CustomFooter(this.context) as RefreshFooter?)
        // Neither gesture works at first; getSingerMusic turns load-more on when songs remain, and
        // nothing here turns refresh back on.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableLoadMore(false)

        mAdapter = FindMusicianMusicAdapter(mMusics, this.context)
        // Seeds the highlighted row from the player's current program, so the list matches
        // playback before any event arrives.
        mAdapter.setCurrentMusic(PlayerInfoManager.getManagerInstance().currentProgram)
        requireView().findViewById<SpecialRecyclerView>(R.id.rv_musician_array).layoutManager = LinearLayoutManager(this.context)
        requireView().findViewById<SpecialRecyclerView>(R.id.rv_musician_array).adapter = mAdapter
    }

    override fun initData() {
        // showLoading also makes nsv_parent visible until the first response decides the state.
        showLoading()
        getSingerMusic()
    }

    override fun initEvent() {
        //刷新加载
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 makes the success path clear the list instead of appending
                // to it.
                mPageNum = 1
                getSingerMusic()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request; both failure paths lower it again, so a failed
                // load-more can be retried on the same page.
                mPageNum++
                getSingerMusic()
            }
        })

        //播放全部
        requireView().findViewById<LinearLayout>(R.id.ll_play_all).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Play-all starts at the first song and does nothing while the list is empty.
                if (mMusics.size > 0) {
                    playMusic(0)
                }
            }
        })

        //点击播放
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The range check drops positions that no longer exist in mMusics; the music
                // screen opens only when TigerUtil.isOnline() is true.
                if (position in 0 until mMusics.size) {
                    playMusic(position)

                    if (TigerUtil.isOnline()) {
                        StartAcUtil.getInstance().goMusic(activity)
                    }
                }
            }
        })

        //点击跟多
        mAdapter.setOnPointClickListener(object : FindMusicianMusicAdapter.OnPointClickListener {
            override fun onPointClick(position: Int) {
                // Takes the cover, name, first singer's name and id of the tapped song for the
                // dialog header, and passes the whole item for next-play.
                val coverUrl = mMusics[position].pic
                val songName = mMusics[position].name
                val songArtist = mMusics[position].getSinger(0).name
                val songId = mMusics[position].id
                showDetailDialog(coverUrl, songName, songArtist, songId, mMusics[position])
            }
        })
    }

    private fun playMusic(position: Int) {
        // Builds a new List<Any> holding every loaded song, so the player gets the full queue plus
        // the start index, the collect thumb, the singer id and the "findMusicSinger" tag.
        val data = ArrayList<Any>()
        data.addAll(mMusics)
        StartAcUtil.getInstance().playMusic(data, position, mCollectThumb, mSingerId, "findMusicSinger")
        LogUtil.i("findMusic", "音乐台播放    ---> ")
    }

    override fun showLoadSuccess() {
        super.showLoadSuccess()
        // nsv_parent is hidden only on success and shown for loading, empty and failed; the null
        // check skips layouts without it.
        if (requireView().findViewById<NestedScrollView>(R.id.nsv_parent) == null) return
        requireView().findViewById<NestedScrollView>(R.id.nsv_parent).visibility = View.GONE
    }

    override fun showLoading() {
        super.showLoading()
        if (requireView().findViewById<NestedScrollView>(R.id.nsv_parent) == null) return
        requireView().findViewById<NestedScrollView>(R.id.nsv_parent).visibility = View.VISIBLE
    }

    override fun showEmpty() {
        super.showEmpty()
        if (requireView().findViewById<NestedScrollView>(R.id.nsv_parent) == null) return
        requireView().findViewById<NestedScrollView>(R.id.nsv_parent).visibility = View.VISIBLE
    }

    override fun showLoadFailed() {
        super.showLoadFailed()
        if (requireView().findViewById<NestedScrollView>(R.id.nsv_parent) == null) return
        requireView().findViewById<NestedScrollView>(R.id.nsv_parent).visibility = View.VISIBLE
    }

    /**
     * Re-requests the current mPageNum; failures on page 1 leave it at 1, so retry reloads the
     * first page.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        LogUtil.i("findMusic", "onLoadRetry    ---> ")
        getSingerMusic()
    }


    /**
     * Builds the paged request from mPageNum, mPageSize and mSingerId; the same method serves
     * first load, refresh, load-more and retry.
     */
    private fun getSingerMusic() {
        //发送请求
        val req = FindMusic.SongListBySingerIdReq.newBuilder()
                .setPageNum(mPageNum)
                .setPageSize(mPageSize)
                .setSingerId(mSingerId)
                .build()
        // The request map is encoded from the protobuf bytes; view work in both callbacks is
        // posted with runOnUiThread.
        MagicNet.getInstance().callDataThread(
                MagicUtil.getRequestMapEnc(context, req.toByteString(), 4, 3711),
                object : SocketListener {
                    override fun onSuccess(data: ByteArray?) {
                        try {
                            // Responses that arrive after the view is gone, or on a layout without
                            // srl_content, are dropped before parsing.
                            if (view?.findViewById<SmartRefreshLayout>(R.id.srl_content) == null) return

                            LogUtil.i("findMusic", "专辑详情  成功    ---> ")
                            //解析
                            val msgBody = Magic.MsgBody.parseFrom(data)
                            val rsp = FindMusic.SongListBySingerIdRsp.parseFrom(msgBody.body)
                            val result = rsp.errinfo
                            LogUtil.i("findMusic", "音乐人单曲   errorCode     ---> " + result.errorCode)
                            LogUtil.i("findMusic", "音乐人单曲   errorMessage  ---> " + MagicUtil.convertText(result.errorInfo))
                            LogUtil.i("findMusic", "音乐人单曲   listCount     ---> " + rsp.songListCount)
                            LogUtil.i("findMusic", "音乐人单曲   count         ---> " + rsp.count)
                            // A non-zero errorCode is thrown below so it follows the same failure
                            // path as a parse error.
                            if (result.errorCode == 0) {
                                // The list, refresh control, labels and adapter are touched only
                                // inside this UI post.
                                runOnUiThread {
                                    // The list is cleared only for page 1, so a refresh replaces the
                                    // songs while a load-more appends.
                                    if (mPageNum == 1) mMusics.clear()
                                    // rsp.songListList holds only this page, so appending gives
                                    // all pages loaded so far.
                                    mMusics.addAll(rsp.songListList)

                                    //SmartRefreshLayout
                                    if (requireView().findViewById<SmartRefreshLayout>(R.id.srl_content) != null) {
                                        requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).closeHeaderOrFooter()
                                    }
                                    // Example: with count 620, page 1 adds 500, and 500 < 620
                                    // turns load-more on; page 2 adds 120, and 620 >= 620 turns it
                                    // off. An empty reply with count 0 also turns it off.
                                    if (mMusics.size >= rsp.count) {
                                        if (requireView().findViewById<SmartRefreshLayout>(R.id.srl_content) != null) {
                                            requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableLoadMore(false)
                                        }
                                    } else {
                                        if (requireView().findViewById<SmartRefreshLayout>(R.id.srl_content) != null) {
                                            requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableLoadMore(true)
                                        }
                                    }

                                    //数据
                                    if (mPageNum == 1) {
                                        // The count label and the success or empty state are set
                                        // only on page 1; later pages only append and redraw.
                                        requireView().findViewById<TextView>(R.id.tv_play_all_count).text = getString(R.string.find_song_count, rsp.count)
                                        if (mMusics.size > 0) {
                                            showLoadSuccess()
                                        } else {
                                            //空数据
                                            showEmpty()
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged()
                                }

                            } else {
                                // Caught just below, where the failure handling runs.
                                throw IllegalStateException("errorCode " + result.errorCode)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()

                            runOnUiThread {
                                // Example: a failed page-2 load puts mPageNum back to 1 and keeps
                                // the songs already shown; a failed page 1 shows the failed state
                                // with retry.
                                if (mPageNum > 1) {
                                    mPageNum--
                                } else {
                                    showLoadFailed()
                                }
                                //SmartRefreshLayout
                                if (requireView().findViewById<SmartRefreshLayout>(R.id.srl_content) != null) {
                                    // Closing the header or footer stops the pull animation
                                    // whether the load worked or not.
                                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).closeHeaderOrFooter()
                                }
                            }
                        }
                    }

                    override fun onFailed(code: String?) {
                        runOnUiThread {
                            // Unlike onSuccess, the view check runs inside the UI post, just
                            // before the views are touched.
                            if (view?.findViewById<SmartRefreshLayout>(R.id.srl_content) == null) return@runOnUiThread

                            if (mPageNum > 1) {
                                mPageNum--
                            } else {
                                showLoadFailed()
                            }
                            //SmartRefreshLayout
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).closeHeaderOrFooter()
                        }
                    }
                }
        )
    }

    /**
     * 摊开更多弹窗
     */
    private fun showDetailDialog(thumb: String, title: String, artist: String, albumId: Long,
                                 item: FindMusic.SongListBySingerDetail) {
        if (mDetailDialog == null) {
            // Built once with the activity at the first tap and kind 2; later calls only refill
            // it.
            mDetailDialog = FindMusicDetailDialog(activity, 2)
        }
        //dialog
        mDetailDialog?.setMusicDetailInfo(thumb, title, artist, albumId)
        // Next-play gets the same thumb, singer id and source tag that playMusic passes.
        mDetailDialog?.setNextPlayInfo(item, mCollectThumb, mSingerId, "findMusicSinger")
        mDetailDialog?.showDialog()
    }

    /**
     * 收藏列表中所有歌曲
     */
    fun collectAllMusic() {
        // With an empty list nothing is collected; otherwise it collects every loaded song id in
        // list order.
        if (mMusics.size > 0) {
            val data = ArrayList<Long>()
            for (item in mMusics) {
                data.add(item.id)
            }
            // The first song's picture and name become the collection thumb and title, with the
            // count label text added to the title; mCollectThumb stays set for later play and
            // dialog calls.
            mCollectThumb = mMusics[0].pic
            mCollectTitle = mMusics[0].name + requireView().findViewById<TextView>(R.id.tv_play_all_count).text

            collectToChannel(mCollectThumb, mCollectTitle,
                    Magic.audio_type.MUSIC_PROGRAM, *data.toLongArray())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in initBase.
        EventBus.getDefault().unregister(this)
    }

    /**
     * **************************************************************
     * eventBus
     * **************************************************************
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptMusicState(info: EventMusicState) {
        // MUSIC_CHANGE moves the highlight to the new song, MUSIC_PLAY_STATE only redraws the
        // rows, and other events are ignored; MAIN delivery keeps adapter work on the main thread.
        if (info.getEventFrom() == ZConstant.MUSIC_CHANGE) {
            mAdapter.setCurrentMusic(info.musicBean)
            mAdapter.notifyDataSetChanged()
        } else if (info.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {
            mAdapter.notifyDataSetChanged()
        }
    }
}
