/*
 * Shows a list of song-sheet tags under a collapsing header and fetches the tags over MagicNet,
 * drawing each row with one item delegate. The network callback runs on another thread and moves
 * to the UI thread with runOnUiThread before it touches mTags or the adapter. A loading-status
 * holder wraps rl_loading_content, and its retry fetches the tags again. The music icons animate
 * from the player's status when data is first loaded, and from EventMusicState events after that.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.RelativeLayout

import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.MultiItemTypeAdapter
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.base.FindBaseActivity
import com.eldavan.melnetor.find.delegate.FindMusicSongSheetTagsDelegate
import com.eldavan.melnetor.find.utils.StartAcUtil

import kotlinx.android.synthetic.main.find_activity_song_sheet_tag_list.*

import main.player.FindMusic
import main.player.Magic

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList
import java.util.HashMap

/**
 * 发现页分类列表（歌单）
 */
class FindMusicSongSheetTagsActivity : FindBaseActivity() {


    /**
     * Counts responses whose parsing threw an exception.
     */
    private var mTagsCount = 0

    /**
     * Backing list given to the adapter; successful responses append to it with addAll, and
     * nothing here removes entries.
     */
    private val mTags = ArrayList<FindMusic.TagInfo>()

    /**
     * Assigned in initView, so it must be set before any tag response is applied.
     */
    private lateinit var mAdapter: MultiItemTypeAdapter<FindMusic.TagInfo>


    override fun getContentLayoutId(): Int = R.layout.find_activity_song_sheet_tag_list

    override fun initBase() {
        setAndroidNativeLightStatusBar(this, false)

        // Both the expanded header and the black title row show the same title.
        detail_tv_title.text = getString(R.string.screen_song_sheet)

        black_tv_title.text = getString(R.string.screen_song_sheet)

        // Title rows are 50dp tall and pushed down by the status bar height, so their content sits
        // below the status bar in translucent mode.
        val rlLayoutParams = black_rl_title.layoutParams as RelativeLayout.LayoutParams
        rlLayoutParams.height = resources.getDimension(R.dimen.dp_50).toInt()
        rlLayoutParams.topMargin = DisplayUtil.getStatusBarHeight()
        black_rl_title.layoutParams = rlLayoutParams

        // The header and toolbar are 60dp plus the status bar height. For example, at density 2.5
        // with a 63px status bar, the height is 150 + 63 = 213px.
        val flLayoutParams = detail_rl_title.layoutParams as CollapsingToolbarLayout.LayoutParams
        flLayoutParams.height = (resources.getDimension(R.dimen.dp_60) + DisplayUtil.getStatusBarHeight()).toInt()
        detail_rl_title.layoutParams = flLayoutParams

        val rLLayoutParams = rl_title.layoutParams as RelativeLayout.LayoutParams
        rLLayoutParams.height = resources.getDimension(R.dimen.dp_50).toInt()
        rLLayoutParams.topMargin = DisplayUtil.getStatusBarHeight()
        rl_title.layoutParams = rLLayoutParams

        val tLayoutParams = toolbar.layoutParams as CollapsingToolbarLayout.LayoutParams
        tLayoutParams.height = (resources.getDimension(R.dimen.dp_60) + DisplayUtil.getStatusBarHeight()).toInt()
        toolbar.layoutParams = tLayoutParams

        setImageView(detail_iv_music)
        detail_iv_bg.setImageResource(R.drawable.bg_more_tags_place_holder)
        // The background starts fully transparent, and the offset listener in initEvent fades it
        // in.
        detail_iv_bg.alpha = 0f
    }

    override fun initView() {
        rv_song_sheet_tag.layoutManager = LinearLayoutManager(this)
        mAdapter = MultiItemTypeAdapter(this)
        // Only one delegate is registered, so every row is drawn by
        // FindMusicSongSheetTagsDelegate.
        mAdapter.addItemViewDelegate(FindMusicSongSheetTagsDelegate(this))
        rv_song_sheet_tag.adapter = mAdapter
        showLoading()
    }

    override fun initData() {
        getAllTags()
        // A playStatus of 1 counts as playing, the same test acceptMusicState applies to
        // playState.
        if (PlayerInfoManager.getManagerInstance().playStatus == 1) {
            startAnimate()
            startBlackAnimate(black_iv_music)
        }
    }

