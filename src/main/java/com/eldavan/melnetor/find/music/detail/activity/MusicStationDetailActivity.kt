/*
 * Shows the detail screen of a music station or scene whose id and type come from the launching
 * intent, then fills it from two chained network requests. initBase reads the extras. initView
 * sizes the header bars, builds the two-page header pager and an empty lower pager, and shows the
 * loading overlay. getMusicStationDetail then fills the header and stores one label per tag before
 * calling getStationSongSheet, which fills mTags with per-tag song lists plus a merged list under
 * key -1 and rebuilds the tabs and pages through processSongSheetArray. mIndicatorList, mTags and
 * mFragments are shared by these steps, and acceptMusicState keeps the play button and live
 * animation in step with player events.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.LongSparseArray
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.billy.android.loading.Gloading
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.activity.BasePlayStateActivity
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState
import com.melnetor.radioplayer.baselibrary.entity.MusicStationBean
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.util.ZConstant
import com.melnetor.radioplayer.baselibrary.util.animation.FrameAnimation
import com.melnetor.radioplayer.baselibrary.util.aroute.collectToChannel
import com.melnetor.radioplayer.baselibrary.util.aroute.shareLink
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.CommonPagerAdapter
import com.eldavan.melnetor.find.adapter.MusicCommonIndicatorAdapter
import com.eldavan.melnetor.find.base.FindBaseActivity
import com.eldavan.melnetor.find.bean.LabelBean
import com.eldavan.melnetor.find.bean.MusicPlaybackBean
import com.eldavan.melnetor.find.music.detail.fragment.FindMusicStationBarrageFragment
import com.eldavan.melnetor.find.music.detail.fragment.FindMusicStationBriefFragment
import com.eldavan.melnetor.find.music.detail.fragment.FindMusicStationDetailsFragment
import com.eldavan.melnetor.find.utils.GlideBlurTransformation
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.view.CustomNavigator
import com.eldavan.melnetor.find.view.CustomScrollChangeViewPager

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.find_activity_music_station_detail.*

import main.player.FindMusic
import main.player.Magic

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 音乐台详情界面
 */
class MusicStationDetailActivity : FindBaseActivity(), View.OnClickListener {

    /**
     * Pages of the lower pager, one FindMusicStationDetailsFragment per label. mFindPagerAdapter
     * holds this same list, so clearing and refilling it and then calling notifyDataSetChanged is
     * how the pages change.
     */
    val mFragments: ArrayList<Fragment> = ArrayList()

    /**
     * Header pages in a fixed order: brief at index 0, barrage at index 1. Its size also sets how
     * many indicator dots initTopPoint inflates and how many onPageSelected clears.
     */
    private val mTopFragments: ArrayList<Fragment> = ArrayList()

    /**
     * Created in initTopViewPager during initView, before any request is sent, so the detail
     * callback can call updateUI on it without a lateinit error.
     */
    lateinit var mBarrageFragment: FindMusicStationBarrageFragment

    lateinit var mBriefFragment: FindMusicStationBriefFragment

    /**
     * Labels shown by the tab indicator. Entry i matches page i of mFragments because
     * processSongSheetArray builds the pages in this order.
     */
    var mIndicatorList: ArrayList<LabelBean> = ArrayList()

    /**
     * Station id from the "id" extra, or 0 when the extra is missing. It is sent in both requests
     * and compared, as a string, with the current program's songAlbumID to tell whether this
     * station is the one playing.
     */
    private var mId: Long = 0

    /**
     * 0 selects the theme-channel request type, share type 1 and source "findMusicStation". Any
     * other value selects the scene type, share type 3 and "findMusicScene".
     */
    private var mType: Int = 0

    var mDetailCount = 0

    var mSongSheetCount = 0

    var count = 0

    /**
     * Song lists keyed by tag id. The detail response first puts an empty list for each tag. The
     * song-sheet response then replaces each list with a header item plus songs and adds the
     * merged list under -1. processSongSheetArray reads each label's list from here.
     */
    val mTags = LongSparseArray<ArrayList<MusicPlaybackBean>>()

    /**
     * Cover and title (next field) are both set only by updateUI. Until the detail response
     * arrives they stay empty, and they are passed as they are to the collect and play buttons.
     */
    private var mCollectThumb: String = ""

    private var mCollectTitle: String = ""

    /**
     * Holds the background url from the detail response, not the cover. It is used as the share
     * image and as the artwork in playMusic.
     */
    var mMusicCover = ""

    var mDesc = ""

