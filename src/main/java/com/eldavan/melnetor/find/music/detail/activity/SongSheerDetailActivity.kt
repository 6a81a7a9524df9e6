/*
 * Shows one song sheet: a collapsing header with its cover, name, description and tags, then a
 * list of its tracks followed by one row of related sheets. initData reads the sheet id and calls
 * getSongSheetMusics. Once the track list is parsed, that callback calls getSongSheetDetail, which
 * fills the header and appends the related-sheets row on the UI thread before ending the loading
 * state. mPlayBeans and mSongSheetBeans are kept in the same order, so a row position can be used
 * as a play index. The row tap, play-all, dialog and share or collect handlers read this shared
 * state. EventBus player events refresh the rows and the spinning music icons.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.billy.android.loading.Gloading
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.MultiItemTypeAdapter
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.util.ZConstant
import com.melnetor.radioplayer.baselibrary.util.aroute.collectToChannel
import com.melnetor.radioplayer.baselibrary.util.aroute.shareLink
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicLabelWhiteAdapter
import com.eldavan.melnetor.find.base.FindBaseActivity
import com.eldavan.melnetor.find.bean.LabelBean
import com.eldavan.melnetor.find.bean.SongListBean
import com.eldavan.melnetor.find.bean.SongSheetMusicBean
import com.eldavan.melnetor.find.delegate.FindSimilarSongSheetDelegate
import com.eldavan.melnetor.find.delegate.FindSongSheetMusicDelegate
import com.eldavan.melnetor.find.dialog.FindMusicDetailDialog
import com.eldavan.melnetor.find.radio.detail.DescDetailActivity
import com.eldavan.melnetor.find.utils.GlideBlurTransformation
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.utils.TigerUtil

import main.player.FindMusic
import main.player.FindMusic.MusicDetailReq
import main.player.FindMusic.MusicDetailRsp
import main.player.FindMusic.SongInfoByMusicDetail
import main.player.FindMusic.SongListByMusicDetailReq
import main.player.FindMusic.SongListByMusicDetailRsp
import main.player.Magic
import main.player.Magic.MsgBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is driven by FindBaseActivity's hooks: initBase, initView, initData and initEvent,
 * plus the loading-state overrides below.
 */
class SongSheerDetailActivity : FindBaseActivity() {

    /**
     * Draws the track rows and marks the one that matches the player's current program;
     * initRecyclerView sets it up and acceptMusicState updates it.
     */
    private lateinit var mMusicDelegate: FindSongSheetMusicDelegate
    private lateinit var mLabelAdapter: FindMusicLabelWhiteAdapter
    /**
     * Created on the first overflow tap and reused for every later track.
     */
    private var mDetailDialog: FindMusicDetailDialog? = null

    private var mDetailCount = 0
    private var mMusicCount = 0
    private var mMusicsCount = 0
    /**
     * mPageNum is never changed here, so the sheet is loaded by one request for page 1 with up to
     * 1000 tracks.
     */
    private val mPageSize = 1000
    private var mPageNum = 1
    /**
     * Sheet id from the "id" extra, or 0 when absent; it is sent in both requests and used in the
     * share link, analytics and play calls.
     */
    private var mId: Long = 0
    private var mAdapter: MultiItemTypeAdapter<SongSheetMusicBean>? = null
    /**
     * Both stay empty until the detail response arrives, so collect, share and play calls made
     * before then pass empty strings.
     */
    private var mCollectThumb = ""
    private var mCollectTitle = ""
    /**
     * Adapter rows: type 0 rows are tracks from the list request, and at most one type 1 row
     * holding related sheets is added after them by the detail request.
     */
    private val mSongSheetBeans = ArrayList<SongSheetMusicBean>()
    private val mLabels = ArrayList<LabelBean>()
    /**
     * Raw track messages handed to the player; their indices line up with the type 0 rows.
     */
    private val mPlayBeans = ArrayList<SongInfoByMusicDetail>()
    /**
     * Filled from the detail response and sent with the view and collect analytics events.
     */
    private val mSecondCommodities = ArrayList<String>()
    private val mThirdCommodities = ArrayList<String>()

