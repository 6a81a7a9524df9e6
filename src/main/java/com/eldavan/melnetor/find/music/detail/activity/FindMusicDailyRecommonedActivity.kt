/*
 * Shows one daily recommended song list, fetched from the server by the id passed in the launching
 * intent, under a collapsing header whose title and blurred cover fade in as it scrolls up. The
 * loading overlay shows a spinner until the response arrives. The response is parsed on the thread
 * that delivers it, and then views are updated through runOnUiThread. Songs are appended to
 * mMusics, which the adapter shares, and the play, share and detail-dialog actions read that list
 * and mDailyCover. initEvent uses the lateinit mAdapter, so initView must have run before it. An
 * EventBus handler keeps the highlighted row and the cover animations in step with the player.
 */
package com.eldavan.melnetor.find.music.detail.activity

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

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.activity.BasePlayStateActivity
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.util.ZConstant
import com.melnetor.radioplayer.baselibrary.util.aroute.shareLink
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicDailyMusicAdapter
import com.eldavan.melnetor.find.base.FindBaseActivity
import com.eldavan.melnetor.find.dialog.FindMusicDetailDialog
import com.eldavan.melnetor.find.utils.GlideBlurTransformation
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.utils.TigerUtil

import main.player.FindMusic
import main.player.Magic

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindMusicDailyRecommonedActivity : FindBaseActivity() {

    private var mDailyCount: Int = 0
    /**
     * Created in initView. Any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: FindMusicDailyMusicAdapter
    /**
     * The same list object is handed to the adapter. Adding songs here and calling
     * notifyDataSetChanged is how rows appear.
     */
    private val mMusics = ArrayList<FindMusic.SongInfoByDailyRecommended>()
    /**
     * Built on the first point click and reused for every later one.
     */
    private var mDetailDialog: FindMusicDetailDialog? = null
    /**
     * Holds its initial value until a response with errorCode 0 arrives. Share, playback and the
     * dialog all pass whatever value it holds at the time.
     */
    var mDailyCover: String = ""
    /**
     * Sent in the request, the share link and the playback call.
     */
    private var mId: Long = 0L

    override fun getContentLayoutId(): Int {
        return R.layout.find_activity_daily_recommend
    }

    override fun initBase() {
        BasePlayStateActivity.setAndroidNativeLightStatusBar(this, false)
        // The top margin equals the status bar height, which pushes the 50dp title bar below the
        // transparent status bar. getDimension returns pixels, and toInt truncates the fraction.
        val layoutParams1 = findViewById<RelativeLayout>(R.id.black_rl_title).layoutParams as RelativeLayout.LayoutParams
        layoutParams1.height = ((resources.getDimension(R.dimen.dp_50)).toInt())
        layoutParams1.topMargin = DisplayUtil.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.black_rl_title).layoutParams = layoutParams1

        // This title bar is 60dp plus the status bar height, so its background also covers the
        // area under the status bar.
        val layoutParams2 = findViewById<RelativeLayout>(R.id.detail_rl_title).layoutParams as CollapsingToolbarLayout.LayoutParams
        layoutParams2.height = (resources.getDimension(R.dimen.dp_60) + DisplayUtil.getStatusBarHeight()).toInt()
        findViewById<RelativeLayout>(R.id.detail_rl_title).layoutParams = layoutParams2

        val layoutParams3 = findViewById<RelativeLayout>(R.id.rl_title).layoutParams as RelativeLayout.LayoutParams
        layoutParams3.height = (resources.getDimension(R.dimen.dp_50)).toInt()
        layoutParams3.topMargin = DisplayUtil.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.rl_title).layoutParams = layoutParams3

        // The toolbar gets 110dp plus the status bar height, in pixels.
        val layoutParams4 = findViewById<Toolbar>(R.id.toolbar).layoutParams as CollapsingToolbarLayout.LayoutParams
        layoutParams4.height = (resources.getDimension(R.dimen.dp_110) + DisplayUtil.getStatusBarHeight()).toInt()
        findViewById<Toolbar>(R.id.toolbar).layoutParams = layoutParams4

        // Falls back to 0 when the intent has no "id" extra.
        mId = intent.getLongExtra("id", 0)
        LogUtil.i("findMusic","findMusic  成功  mId  ---> $mId")
    }

    override fun initView() {
        findViewById<TextView>(R.id.black_tv_title).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.detail_tv_title).text = getString(R.string.daily_recommendation)
        findViewById<TextView>(R.id.black_tv_title).text = getString(R.string.daily_recommendation)
        findViewById<RecyclerView>(R.id.rv_daily_music).layoutManager = LinearLayoutManager(this)
        mAdapter = FindMusicDailyMusicAdapter(mMusics, this)
        // Gives the adapter the player's current program before any rows exist, so rows added
        // later can be compared against it.
        mAdapter.setCurrentMusic(PlayerInfoManager.getManagerInstance().currentProgram)
        findViewById<RecyclerView>(R.id.rv_daily_music).adapter = mAdapter

        // Both start fully transparent. The offset listener in initEvent raises their alpha as the
        // header collapses.
        findViewById<ImageView>(R.id.detail_iv_bg).alpha = 0.0f
        findViewById<TextView>(R.id.detail_tv_title).alpha = 0.0f
        setImageView(findViewById<ImageView>(R.id.detail_iv_music))
        // Stays in the loading state until getDailyDetails reports success, empty or failure.
        showLoading()
    }

    override fun initData() {
        val nowDay = TimeUtil.getNowDay()
        // Expects month and day strings. For any other size, the layout's own text is left in
        // place.
        if (nowDay.size == 2) {
            findViewById<TextView>(R.id.tv_daily_month).text = nowDay[0]
            findViewById<TextView>(R.id.tv_daily_day).text = nowDay[1]
        }

        getDailyDetails()
        // A playStatus of 1 is the same playing value that acceptMusicState checks. It starts the
        // animations now, without waiting for the next play-state event.
        if (PlayerInfoManager.getManagerInstance().playStatus == 1) {
            startAnimate()
            startBlackAnimate(findViewById<ImageView>(R.id.black_iv_music))
        }
    }

    override fun initEvent() {
        // The scroll distance over which the header fades in, in pixels. For example, 150dp at
        // density 3 is 450px; minus a 72px status bar, that gives 378.
        val maxOffset = (resources.getDimension(R.dimen.dp_150) - DisplayUtil.getStatusBarHeight()).toInt()
        findViewById<AppBarLayout>(R.id.abl_top).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                // The offset is 0 when the header is fully expanded and grows negative as it
                // collapses. At -189 with maxOffset 378, alpha is 0.5. Past -378, alpha is held at
                // 1.
                if (-offset <= maxOffset) {
                    val alpha: Float = (-offset).toFloat() / maxOffset
                    findViewById<ImageView>(R.id.detail_iv_bg).alpha = alpha
                    findViewById<TextView>(R.id.detail_tv_title).alpha = alpha
                } else {
                    findViewById<ImageView>(R.id.detail_iv_bg).alpha = 1.0f
                    findViewById<TextView>(R.id.detail_tv_title).alpha = 1.0f
                }
            }
        })

        findViewById<ImageView>(R.id.detail_iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressedSupport()
            }
        })

        findViewById<ImageView>(R.id.black_iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressedSupport()
            }
        })

        findViewById<ImageView>(R.id.detail_iv_music).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
               StartAcUtil.getInstance().goMusic(this@FindMusicDailyRecommonedActivity)
            }
        })

        findViewById<ImageView>(R.id.black_iv_music).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
               StartAcUtil.getInstance().goMusic(this@FindMusicDailyRecommonedActivity)
            }
        })

        // Plays the whole list from the first song.
        findViewById<LinearLayout>(R.id.ll_play_all).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                playMusic(0)
            }
        })

        // Always starts playback at the tapped position. It opens the player screen only when
        // TigerUtil.isOnline() returns true.
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                playMusic(position)
                if (TigerUtil.isOnline()) {
                    StartAcUtil.getInstance().goMusic(this@FindMusicDailyRecommonedActivity)
                }
            }
        })

        mAdapter.setOnPointClickListener(object : FindMusicDailyMusicAdapter.OnPointClickListener{
            override fun onPointClick(position: Int) {
                val singerBuilder = StringBuilder()
                // Joins the singer names in the map's iteration order with "/". For example, the
                // values A and B give "A/B/", and the trailing slash is removed below to give
                // "A/B".
                for (key in mMusics[position].singerMap.keys) {
                    singerBuilder.append(mMusics[position].singerMap[key])
                    singerBuilder.append("/")
                }

                // An empty map leaves the builder empty. Without this check, deleteCharAt(-1)
                // would throw.
                if (singerBuilder.isNotEmpty()) {
                    singerBuilder.deleteCharAt(singerBuilder.length - 1)
                }

                showDetailDialog(mMusics[position].pic, mMusics[position].songName,
                    singerBuilder.toString(), mMusics[position].songId, mMusics[position]
                )
            }
        })

        findViewById<ImageView>(R.id.detail_iv_share).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The link ends with mId. The title shown in the header and the current cover go
                // with it, and the third argument is left empty.
                var shareUrl = "https://share.example/recommend/everyday/$mId"
                shareLink(findViewById<TextView>(R.id.detail_tv_title).text.toString(), mDailyCover, "", shareUrl)
            }
        })
    }

    /**
     * Does nothing while mMusics is empty, which covers the time before loading and after a failed
     * or empty response. The songs are copied into a new ArrayList<Any>, so the player receives a
     * separate list.
     */
    private fun playMusic(position: Int) {
        if (mMusics.size > 0) {
            val allMusic = ArrayList<Any>()
            allMusic.addAll(mMusics)
            StartAcUtil.getInstance().playMusic(allMusic, position, mDailyCover, mId, "findMusicDaily")
            LogUtil.i("findMusic","每日推荐音乐播放    ---> ")
        }
    }

    /**
     * The holder is built only once. The "empty" entry selects the music-specific empty state, and
     * the retry button routes to onLoadRetry.
     */
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            val map = HashMap<String, IntArray>()
            map["empty"] = StatusConstant.EMPTY_MUSIC
            this.mHolder = Gloading.getDefault().wrap(findViewById<RelativeLayout>(R.id.rl_loading_content))
                .withData(map)
                .withRetry(object : Runnable {
                    override fun run() {
                        this@FindMusicDailyRecommonedActivity.onLoadRetry()
                    }
                })
        }
    }

    /**
     * Sends the same request again once the base retry handling has run.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        getDailyDetails()
    }

    /**
     * The overlay parent is visible for the empty, failed and loading states. Only showLoadSuccess
     * hides it, which reveals the list underneath.
     */
    override fun showEmpty() {
        findViewById<RelativeLayout>(R.id.rl_loading_parent).visibility = View.VISIBLE
        super.showEmpty()
    }

    override fun showLoadFailed() {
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

    /**
     * Makes the status bar transparent so the header image shows through it.
     */
    override fun setTranslucentStatus() {
        super.setTranslucentStatus()
        window.statusBarColor = resources.getColor(R.color.transparent)
    }

    /**
     * 请求每日推荐
     */
    private fun getDailyDetails() {
        // The request carries mId and the logged-in user id. It is serialized to bytes and wrapped
        // by MagicUtil.getRequestMapEnc together with the two fixed numbers.
        val dailyRecommendedMusicReq = FindMusic.DailyRecommendedMusicReq.newBuilder()
            .setId(mId)
            .setUserId(UserInfoManager.userId)
            .build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this, dailyRecommendedMusicReq.toByteString(),
            4, 3719),object : SocketListener{
            override fun onSuccess(data: ByteArray) {
                try {
                    // Throws the response away if the view is gone or the activity is finishing,
                    // so nothing is drawn into a closing screen.
                    if (findViewById<TextView>(R.id.tv_play_all_count) == null
                        || this@FindMusicDailyRecommonedActivity.isFinishing
                    ) return
                    LogUtil.i("findMusic","findMusic  成功    ---> ")
                    // Decoding has two layers: first the MsgBody envelope, then its body as the
                    // daily response. A malformed payload throws here and ends up in the catch
                    // below.
                    val magic: Magic.MsgBody = Magic.MsgBody.parseFrom(data)
                    val dailyRecommendedMusicRsp: FindMusic.DailyRecommendedMusicRsp =
                        FindMusic.DailyRecommendedMusicRsp.parseFrom(magic.body)
                    val errInfo: FindMusic.errorinfo = dailyRecommendedMusicRsp.errinfo
                    LogUtil.i("findMusic","findMusic  成功  errorCode  ---> " + errInfo.errorCode)
                    LogUtil.i("findMusic","findMusic  成功  errorInfo  ---> " + MagicUtil.convertText(errInfo.errorInfo))

                    runOnUiThread(object : Runnable{
                        override fun run() {
                            // Only errorCode 0 fills the screen. Any other code shows the empty
                            // state instead of the failed state.
                            if (errInfo.errorCode == 0) {
                                LogUtil.i("findMusic","findMusic  成功  cover  ---> " + dailyRecommendedMusicRsp.cover)
                                LogUtil.i("findMusic","findMusic  成功  listCount  ---> " + dailyRecommendedMusicRsp.listCount)
                                mDailyCover = dailyRecommendedMusicRsp.cover

                                // The same cover URL is loaded twice: once unchanged into the top
                                // background, and once blurred into detail_iv_bg, the image that
                                // fades in on scroll.
                                Glide.with(this@FindMusicDailyRecommonedActivity).load(dailyRecommendedMusicRsp.cover)
                                    .placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder)
                                    .into(findViewById<ImageView>(R.id.iv_top_bg))
                                Glide.with(this@FindMusicDailyRecommonedActivity).load(dailyRecommendedMusicRsp.cover)
                                    .placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder)
                                    .apply(RequestOptions.bitmapTransform(GlideBlurTransformation(this@FindMusicDailyRecommonedActivity)))
                                    .into(findViewById<ImageView>(R.id.detail_iv_bg))
                                // The count text is set from listCount even when it is 0.
                                findViewById<TextView>(R.id.tv_play_all_count).text = getString(
                                    R.string.find_song_count, dailyRecommendedMusicRsp.listCount
                                )
                                // Appends to mMusics instead of replacing it, then refreshes every
                                // row.
                                if (dailyRecommendedMusicRsp.listCount > 0) {
                                    mMusics.addAll(dailyRecommendedMusicRsp.listList)
                                    mAdapter.notifyDataSetChanged()
                                }
                                showLoadSuccess()
                            } else {
                                showEmpty()
                            }
                        }
                    })
                } catch (e: Exception) {
                    // Only the parsing and the posting of the Runnable are guarded here. The
                    // posted Runnable runs later on the UI thread, outside this try.
                    e.printStackTrace()
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            this@FindMusicDailyRecommonedActivity.showLoadFailed()
                        }
                    })
                }
            }

            // Network-level failures go straight to the failed state, which offers retry.
            override fun onFailed(e: String?) {
                showLoadFailed()
            }

        })
    }

    /**
     * Each call overwrites the reused dialog's song details and its next-play data before showing
     * it. The "findMusicDaily" tag matches the one used in playMusic.
     */
    private fun showDetailDialog(coverUrl: String, songName:String, songArtist:String, songId: Long, music: FindMusic.SongInfoByDailyRecommended) {
        if (mDetailDialog == null) {
            mDetailDialog = FindMusicDetailDialog(this)
        }
        mDetailDialog?.setMusicDetailInfo(coverUrl, songName, songArtist, songId)
        mDetailDialog?.setNextPlayInfo(music, mDailyCover, mId, "findMusicDaily")
        mDetailDialog?.showDialog()
    }

    /**
     * The finishing transition is applied after the base back handling.
     */
    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        ViewUtils.finishActivityTransition(this)
    }

    /**
     * EventBus delivers this on the main thread. MUSIC_CHANGE moves the highlighted row to the new
     * song. MUSIC_PLAY_STATE redraws the rows and then starts the cover animations for playState 1
     * or stops them for any other value. Other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptMusicState(info: EventMusicState) {
        if (info.eventFrom == ZConstant.MUSIC_CHANGE) {
            mAdapter.setCurrentMusic(info.musicBean)
            mAdapter.notifyDataSetChanged()
        } else if (info.eventFrom == ZConstant.MUSIC_PLAY_STATE) {
            mAdapter.notifyDataSetChanged()
            if (info.playState == 1) {
                startAnimate()
                startBlackAnimate(findViewById<ImageView>(R.id.black_iv_music))
            } else {
                stopAnimate()
                stopBlackAnimate()
            }
        }
    }

}
