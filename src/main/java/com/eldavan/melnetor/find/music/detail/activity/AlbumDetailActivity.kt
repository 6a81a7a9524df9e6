/*
 * Shows one album: a first request loads its songs and, once that answer is handled, a second
 * request loads the album's details (cover, name, artists, tags, other albums), and both fill
 * shared lists that back the screen's RecyclerViews. The flow runs initBase (reads the album id),
 * then initView (sizes the title bars, builds the adapters, shows the loading view), then initData
 * (starts the song request), then initEvent (wires clicks and scroll fading). Network callbacks
 * arrive off the main thread and post every view or list change through runOnUiThread. An EventBus
 * subscriber keeps the current-track marker and the music-icon animation in step with the player.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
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
import com.melnetor.radioplayer.baselibrary.activity.BasePlayStateActivity
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.MultiItemTypeAdapter
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.util.ZConstant
import com.melnetor.radioplayer.baselibrary.util.aroute.collectToChannel
import com.melnetor.radioplayer.baselibrary.util.aroute.shareLink
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicArtistAdapter
import com.eldavan.melnetor.find.adapter.FindMusicLabelWhiteAdapter
import com.eldavan.melnetor.find.base.FindBaseActivity
import com.eldavan.melnetor.find.bean.LabelBean
import com.eldavan.melnetor.find.bean.SongListBean
import com.eldavan.melnetor.find.bean.SongSheetMusicBean
import com.eldavan.melnetor.find.delegate.FindAlbumMusicDelegate
import com.eldavan.melnetor.find.delegate.FindOtherAlbumDelegate
import com.eldavan.melnetor.find.dialog.FindMusicArtistDialog
import com.eldavan.melnetor.find.dialog.FindMusicDetailDialog
import com.eldavan.melnetor.find.utils.GlideBlurTransformation
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.utils.TigerUtil
import com.eldavan.melnetor.find.view.ArtistOverlapDecoration
import main.player.FindMusic
import main.player.Magic
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlbumDetailActivity : FindBaseActivity() {

    /**
     * Rows of the multi-type song list: one type 0 entry per song, then at most one type 1 entry
     * holding the album's other releases, added after the songs.
     */
    private val mSongSheetBeans = ArrayList<SongSheetMusicBean>()

    /**
     * Raw song messages in the same order as the type 0 rows, so an adapter position below the
     * song count doubles as the index handed to the player.
     */
    private val mPlayBeans = ArrayList<FindMusic.SongInfoByMusicDetail>()

    /**
     * Created in initRecyclerView from initView, so it is set before initEvent and before any
     * EventBus event reaches acceptMusicState.
     */
    private lateinit var mMusicDelegate: FindAlbumMusicDelegate

    private lateinit var mLabelAdapter: FindMusicLabelWhiteAdapter

    private var mAdapter: MultiItemTypeAdapter<SongSheetMusicBean>? = null

    private var mArtistAdapter: FindMusicArtistAdapter? = null

    private var mDetailDialog: FindMusicDetailDialog? = null

    private var mArtistDialog: FindMusicArtistDialog? = null

    /**
     * Album id from the launching intent's "id" extra; 0 when the extra is absent. It goes into
     * both requests, the share path, collecting and playback.
     */
    private var mId: Long = 0

    /**
     * Cover URL and collect title from the detail response; the cover is reused as the share
     * cover, the collect thumbnail and the playback artwork argument.
     */
    private var mCollectThumb = ""
    private var mCollectTitle = ""

    /**
     * Artists of the album; their count decides whether tapping the artist row opens a chooser
     * dialog (more than one) or the musician page (exactly one).
     */
    private val mSingers = ArrayList<FindMusic.AlbumSinger>()
    private val mLabels = ArrayList<LabelBean>()
    /**
     * Filled from the detail response and sent with the view-detail and collect analytics events.
     */
    private val mSecondCommodities = ArrayList<String>()
    private val mThirdCommodities = ArrayList<String>()

    override fun getContentLayoutId(): Int = R.layout.find_activity_album_detail

    /**
     * Keeps the base translucent setup and then makes the status bar colour transparent, which is
     * why the title bars below are pushed down by the status bar height.
     */
    override fun setTranslucentStatus() {
        super.setTranslucentStatus()
        window.statusBarColor = resources.getColor(R.color.transparent)
    }

    /**
     * Runs before initView, so mId is known before any request is built.
     */
    override fun initBase() {
        BasePlayStateActivity.setAndroidNativeLightStatusBar(this, false)
        mId = this.intent.getLongExtra("id", 0)
        LogUtil.i("findMusic", "歌曲详情   mId  ---> " + mId)
    }

    override fun initView() {
        // Each bar gets a fixed height plus, either as top margin or extra height, the status bar
        // height, so its content starts below the transparent status bar. The params object is
        // written back to apply the change.
        findViewById<RelativeLayout>(R.id.black_rl_title).layoutParams.apply {
            (this as RelativeLayout.LayoutParams).height = resources.getDimension(R.dimen.dp_50).toInt()
            this.topMargin = DisplayUtil.getStatusBarHeight()
            findViewById<RelativeLayout>(R.id.black_rl_title).layoutParams = this
        }
        findViewById<RelativeLayout>(R.id.detail_rl_title).layoutParams.apply {
            (this as CollapsingToolbarLayout.LayoutParams).height =
                (resources.getDimension(R.dimen.dp_60) + DisplayUtil.getStatusBarHeight()).toInt()
            findViewById<RelativeLayout>(R.id.detail_rl_title).layoutParams = this
        }
        findViewById<RelativeLayout>(R.id.rl_title).layoutParams.apply {
            (this as RelativeLayout.LayoutParams).height = resources.getDimension(R.dimen.dp_50).toInt()
            this.topMargin = DisplayUtil.getStatusBarHeight()
            findViewById<RelativeLayout>(R.id.rl_title).layoutParams = this
        }
        findViewById<Toolbar>(R.id.toolbar).layoutParams.apply {
            (this as CollapsingToolbarLayout.LayoutParams).height = (resources.getDimension(R.dimen.dp_107) + DisplayUtil.getStatusBarHeight()).toInt()
            findViewById<Toolbar>(R.id.toolbar).layoutParams = this
        }
        // The collapsed bar's background and title start fully transparent; the offset listener in
        // initEvent fades them in as the header scrolls away.
        findViewById<ImageView>(R.id.detail_iv_share).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.detail_iv_bg).alpha = 0f
        findViewById<TextView>(R.id.detail_tv_title).alpha = 0f

        // Hands the header music icon to the base activity, which the startAnimate and stopAnimate
        // calls act on.
        setImageView(findViewById(R.id.detail_iv_music))

        initRecyclerView()
        initArtistRecyclerView()
        // The loading view stays up until a detail or error callback replaces it.
        showLoading()
    }

    override fun initData() {
        // Only the song list is requested here; its success callback goes on to call
        // getAlbumDetail, so the two requests always run in that order.
        getAlbumMusic()
        val playerInfoManager = PlayerInfoManager.getManagerInstance()
        // Starts the icon animations right away when the player is already in play status 1, since
        // acceptMusicState only reacts to later state changes.
        if (playerInfoManager.playStatus == 1) {
            startAnimate()
            startBlackAnimate(findViewById(R.id.black_iv_music))
        }
    }

    override fun initEvent() {
        // Scroll range over which the collapsed bar fades in: the header height minus the status
        // bar height.
        val scrollDistance = (resources.getDimension(R.dimen.dp_260) - DisplayUtil.getStatusBarHeight()).toInt()
        findViewById<AppBarLayout>(R.id.abl_top).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when the header is fully expanded and grows more negative as
                // it collapses. With a range of 600 px, an offset of -300 gives alpha 0.5, and
                // anything past -600 is clamped to 1.
                if (-verticalOffset <= scrollDistance) {
                    val alpha: Float = -verticalOffset.toFloat() / scrollDistance.toFloat()
                    findViewById<ImageView>(R.id.detail_iv_bg).alpha = alpha
                    findViewById<TextView>(R.id.detail_tv_title).alpha = alpha
                } else {
                    findViewById<ImageView>(R.id.detail_iv_bg).alpha = 1f
                    findViewById<TextView>(R.id.detail_tv_title).alpha = 1f
                }
            }
        })

        // The share text takes the title and artist from their TextViews, so it reflects whatever
        // the detail response has written into them so far.
        findViewById<ImageView>(R.id.detail_iv_share).setOnClickListener {
            val shareTitle = findViewById<TextView>(R.id.detail_tv_title).text.toString()
            val shareCover = mCollectThumb
            val shareMedia = getString(R.string.find_music_share_album_des, findViewById<TextView>(R.id.tv_album_artist_name).text.toString()
                    , findViewById<TextView>(R.id.detail_tv_title).text.toString())
            val shareUrl = "https://share.example/music/album/${mId}"
            shareLink(shareTitle, shareCover, shareMedia, shareUrl)
        }

        findViewById<LinearLayout>(R.id.ll_album_artist).setOnClickListener {
            // With no artists nothing happens; the row is also set INVISIBLE in that case.
            if (mSingers.size > 1) {
                showCheckArtistDialog()
            } else if (mSingers.size == 1) {
                val intent = Intent(this@AlbumDetailActivity, MusicianDetailActivity().javaClass)
                intent.putExtra("id", mSingers[0].id)
                startActivity(intent)
                ViewUtils.startActivityTransition(this@AlbumDetailActivity)
            }
        }
        findViewById<ImageView>(R.id.detail_iv_back).setOnClickListener { onBackPressedSupport() }
        findViewById<ImageView>(R.id.black_iv_back).setOnClickListener { onBackPressedSupport() }
        findViewById<ImageView>(R.id.detail_iv_music).setOnClickListener { StartAcUtil.getInstance().goMusic(this) }
        findViewById<ImageView>(R.id.black_iv_music).setOnClickListener { StartAcUtil.getInstance().goMusic(this) }
        // Play-all starts at index 0 of mPlayBeans and does nothing until songs have loaded.
        findViewById<LinearLayout>(R.id.ll_play_all).setOnClickListener {
            if (mPlayBeans.isNotEmpty()) {
                playMusic(0)
            }
        }

        // mAdapter is already set because initView runs before initEvent, so this check passes in
        // the normal lifecycle.
        if (mAdapter != null) {
            mAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    // Only rows whose index is a valid song index start playback, so a tap on the
                    // other-albums row after the songs is ignored. With 12 songs and one album row
                    // there are 13 rows, and a tap on position 12 fails both range checks. When
                    // more songs were returned than the reported count, the count is the bound;
                    // otherwise the size of mPlayBeans is.
                    if (mPlayBeans.size > mMusicCount) {
                        if (position in 0 until mMusicCount) {
                            playMusic(position)
                            // The player screen only opens when TigerUtil reports online; playback
                            // itself starts either way.
                            if (TigerUtil.isOnline()) {
                                StartAcUtil.getInstance().goMusic(this@AlbumDetailActivity)
                            }
                        }
                    } else {
                        if (mPlayBeans.size > 0 && position >= 0 && position < mPlayBeans.size) {
                            playMusic(position)
                            if (TigerUtil.isOnline()) {
                                StartAcUtil.getInstance().goMusic(this@AlbumDetailActivity)
                            }
                        }
                    }
                }

                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    return false
                }
            })
        }

        findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener {
            // Logs a collect analytics event with the album id, the trimmed title and the
            // commodity lists from the detail response, then collects the album as a channel
            // through the shared helper.
            DataCollectionManager.getInstance().addChannelEvent(mId.toString(), findViewById<TextView>(R.id.detail_tv_title).text.toString().trim(),
                    "点播", "音乐", mSecondCommodities, mThirdCommodities)
            collectToChannel(mCollectThumb, mCollectTitle, Magic.audio_type.MUSIC_UNICAST, mId)
        }

        // Swallows clicks on the description area
        findViewById<LinearLayout>(R.id.ll_desc).setOnClickListener {

        }

        // Taps on the overlapping artist avatars are forwarded to the artist row on finger-up.
        // Returning false leaves the event to the RecyclerView, so it can still scroll.
        findViewById<RecyclerView>(R.id.rv_album_artist_cover).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                findViewById<LinearLayout>(R.id.ll_album_artist).performClick()
            }
            return@setOnTouchListener false
        }

    }

    /**
     * The music delegate handles type 0 rows and the other-album delegate handles type 1 rows; the
     * adapter picks between them per SongSheetMusicBean. The delegate gets the player's current
     * program first, so the row of the track now playing can be told apart from the start.
     */
    private fun initRecyclerView() {
        mAdapter = MultiItemTypeAdapter(this, mSongSheetBeans)
        mMusicDelegate = FindAlbumMusicDelegate()
        mMusicDelegate.setCurrentMusic(PlayerInfoManager.getManagerInstance().currentProgram)
        mAdapter?.addItemViewDelegate(mMusicDelegate)
        mAdapter?.addItemViewDelegate(FindOtherAlbumDelegate(this))
        findViewById<RecyclerView>(R.id.rv_album_detail).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_album_detail).adapter = mAdapter

        mMusicDelegate.setOnPointClickListener(object : FindAlbumMusicDelegate.OnPointClickListener {
            override fun onPointClick(position: Int) {
                // The position indexes mSongSheetBeans directly; the point button exists only on
                // song rows, which come first in the list.
                showDetailDialog(mSongSheetBeans[position].coverUrl
                        , mSongSheetBeans[position].musicName, mSongSheetBeans[position].artistName
                        , mSongSheetBeans[position].songId, mSongSheetBeans[position])
            }
        })

        // Horizontal tag row with at most three labels (capped in getAlbumDetail). A tap opens the
        // label detail page with that label's id and name.
        mLabelAdapter = FindMusicLabelWhiteAdapter(mLabels, this)
        findViewById<RecyclerView>(R.id.rv_album_labels).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_album_labels).adapter = mLabelAdapter
        mLabelAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int) {
                val intent = Intent(this@AlbumDetailActivity, FindMusicLabelDetailActivity().javaClass)
                intent.putExtra("id", mLabels[pos].labelId)
                intent.putExtra("tagName", mLabels[pos].labelName)
                startActivity(intent)
                ViewUtils.startActivityTransition(this@AlbumDetailActivity)
            }

        })
    }

    /**
     * Horizontal row of artist avatars drawn with an overlap decoration, backed directly by
     * mSingers, so it changes only through notifyDataSetChanged after mSingers is filled.
     */
    private fun initArtistRecyclerView() {
        mArtistAdapter = FindMusicArtistAdapter(mSingers, this)
        findViewById<RecyclerView>(R.id.rv_album_artist_cover).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_album_artist_cover).adapter = mArtistAdapter
        findViewById<RecyclerView>(R.id.rv_album_artist_cover).addItemDecoration(ArtistOverlapDecoration())
    }

    /**
     * The whole song list is passed along with the start index, so the player queue is the album
     * and playback begins at pos; the "findMusicAlbum" tag marks the source.
     */
    private fun playMusic(pos: Int) {
        val musics = ArrayList<Any>()
        musics.addAll(mPlayBeans)
        StartAcUtil.getInstance().playMusic(musics, pos, mCollectThumb, mId, "findMusicAlbum")
        LogUtil.i("findMusic", "音乐台播放    ---> ")
    }

    /**
     * The dialog is built once and reused. Each call refreshes its song info and its next-play
     * data before showing it.
     */
    private fun showDetailDialog(coverUrl: String, musicName: String, artistName: String, songId: Long, songSheetMusicBean: SongSheetMusicBean) {
        if (mDetailDialog == null) {
            mDetailDialog = FindMusicDetailDialog(this, 1)
        }
        mDetailDialog!!.setMusicDetailInfo(coverUrl, musicName, artistName, songId)
        mDetailDialog!!.setNextPlayInfo(songSheetMusicBean, mCollectThumb, mId, "findMusicAlbum")
        mDetailDialog!!.showDialog()
    }

    /**
     * Built once and reused; the artist list is set again on every open.
     */
    private fun showCheckArtistDialog() {
        if (mArtistDialog == null) {
            mArtistDialog = FindMusicArtistDialog(this)
        }
        mArtistDialog!!.setArtistList(mSingers)
        mArtistDialog!!.showDialog()
    }

    /**
     * Wraps the content area in a Gloading holder only once, mapping the "empty" state to the
     * music empty look. Its retry button ends in onLoadRetry.
     */
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            val map = HashMap<String, IntArray>()
            map["empty"] = StatusConstant.EMPTY_MUSIC
            mHolder = Gloading.getDefault().wrap(findViewById<RelativeLayout>(R.id.rl_loading_content)).withData(map)
                    .withRetry(object : Runnable {
                        override fun run() {
                            onLoadRetry()
                        }
                    })
        }

    }

    /**
     * A retry starts again from the song request, which in turn calls getAlbumDetail.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        getAlbumMusic()
    }

    /**
     * Each status override shows or hides the outer loading container before the base class
     * switches the Gloading state inside it.
     */
    override fun showEmpty() {
        findViewById<RelativeLayout>(R.id.rl_loading_parent).visibility = View.VISIBLE
        super.showEmpty()
    }

    override fun showLoadFailed() {
        // Returns early when the container can no longer be found, so a late failure callback does
        // not touch a missing view.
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

    private var mMusicsCount: Int = 0
    private var mMusicCount: Int = 0
    private var mDetailCount: Int = 0
    private var mSingerId: Long = 0
    /**
     * A single page of up to 1000 songs is asked for, and mPageNum stays 1.
     */
    private val mPageSize = 1000
    private var mPageNum = 1
    /**
     * Called from the song request's success path, never directly from the lifecycle methods.
     * Parsing runs on the callback thread; all view and list changes run in one posted runnable,
     * which also makes the final choice between success, empty and failed.
     */
    fun getAlbumDetail() {
        val albumDetailReq = FindMusic.AlbumDetailReq.newBuilder()
                .setMid(mId)
                .build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this@AlbumDetailActivity, albumDetailReq.toByteString()
                , 4, 3705), object : SocketListener {
            override fun onSuccess(body: ByteArray?) {
                try {
                    // Stops before parsing when the layout is gone or the activity is finishing,
                    // so nothing is posted to a closing screen.
                    if (findViewById<TextView>(R.id.tv_album_name) == null) {
                        return
                    }
                    if (isFinishing) {
                        return
                    }

                    LogUtil.i("findMusic", "专辑详情  成功    ---> ")
                    // The response comes as a MsgBody wrapper whose body field holds the
                    // serialized AlbumDetailRsp. A parse error falls into the catch block and
                    // shows the failed view.
                    val msgBody = Magic.MsgBody.parseFrom(body)
                    val albumDetailRsp = FindMusic.AlbumDetailRsp.parseFrom(msgBody.body)
                    val error = albumDetailRsp.errinfo
                    LogUtil.i("findMusic", "专辑详情   errorCode     ---> " + error.errorCode)
                    LogUtil.i("findMusic", "专辑详情   errorMessage  ---> " + MagicUtil.convertText(error.errorInfo))
                    LogUtil.i("findMusic", "专辑详情   listCount  ---> " + albumDetailRsp.listCount)
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            if (error.errorCode == 0) {
                                LogUtil.i("findMusic", "专辑详情   releaseDate  ---> " + albumDetailRsp.detail.releaseDate)
                                mCollectThumb = albumDetailRsp.detail.pic
                                // The song-count text set by the earlier song request is appended
                                // to the album name, so this relies on getAlbumMusic having posted
                                // that text first.
                                mCollectTitle = albumDetailRsp.detail.name + findViewById<TextView>(R.id.tv_song_sheet_detail_total).text
                                // The same cover is loaded three times: plain into the round
                                // thumbnail, and blurred into the header background and the
                                // collapsed-bar background.
                                GlideApp.with(this@AlbumDetailActivity)
                                        .load(albumDetailRsp.detail.pic)
                                        .placeholder(R.mipmap.bg_place_holder)
                                        .error(R.mipmap.bg_place_holder)
                                        .into(findViewById<YLCircleImageView>(R.id.iv_album_thumb))
                                Glide.with(this@AlbumDetailActivity)
                                        .load(albumDetailRsp.detail.pic)
                                        .placeholder(R.mipmap.bg_place_holder)
                                        .error(R.mipmap.bg_place_holder)
                                        .apply(RequestOptions.bitmapTransform(GlideBlurTransformation(this@AlbumDetailActivity)))
                                        .into(findViewById<ImageView>(R.id.iv_song_sheet_detail_top_bg))
                                Glide.with(this@AlbumDetailActivity)
                                        .load(albumDetailRsp.detail.pic)
                                        .placeholder(R.mipmap.bg_place_holder)
                                        .error(R.mipmap.bg_place_holder)
                                        .apply(RequestOptions.bitmapTransform(GlideBlurTransformation(this@AlbumDetailActivity)))
                                        .into(findViewById<ImageView>(R.id.detail_iv_bg))
                                findViewById<TextView>(R.id.tv_album_name).text = albumDetailRsp.detail.name
                                findViewById<TextView>(R.id.detail_tv_title).text = albumDetailRsp.detail.name
                                findViewById<TextView>(R.id.tv_album_issue_time).text = getString(R.string.time_of_issue, StringFormatUtil.formatTimeToYyyyMmDd(albumDetailRsp.detail.releaseDate, "yyyy.MM.dd"))

                                val singers = albumDetailRsp.detail.singerList
                                LogUtil.i("findMusic", "专辑详情   singers.size  ---> " + singers.size)
                                if (singers.size > 0) {
                                    findViewById<LinearLayout>(R.id.ll_album_artist).visibility = View.VISIBLE
                                    // Artist names are joined with "/" and the trailing slash is
                                    // removed. Singers A and B give "A/B".
                                    val artistStringBuilder = StringBuilder()
                                    for (artist in singers) {
                                        artistStringBuilder.append(artist.name).append("/")
                                    }
                                    if (artistStringBuilder.isNotEmpty()) {
                                        artistStringBuilder.deleteCharAt(artistStringBuilder.length - 1)
                                    }
                                    mSingers.addAll(singers)
                                    mArtistAdapter?.notifyDataSetChanged()
                                    findViewById<TextView>(R.id.tv_album_artist_name).text = artistStringBuilder.toString()
                                } else {
                                    findViewById<LinearLayout>(R.id.ll_album_artist).visibility = View.INVISIBLE
                                }

                                // Other releases are wrapped into a single type 1 row and appended
                                // after the song rows, turning into one extra adapter item.
                                val list = albumDetailRsp.listList
                                if (list != null && list.size > 0) {
                                    val sheet = SongSheetMusicBean()
                                    sheet.type = 1
                                    val lists = ArrayList<SongListBean>()
                                    for (music in list) {
                                        val songList = SongListBean()
                                        songList.cover = music.pic
                                        songList.id = music.id
                                        songList.songListName = music.name
                                        songList.time = music.releaseDate
                                        lists.add(songList)
                                    }
                                    sheet.songLists = lists
                                    mSongSheetBeans.add(sheet)
                                }

                                // The adapter gets the same list object that it was built with, so
                                // it keeps showing mSongSheetBeans.
                                mAdapter?.setList(mSongSheetBeans)

                                //tag标签
                                val tags = albumDetailRsp.detail.tagsMap
                                // Each tag becomes a label with the map's value as its name and
                                // the key as its id. The loop stops once three labels are held,
                                // and map order decides which three.
                                for (tag in tags.keys) {
                                    if (mLabels.size >= 3) {
                                        break
                                    }
                                    LogUtil.i("findMusic", "专辑详情   tag  ---> " + albumDetailRsp.detail.tagsMap[tag])
                                    val labelBean = LabelBean(albumDetailRsp.detail.tagsMap[tag], tag)
                                    mLabels.add(labelBean)
                                }
                                mLabelAdapter.notifyDataSetChanged()

                                val secondCommodities = albumDetailRsp.detail.secondCommodityList
                                for (secondCommodity in secondCommodities) {
                                    mSecondCommodities.add(secondCommodity)
                                    LogUtil.i("findMusic", "专辑详情   secondCommodity  ---> $secondCommodity")
                                }

                                val thirdCommodities = albumDetailRsp.detail.thirdCommodityList
                                for (thirdCommodity in thirdCommodities) {
                                    mThirdCommodities.add(thirdCommodity)
                                    LogUtil.i("findMusic", "专辑详情   thirdCommodity  ---> $thirdCommodity")
                                }
                                DataCollectionManager.getInstance().viewDetailEvent(mId.toString(), albumDetailRsp.detail.name,
                                        "点播", albumDetailRsp.detail.platformCommodity, "音乐", mSecondCommodities, mThirdCommodities)

                                // A non-zero error code still counts as success when songs were
                                // loaded, and shows empty only when nothing at all was loaded. The
                                // adapter is refreshed on every path.
                                showLoadSuccess()
                            } else if (mSongSheetBeans.size > 0) {
                                showLoadSuccess()
                            } else {
                                showEmpty()
                            }
                            mAdapter?.notifyDataSetChanged()
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            showLoadFailed()
                        }
                    })
                }
            }

            // Like the other paths, this callback switches to the UI thread before touching views.
            override fun onFailed(msg: String?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        ToastUtil.showToast(msg)
                        showLoadFailed()
                    }
                })
            }
        })

    }

    /**
     * Collects the names of the shown labels into a fresh list, in label order.
     */
    private fun getThirdCommodity(): ArrayList<String> {
        val thirdCommodities = ArrayList<String>()
        for (labelBean in mLabels) {
            thirdCommodities.add(labelBean.labelName)
        }
        return thirdCommodities
    }

    /**
     * First of the two requests. A parse error or a network failure shows the failed view and
     * never reaches getAlbumDetail; every other outcome, including a non-zero error code, calls
     * it.
     */
    private fun getAlbumMusic() {
        val songListByMusicDetailReq = FindMusic.SongListByMusicDetailReq.newBuilder()
                .setMid(mId)
                .setPageNum(mPageNum)
                .setPageSize(mPageSize)
                .build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this@AlbumDetailActivity, songListByMusicDetailReq.toByteString()
                , 4, 3707), object : SocketListener {
            override fun onSuccess(body: ByteArray?) {
                try {
                    // Skips the whole response, including the detail request, when the layout is
                    // no longer there.
                    if (findViewById<TextView>(R.id.tv_song_sheet_detail_total) == null) {
                        return
                    }

                    LogUtil.i("findMusic", "歌曲列表  成功    ---> ")
                    val msgBody = Magic.MsgBody.parseFrom(body)
                    val songListByMusicDetailRsp = FindMusic.SongListByMusicDetailRsp.parseFrom(msgBody.body)
                    val error = songListByMusicDetailRsp.errinfo
                    LogUtil.i("findMusic", "歌曲列表   errorCode     ---> " + error.errorCode)
                    LogUtil.i("findMusic", "歌曲列表   errorMessage  ---> " + MagicUtil.convertText(error.errorInfo))
                    LogUtil.i("findMusic", "歌曲列表   listCount  ---> " + songListByMusicDetailRsp.listCount)

                    if (error.errorCode == 0) {
                        // The reported total count, which the item click handler uses as the upper
                        // bound for playable positions.
                        mMusicCount = songListByMusicDetailRsp.count
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                // The count text is posted before the song rows and before the
                                // detail request is sent, so getAlbumDetail can read it when
                                // building mCollectTitle.
                                findViewById<TextView>(R.id.tv_song_sheet_detail_total).text = getString(R.string.find_song_count, songListByMusicDetailRsp.count)
                            }
                        })
                        if (songListByMusicDetailRsp.listList != null) {
                            // The lists are cleared and refilled on the UI thread, so a retry
                            // replaces the songs instead of duplicating them.
                            runOnUiThread(object : Runnable {
                                override fun run() {
                            mPlayBeans.clear()
                            mSongSheetBeans.clear()
                            mPlayBeans.addAll(songListByMusicDetailRsp.listList)
                            for (music in songListByMusicDetailRsp.listList) {
                                val sheetInfo = SongSheetMusicBean()
                                sheetInfo.type = 0
                                sheetInfo.musicName = music.songName
                                sheetInfo.coverUrl = music.pic
                                sheetInfo.songId = music.songId
                                val artistStringBuilder = StringBuilder()
                                // Singer names come from the values of singerMap and are joined
                                // with "/", so a song by two singers reads "X/Y".
                                for (artist in music.singerMap.keys) {
                                    artistStringBuilder.append(music.singerMap[artist]).append("/")
                                }
                                if (artistStringBuilder.isNotEmpty()) {
                                    artistStringBuilder.deleteCharAt(artistStringBuilder.length - 1)
                                }
                                sheetInfo.artistName = artistStringBuilder.toString()
                                mSongSheetBeans.add(sheetInfo)
                            }
                            mAdapter?.notifyDataSetChanged()
                                }
                            })
                        }
                    } else {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                // A failed song request still shows a count of zero, and the
                                // detail request that follows decides the final loading state.
                                findViewById<TextView>(R.id.tv_song_sheet_detail_total).text = getString(R.string.find_song_count, 0)
                            }
                        })
                    }
                    // Runs on the callback thread right after the UI updates have been posted, so
                    // the songs are in place before the detail response appends its type 1 row.
                    getAlbumDetail()

                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            showLoadFailed()
                        }
                    })
                }
            }

            // Only the failed view is shown; the detail request is not attempted.
            override fun onFailed(msg: String?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        showLoadFailed()
                    }
                })
            }
        })
    }

    /**
     * Runs the base back handling, then the activity's exit transition. Both back buttons use
     * this.
     */
    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        ViewUtils.finishActivityTransition(this)
    }

    /**
     * Delivered on the main thread, so views and the adapter can be updated directly. A track
     * change gives the music delegate the new current track. A play-state change refreshes the
     * rows and starts the icon animations for state 1 or stops them for any other state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptMusicState(info: EventMusicState) {
        if (info.eventFrom == ZConstant.MUSIC_CHANGE) {
            mMusicDelegate.setCurrentMusic(info.musicBean)
            mAdapter?.notifyDataSetChanged()
        } else if (info.eventFrom == ZConstant.MUSIC_PLAY_STATE) {
            mAdapter?.notifyDataSetChanged()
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