    override fun initEvent() {
        // The distance scrolled (-verticalOffset) maps linearly to alpha. For example, at density
        // 2.5 with a 63px status bar, criticalValue = 175 - 63 = 112. An offset of -56 gives alpha
        // 0.5, and anything past -112 is fixed at 1.
        val criticalValue = (resources.getDimension(R.dimen.dp_70) - DisplayUtil.getStatusBarHeight()).toInt()
        abl_top.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (0 - verticalOffset <= criticalValue) {
                detail_iv_bg.alpha = (0 - verticalOffset).toFloat() / criticalValue
            } else {
                detail_iv_bg.alpha = 1f
            }

        })

        detail_iv_back.setOnClickListener {
            onBackPressedSupport()
        }

        black_iv_back.setOnClickListener {
            onBackPressedSupport()
        }

        detail_iv_music.setOnClickListener {
            StartAcUtil.getInstance().goMusic(this@FindMusicSongSheetTagsActivity)
        }

        black_iv_music.setOnClickListener {
            StartAcUtil.getInstance().goMusic(this@FindMusicSongSheetTagsActivity)
        }
    }

    override fun initLoadingStatusView() {
        // The holder is built once and reused on later calls. Its empty state uses
        // StatusConstant.EMPTY_MUSIC under the key "empty", and its retry goes to onLoadRetry.
        if (mHolder == null) {
            val data = HashMap<String, IntArray>()
            data["empty"] = StatusConstant.EMPTY_MUSIC
            mHolder = Gloading.getDefault().wrap(rl_loading_content).withData(data).withRetry {
                onLoadRetry()
            }
        }
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        // Refetches after the base retry handling has run.
        getAllTags()
    }

    override fun showEmpty() {
        rl_loading_parent.visibility = View.VISIBLE
        super.showEmpty()
    }

    override fun showLoadFailed() {
        // Returns early when the view lookup gives null, so reporting a failure then does nothing.
        if (rl_loading_parent == null) {
            return
        }
        rl_loading_parent.visibility = View.VISIBLE
        super.showLoadFailed()
    }

    override fun showLoading() {
        rl_loading_parent.visibility = View.VISIBLE
        super.showLoading()
    }

    override fun showLoadSuccess() {
        rl_loading_parent.visibility = View.GONE
        super.showLoadSuccess()
    }

    override fun setTranslucentStatus() {
        super.setTranslucentStatus()
        // Set after the base setup so the status bar is transparent over the header.
        window.statusBarColor = resources.getColor(R.color.transparent)
    }

    /**
     * 获取所有标签
     */
    private fun getAllTags() {
        // Type 1 request; its bytes go through MagicUtil.getRequestMapEnc with the fixed arguments
        // shown.
        var req = FindMusic.GetALLTagReq.newBuilder().setType(1).build()
        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(this, req.toByteString(), 4, 3733),
            object : SocketListener {
                // 此处是其他线程
                override fun onSuccess(result: ByteArray?) {
                    try {
                        // Drops the result once the activity is finishing.
                        if (isFinishing) {
                            return
                        }
                        LogUtil.i("findMusic", "更多标签  成功    ---> ")
                        // The reply is a Magic.MsgBody envelope whose body holds GetALLTagRsp; any
                        // parse error goes to the catch block.
                        val clientMsgBody: Magic.MsgBody = Magic.MsgBody.parseFrom(result)
                        val rsp = FindMusic.GetALLTagRsp.parseFrom(clientMsgBody.body)
                        val errinfo = rsp.errinfo
                        LogUtil.i("findMusic", "更多标签   errorCode     ---> ${errinfo.errorCode}")
                        LogUtil.i("findMusic", "更多标签   errorMessage  ---> ${MagicUtil.convertText(errinfo.errorInfo)}")
                        LogUtil.i("findMusic", "更多标签   listCount  ---> ${rsp.listCount}")
                        runOnUiThread {
                            // A non-zero error code still ends in showLoadSuccess, leaving the
                            // list unchanged rather than showing the failed state.
                            if (errinfo.errorCode == 0) {
                                if (rsp.listList != null) {
                                    mTags.addAll(rsp.listList)
                                    mAdapter.setList(mTags)
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                            showLoadSuccess()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Parse errors show the failed view, which offers a retry.
                        mTagsCount++
                        runOnUiThread {
                            showLoadFailed()
                        }
                    }
                }

                // 此处是其他线程
                override fun onFailed(message: String?) {
                    // Transport failures also show the failed view from the UI thread.
                    runOnUiThread {
                        showLoadFailed()
                    }
                }
            })
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        // Runs the exit transition after the base back handling.
        ViewUtils.finishActivityTransition(this)
    }

    /**
     * Delivered on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptMusicState(info: EventMusicState) {
        // Only eventFrom 3001 changes the animations. 3002 and every other value leave them as
        // they are.
        when (info.eventFrom) {
            3002 -> {
            }

            3001 -> {
                if (info.playState == 1) {
                    startAnimate()
                    startBlackAnimate(black_iv_music)
                } else {
                    stopAnimate()
                    stopBlackAnimate()
                }
            }
        }
    }
}