    /**
     * Drives the live-point frames. It is paused in initView and restarted only when the current
     * program is this station.
     */
    private lateinit var mFrameAnimation: FrameAnimation

    private lateinit var mFindPagerAdapter: CommonPagerAdapter


    override fun getContentLayoutId(): Int = R.layout.find_activity_music_station_detail

    override fun initBase() {

        BasePlayStateActivity.setAndroidNativeLightStatusBar(this@MusicStationDetailActivity, false)

        // Both extras fall back to defaults (0), so a missing type behaves as the theme-channel
        // type.
        mId = intent.getLongExtra("id", 0)

        mType = intent.getIntExtra("type", 0)

        com.melnetor.radioplayer.baselibrary.log.LogUtil.i("kaiyun", "mId = " + mId + "  , mType = " + mType)


    }

    override fun initView() {

        var mParams = black_rl_title.layoutParams as RelativeLayout.LayoutParams

        mParams.height = resources.getDimension(R.dimen.dp_50).toInt()

        // The top margin of the status-bar height keeps the bar below the status bar, which
        // setTranslucentStatus makes transparent so the header draws behind it.
        mParams.topMargin = DisplayUtil.getStatusBarHeight()

        black_rl_title.layoutParams = mParams

        var mTopParams = detail_rl_title.layoutParams as CollapsingToolbarLayout.LayoutParams

        // Height is dp_60 plus the status-bar height in pixels, truncated to Int. For example,
        // 150px plus 63px gives 213px.
        mTopParams.height =
            (resources.getDimension(R.dimen.dp_60) + DisplayUtil.getStatusBarHeight()).toInt()

        detail_rl_title.layoutParams = mTopParams

        var mToolParams = rl_title.layoutParams as RelativeLayout.LayoutParams

        mToolParams.height = resources.getDimension(R.dimen.dp_50).toInt()

        mToolParams.topMargin = DisplayUtil.getStatusBarHeight()

        rl_title.layoutParams = mToolParams

        var mCollParams = toolbar.layoutParams as CollapsingToolbarLayout.LayoutParams

        mCollParams.height =
            (resources.getDimension(R.dimen.dp_100) + DisplayUtil.getStatusBarHeight()).toInt()

        toolbar.layoutParams = mCollParams

        setImageView(detail_iv_music)

        var mLineParams = ll_top_vp_indicator.layoutParams as RelativeLayout.LayoutParams

        mLineParams.topMargin =
            (resources.getDimension(R.dimen.dp_22) + DisplayUtil.getStatusBarHeight()).toInt()

        ll_top_vp_indicator.layoutParams = mLineParams

        mFrameAnimation = FrameAnimation(
            iv_music_station_live_point,
            FrameAnimation.getRes(this, R.array.station_live), 600, true
        )

        mFrameAnimation.pauseAnimation()

        detail_iv_share.visibility = View.VISIBLE

        // The collapsed header background and title start invisible and fade in as the app bar
        // collapses. The blurred top background starts invisible and fades with the header pager
        // scroll.
        detail_iv_bg.alpha = 0F
        detail_tv_title.alpha = 0F
        iv_top_vague_bg.alpha = 0F

        // The order matters. The header fragments must exist before the detail callback uses them,
        // mFindPagerAdapter must exist before processSongSheetArray notifies it, and showLoading
        // needs the overlay view.
        initTopViewPager()

        initViewPager()

        showLoading()

    }

    /**
     * Sends the detail request. Independently, if the player reports status 1 (playing), it starts
     * the disc animations, and it marks the play button selected only when the current program is
     * this station.
     */
    override fun initData() {

        getMusicStationDetail()

        if (PlayerInfoManager.getManagerInstance().playStatus == 1) {
            startAnimate()
            startBlackAnimate(black_iv_music)
            PlayerInfoManager.getManagerInstance().currentProgram?.let {
                if (it.songAlbumID == mId.toString()) {
                    iv_barrage_bottom_play.isSelected = true
                    mFrameAnimation.restartRepeatAnimation()
                }
            }
        }
    }

    override fun initEvent() {

        detail_iv_back.setOnClickListener(this)

        black_iv_back.setOnClickListener(this)

        black_iv_music.setOnClickListener(this)

        detail_iv_music.setOnClickListener(this)

        // Collapse distance over which the header fades in: dp_400 minus dp_59 minus the
        // status-bar height, in pixels.
        val offset =
            (resources.getDimension(R.dimen.dp_400) - resources.getDimension(R.dimen.dp_59) - DisplayUtil.getStatusBarHeight()).toInt()

        /**
         * AppBarLayout.addOnOffsetChangedListener ： 监测 toolBar 的滑动
         */
        abl_top.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset_change: Int) {

                com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                    "abl_top",
                    "abl_top offset ---> $offset_change"
                )

