/*
 * Shows every song under one music tag, whose id comes from the intent extra "id" (0 if absent),
 * as a list with a play-all row, per-item playback and a song detail dialog. initBase sizes the
 * title bar. initView builds the RecyclerView and its adapter, and initEvent only attaches item
 * listeners if that adapter already exists. initData shows the loading view and calls getMusic.
 * getMusic sends one protobuf request and parses the reply in a callback that switches to the UI
 * thread with runOnUiThread before appending to mAllMusics, the list the adapter was built with.
 * An EventBus subscriber redraws the list when the current song or the play state changes.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.support.v7.widget.LinearLayoutManager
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
import com.eldavan.melnetor.find.adapter.FindAllMusicAdapter
import com.eldavan.melnetor.find.base.FindBaseActivity
import com.eldavan.melnetor.find.dialog.FindMusicDetailDialog
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.utils.TigerUtil
import com.eldavan.melnetor.find.view.CustomFooter
import com.eldavan.melnetor.find.view.CustomHeader

import kotlinx.android.synthetic.main.find_activity_all_resources.*

import main.player.Magic
import main.player.MainFindMusic

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发现音乐 - 音乐专辑 - 全部专辑 页面
 */
class FindAllMusicActivity : FindBaseActivity() {
    private var mDetailDialog: FindMusicDetailDialog? = null

    /**
     * Never changed after this, so getMusic always asks for page 1 only; load-more and refresh are
     * disabled in initView.
     */
    private var mPageNum: Int = 1

    /**
     * One request returns up to this many songs, the whole list the screen can show.
     */
    private var mPageSize: Int = 500

    /**
     * Handed to the adapter in initRecyclerView; getMusic appends to it and then calls
     * notifyDataSetChanged, and click positions index straight into it.
     */
    private val mAllMusics: ArrayList<MainFindMusic.TagMusicDetail> = ArrayList()

    private var mTagId: Long = 0

    private var mAdapter: FindAllMusicAdapter? = null


    override fun getContentLayoutId(): Int {
        return R.layout.find_activity_all_resources
    }

    override fun initBase() {
        mTagId = intent.getLongExtra("id", 0);

        // The header is made taller so it sits under the transparent status bar set in
        // setTranslucentStatus.
        val params = detail_rl_title.getLayoutParams() as RelativeLayout.LayoutParams;
        // Height is dp_50 plus the status bar height in pixels; for example, 150 px plus 72 px
        // gives 222.
        params.height = (resources.getDimension(R.dimen.dp_50) + DisplayUtil.getStatusBarHeight()).toInt();

        detail_rl_title.setLayoutParams(params);

        detail_tv_title.setText(getString(R.string.find_all_music))


        // Fully transparent, so the background image is hidden on this screen.
        detail_iv_bg.alpha = 0f;
        setImageView(detail_iv_music);

        ll_play_all.visibility=View.VISIBLE


    }

    override fun initView() {
        srl_content.setRefreshHeader(CustomHeader(this, true))
        srl_content.setRefreshFooter(CustomFooter(this))
        //刷新
        srl_content.setEnableRefresh(false)
        //加载更多
        srl_content.setEnableLoadMore(false)

        initRecyclerView()
    }

    override fun initData() {
        val mInstances = PlayerInfoManager.getManagerInstance()

        // The `!!` throws if no manager instance exists; a playStatus of 1 starts the animation.
        if (mInstances!!.playStatus == 1) {
            startAnimate()
        }

        showLoading()

        getMusic()
    }

    override fun initEvent() {
        detail_iv_share.setOnClickListener {

        }

        // Play-all starts the loaded list at its first song.
        ll_play_all.setOnClickListener {
            playMusic(0)
        }


        // Listeners attach only if initRecyclerView has already created the adapter; otherwise
        // item taps do nothing.
        if (mAdapter != null) {
            mAdapter!!.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener{
                override fun onItemClick(position: Int) {
                    playMusic(position)

                    // After starting playback, the player screen opens only when
                    // TigerUtil.isOnline() returns true.
                    if (TigerUtil.isOnline()) {
                        StartAcUtil.getInstance().goMusic(this@FindAllMusicActivity)
                    }
                }

            })
        }
        if (mAdapter != null) {
            mAdapter!!.setOnPointClickListener(object :FindAllMusicAdapter.OnPointClickListener{
                override fun onPointClick(position: Int) {
                    // The adapter position is used directly as an index into mAllMusics, so the
                    // two must stay in the same order.
                    showDetailDialog(mAllMusics[position])

                }

            })
        }


        detail_iv_music.setOnClickListener { StartAcUtil.getInstance().goMusic(this) }

