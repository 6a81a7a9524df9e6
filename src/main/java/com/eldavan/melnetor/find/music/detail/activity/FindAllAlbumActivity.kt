/*
 * Shows a paged three-column grid of albums for the tag id passed in the launching Intent, loading
 * each page as a protobuf request through the socket network layer. The base activity drives setup
 * through initBase, initView, initData and initEvent. initData reads the tag id and starts the
 * first load, refresh resets mPageNum to 1, and load-more raises it before getAlbums runs again.
 * getAlbums replaces or appends into mAlbums, which the adapter shares, then enables load-more
 * only while fewer albums are loaded than the server's total count. The isFirst flag keeps the
 * full-screen loading, empty and failed overlay for the first load only.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.RelativeLayout

import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.util.ZConstant
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindAllAlbumAdapter
import com.eldavan.melnetor.find.base.FindBaseActivity
import com.eldavan.melnetor.find.utils.MusicUtil
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.view.CustomFooter
import com.eldavan.melnetor.find.view.CustomHeader
import com.eldavan.melnetor.find.view.GridSpaceThreeItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.find_activity_all_resources.*

import main.player.Magic
import main.player.MainFindMusic

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * TAG 查找专辑
 */
class FindAllAlbumActivity : FindBaseActivity() {
    /**
     * Tag id from the "id" extra; it is 0 if the extra is absent and is sent as-is in every
     * request.
     */
    private var mTagId : Long = 0
    /**
     * 1-based page to request. Refresh sets it to 1 and load-more raises it, while a failed page
     * above 1 steps it back so that page is asked for again.
     */
    private var mPageNum : Int = 1
    /**
     * 21 albums per page fill seven full rows of the three-column grid.
     */
    private var mPageSize : Int = 21
    /**
     * Stays true until the first successful response. While it is true, failures show the
     * full-screen failed state; afterwards they only close the refresh header or footer.
     */
    private var isFirst: Boolean = true
    /**
     * Assigned in initView; the listeners in initEvent and the event handler rely on initView
     * having run first.
     */
    private lateinit var mAdapter: FindAllAlbumAdapter
    private var mAlbumCount : Int = 0
    /**
     * The adapter holds this same list, so changes here show only after notifyDataSetChanged.
     */
    private val mAlbums : ArrayList<MainFindMusic.TagAlbumDetail> = arrayListOf()

    override fun getContentLayoutId(): Int {
        return R.layout.find_activity_all_resources
    }

    override fun initBase() {
        // The title bar is 50dp plus the status bar height, so it extends under the transparent
        // status bar set in setTranslucentStatus.
        var params = detail_rl_title.layoutParams as RelativeLayout.LayoutParams
        params.height = (resources.getDimension(R.dimen.dp_50) + DisplayUtil.getStatusBarHeight()).toInt()
        detail_rl_title.layoutParams = params

        detail_tv_title.text = getString(R.string.find_all_album)

        detail_iv_bg.alpha = 0f
        setImageView(detail_iv_music)
        // This list has no play-all row.
        ll_play_all.visibility = View.GONE
    }

    override fun initView() {
        srl_content.setRefreshHeader(CustomHeader(this, true))
        srl_content.setRefreshFooter(CustomFooter(this))

        srl_content.setEnableRefresh(true)
        // Load-more stays off until a response shows that more albums remain than are loaded.
        srl_content.setEnableLoadMore(false)
        // The gap between cells is the screen width minus a 15dp margin on each side and three
        // 105dp cells, split into four gaps. For example, at 1080px wide and density 3 this gives
        // (1080 - 90 - 945) / 4 = 11.25, which becomes 11px after toInt.
        var spaceWidth: Float = (DisplayUtil.getScreenPixelSize(this)[0]
                - resources.getDimension(R.dimen.dp_15) * 2
                - resources.getDimension(R.dimen.dp_105) * 3) / 4
        val dp10 = resources.getDimension(R.dimen.dp_10).toInt()
        rv_all_resources.setPadding(dp10 / 2, 0, dp10 / 2, 0)
        mAdapter = FindAllAlbumAdapter(mAlbums, this)
        rv_all_resources.layoutManager = GridLayoutManager(this, 3)
        rv_all_resources.addItemDecoration(GridSpaceThreeItemDecoration(dp10, spaceWidth.toInt()))
        rv_all_resources.adapter = mAdapter

        val playerManager = PlayerInfoManager.getManagerInstance()
        // Marks the program already playing before any albums arrive, so the highlight is right
        // once data loads.
        mAdapter.notificationMusicChange(playerManager.currentProgram)
    }

