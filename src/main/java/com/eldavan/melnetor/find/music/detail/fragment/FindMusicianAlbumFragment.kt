/*
 * Shows one singer's albums in a three-column grid, loaded page by page over a socket request. The
 * framework hooks read the singer id, set up the refresh layout and adapter, start the first fetch
 * and wire paging and item clicks. getSingerAlbum sends the current mPageNum and decodes the reply
 * into the shared mAlbums list that the adapter displays. The status overrides toggle the
 * nsv_parent container, so the loading, empty and failure views appear inside it and a successful
 * load hides it.
 */
package com.eldavan.melnetor.find.music.detail.fragment

import android.content.Intent
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicianAlbumAdapter
import com.eldavan.melnetor.find.base.FindBaseFragment
import com.eldavan.melnetor.find.music.detail.activity.AlbumDetailActivity
import com.eldavan.melnetor.find.view.CustomFooter
import com.eldavan.melnetor.find.view.CustomHeader
import com.eldavan.melnetor.find.view.SpecialRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import main.player.FindMusic
import main.player.Magic

class FindMusicianAlbumFragment : FindBaseFragment() {
    override fun getContentLayoutId(): Int {
        return R.layout.find_fragment_musician_fragment
    }

    /**
     * Reads the singer id from the "id" argument, leaving 0 when arguments are absent or lack the
     * key. This must run before initData because the request is built from mSingerId. The play-all
     * row is hidden on this page.
     */
    override fun initBase()  {
        arguments?.let {
            mSingerId = it.getLong("id",0)
        }
        view!!.findViewById<RelativeLayout>(R.id.rl_play_all).visibility = View.GONE
    }