        detail_iv_back.setOnClickListener {
            finish()
            ViewUtils.finishActivityTransition(this)
        }

    }

    override fun setTranslucentStatus() {
        super.setTranslucentStatus()
        val window = window
        window.statusBarColor = resources.getColor(R.color.transparent)
    }

    override fun initLoadingStatusView() {
        // The Gloading wrapper is created once and reused; its retry action calls onLoadRetry,
        // which calls getMusic again.
        if (null == mHolder) {
            mHolder = Gloading.getDefault().wrap(rl_loading_content)
                .withRetry { this@FindAllMusicActivity.onLoadRetry() }
        }
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        getMusic()
    }

    override fun showEmpty() {
        // Each show* override returns without doing anything if the synthetic view is null.
        if (rl_loading_content == null) {
            return
        }
        rl_loading_content.visibility = View.VISIBLE
        super.showEmpty()
    }

    override fun showLoadFailed() {
        if (rl_loading_content == null) {
            return
        }
        rl_loading_content.visibility = View.VISIBLE
        super.showLoadFailed()
    }

    override fun showLoading() {
        if (rl_loading_content == null) {
            return
        }
        rl_loading_content.visibility = View.VISIBLE
        super.showLoading()
    }

    override fun showLoadSuccess() {
        if (rl_loading_content == null) {
            return
        }
        // The loading container is hidden only on success; the empty, failed and loading states
        // make it visible.
        rl_loading_content.visibility = View.GONE
        super.showLoadSuccess()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)

        rv_all_resources.layoutManager = layoutManager

        mAdapter = FindAllMusicAdapter(mAllMusics, this)

        rv_all_resources.adapter = mAdapter

        mAdapter?.run {
            val mInstance = PlayerInfoManager.getManagerInstance()
            // Marks whichever program the player manager reports as current, so the playing row is
            // highlighted from the start.
            setCurrentMusic(mInstance.currentProgram)
        }
    }


    /**
     * 获取音乐专辑详情
     */
    private fun getMusic() {
        // The request carries the tag id, page number, page size and a type of 3.
        val req = MainFindMusic.AppTagDetailsReq.newBuilder()
            //音乐专辑标签id
            .setTagId(mTagId)
            .setPageNum(mPageNum)
            .setPageSize(mPageSize)
            .setType(3)
            .build()

        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(
                this,
                req.toByteString(),
                4,
                3745
            ),
            object : SocketListener {
                override fun onSuccess(bytes: ByteArray) {

                    try {
                        // The reply bytes are a MsgBody wrapper, and its body holds the
                        // AppTagDetailsRsp.
                        val msgBody = Magic.MsgBody.parseFrom(bytes)

                        val rsp = MainFindMusic.AppTagDetailsRsp.parseFrom(msgBody.body)

                        val errInfo = rsp.errInfo

                        LogUtil.i("findMusic", "getMusic  成功  errorCode  ---> " + errInfo.errorCode)
                        LogUtil.i(
                            "findMusic",
                            "getMusic  成功  errorMessage  ---> " + MagicUtil.convertText(errInfo.errorMessage)
                        )

                        val songListList = rsp.songListList
                        LogUtil.i("findMusic", "getMusic  成功  count  ---> " + rsp.count)

                        runOnUiThread {

                            // The count text is set from rsp.count even when errorCode is nonzero.
                            tv_play_all_count.text =
                                getString(R.string.find_song_count, rsp.count)

                            // Success needs errorCode 0 and at least one song; an error code or an
                            // empty list both show the empty view.
                            if (errInfo.errorCode == 0
                                && songListList != null && songListList.size > 0
                            ) {


                                // New songs are added after any songs already in the list.
                                mAllMusics.addAll(songListList)


                                if (mAdapter != null) {
                                    mAdapter?.notifyDataSetChanged()
                                }
                                showLoadSuccess()
                            } else {
                                showEmpty()
                            }
                        }

                    } catch (e: Exception) {
                        // Any exception while parsing or reading the reply shows the failed view,
                        // which offers retry.
                        e.printStackTrace()
                        runOnUiThread {
                            showLoadFailed()
                        }
                    }
                }

                override fun onFailed(msg: String) {
                    // The failure callback shows the failed view directly, without going through
                    // runOnUiThread.
                    this@FindAllMusicActivity.showLoadFailed()
                }

            })
    }

    /**
     * 显示音频详情弹框
     */
    private fun showDetailDialog(musics: MainFindMusic.TagMusicDetail) {
        if (mDetailDialog == null) {
            mDetailDialog = FindMusicDetailDialog(this)
        }

        //音频的演唱者/主播
        val singers = StringBuilder()

        //演唱者
        val singer = musics.singerList

        // The names are joined with "/". For singers A and B the builder holds "A/B/", and the
        // deleteCharAt below trims it to "A/B".
        for (value in singer) {
            singers.append(value.name).append("/")
        }

        // If there are no singers, nothing is trimmed and the dialog gets an empty string.
        if (singers.isNotEmpty()) {
            singers.deleteCharAt(singers.length - 1)
        }


        mDetailDialog?.run {
            setMusicDetailInfo(musics.pic, musics.name, singers.toString(), musics.sid)
            // The tag id and the source label "findMusicTags" are passed along with the song, with
            // its own picture as the cover.
            setNextPlayInfo(musics, musics.pic, mTagId, "findMusicTags")
            showDialog()
        }
    }

    /**
     * 音乐播放
     */
    private fun playMusic(pos: Int) {
        // Does nothing until songs have loaded.
        if (mAllMusics.size > 0) {
            // Copied into an ArrayList<Any> so the songs can be passed to StartAcUtil.playMusic;
            // the first song's picture is used as the cover and "findMusicDaily" as the source
            // label.
            val musicList = ArrayList<Any>()

            musicList.addAll(mAllMusics)

            StartAcUtil.getInstance().playMusic(
                musicList,
                pos,
                mAllMusics[0].pic,
                mTagId,
                "findMusicDaily"
            )

            LogUtil.i("findMusic", "每日推荐音乐播放    ---> ")
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptMusicState(info: EventMusicState) {
        // MUSIC_CHANGE updates the highlighted song before redrawing. MUSIC_PLAY_STATE only
        // redraws so the rows reflect play or pause.
        if (info.eventFrom == ZConstant.MUSIC_CHANGE) {
            if (mAdapter != null) {
                mAdapter?.setCurrentMusic(info.musicBean)
            }
            mAdapter?.notifyDataSetChanged()

            //暂停
        } else if (info.eventFrom == ZConstant.MUSIC_PLAY_STATE) {
            mAdapter?.notifyDataSetChanged()
        }
    }


}