    override fun initData() {
        // This must be set before getAlbums below, because the request reads mTagId.
        mTagId = intent.getLongExtra("id", 0)
        val playerManager = PlayerInfoManager.getManagerInstance()
        if (playerManager.playStatus == 1) {
            startAnimate()
        }

        // The loading overlay covers the content until the first response chooses success, empty
        // or failed.
        showLoading()
        getAlbums()
    }

    override fun initEvent() {
        srl_content.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Restarting at page 1 makes the success path clear mAlbums before adding the new
                // items.
                mPageNum = 1
                getAlbums()
            }
        })
        srl_content.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page number is raised before the request; the failure paths lower it again.
                mPageNum++
                getAlbums()
            }
        })

        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@FindAllAlbumActivity, AlbumDetailActivity().javaClass)
                // The position indexes mAlbums directly. The album's mid goes to the detail screen
                // under the same "id" key this screen reads.
                intent.putExtra("id", mAlbums[position].mid)
                startActivity(intent)
                ViewUtils.startActivityTransition(this@FindAllAlbumActivity)
            }
        })

        mAdapter.setOnItemPlayClickListener(object : FindAllAlbumAdapter.OnItemPlayClickListener {
            override fun onItemPlayClick(position: Int) {
                MusicUtil.playSongSheet(this@FindAllAlbumActivity, mAlbums[position].mid, mAlbums[position].pic)
            }
        })
        detail_iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                ViewUtils.finishActivityTransition(this@FindAllAlbumActivity)
            }
        })

        detail_iv_music.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StartAcUtil.getInstance().goMusic(this@FindAllAlbumActivity)
            }
        })
    }

    override fun initLoadingStatusView() {
        // rl_loading_content is wrapped only once and later calls reuse the holder. Its retry
        // action calls onLoadRetry.
        if (mHolder == null) {
            mHolder = Gloading.getDefault().wrap(rl_loading_content).withRetry(object : Runnable {
                override fun run() {
                    onLoadRetry()
                }
            })
        }
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        // A retry reloads the current mPageNum, which failures never lower below 1.
        getAlbums()
    }

    override fun showEmpty() {
        // The overlay is skipped when the synthetic view lookup returns null.
        if (rl_loading_content == null) return
        rl_loading_content.visibility = View.VISIBLE
        super.showEmpty()
    }

    override fun showLoadFailed() {
        if (rl_loading_content == null) return
        rl_loading_content.visibility = View.VISIBLE
        super.showLoadFailed()
    }

    override fun showLoading() {
        if (rl_loading_content == null) return
        rl_loading_content.visibility = View.VISIBLE
        super.showLoading()
    }

    override fun showLoadSuccess() {
        if (rl_loading_content == null) return
        // Success hides the overlay container, while the other three states make it visible.
        rl_loading_content.visibility = View.GONE
        super.showLoadSuccess()
    }
    override fun setTranslucentStatus() {
        super.setTranslucentStatus()
        window.statusBarColor = resources.getColor(R.color.transparent)
    }

    /**
     * 获取全部专辑
     */
    private fun getAlbums() {
        // Type 1 asks for albums, as the inline note says. The page number and page size pick the
        // slice that comes back.
        val req = MainFindMusic.AppTagDetailsReq.newBuilder()
            .setTagId(mTagId)
            .setPageNum(mPageNum)
            .setPageSize(mPageSize)
            .setType(1)// 1:专辑 2 歌单
            .build()
        // onSuccess posts every list and view change through runOnUiThread.
        MagicNet.getInstance()
            .callDataThread(
                MagicUtil.getRequestMapEnc(
                    this,
                    req.toByteString(),
                    4,
                    3745
                ),
                object : SocketListener {
                    override fun onSuccess(data: ByteArray) {
                        LogUtil.i("findMusic", "getSongSheet  成功    ---> ")
                        try {
                            // The response is an outer MsgBody whose body bytes hold the
                            // AppTagDetailsRsp. A parse failure goes to the catch block below.
                            val result = Magic.MsgBody.parseFrom(data)
                            val getProgramDetailRsp =
                                MainFindMusic.AppTagDetailsRsp.parseFrom(result.body)
                            val errorInfo = getProgramDetailRsp.errInfo
                            val radios = getProgramDetailRsp.albumListList
                            LogUtil.i(
                                "findMusic",
                                "getSongSheet  成功  errorCode  ---> " + errorInfo.errorCode
                            )
                            LogUtil.i(
                                "findMusic",
                                "getSongSheet  成功  errorMessage  ---> " + MagicUtil.convertText(
                                    errorInfo.errorMessage
                                )
                            )

                            runOnUiThread(Runnable {
                                // Success needs errorCode 0. Otherwise load-more is turned off and
                                // only the first load shows the failed state.
                                if (errorInfo.errorCode == 0 && radios != null) {
                                    LogUtil.i(
                                        "findMusic",
                                        "getSongSheetByTag  成功  listCount  ---> " + getProgramDetailRsp.albumListCount
                                    )
                                    LogUtil.i(
                                        "findMusic",
                                        "getSongSheetByTag  成功  count      ---> " + getProgramDetailRsp.count
                                    )
                                    // Page 1 replaces the list, on the first load or a refresh;
                                    // later pages append to it.
                                    if (mPageNum == 1) {
                                        mAlbums.clear()
                                    }
                                    mAlbums.addAll(radios)
                                    mAdapter.notifyDataSetChanged()

                                    // count is the server's total. For example, with a count of
                                    // 50, pages 1 and 2 give 42 albums and load-more stays on;
                                    // page 3 brings the total to 50 and turns it off.
                                    if (mAlbums.size >= getProgramDetailRsp.count) {
                                        srl_content.setEnableLoadMore(false)
                                    } else {
                                        srl_content.setEnableLoadMore(true)
                                    }

                                    // Only the first successful response chooses between the
                                    // content and the empty state; later pages never change the
                                    // overlay.
                                    if (isFirst) {
                                        isFirst = false
                                        if (mAlbums.size > 0) {
                                            showLoadSuccess()
                                        } else {
                                            showEmpty()
                                        }

                                        mAlbumCount = 0
                                    }
                                } else {
                                    srl_content.setEnableLoadMore(false)
                                    if (isFirst) {
                                        showLoadFailed()
                                    }
                                }

                                // Ends the refresh or load-more animation in either branch.
                                srl_content.closeHeaderOrFooter()
                            })
                        } catch (e: Exception) {
                            e.printStackTrace()
                            runOnUiThread(Runnable {
                                // Undoes the increment from onLoadMore so the next load-more asks
                                // for the same page again; page 1 is never lowered.
                                if (mPageNum > 1) mPageNum--
                                srl_content.closeHeaderOrFooter()
                                if (isFirst) {
                                    showLoadFailed()
                                }
                            })
                        }
                    }

                    override fun onFailed(msg: String) {
                        // A network failure rolls back the page in the same way and shows the
                        // failed state only while isFirst is still true.
                        if (mPageNum > 1) mPageNum--
                        srl_content.closeHeaderOrFooter()
                        if (isFirst) {
                            showLoadFailed()
                        }
                    }
                })
    }

    /**
     * Player events arrive on the main thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptMusicState(info: EventMusicState) {
        // A track change marks the new current program in the adapter; a play-state change only
        // redraws the items.
        if (info.eventFrom == ZConstant.MUSIC_CHANGE) {
            mAdapter.notificationMusicChange(info.musicBean)
        } else if (info.eventFrom == ZConstant.MUSIC_PLAY_STATE) {
            mAdapter.notifyDataSetChanged()
        }
    }
}