    override fun initView()  {
        // Refresh and load-more both start disabled, and getSingerAlbum turns load-more on only
        // when more albums remain. The adapter is built on mAlbums itself, so changes to that list
        // appear after notifyDataSetChanged.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setRefreshHeader(CustomHeader(context,true))
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setRefreshFooter(CustomFooter(context))
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableRefresh(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableLoadMore(false)
        mAdapter = FindMusicianAlbumAdapter(mAlbums,context)
        view!!.findViewById<SpecialRecyclerView>(R.id.rv_musician_array).layoutManager = GridLayoutManager(context,3)
        view!!.findViewById<SpecialRecyclerView>(R.id.rv_musician_array).adapter = mAdapter
    }

    override fun initData()  {
        showLoading()
        getSingerAlbum()
    }

    override fun initEvent()  {
        // Pull-to-refresh restarts at page 1, so the success branch clears the list before adding
        // to it.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setOnRefreshListener {
            mPageNum = 1
            getSingerAlbum()
        }
        // Load-more advances the page before fetching. A failed fetch steps mPageNum back, so the
        // same page is requested again next time.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setOnLoadMoreListener {
            mPageNum += 1
            getSingerAlbum()

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(activity, AlbumDetailActivity::class.java)
                // The clicked album's mid is passed as the "id" extra to AlbumDetailActivity. The
                // position indexes mAlbums, which is the list the adapter was built on.
                val albumId = mAlbums[position].mid
                intent.putExtra("id", albumId)
                activity?.startActivity(intent)
                ViewUtils.startActivityTransition(activity)
            }
        })

    }

    override fun initLoadingStatusView() {
        // The holder is built only once and reused on later calls. The "empty" key maps to
        // EMPTY_MUSIC, and retry runs onLoadRetry, which fetches the current page again.
        if (mHolder == null){
            val adapter: HashMap<String, IntArray> = HashMap()
            adapter["empty"] = StatusConstant.EMPTY_MUSIC
            mHolder =
                Gloading.getDefault().wrap(view!!.findViewById<RelativeLayout>(R.id.rl_loading_content))
                    .withData(adapter).withRetry(Runnable { onLoadRetry() })
        }
    }

    override fun showLoadSuccess() {
        super.showLoadSuccess()
        // Layouts without nsv_parent return early. On success the container is hidden, while the
        // loading, empty and failed states below make it visible again.
        if (view!!.findViewById<NestedScrollView>(R.id.nsv_parent) == null){
            return
        }
        view!!.findViewById<NestedScrollView>(R.id.nsv_parent).visibility = View.GONE
    }

    override fun showLoading() {
        super.showLoading()
        if (view!!.findViewById<NestedScrollView>(R.id.nsv_parent) == null){
            return
        }
        view!!.findViewById<NestedScrollView>(R.id.nsv_parent).visibility = View.VISIBLE
    }

    override fun showEmpty() {
        super.showEmpty()
        if (view!!.findViewById<NestedScrollView>(R.id.nsv_parent) == null){
            return
        }
        view!!.findViewById<NestedScrollView>(R.id.nsv_parent).visibility = View.VISIBLE
    }

    override fun showLoadFailed() {
        super.showLoadFailed()
        if (view!!.findViewById<NestedScrollView>(R.id.nsv_parent) == null){
            return
        }
        view!!.findViewById<NestedScrollView>(R.id.nsv_parent).visibility = View.VISIBLE
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        getSingerAlbum()
    }


    private var mSingerId = 0L
    /**
     * Sent as the page size with every request. mPageNum starts at 1, and page 1 is the one that
     * replaces the list.
     */
    private val mPageSize = 20
    var mPageNum = 1
    val mAlbums = ArrayList<FindMusic.AlbumListBySingerDetail>()
    /**
     * Reset to 0 after every answer with error code 0. Nothing in this file increments it.
     */
    var mNetCount = 0
    lateinit var mAdapter: FindMusicianAlbumAdapter

    /**
     * Reads mPageNum, mPageSize and mSingerId when it is called, so callers must set mPageNum
     * first. The encoded request goes out with the fixed arguments 4 and 0xe81, and the reply
     * arrives in onSuccess or onFailed.
     */
    private fun getSingerAlbum() {
        val req= FindMusic.SongListBySingerIdReq.
            newBuilder().
            setPageNum(mPageNum).
            setPageSize(mPageSize).
            setSingerId(mSingerId).
            build()
        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(context, req.toByteString(), 4, 0xe81), object : SocketListener {
                override fun onSuccess(message: ByteArray?) {
                    try {
                        // Once the fragment's view is gone, the reply is dropped without touching
                        // the list or the status views.
                        if (view?.findViewById<SmartRefreshLayout>(R.id.srl_content) == null){
                            return
                        }
                        LogUtil.i("findMusic", "专辑详情  成功    ---> " )
                        // The reply is an envelope whose body holds the album list response. Any
                        // parse failure throws into the catch below, just as a nonzero error code
                        // does.
                        val body = Magic.MsgBody.parseFrom(message)
                        val rsp = FindMusic.AlbumListBySingerIdRsp.parseFrom(body.body)
                        val errorData = rsp.errinfo
                        LogUtil.i("findMusic", "音乐人专辑   errorCode     ---> " + errorData.errorCode)
                        LogUtil.i("findMusic", "音乐人专辑   errorMessage  ---> " + MagicUtil.convertText(errorData.errorInfo))
                        LogUtil.i("findMusic", "音乐人专辑   listCount  ---> " + rsp.albumListCount)
                        if (errorData.errorCode == 0) {
                            // Page 1 replaces the list, and later pages append. A nonzero error
                            // code is handled like a parse failure below.
                            runOnUiThread {
                                // mPageNum is read when this runnable runs, not when the reply
                                // arrived.
                                if (mPageNum == 1)
                                    mAlbums.clear()
                                mAlbums.addAll(rsp.albumListList)
                                if (view!!.findViewById<SmartRefreshLayout>(R.id.srl_content) != null) {
                                    view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).closeHeaderOrFooter()
                                }
                                val size = mAlbums.size
                                // Load-more stays on while fewer albums are held than the server's
                                // total count. For example, with count 45 and pages of 20, sizes
                                // 20 and 40 keep it on and 45 turns it off.
                                if (size >= rsp.count) {
                                    if (view!!.findViewById<SmartRefreshLayout>(R.id.srl_content) != null) {
                                        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableLoadMore(false)
                                    }
                                } else {
                                    if (view!!.findViewById<SmartRefreshLayout>(R.id.srl_content) != null) {
                                        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableLoadMore(
                                            true
                                        )
                                    }
                                }
                                // Only the first page sets the count text and chooses between the
                                // success and empty status. Later pages leave the status as it is.
                                if (mPageNum == 1) {
                                    if (view!!.findViewById<TextView>(R.id.tv_play_all_count) != null) {
                                        view!!.findViewById<TextView>(R.id.tv_play_all_count).text =
                                            getString(R.string.find_song_count, rsp.count)
                                    }
                                    if (mAlbums.size > 0)
                                        showLoadSuccess()
                                    else
                                        showEmpty()
                                }
                                // Redraws the whole grid whether rows were replaced or appended.
                                mAdapter.notifyDataSetChanged()
                            }
                        } else {
                            throw IllegalStateException("errorCode " + errorData.errorCode)
                        }
                        mNetCount = 0
                    }catch (e: Exception){
                        e.printStackTrace()
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                // A failed later page undoes the load-more increment and keeps the
                                // albums already shown. Only a failed first page shows the failure
                                // view.
                                if (mPageNum>1){
                                    mPageNum--
                                }else{
                                    showLoadFailed()
                                }
                                // Closing the header or footer stops the refresh or load-more
                                // animation that started this request.
                                if (view!!.findViewById<SmartRefreshLayout>(R.id.srl_content) != null) {
                                    view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).closeHeaderOrFooter()
                                }
                            }
                        })
                    }
                }

                // A transport failure gets the same rollback as the catch above, but it runs
                // directly in this callback instead of being posted with runOnUiThread.
                override fun onFailed(message: String?) {
                    if (view?.findViewById<SmartRefreshLayout>(R.id.srl_content) == null){
                        return
                    }
                    if (mPageNum>1){
                        mPageNum--
                    }else{
                        showLoadFailed()
                    }
                    view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).closeHeaderOrFooter()
                }
            })

    }

}