    override fun getContentLayoutId() = R.layout.find_activity_song_sheet_detail

    /**
     * Places the title bars below the transparent status bar by adding its height to their top
     * margin or their total height, so header content is not drawn under it.
     */
    override fun initBase() {
        setAndroidNativeLightStatusBar(this, false)
        var blackRlTitleParams = findViewById<RelativeLayout>(R.id.black_rl_title).layoutParams as RelativeLayout.LayoutParams
        // The black bar is 50dp tall and sits one status-bar height from the top.
        blackRlTitleParams.height = resources.getDimension(R.dimen.dp_50).toInt()
        blackRlTitleParams.topMargin = DisplayUtil.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.black_rl_title).layoutParams = blackRlTitleParams

        var detailRlTitleParams = findViewById<RelativeLayout>(R.id.detail_rl_title).layoutParams as CollapsingToolbarLayout.LayoutParams
        // The expanded title block is 60dp plus the status bar, for example 60dp + 24dp on a
        // typical phone.
        detailRlTitleParams.height = (resources.getDimension(R.dimen.dp_60) + DisplayUtil.getStatusBarHeight()).toInt()
        findViewById<RelativeLayout>(R.id.detail_rl_title).layoutParams = detailRlTitleParams

        var rlTitleParams = findViewById<RelativeLayout>(R.id.rl_title).layoutParams as RelativeLayout.LayoutParams
        rlTitleParams.height = resources.getDimension(R.dimen.dp_50).toInt()
        rlTitleParams.topMargin = DisplayUtil.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.rl_title).layoutParams = rlTitleParams

        var toolbarParams = findViewById<Toolbar>(R.id.toolbar).layoutParams as CollapsingToolbarLayout.LayoutParams
        // The toolbar height sets where the collapsing layout stops, so it includes the status bar
        // as well.
        toolbarParams.height = (resources.getDimension(R.dimen.dp_107) + DisplayUtil.getStatusBarHeight()).toInt()
        findViewById<Toolbar>(R.id.toolbar).layoutParams = toolbarParams

        var tvSongSheetDetailTitle = findViewById<TextView>(R.id.tv_song_sheet_detail_title).layoutParams as RelativeLayout.LayoutParams
        tvSongSheetDetailTitle.height = RelativeLayout.LayoutParams.MATCH_PARENT
        tvSongSheetDetailTitle.topMargin = (resources.getDimension(R.dimen.dp_30) + DisplayUtil.getStatusBarHeight()).toInt()
        findViewById<RelativeLayout>(R.id.rl_title).layoutParams = rlTitleParams
    }

    /**
     * The collapsed bar's background and title start fully transparent; the offset listener in
     * initEvent fades them in. Loading is shown before any request is sent.
     */
    override fun initView() {
        setImageView(findViewById(R.id.detail_iv_music))
        var ivShare = findViewById<ImageView>(R.id.detail_iv_share)
        ivShare.visibility = View.VISIBLE
        var ivBg = findViewById<ImageView>(R.id.detail_iv_bg)
        ivBg.alpha = 0.0f
        var tvTitle = findViewById<TextView>(R.id.detail_tv_title)
        tvTitle.alpha = 0.0f
        initRecyclerView()
        showLoading()
    }

    override fun initData() {
        mId = intent.getLongExtra("id", 0)
        getSongSheetMusics()
        // A blurred placeholder fills the collapsed bar until getSongSheetDetail loads the real
        // cover into the same view.
        Glide.with(this).load(R.mipmap.bg_place_holder).apply(RequestOptions.bitmapTransform(GlideBlurTransformation(this))).into(findViewById<ImageView>(R.id.detail_iv_bg))
        var playState = PlayerInfoManager.getManagerInstance().getPlayStatus()
        // When the player reports status 1 on entry, both music icons start animating without
        // waiting for an event.
        if (playState == 1) {
            startAnimate()
            startBlackAnimate(findViewById(R.id.black_iv_music))
        }
    }


    override fun initEvent() {
        // Scroll distance over which the fade runs: the 260dp header minus the status bar.
        var y = (resources.getDimension(R.dimen.dp_260) - DisplayUtil.getStatusBarHeight()).toInt()
        findViewById<AppBarLayout>(R.id.abl_top).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(p0: AppBarLayout?, p1: Int) {
                // Fade in the collapsed title bar as the header scrolls away
                if (-p1 <= y) {
                    // p1 is zero or negative while collapsing; for example, with y = 600 and p1 =
                    // -300 the alpha is 0.5, and past 600 the else branch pins it at 1.
                    var alpha = -p1/y.toFloat()
                    findViewById<ImageView>(R.id.detail_iv_bg).alpha = alpha
                    findViewById<TextView>(R.id.detail_tv_title).alpha = alpha
                } else {
                    findViewById<ImageView>(R.id.detail_iv_bg).alpha = 1.0f
                    findViewById<TextView>(R.id.detail_tv_title).alpha = 1.0f
                }
            }
        })

        findViewById<LinearLayout>(R.id.ll_play_all).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Does nothing until at least one track has loaded, and otherwise starts from the
                // first track.
                if (mPlayBeans.size > 0) {
                    playMusic(0)
                }
            }
        })

        mAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // Only track rows may start playback, because the related-sheets row comes after
                // them. With 20 loaded tracks and a count of 20, the else branch applies,
                // positions 0 to 19 play, and a tap on position 20 is ignored. If more tracks
                // loaded than the reported count, positions stop at that count.
                if (mPlayBeans.size > mMusicCount) {
                    if (position in 0 until mMusicCount) {
                        playMusic(position)
                        // The player screen is opened only when TigerUtil reports online; the
                        // playMusic call runs either way.
                        if (TigerUtil.isOnline()) {
                            StartAcUtil.getInstance().goMusic(this@SongSheerDetailActivity)
                        }
                    }
                } else if (mPlayBeans.size > 0) {
                    if (position in 0 until mPlayBeans.size) {
                        playMusic(position)
                        if (TigerUtil.isOnline()) {
                            StartAcUtil.getInstance().goMusic(this@SongSheerDetailActivity)
                        }
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.detail_iv_share).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Shares the displayed title and description, the cover and a link built from the
                // sheet id.
                shareLink(findViewById<TextView>(R.id.detail_tv_title).text.toString(), mCollectThumb, findViewById<TextView>(R.id.tv_song_sheet_detail_desc).text.toString(),
                        "https://share.example/music/songsheet/$mId")
            }
        })

        findViewById<View>(R.id.detail_iv_back).setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View) {
                // Routed through onBackPressedSupport so the override below also plays the exit
                // transition.
                onBackPressedSupport()
            }
        })

        findViewById<View>(R.id.black_iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                onBackPressedSupport()
            }
        })
        findViewById<ImageView>(R.id.detail_iv_music).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                StartAcUtil.getInstance().goMusic(this@SongSheerDetailActivity)
            }
        })
        findViewById<ImageView>(R.id.black_iv_music).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                StartAcUtil.getInstance().goMusic(this@SongSheerDetailActivity)
            }
        })

        findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Records the collect analytics event with the commodity lists from the detail
                // response before making the collect call.
                DataCollectionManager.getInstance().addChannelEvent(mId.toString(), findViewById<TextView>(R.id.detail_tv_title).text.toString().trim(), "点播",
                        "音乐", mSecondCommodities, mThirdCommodities)
                collectToChannel(mCollectThumb, mCollectTitle, Magic.audio_type.MUSIC_UNICAST, mId)
            }
        })

        findViewById<LinearLayout>(R.id.ll_desc).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Opens the full description screen with the cover URL and the displayed name and
                // description; this row is made invisible when the sheet has no description.
                var intent = Intent(this@SongSheerDetailActivity, DescDetailActivity::class.java)
                intent.putExtra("url", mCollectThumb)
                intent.putExtra("name", findViewById<TextView>(R.id.detail_tv_title).text)
                intent.putExtra("desc", findViewById<TextView>(R.id.tv_song_sheet_detail_desc).text)
                startActivity(intent)
                TigerUtil.startActivityTransition(this@SongSheerDetailActivity)
            }
        })
    }


    override fun setTranslucentStatus() {
        super.setTranslucentStatus()
        val window = window
        // A transparent status bar lets the blurred header show through behind it.
        window.statusBarColor = resources.getColor(R.color.transparent)
    }

    private fun initRecyclerView() {
        // The adapter holds a reference to mSongSheetBeans, so the later appends show up after a
        // notifyDataSetChanged call.
        mAdapter = MultiItemTypeAdapter<SongSheetMusicBean>(this, mSongSheetBeans)
        mMusicDelegate = FindSongSheetMusicDelegate()
        mMusicDelegate.setCurrentMusic(PlayerInfoManager.getManagerInstance()?.getCurrentProgram())
        mAdapter?.addItemViewDelegate(mMusicDelegate)
        mAdapter?.addItemViewDelegate(FindSimilarSongSheetDelegate(this))
        findViewById<RecyclerView>(R.id.rv_song_sheet_detail).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_song_sheet_detail).adapter = mAdapter
        mMusicDelegate.setOnPointClickListener(object : FindSongSheetMusicDelegate.OnPointClickListener {
            override fun onPointClick(position: Int) {
                // Uses the same position for mSongSheetBeans and mPlayBeans, which depends on the
                // two lists being filled in the same order.
                showDetailDialog(mSongSheetBeans[position].coverUrl, mSongSheetBeans[position].musicName, mSongSheetBeans[position].artistName, mSongSheetBeans[position].songId, mPlayBeans[position])
            }
        })

        // Tag chips scroll horizontally and are filled from the detail response, up to three of
        // them.
        mLabelAdapter = FindMusicLabelWhiteAdapter(mLabels, this)
        findViewById<RecyclerView>(R.id.rv_song_sheet_tags).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_song_sheet_tags).adapter = mLabelAdapter
        mLabelAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // Opens the label detail screen for the tapped tag and records a tag-click event
                // with the tag name.
                var intent = Intent(this@SongSheerDetailActivity, FindMusicLabelDetailActivity::class.java)
                intent.putExtra("id", mLabels[position].labelId)
                intent.putExtra("tagName", mLabels[position].labelName)
                startActivity(intent)
                ViewUtils.startActivityTransition(this@SongSheerDetailActivity)
                DataCollectionManager.getInstance().songTagClickEvent(mLabels[position].labelName)
            }

        })
    }

    override fun initLoadingStatusView() {
        // The loading wrapper is built only once. It wraps rl_loading_content, maps the "empty"
        // state to the music empty resource, and links retry to onLoadRetry.
        if (mHolder == null) {
            val map = HashMap<String, IntArray>()
            val emptyMusic = StatusConstant.EMPTY_MUSIC
            map["empty"] = emptyMusic
            mHolder = Gloading.getDefault()?.wrap(findViewById<RelativeLayout>(R.id.rl_loading_content))?.withData(map)?.withRetry(object : Runnable {
                override fun run() {
                    onLoadRetry()
                }
            })
        }
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        // Clears both track lists before reloading so the new response does not duplicate rows or
        // shift the play indices.
        mPlayBeans.clear()
        mSongSheetBeans.clear()
        mAdapter?.notifyDataSetChanged()
        getSongSheetMusics()
    }

    override fun showEmpty() {
        // Each state method toggles rl_loading_parent: it is visible for loading, empty and
        // failure, and hidden on success so the list shows.
        findViewById<RelativeLayout>(R.id.rl_loading_parent).visibility = View.VISIBLE
        super.showEmpty()
    }

    override fun showLoadFailed() {
        // Returns early when the view cannot be found, so a failure that arrives late does
        // nothing.
        if (findViewById<RelativeLayout>(R.id.rl_loading_parent) == null) {
            return
        }
        findViewById<RelativeLayout>(R.id.rl_loading_parent).visibility = View.VISIBLE
        super.showLoadFailed()
    }

    override fun showLoading() {
        findViewById<RelativeLayout>(R.id.rl_loading_parent).visibility = View.VISIBLE
        super.showLoading()
    }

    override fun showLoadSuccess() {
        findViewById<RelativeLayout>(R.id.rl_loading_parent).visibility = View.GONE
        super.showLoadSuccess()
    }

    private fun playMusic(pos: Int) :Unit{
        // Copies the loaded tracks into an ArrayList<Any> and passes it with the start index,
        // cover, sheet id and the "findMusicList" source tag.
        var list = ArrayList<Any>()
        list.addAll(mPlayBeans)
        StartAcUtil.getInstance().playMusic(list, pos, mCollectThumb, mId, "findMusicList")
        LogUtil.i("findMusic", "音乐台播放    ---> ")
    }

    private fun showDetailDialog(coverUrl:String , songName: String, songArtist: String, songId: Long, music: SongInfoByMusicDetail) {
        // Loads the tapped track's details into the dialog, plus the data needed to queue it next,
        // then shows it.
        if (mDetailDialog == null) {
            mDetailDialog = FindMusicDetailDialog(this)
        }
        mDetailDialog?.setMusicDetailInfo(coverUrl,songName, songArtist, songId)
        mDetailDialog?.setNextPlayInfo(music, mCollectThumb, mId, "findMusicList")
        mDetailDialog?.showDialog()
    }


    private fun getSongSheetMusics() {
        // Asks for page mPageNum of up to mPageSize tracks of sheet mId. The request is encoded by
        // MagicUtil with the fixed values 4 and 3707.
        var req = SongListByMusicDetailReq.newBuilder().setMid(mId).setPageNum(this.mPageNum).setPageSize(mPageSize).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this, req.toByteString(), 4, 3707),
                object : SocketListener {
                    override fun onFailed(message: String) {
                        runOnUiThread {
                            showLoadFailed()
                        }
                    }

                    override fun onSuccess(result: ByteArray?) {
                        try {
                            // Returns early when the view cannot be found, so a response that
                            // arrives late does nothing.
                            if (findViewById<TextView>(R.id.tv_song_sheet_detail_total) == null) {
                                return
                            }
                            LogUtil.i("findMusic", "歌曲列表  成功    ---> ")
                            var body = MsgBody.parseFrom(result)
                            var rsp = SongListByMusicDetailRsp.parseFrom(body.body)
                            var errinfo = rsp.errinfo
                            LogUtil.i("findMusic", "歌曲列表   errorCode     ---> " + errinfo.errorCode)
                            LogUtil.i("findMusic", "歌曲列表   errorMessage  ---> " + MagicUtil.convertText(errinfo.errorInfo))
                            LogUtil.i("findMusic", "歌曲列表   listCount     ---> " + rsp.listCount)
                            LogUtil.i("findMusic", "歌曲列表   count         ---> " + rsp.count)

                            if (errinfo.errorCode == 0) {
                                // The server's total count is kept apart from the number of tracks
                                // received; the row-tap bounds use both values.
                                mMusicCount = rsp.count
                                runOnUiThread {
                                    findViewById<TextView>(R.id.tv_song_sheet_detail_total).text = getString(R.string.find_song_count, rsp.count)
                                }
                                if (rsp.listList != null) {
                                    // mPlayBeans and the type-0 rows in mSongSheetBeans are
                                    // appended in the same order, so a row position among the
                                    // tracks is also an index into mPlayBeans. A retry clears
                                    // both lists before the request is sent again.
                                    mPlayBeans.addAll(rsp.listList)
                                    for (music in rsp.listList) {
                                        var songSheetMusicBean = SongSheetMusicBean()
                                        songSheetMusicBean.type = 0
                                        songSheetMusicBean.musicName = music.songName
                                        songSheetMusicBean.coverUrl = music.pic
                                        songSheetMusicBean.songId = music.songId

                                        // Joins the singer names with "/" and then removes the
                                        // trailing slash: two singers A and B give "A/B", and no
                                        // singers give an empty string.
                                        var builder: StringBuilder = StringBuilder()
                                        for (key in music.singerMap.keys) {
                                            builder.append(music.singerMap[key]).append("/")
                                        }
                                        if (builder.length > 0) {
                                            builder.deleteCharAt(builder.length - 1)
                                        }
                                        songSheetMusicBean.artistName = builder.toString()

                                        mSongSheetBeans.add(songSheetMusicBean)
                                    }
                                }
                            } else {
                                runOnUiThread {
                                    // On a server error the total shows 0 and no rows are added,
                                    // but the detail request still runs.
                                    findViewById<TextView>(R.id.tv_song_sheet_detail_total).text = getString(R.string.find_song_count, 0)
                                }
                            }

                            // The detail request is started only after the list response has been
                            // handled, so its related-sheets row always comes after the tracks. A
                            // parse exception skips it and shows the failure state.
                            getSongSheetDetail()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            runOnUiThread {
                                showLoadFailed()
                            }
                        }
                    }

                })
    }

    private fun getSongSheetDetail() {
        // Same transport as the list request, using 3703, and asks only for the sheet id.
        var req = MusicDetailReq.newBuilder().setMid(mId).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this, req.toByteString(), 4, 3703),
                object : SocketListener {
                    override fun onFailed(message: String) {
                        runOnUiThread {
                            showLoadFailed()
                        }
                    }

                    override fun onSuccess(result: ByteArray?) {
                        try {
                            if (findViewById<TextView>(R.id.detail_tv_title) == null) {
                                return
                            }
                            LogUtil.i("findMusic", "歌单详情  成功    ---> ")
                            var body = MsgBody.parseFrom(result)
                            var rsp = MusicDetailRsp.parseFrom(body.body)
                            var errinfo = rsp.errinfo
                            LogUtil.i("findMusic", "歌单详情   errorCode     ---> " + errinfo.errorCode)
                            LogUtil.i("findMusic", "歌单详情   errorMessage  ---> " + MagicUtil.convertText(errinfo.errorInfo))
                            LogUtil.i("findMusic", "歌单详情   listCount  ---> " + rsp.listCount)

                            runOnUiThread {
                                if (errinfo.errorCode == 0) {
                                    var detail = rsp.detail
                                    if (detail != null) {
                                        mCollectThumb = detail.pic
                                        // The collect title is the name plus whatever the
                                        // song-count text holds at this point, which the list
                                        // callback set before starting this request.
                                        mCollectTitle = detail.name + findViewById<TextView>(R.id.tv_song_sheet_detail_total).text

                                        findViewById<TextView>(R.id.detail_tv_title).text = detail.name
                                        findViewById<TextView>(R.id.tv_song_sheet_detail_title).text = detail.name
                                        if (MagicUtil.isEmpty(detail.description)) {
                                            // INVISIBLE keeps the description row's space, so the
                                            // header layout does not shift.
                                            findViewById<LinearLayout>(R.id.ll_desc).visibility = View.INVISIBLE
                                            findViewById<TextView>(R.id.tv_song_sheet_detail_desc).text = ""
                                        } else {
                                            findViewById<TextView>(R.id.tv_song_sheet_detail_desc).text = detail.description
                                        }
                                        // The cover is loaded three times: round in the header,
                                        // and blurred behind the header and in the collapsed bar.
                                        // The placeholder is used while loading and on error.
                                        GlideApp.with(this@SongSheerDetailActivity).load(detail.pic).placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder).into(findViewById<YLCircleImageView>(R.id.iv_song_sheet_detail_thumb))
                                        Glide.with(this@SongSheerDetailActivity).load(detail.pic).placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder).apply(RequestOptions.bitmapTransform(GlideBlurTransformation(this@SongSheerDetailActivity))).into(findViewById<ImageView>(R.id.iv_song_sheet_detail_top_bg))
                                        Glide.with(this@SongSheerDetailActivity).load(detail.pic).placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder).apply(RequestOptions.bitmapTransform(GlideBlurTransformation(this@SongSheerDetailActivity))).into(findViewById<ImageView>(R.id.detail_iv_bg))
                                    }
                                    var listList = rsp.listList
                                    // All related sheets go into a single type 1 row, which is
                                    // added only when there is at least one.
                                    if (listList != null && listList.size > 0) {
                                        var songSheetMusicBean = SongSheetMusicBean()
                                        songSheetMusicBean.type = 1
                                        var songList = ArrayList<SongListBean>()
                                        for (list in listList) {
                                            var listBean = SongListBean()
                                            listBean.cover = list.pic
                                            listBean.id = list.id
                                            listBean.songListName = list.name
                                            listBean.songNum = list.songNum
                                            songList.add(listBean)
                                        }
                                        songSheetMusicBean.songLists = songList
                                        mSongSheetBeans.add(songSheetMusicBean)
                                    }
                                    mAdapter?.setList(mSongSheetBeans)

                                    for (key in rsp.detail.tagsMap.keys) {
                                        // At most three tags are kept. mLabels is not cleared on
                                        // retry, so this cap also stops repeat loads from adding
                                        // more.
                                        if (mLabels.size >= 3) {
                                            break
                                        }
                                        var label = LabelBean(rsp.detail.tagsMap[key], key.toLong())
                                        mLabels.add(label)
                                    }
                                    mLabelAdapter.notifyDataSetChanged()

                                    for (secondCommodity in rsp.detail.secondCommodityList) {
                                        mSecondCommodities.add(secondCommodity)
                                        LogUtil.i("findMusic", "歌单详情   secondCommodity  ---> " + secondCommodity)
                                    }
                                    for (thirdCommodity in rsp.detail.thirdCommodityList) {
                                        mThirdCommodities.add(thirdCommodity)
                                        LogUtil.i("findMusic", "歌单详情   thirdCommodity  ---> " + thirdCommodity)
                                    }
                                    // Sends the view-detail analytics event with the sheet name,
                                    // the platform commodity and both commodity lists.
                                    DataCollectionManager.getInstance().viewDetailEvent(mId.toString(), rsp.detail.name, "点播",
                                            rsp.detail.platformCommodity, "音乐", mSecondCommodities, mThirdCommodities)
                                    showLoadSuccess()
                                } else {
                                    // If the detail fails but tracks already loaded, the list is
                                    // still shown; the empty state appears only when nothing
                                    // loaded.
                                    if (mSongSheetBeans.size > 0) {
                                        showLoadSuccess()
                                    } else {
                                        showEmpty()
                                    }
                                }
                                // Runs for both outcomes, so rows added by either request are
                                // bound.
                                mAdapter?.notifyDataSetChanged()
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            runOnUiThread {
                                showLoadFailed()
                            }
                        }
                    }

                })
    }

    private fun getThirdCommodity() : ArrayList<String> {
        var thirdCommodities = ArrayList<String>()
        for (label in mLabels) {
            thirdCommodities.add(label.labelName)
        }
        return thirdCommodities
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        // Plays the finish transition after the base back handling.
        ViewUtils.finishActivityTransition(this)
    }

    /**
     * Delivered on the main thread, so the adapter and views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun acceptMusicState(info: EventMusicState) {
        if (info.eventFrom == ZConstant.MUSIC_CHANGE) {
            // A track change moves the current-track mark by telling the delegate the new program
            // and rebinding every row.
            mMusicDelegate.setCurrentMusic(info.musicBean)
            mAdapter?.notifyDataSetChanged()
        } else if (info.eventFrom == ZConstant.MUSIC_PLAY_STATE) {
            mAdapter?.notifyDataSetChanged()
            // Play status 1 starts both music icon animations; any other status stops them.
            if (info.playState == 1) {
                startAnimate()
                startBlackAnimate(findViewById(R.id.black_iv_music))
            } else {
                stopAnimate()
                stopBlackAnimate()
            }
        }
    }

}
