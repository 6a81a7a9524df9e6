/*
 * Shows a two-column, paged grid of song sheets for the tag id passed in the intent. initData
 * reads the id, shows the loading view and requests page 1. Pull-to-refresh resets mPageNum to 1,
 * and load-more increments it, before each new getSongSheet call. Responses arrive in
 * SongSheetSocketListener, whose success and error tasks write back into mSongSheets, mPageNum,
 * isFirst and the refresh layout, which is why those members are not private. Item taps open the
 * detail screen or play that sheet, and music-state events are forwarded to the adapter.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.RelativeLayout

import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.util.ZConstant
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindAllSongSheetAdapter
import com.eldavan.melnetor.find.base.FindBaseActivity
import com.eldavan.melnetor.find.utils.MusicUtil
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.view.CustomFooter
import com.eldavan.melnetor.find.view.CustomHeader
import com.eldavan.melnetor.find.view.GridSpaceItemDecoration

import kotlinx.android.synthetic.main.find_activity_all_resources.*

import main.player.MainFindMusic

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindAllSongSheetActivity : FindBaseActivity() {
    /**
     * Read from the "id" extra in initData, 0 when absent, and sent as the tag id in every
     * request.
     */
    private var mTagId: Long = 0

    /**
     * In the shown code it is only reset to 0 by SongSheetSuccessTask on the first load.
     */
    var mSongSheetCount: Int = 0

    private var mPageSize = 20

    /**
     * One-based page number. The listener steps it back by one on failure when it is above 1, so
     * the failed page is asked for again.
     */
    var mPageNum = 1

    /**
     * Assigned in initView; initEvent and acceptMusicState use it, so it must be set before them.
     */
    lateinit var mAdapter: FindAllSongSheetAdapter

    /**
     * Shared with the adapter. It is cleared by a successful page-1 response and appended to by
     * later pages.
     */
    val mSongSheets = ArrayList<MainFindMusic.TagSongSheetDetail>()

    /**
     * Stays true until the first successful response. While it is true, failures show the failed
     * view; afterwards they only close the header or footer.
     */
    var isFirst = true

    override fun getContentLayoutId(): Int = R.layout.find_activity_all_resources

    override fun initBase() {
        val params = detail_rl_title.layoutParams as RelativeLayout.LayoutParams
        // Title bar height is the 50dp dimension plus the status bar height, because
        // setTranslucentStatus makes the status bar transparent.
        params.height = (resources.getDimension(R.dimen.dp_50) + DisplayUtil.getStatusBarHeight()).toInt()
        detail_rl_title.layoutParams = params
        detail_tv_title.text = getString(R.string.find_all_song_sheet)
        detail_iv_bg.alpha = 0f
        setImageView(detail_iv_music)
        ll_play_all.visibility = View.GONE
    }

    override fun initView() {
        srl_content.setRefreshHeader(CustomHeader(this, true))
        srl_content.setRefreshFooter(CustomFooter(this))
        srl_content.setEnableRefresh(true)
        // Load-more stays off until SongSheetSuccessTask finds fewer sheets held than the server's
        // total.
        srl_content.setEnableLoadMore(false)
        val screenWidth = DisplayUtil.getScreenPixelSize(this)[0]
        val padding = resources.getDimension(R.dimen.dp_15)
        val itemWidth = resources.getDimension(R.dimen.dp_165)
        // Gap left between the two columns, e.g. screen 1080px, padding 40px, item 440px: (1080 -
        // 80 - 880) / 2 = 60px.
        val space = (screenWidth - padding * 2 - itemWidth * 2) / 2
        mAdapter = FindAllSongSheetAdapter(mSongSheets, this)
        rv_all_resources.layoutManager = GridLayoutManager(this@FindAllSongSheetActivity, 2)
        rv_all_resources.addItemDecoration(GridSpaceItemDecoration(padding.toInt(), space.toInt()))
        rv_all_resources.adapter = mAdapter
        // Syncs the adapter with whatever the player holds now.
        mAdapter.notificationMusicChange(PlayerInfoManager.getManagerInstance().currentProgram)
    }

    override fun initData() {
        mTagId = intent.getLongExtra("id", 0)
        // startAnimate is called only when playStatus is 1.
        if (PlayerInfoManager.getManagerInstance().playStatus == 1) {
            startAnimate()
        }
        showLoading()
        getSongSheet()
    }

    override fun initEvent() {
        srl_content.setOnRefreshListener {
            //下拉刷新
            mPageNum = 1
            getSongSheet()
        }

        srl_content.setOnLoadMoreListener {
            //加载更多
            mPageNum += 1
            getSongSheet()
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@FindAllSongSheetActivity, SongSheerDetailActivity::class.java)
                // Uses the same "id" key that this activity itself reads for its tag id.
                intent.putExtra("id", mSongSheets[position].mid)
                startActivity(intent)
                ViewUtils.startActivityTransition(this@FindAllSongSheetActivity)
            }
        })

        mAdapter.setOnItemPlayClickListener(object : FindAllSongSheetAdapter.OnItemPlayClickListener {
            /**
             * 歌单 item 播放
             */
            override fun onItemPlayClick(position: Int) {
                MusicUtil.playSongSheet(this@FindAllSongSheetActivity, mSongSheets[position].mid, mSongSheets[position].pic)
            }
        })
        detail_iv_back.setOnClickListener {
            finish()
            ViewUtils.finishActivityTransition(this)
        }
        detail_iv_music.setOnClickListener {
            StartAcUtil.getInstance().goMusic(this@FindAllSongSheetActivity)
        }
    }

    override fun initLoadingStatusView() {
        // Wraps only once. Retry goes through onLoadRetry, which refetches the current mPageNum.
        if (mHolder == null) {
            mHolder = Gloading.getDefault().wrap(rl_loading_content).withRetry(Runnable { onLoadRetry() })
        }
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        getSongSheet()
    }

    override fun showEmpty() {
        // Each show method returns early if the container view is unavailable. The loading, empty
        // and failed states show the container; success hides it.
        if (rl_loading_content == null) {
            return
        }
        rl_loading_content?.setVisibility(View.VISIBLE)
        super.showEmpty()
    }

    override fun showLoadFailed() {
        if (rl_loading_content == null) {
            return
        }
        rl_loading_content?.setVisibility(View.VISIBLE)
        super.showLoadFailed()
    }


    override fun showLoading() {
        if (rl_loading_content == null) {
            return
        }
        rl_loading_content?.setVisibility(View.VISIBLE)
        super.showLoading()
    }

    override fun showLoadSuccess() {
        if (rl_loading_content == null) {
            return
        }
        rl_loading_content?.setVisibility(View.GONE)
        super.showLoadSuccess()
    }

    override fun setTranslucentStatus() {
        super.setTranslucentStatus()
        window.statusBarColor = resources.getColor(R.color.transparent)
    }

    /**
     * 获取歌单
     */
    private fun getSongSheet() {
        // Page number and size come from the fields, and type is fixed at 2.
        val req = MainFindMusic.AppTagDetailsReq.newBuilder()
                .setTagId(mTagId.toLong()) //标签ID
                .setPageNum(mPageNum) //页号
                .setPageSize(mPageSize)//页大小
                .setType(2)
                .build()
        // The request bytes are passed to MagicUtil.getRequestMapEnc with fixed values 4 and 3745
        // and sent through MagicNet. A new SongSheetSocketListener receives the result.
        MagicNet.getInstance().callDataThread(
                MagicUtil.getRequestMapEnc(this, req.toByteString(), 4, 3745),
                SongSheetSocketListener(this))
    }


    /**
     * EventBus delivers this on the main thread. MUSIC_CHANGE passes the new music bean,
     * MUSIC_PLAY_STATE redraws all items, and other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptMusicState(info: EventMusicState) {
        if (info.eventFrom == ZConstant.MUSIC_CHANGE) {

            mAdapter.notificationMusicChange(info.musicBean)

        } else if (info.eventFrom == ZConstant.MUSIC_PLAY_STATE) {

            mAdapter.notifyDataSetChanged()

        }
    }
}