                // offset_change is 0 when fully expanded and grows negative while collapsing, so
                // it is negated. With offset 300, a change of -150 gives alpha 0.5, and anything
                // past -300 clamps to 1.
                if (-offset_change <= offset) {
                    detail_iv_bg.alpha = -offset_change.toFloat() / offset
                    detail_tv_title.alpha = -offset_change.toFloat() / offset
                } else {
                    detail_iv_bg.alpha = 1F
                    detail_tv_title.alpha = 1F
                }


            }

        })

        /**
         * 底部播放按钮
         */
        iv_barrage_bottom_play.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                // If this station is already the current program, the button toggles between pause
                // and play. Otherwise it starts this station as a one-item list at index 0.
                val program = PlayerInfoManager.getManagerInstance().currentProgram
                if (program != null && program.songAlbumID == mId.toString()) {
                    if (PlayerInfoManager.getManagerInstance().playStatus == 1) {
                        PlayerControlManager.getManagerInstance().setPause()
                    } else {
                        PlayerControlManager.getManagerInstance().setPlay()
                    }
                } else {
                    // This path uses mCollectThumb (the cover) as artwork, while playMusic uses
                    // mMusicCover (the background url).
                    var mMusicStationBean = MusicStationBean(mId, mCollectTitle, mCollectThumb)
                    var mList = ArrayList<Any>()
                    mList.add(mMusicStationBean)

                    var mFrom =
                        if (mType == 0) "findMusicStation" else "findMusicScene"

                    StartAcUtil.getInstance().playMusic(mList, 0, mCollectThumb, mId, mFrom)
                }

            }

        })

        iv_collect_btn.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                // Collects the station with its cover, title, the music-broadcast audio type and
                // the id.
                collectToChannel(
                    mCollectThumb,
                    mCollectTitle,
                    Magic.audio_type.MUSIC_BROADCAST,
                    mId
                )

            }

        })

        /**
         * 分享
         */
        detail_iv_share.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                // The share path ends with the share type and then the id. For example, type 0
                // with id 42 ends in /1/42.
                var mShareType = if (mType == 0) 1 else 3

                var mUrl =
                    "https://station-share.example/music/station/" + mShareType + "/" + mId.toString()

                // The share title is read from the header title view, so it is whatever the detail
                // response last set there.
                shareLink(
                    detail_tv_title.text.toString(),
                    mMusicCover,
                    getString(R.string.find_music_share_music_station_des),
                    mUrl
                )


            }

        })
    }

    override fun setTranslucentStatus() {

        super.setTranslucentStatus()

        // A transparent status bar lets the header images show behind it. The top margins set in
        // initView offset the bars to match.
        window.statusBarColor = resources.getColor(R.color.transparent)

    }

    /**
     * The holder is created only once. It wraps rl_loading_content, maps the "empty" state to
     * StatusConstant.EMPTY_MUSIC, and sends retries to onLoadRetry.
     */
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            val map = HashMap<String, IntArray>()
            map["empty"] = StatusConstant.EMPTY_MUSIC
            mHolder = Gloading.getDefault().wrap(rl_loading_content)
                .withData(map)
                .withRetry(Runnable { onLoadRetry() })
        }
    }

    override fun onLoadRetry() {

        super.onLoadRetry()

        // A retry restarts from the detail request, so the song-sheet request and the tab rebuild
        // run again after it.
        getMusicStationDetail()

    }

    override fun showEmpty() {

        // Each status method first shows or hides the rl_loading_parent overlay and then hands off
        // to the base class.
        rl_loading_parent.visibility = View.VISIBLE

        super.showEmpty()
    }

    override fun showLoadFailed() {
        // This is the only status method that checks the view for null. It is the one reached from
        // both failure callbacks of each request.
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


    override fun onClick(v: View?) {

        when (v?.id) {

            // Either back button closes the screen and applies the shared exit transition, as
            // onBackPressedSupport does.
            R.id.detail_iv_back, R.id.black_iv_back -> {
                finish()
                ViewUtils.finishActivityTransition(this)
            }

            // Either music icon opens the player screen through StartAcUtil.goMusic.
            R.id.black_iv_music, R.id.detail_iv_music -> {
                StartAcUtil.getInstance().goMusic(this)
            }


        }
    }

    override fun onBackPressedSupport() {

        super.onBackPressedSupport()

        ViewUtils.finishActivityTransition(this)
    }

    /**
     * 初始化头部 ViewPager
     */
    private fun initTopViewPager() {

        mBarrageFragment = FindMusicStationBarrageFragment()

        mBriefFragment = FindMusicStationBriefFragment()

        /**
         * 传递 参数
         */
        var mBundle = Bundle()

        mBundle.putLong("id", mId)

        mBundle.putInt("type", mType)

        mBarrageFragment.arguments = mBundle

        mBriefFragment.arguments = mBundle

        mTopFragments.add(mBriefFragment)
        mTopFragments.add(mBarrageFragment)

        val mPagerAdapter = CommonPagerAdapter(supportFragmentManager, mTopFragments)

        vp_top_content.adapter = mPagerAdapter

        // This must run after mTopFragments is filled, because the number of dots comes from its
        // size.
        initTopPoint()

        vp_top_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {

                // Clears every dot, then selects the one at the new position, so exactly one dot
                // stays selected.
                var mCount = mTopFragments.size

                for (i in 0 until mCount) {

                    var mPointView = ll_top_vp_indicator.getChildAt(i)

                    mPointView.isSelected = false
                }

                ll_top_vp_indicator.getChildAt(position).isSelected = true
            }


        })

        // Screen width in pixels, used as the full scroll distance for the blur fade.
        var mWidth = DisplayUtil.getScreenPixelSize(this)[0]

        vp_top_content.setOnScrollChanged(object : CustomScrollChangeViewPager.OnScrollChanged {

            override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) {

                LogUtil.i("OnScrollChange", "l     --->  $l")

                // The blur alpha is -l divided by the width, clamped to 1. For example, l = -540
                // with width 1080 gives 0.5.
                if (-l <= mWidth) {
                    iv_top_vague_bg.alpha = -l.toFloat() / mWidth
                } else {
                    iv_top_vague_bg.alpha = 1F
                }


            }
        })

        // Opens on page 1, the barrage page. initTopPoint selected dot 0, and the page-change
        // listener moves the selection to dot 1 when the page changes.
        vp_top_content.currentItem = 1

    }

    /**
     * 初始化头部的 小圆点
     */
    private fun initTopPoint() {

        var mCount = mTopFragments.size

        // Inflating with ll_top_vp_indicator as the root attaches each dot to it, one dot per
        // header page.
        for (i in 0 until mCount) {
            var mPointView = layoutInflater.inflate(
                R.layout.find_item_music_station_top_point, ll_top_vp_indicator
            )

            mPointView.isSelected = false
        }

        ll_top_vp_indicator.getChildAt(0).isSelected = true
    }

    /**
     * 初始化 ViewPager
     */
    private fun initViewPager() {

        // mFragments is still empty here. Pages appear only after processSongSheetArray fills the
        // list and notifies this adapter.
        mFindPagerAdapter = CommonPagerAdapter(supportFragmentManager, mFragments)

        anchor_viewpager.adapter = mFindPagerAdapter

        // With no pages this gives -1, which ViewPager replaces with its default limit of 1.
        anchor_viewpager.offscreenPageLimit = mFragments.size - 1

        val mIndicator: MagicIndicator = findViewById(R.id.anchor_indicator)

        initIndicator(mIndicator)

    }

    /**
     * Builds a new navigator and adapter over mIndicatorList on every call. It is called again
     * after the labels change so the tabs match the new list, then rebinds to anchor_viewpager.
     */
    internal fun initIndicator(indicator: MagicIndicator) {

        var mNavigator: CustomNavigator = CustomNavigator(this)

        mNavigator.scrollPivotX = 0.65f

        var mIndicatorAdapter: MusicCommonIndicatorAdapter =
            MusicCommonIndicatorAdapter(mIndicatorList)

        mNavigator.adapter = mIndicatorAdapter

        indicator.navigator = mNavigator

        ViewPagerHelper.bind(indicator, findViewById(R.id.anchor_viewpager))

        /**
         * 设置指示器的点击事件
         */
        mIndicatorAdapter.setOnItemIndicatorClickListener(object :
            MusicCommonIndicatorAdapter.OnItemIndicatorClickListener {

            override fun onItemIndicatorClick(index: Int) {

                // Tapping a tab selects the page with the same index, which relies on labels and
                // pages sharing the same order.
                anchor_viewpager.currentItem = index
            }
        })

    }


    /**
     * 获取音乐详情信息
     */
    private fun getMusicStationDetail() {

        // The condition reads the Int field. The local variable of the same name holds the request
        // enum and hides the field only after this line.
        var mType = if (mType == 0) FindMusic.MagicPageMusicChannelType.MPCThemeMusicChannel else
            FindMusic.MagicPageMusicChannelType.MPCSceneMusic

        var mReq = FindMusic.MusicChannelDetailReq
            .newBuilder().setId(mId)
            .setType(mType)
            .build()

        // The serialized request is wrapped with MagicUtil.getRequestMapEnc together with 4 and
        // 3721. All view changes from the callback are posted through runOnUiThread.
        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(
                this@MusicStationDetailActivity,
                mReq.toByteString(),
                4,
                3721
            ), object : SocketListener {

                override fun onSuccess(result: ByteArray?) {
                    try {

                        com.melnetor.radioplayer.baselibrary.log.LogUtil.i("findMusic", "音乐台详情  成功    ---> ")

                        // If the title view can no longer be found, the callback stops without
                        // touching the UI.
                        if (findViewById<TextView>(R.id.detail_tv_title) == null) {
                            return
                        }

                        // The payload is a MsgBody whose body holds the detail response. A parse
                        // error goes to the catch below and shows the load-failed state.
                        var mBody: Magic.MsgBody = Magic.MsgBody.parseFrom(result)

                        /**
                         * MusicChannelDetailRsp
                         * 返回音乐台（电台/场景）信息
                         * 实现音乐台（电台/场景）的头部信息
                         */
                        var mRsp: FindMusic.MusicChannelDetailRsp =
                            FindMusic.MusicChannelDetailRsp.parseFrom(mBody.body)

                        var mError = mRsp.errinfo

                        com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                            "findMusic",
                            "音乐台详情   errorCode     ---> ${mError.errorCode}"
                        )

                        com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                            "findMusic",
                            "音乐台详情   errorMessage  ---> ${MagicUtil.convertText(mError.errorInfo)}"
                        )

                        runOnUiThread {

                            // Content is shown only when the error code is 0 and data is present.
                            // Every other case falls through to showEmpty.
                            if (mError.errorCode == 0) {

                                mRsp.data?.let {

                                    com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                                        "findMusic",
                                        "音乐台详情   backgroundUrl  ---> " + it.backgroundUrl
                                    )
                                    com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                                        "findMusic",
                                        "音乐台详情   title  ---> " + it.title
                                    )
                                    com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                                        "findMusic",
                                        "音乐台详情   cover  ---> " + it.cover
                                    )

                                    // 背景、模糊背景
                                    Glide.with(this@MusicStationDetailActivity)
                                        .load(it.backgroundUrl)
                                        .placeholder(R.mipmap.bg_place_holder)
                                        .error(R.mipmap.bg_place_holder)
                                        .into(iv_top_bg)

                                    Glide.with(this@MusicStationDetailActivity)
                                        .load(it.backgroundUrl)
                                        .placeholder(R.mipmap.bg_place_holder)
                                        .error(R.mipmap.bg_place_holder)
                                        .apply(RequestOptions.bitmapTransform(GlideBlurTransformation(this@MusicStationDetailActivity)))
                                        .into(detail_iv_bg)

                                    Glide.with(this@MusicStationDetailActivity)
                                        .load(it.backgroundUrl)
                                        .placeholder(R.mipmap.bg_place_holder)
                                        .error(R.mipmap.bg_place_holder)
                                        .apply(RequestOptions.bitmapTransform(GlideBlurTransformation(this@MusicStationDetailActivity)))
                                        .into(iv_top_vague_bg)

                                    // 标题
                                    detail_tv_title.text = it.title

                                    DataCollectionManager.getInstance().musicFmEvent(
                                        this@MusicStationDetailActivity,
                                        it.title
                                    )

                                    mMusicCover = it.backgroundUrl

                                    mDesc = it.desc

                                    // 设置内容
                                    updateUI(it.title, it.cover, it.backgroundUrl)

                                    // Both header fragments receive the same data, so the header
                                    // is complete even if the song-sheet request later fails.
                                    mBriefFragment.updateUI(it.cover, it.title, it.desc, it.backgroundUrl)

                                    mBarrageFragment.updateUI(it.title, it.cover, it.backgroundUrl)

                                    // 获取歌单信息
                                    val tags: MutableList<FindMusic.TagInfoByMusic> = it.tagsList
                                    com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                                        "findMusic",
                                        "音乐台详情   tags.size  ---> " + tags.size
                                    )

                                    // With no tags, the indicator is hidden and content is shown
                                    // without the song-sheet request, so autoPlayMusic never runs
                                    // on this path.
                                    if (tags.size > 0) {

                                        mIndicatorList.clear()

                                        mFragments.clear()

                                        com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                                            "findMusic",
                                            "音乐台详情   tags[0].title  ---> " + tags[0].title
                                        )

                                        for (tag in tags) {

                                            com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                                                "findMusic",
                                                "音乐台详情   tags.id  ---> " + tag.id
                                            )

                                            val region = LabelBean(tag.title, tag.id)

                                            // A tag whose title equals the literal 全部 goes to
                                            // index 0, so it becomes the first page (type 0). For
                                            // example, tags A, 全部, B become 全部, A, B.
                                            if (tag.title == "全部") {
                                                mIndicatorList.add(0, region)
                                            } else {
                                                mIndicatorList.add(region)
                                            }

                                            // An empty placeholder list per tag. It is used if the
                                            // song-sheet request comes back without usable data.
                                            mTags.put(tag.id, ArrayList())

                                        }

                                        // 获取歌单信息
                                        getStationSongSheet()

                                    } else {

                                        ll_indicator.visibility = View.GONE

                                        showLoadSuccess()
                                    }

                                    // Returning here keeps the success path from reaching
                                    // showEmpty below.
                                    return@runOnUiThread
                                }

                            }

                            showEmpty()

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any exception while parsing or preparing the UI shows the load-failed
                        // state on the UI thread.
                        runOnUiThread { showLoadFailed() }
                        MagicLog.d("---失败次数mDetailCount：${mDetailCount}")
                    }
                }

                override fun onFailed(message: String?) {
                    runOnUiThread { showLoadFailed() }
                }

            }
        )

    }

    /**
     * 获取歌单详情信息
     */
    internal fun getStationSongSheet() {

        // As in getMusicStationDetail, the condition reads the Int field and the local holds the
        // request enum.
        var mType = if (mType == 0) FindMusic.MagicPageMusicChannelType.MPCThemeMusicChannel else
            FindMusic.MagicPageMusicChannelType.MPCSceneMusic

        var mReq = FindMusic.MusicChannelTagMusicReq
            .newBuilder()
            .setId(mId)
            .setType(mType)
            .build()

        // Same wrapping as the detail request, with 3723 in place of 3721.
        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(
                this@MusicStationDetailActivity,
                mReq.toByteString(),
                4,
                3723
            ), object : SocketListener {

                override fun onSuccess(result: ByteArray?) {
                    try {
                        com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                            "findMusic",
                            "音乐台歌单详情  成功    ---> "
                        )
                        val mBody = Magic.MsgBody.parseFrom(result)

                        val mRsp = FindMusic.MusicChannelTagMusicRsp.parseFrom(mBody.body)

                        val mError = mRsp.errinfo

                        com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                            "findMusic",
                            "音乐台歌单详情   errorCode     ---> ${mError.errorCode}"
                        )

                        com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                            "findMusic",
                            "音乐台歌单详情   errorMessage  ---> ${MagicUtil.convertText(mError.errorInfo)}"
                        )

                        com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                            "findMusic",
                            "音乐台歌单详情   listCount  ---> ${mRsp.listCount}"
                        )

                        // Labels are rebuilt only when the error code is 0 and the list is
                        // non-empty. Otherwise the else branch keeps the labels and placeholder
                        // lists from the detail response.
                        if (mError.errorCode == 0 && mRsp.listList != null && mRsp.listList.size > 0) {

                            val indicators = ArrayList<LabelBean>()

                            // Merged list of the songs across all tags, without repeats, that
                            // later goes under key -1.
                            var list = ArrayList<MusicPlaybackBean>()

                            for (entity in mRsp.listList) {

                                // A tag with no songs gets no label here, and its mTags entry
                                // keeps the empty placeholder.
                                if (entity.listCount > 0) {

                                    com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                                        "findMusic",
                                        "音乐台歌单详情   tag.id  ---> " + entity.tag.id
                                    )

                                    com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                                        "findMusic",
                                        "音乐台歌单详情   tag.title  ---> " + entity.tag.title
                                    )

                                    var tagPlaybacks = ArrayList<MusicPlaybackBean>()
                                    // The first item is a header (kind 0, empty title) that
                                    // carries the tag's song count.
                                    tagPlaybacks.add(MusicPlaybackBean(0, "", entity.listCount))

                                    for (musicInfo in entity.listList) {
                                        var labels = ArrayList<LabelBean>()
                                        // Keeps at most the first three tags of each song,
                                        // stopping at the fourth.
                                        for (subMusicInfo in musicInfo.tagsList) {
                                            if (labels.size < 3) {
                                                labels.add(LabelBean(subMusicInfo.title, subMusicInfo.id))
                                            } else break
                                        }
                                        tagPlaybacks.add(
                                            MusicPlaybackBean(
                                                1, musicInfo.title, musicInfo.pic,
                                                musicInfo.id, labels
                                            )
                                        )
                                        // A song is a repeat only when both its title and its id
                                        // match an entry already merged. For example, song 7 under
                                        // two tags appears in both tag lists but only once here.
                                        var flag = false
                                        for (bean in list) {
                                            if (bean.playbackTitle == musicInfo.title && bean.id == musicInfo.id) {
                                                flag = true
                                            }
                                        }
                                        if (!flag) {
                                            list.add(
                                                MusicPlaybackBean(
                                                    1, musicInfo.title, musicInfo.pic,
                                                    musicInfo.id, labels
                                                )
                                            )
                                        }

                                        com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                                            "findMusic",
                                            "音乐台歌单详情   musicInfo.pic  ---> " + musicInfo.pic
                                        )
                                    }

                                    // Replaces the placeholder for this tag id with the
                                    // header-plus-songs list.
                                    mTags.put(entity.tag.id, tagPlaybacks)

                                    val region =
                                        LabelBean(entity.tag.title, entity.tag.id)
                                    indicators.add(region)
                                }

                            }
                            //全部内容放在列表最前端
                            if (list.size > 0) {
                                // The header count is the number of unique songs. For example, tag
                                // A with 3 songs and tag B with 2, one of them shared, gives 4
                                // songs and a list of size 5.
                                val size = list.size
                                list.add(0, MusicPlaybackBean(0, "", size))
                                mTags.put(
                                    -1L,
                                    list
                                )
                                val region = LabelBean(
                                    getString(R.string.hot_all),
                                    -1L
                                )
                                // The merged label is placed first, so it becomes page 0 with type
                                // 0.
                                indicators.add(0, region)
                            }

                            runOnUiThread {

                                // Labels and pages are replaced together on the UI thread before
                                // the indicator and pages are rebuilt, so tab i and page i stay
                                // matched.
                                mIndicatorList.clear()

                                mIndicatorList.addAll(indicators)

                                mFragments.clear()

                                initIndicator(anchor_indicator)

                                processSongSheetArray()

                                // Shows content and tries autoplay after 900ms, but only if the
                                // screen is not finishing.
                                Handler().postDelayed({
                                    if (!isFinishing) {
                                        showLoadSuccess()
                                        //自动播放第一首歌曲
                                        autoPlayMusic()
                                    }

                                }, 900)

                            }

                        } else {
                            runOnUiThread {

                                // The fallback rebuilds from the labels kept from the detail
                                // response, whose lists are empty, and waits 1300ms instead.
                                initIndicator(anchor_indicator)

                                processSongSheetArray()

                                Handler().postDelayed({

                                    if (!isFinishing) {
                                        showLoadSuccess()

                                        //自动播放第一首歌曲
                                        autoPlayMusic()
                                    }

                                }, 1300)

                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        // As in the detail request, any exception shows the load-failed state.
                        runOnUiThread { showLoadFailed() }
                        MagicLog.d("---失败次数mSongSheetCount：${mSongSheetCount}")
                    }
                }

                override fun onFailed(message: String?) {
                    runOnUiThread { showLoadFailed() }
                }

            }
        )

    }

    internal fun processSongSheetArray() {

        // Builds one page per label. Page 0 gets type 0 and every other page gets type 1. Each
        // page's list is looked up in mTags by label id and is null when no entry exists.
        var mCount = mIndicatorList.size

        for (i in 0 until mCount) {

            var mFragment = FindMusicStationDetailsFragment()

            var mBundle = Bundle()

            mBundle.putLong("labelId", mIndicatorList[i].labelId)

            if (i == 0) mBundle.putInt("type", 0) else mBundle.putInt("type", 1)

            mBundle.putSerializable("list", mTags.get(mIndicatorList[i].labelId))

            mFragment.arguments = mBundle

            mFragments.add(mFragment)

        }

        mFindPagerAdapter.notifyDataSetChanged()

        // Keeps every page alive off-screen. For example, 4 pages give a limit of 3.
        anchor_viewpager.offscreenPageLimit = mFragments.size - 1

        // Only when the manufacturer string equals "OPPO": after 200ms it moves to page 1 with
        // animation, and after 600ms back to page 0. Each step checks the page count first.
        if (Build.MANUFACTURER == "OPPO") {

            Handler().postDelayed({

                if (mFragments.size > 1) anchor_viewpager.setCurrentItem(1, true)

            }, 200)

            Handler().postDelayed({

                if (mFragments.size > 0) anchor_viewpager.currentItem = 0

            }, 600)

        }

    }

    /**
     * Stores the cover and title for collecting and playing, then shows the name on one or two
     * lines.
     */
    fun updateUI(title: String, cover: String, bg: String) {

        mCollectThumb = cover

        mCollectTitle = title

        /**
         * 设置音乐台名称
         */
        if (title.isEmpty()) {
            tv_music_station_name.visibility = View.GONE
            tv_music_station_name_1.visibility = View.GONE
        } else if (title.length <= 10) {
            tv_music_station_name.text = title
            tv_music_station_name.visibility = View.VISIBLE
            tv_music_station_name_1.visibility = View.GONE
        } else {
            // Titles longer than 10 UTF-16 characters are split. For example, a 13-character title
            // puts 10 on the first line and 3 on the second.
            var mLineOne = title.substring(0, 10)
            var mLineTwo = title.substring(10)
            tv_music_station_name.text = mLineOne
            tv_music_station_name_1.text = mLineTwo
            tv_music_station_name.visibility = View.VISIBLE
            tv_music_station_name_1.visibility = View.VISIBLE
        }

    }

    /**
     * 自动播放第一首
     */
    internal fun autoPlayMusic() {

        // Plays this station when the player is not at status 1, or when it is playing a different
        // program. It does nothing if this station is already playing or if no current program is
        // set.
        if (PlayerInfoManager.getManagerInstance().playStatus == 1) {
            if (PlayerInfoManager.getManagerInstance().currentProgram != null) {
                if (PlayerInfoManager.getManagerInstance().currentProgram.songAlbumID != mId.toString()) {
                    playMusic()
                }
            }
        } else {
            playMusic()
        }

    }

    private fun playMusic() {
        // Plays a one-item list at index 0, using the background url as artwork and the source
        // string chosen by mType.
        var mMusicStationBean = MusicStationBean(mId, mCollectTitle, mMusicCover)
        var mList = ArrayList<Any>()
        mList.add(mMusicStationBean)

        var mFrom = if (mType == 0) "findMusicStation" else "findMusicScene"

        StartAcUtil.getInstance().playMusic(mList, 0, mMusicCover, mId, mFrom)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptMusicState(info: EventMusicState) {

        // On a track change, the button and live animation are on only when the new track belongs
        // to this station. The handler returns without checking play state.
        if (info.eventFrom == ZConstant.MUSIC_CHANGE) {
            val musicBean = info.musicBean
            if (musicBean != null && musicBean.songAlbumID == mId.toString()) {
                iv_barrage_bottom_play.isSelected = true
                mFrameAnimation.restartRepeatAnimation()
            } else {
                iv_barrage_bottom_play.isSelected = false
                mFrameAnimation.pauseAnimation()
            }
            return
        }
        if (info.eventFrom == ZConstant.MUSIC_PLAY_STATE) {

            // State 1 starts the disc animations and any other state stops them, whichever station
            // is playing.
            if (info.playState == 1) {
                startAnimate()
                startBlackAnimate(black_iv_music)
            } else {
                stopAnimate()
                stopBlackAnimate()
            }

            com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                "findMusic",
                "acceptMusicState   playState  ---> " + info.playState
            )

            // State 2 always turns the button and live animation off. For other states, they
            // follow whether the current program belongs to this station.
            if (info.playState == 2) {
                iv_barrage_bottom_play.isSelected = false
                mFrameAnimation.pauseAnimation()
            } else {
                var mProgramInfo = PlayerInfoManager.getManagerInstance().currentProgram

                com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                    "findMusic",
                    "acceptMusicState   songAlbumID  ---> " + mProgramInfo.songAlbumID
                )

                com.melnetor.radioplayer.baselibrary.log.LogUtil.i(
                    "findMusic",
                    "acceptMusicState   mId         ---> $mId"
                )

                if (mProgramInfo.songAlbumID == mId.toString()) {
                    iv_barrage_bottom_play.isSelected = true
                    mFrameAnimation.restartRepeatAnimation()
                } else {
                    iv_barrage_bottom_play.isSelected = false
                    mFrameAnimation.pauseAnimation()
                }
            }

        }
    }

}
