/*
 * Shows a musician's detail page. It reads the singer id from the launching intent, asks the
 * server for the singer's details through MagicNet, and fills in the name, description and cover,
 * plus a blurred copy of the cover behind the collapsing toolbar. Below the header, a ViewPager
 * holds a single-songs fragment and an album fragment, both given the same singer id, with a
 * MagicIndicator tab strip kept in step with it. A Gloading holder over the content area shows the
 * loading, empty and failure states, and its retry re-sends the detail request. The player's
 * current status and later play-state events drive the music icon animations.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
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
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.util.ZConstant
import com.melnetor.radioplayer.baselibrary.util.aroute.shareLink
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.CommonPagerAdapter
import com.eldavan.melnetor.find.adapter.MusicCommonIndicatorAdapter
import com.eldavan.melnetor.find.base.FindBaseActivity
import com.eldavan.melnetor.find.bean.LabelBean
import com.eldavan.melnetor.find.music.detail.fragment.FindMusicianAlbumFragment
import com.eldavan.melnetor.find.music.detail.fragment.FindMusicianSingleFragment
import com.eldavan.melnetor.find.radio.detail.DescDetailActivity
import com.eldavan.melnetor.find.utils.GlideBlurTransformation
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.utils.TigerUtil
import com.eldavan.melnetor.find.view.CustomNavigator

import main.player.FindMusic
import main.player.Magic

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述    音乐人详情
 */
class MusicianDetailActivity : FindBaseActivity() {

    /**
     * Singer id taken from the intent extra "id". It stays 0 when the extra is missing, and that 0
     * is then sent in the request and passed to both fragments.
     */
    private var mSingerId: Long = 0L
    /**
     * Tab labels in page order: index 0 is single songs and index 1 is albums, matching the order
     * of mFragments built in initViewPager.
     */
    private var mIndicatorList: ArrayList<LabelBean>? = ArrayList()
    private var mFragments: ArrayList<Fragment>? = null
    /**
     * Kept apart from mFragments so the collect-all bar can call it. Being lateinit, it must be
     * set by initViewPager before that bar is clicked.
     */
    private lateinit var mSingleFragment:FindMusicianSingleFragment
    /**
     * Cover url from the last successful detail reply, empty until then. The share button and the
     * description screen both read it.
     */
    var mMusicianCover = ""

    override fun getContentLayoutId(): Int {
        return R.layout.find_activity_musician_detail
    }

    override fun initBase() {
        setAndroidNativeLightStatusBar(this, false)
        // Read here so that initViewPager can put the id into the fragments' shared bundle.
        mSingerId = intent.getLongExtra("id", 0)
        LogUtil.i("findMusic", "歌曲详情   mSingerId  ---> $mSingerId")
        mIndicatorList?.add(LabelBean(getString(R.string.find_all_single_music), 0L))
        mIndicatorList?.add(LabelBean(getString(R.string.find_all_album), 0L))
    }

    override fun initView() {
        var rlTitle: RelativeLayout = findViewById<RelativeLayout>(R.id.black_rl_title)
        var titleParams = rlTitle.layoutParams as RelativeLayout.LayoutParams
        // Each title bar gets a fixed height and is pushed down by the status bar height, because
        // setTranslucentStatus lets the page draw under a transparent status bar.
        titleParams.height = resources.getDimension(R.dimen.dp_50).toInt()
        titleParams.topMargin = DisplayUtil.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.black_rl_title).layoutParams = titleParams

        var detailRlTitle: RelativeLayout = findViewById<RelativeLayout>(R.id.detail_rl_title)
        var detailTitleParams = detailRlTitle.layoutParams as CollapsingToolbarLayout.LayoutParams
        // This title bar takes the status bar into its height instead of a top margin. For
        // example, 60dp plus the status bar height in pixels.
        detailTitleParams.height =
            (resources.getDimension(R.dimen.dp_60) + DisplayUtil.getStatusBarHeight()).toInt()
        findViewById<RelativeLayout>(R.id.detail_rl_title).layoutParams = detailTitleParams

        var rlLoadTitle: RelativeLayout = findViewById<RelativeLayout>(R.id.rl_title)
        var rlLoadTitleParams = rlLoadTitle.layoutParams as RelativeLayout.LayoutParams
        rlLoadTitleParams.height = resources.getDimension(R.dimen.dp_50).toInt()
        rlLoadTitleParams.topMargin = DisplayUtil.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.rl_title).layoutParams = rlLoadTitleParams

        // The toolbar likewise grows by the status bar height, to 100dp plus that height.
        val toolbarParams = findViewById<Toolbar>(R.id.toolbar).layoutParams as CollapsingToolbarLayout.LayoutParams
        toolbarParams.height =
            (resources.getDimension(R.dimen.dp_100) + DisplayUtil.getStatusBarHeight()).toInt()
        findViewById<Toolbar>(R.id.toolbar).layoutParams = toolbarParams

        setImageView(findViewById<ImageView>(R.id.detail_iv_music))
        findViewById<ImageView>(R.id.detail_iv_share).visibility = View.VISIBLE

        // The blurred background and title start fully transparent; the offset listener in
        // initEvent fades them in as the app bar collapses.
        findViewById<ImageView>(R.id.detail_iv_bg).alpha = 0f
        findViewById<TextView>(R.id.detail_tv_title).alpha = 0f
        initViewPager()

        // The loading state stays until the detail request answers; initData sends that request.
        showLoading()
    }

    override fun initData() {
        getMusicianDetail()

        // The icons animate at once if the player already reports status 1, since acceptMusicState
        // only reacts to later play-state events.
        if (PlayerInfoManager.getManagerInstance().playStatus == 1) {
            startAnimate()
            startBlackAnimate(findViewById(R.id.black_iv_music) as ImageView)
        }
    }

    override fun initEvent() {
        // Collapse distance over which the fade runs: 220dp less the status bar height.
        val maxOffset: Int =
            (resources.getDimension(R.dimen.dp_220) - DisplayUtil.getStatusBarHeight()).toInt()
        findViewById<AppBarLayout>(R.id.abl_top).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(p0: AppBarLayout?, p1: Int) {
                // p1 is the app bar offset, 0 when expanded and negative while collapsing, so -p1
                // is the distance collapsed. With maxOffset 500 and p1 -250 the alpha is 0.5; past
                // maxOffset it is held at 1.
                if (-p1 <= maxOffset) {
                    var alpha: Float = -p1 * 1.0f / maxOffset
                    findViewById<ImageView>(R.id.detail_iv_bg).alpha = alpha
                    findViewById<TextView>(R.id.detail_tv_title).alpha = alpha
                } else {
                    findViewById<ImageView>(R.id.detail_iv_bg).alpha = 1f
                    findViewById<TextView>(R.id.detail_tv_title).alpha = 1f
                }
            }
        })
        findViewById<ImageView>(R.id.detail_iv_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Uses the current title text and mMusicianCover, which are only filled once the
                // detail request succeeds.
                shareLink(
                    findViewById<TextView>(R.id.detail_tv_title).text.toString(),
                    mMusicianCover,
                    getString(R.string.find_music_share_musical_des, findViewById<TextView>(R.id.detail_tv_title).text.toString()),
                    "https://share.example/artist/musician/1/${mSingerId}"
                )
            }
        })

        findViewById<ViewPager>(R.id.vp_musician_detail_content).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // The collect-all bar belongs to the singles page, so it is visible only on page 0 and
            // gone on any other; initIndicator applies the same rule to tab clicks.
            override fun onPageSelected(p0: Int) {
                if (p0 == 0) {
                    findViewById<LinearLayout>(R.id.rl_collect_scroll).visibility =
                        View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.rl_collect_scroll).visibility =
                        View.GONE
                }
            }
        })
        findViewById<ImageView>(R.id.detail_iv_back).setOnClickListener {
            onBackPressedSupport()
        }
        findViewById<ImageView>(R.id.black_iv_back).setOnClickListener {
            onBackPressedSupport()
        }
        findViewById<ImageView>(R.id.detail_iv_music).setOnClickListener {
            StartAcUtil.getInstance().goMusic(this)
        }
        findViewById<ImageView>(R.id.black_iv_music).setOnClickListener {
            StartAcUtil.getInstance().goMusic(this)
        }
        findViewById<LinearLayout>(R.id.rl_collect_scroll).setOnClickListener {
            mSingleFragment.collectAllMusic()
        }
        findViewById<LinearLayout>(R.id.ll_musician_desc).setOnClickListener {
            // Opens the description screen with the cover url and the name and description text as
            // currently shown.
            val intent = Intent(
                this@MusicianDetailActivity,
                DescDetailActivity::class.java
            )
            intent.putExtra("url", mMusicianCover)
            intent.putExtra("name", findViewById<TextView>(R.id.detail_tv_title).text)
            intent.putExtra("desc", findViewById<TextView>(R.id.tv_musician_des).text)
            startActivity(intent)
            TigerUtil.startActivityTransition(this@MusicianDetailActivity)
        }
    }

    override fun setTranslucentStatus() {
        // 透明状态栏
        super.setTranslucentStatus()
        // Clears the status bar colour after the base setup so the header image shows through it.
        window.statusBarColor = resources.getColor(R.color.transparent)
    }

    private fun initViewPager() {
        mFragments = ArrayList()
        // 单曲
        mSingleFragment = FindMusicianSingleFragment()
        var bundle = Bundle()
        // One bundle carrying the singer id serves as the arguments of both fragments.
        bundle?.putLong("id",mSingerId)
        mSingleFragment?.arguments = bundle
        mFragments?.add(mSingleFragment)
        // 专辑
        var listFragment = FindMusicianAlbumFragment()
        listFragment?.arguments = bundle
        mFragments?.add(listFragment)
        // 设置适配器
        val pagerAdapter =
            CommonPagerAdapter(supportFragmentManager, mFragments!!)
        // The offscreen limit is the page count minus one, here 1, so both pages stay alive; the
        // fallback of 3 is used only if mFragments is null.
        findViewById<ViewPager>(R.id.vp_musician_detail_content).adapter = pagerAdapter
        // 设置缓存页
        findViewById<ViewPager>(R.id.vp_musician_detail_content).offscreenPageLimit =
            mFragments?.size?.minus(1) ?: 3
        // 设置导航栏
        val magicIndicator = findViewById<MagicIndicator>(R.id.mi_indicator_scroll)
        initIndicator(magicIndicator)
    }

    private fun initIndicator(magicIndicator: MagicIndicator) {
        // ViewPagerHelper binds the navigator to the ViewPager so that swipes move the indicator.
        // Tab clicks go through the adapter's listener, which sets the page itself.
        val commonNavigator = CustomNavigator(this)
        // 滚动中心位置
        commonNavigator.scrollPivotX = 0.65f
        // 设置适配器
        val commonNavigatorAdapter = MusicCommonIndicatorAdapter(mIndicatorList)
        commonNavigator.adapter = commonNavigatorAdapter
        magicIndicator.navigator = commonNavigator
        // 设置联动
        ViewPagerHelper.bind(magicIndicator, findViewById<ViewPager>(R.id.vp_musician_detail_content))
        // 点击后切换
        commonNavigatorAdapter.setOnItemIndicatorClickListener(object :
            MusicCommonIndicatorAdapter.OnItemIndicatorClickListener {
            override fun onItemIndicatorClick(index: Int) {
                findViewById<ViewPager>(R.id.vp_musician_detail_content).currentItem = index
                // Tab clicks set the collect bar's visibility directly, by the same rule as
                // onPageSelected.
                if (index == 0) {
                    findViewById<LinearLayout>(R.id.rl_collect_scroll).visibility =
                        View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.rl_collect_scroll).visibility =
                        View.GONE
                }
            }
        })
    }

    override fun initLoadingStatusView() {
        // Built once. The holder wraps only the content area, maps its empty state to the music
        // empty layout, and runs onLoadRetry on retry.
        if (null == mHolder) {
            val map = HashMap<String, IntArray>()
            map["empty"] = StatusConstant.EMPTY_MUSIC
            mHolder = Gloading.getDefault().wrap(findViewById<RelativeLayout>(R.id.rl_loading_content))
                .withData(map)
                .withRetry(Runnable { onLoadRetry() })
        }
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        // Retry re-sends the detail request after the base handling.
        getMusicianDetail()
    }

    /**
     * Each state method sets rl_loading_parent before the base class updates the holder: visible
     * for loading, empty and failure, and gone on success.
     */
    override fun showEmpty() {
        findViewById<RelativeLayout>(R.id.rl_loading_parent).visibility =
            View.VISIBLE
        super.showEmpty()
    }

    override fun showLoadFailed() {
        if (findViewById<RelativeLayout>(R.id.rl_loading_parent) == null) {
            return
        }
        findViewById<RelativeLayout>(R.id.rl_loading_parent).visibility =
            View.VISIBLE
        super.showLoadFailed()
    }

    override fun showLoading() {
        findViewById<RelativeLayout>(R.id.rl_loading_parent).visibility =
            View.VISIBLE
        super.showLoading()
    }

    override fun showLoadSuccess() {
        findViewById<RelativeLayout>(R.id.rl_loading_parent).visibility =
            View.GONE
        super.showLoadSuccess()
    }

    private fun getMusicianDetail() {
        // Builds the request from mSingerId, encodes it with MagicUtil.getRequestMapEnc and sends
        // it through MagicNet. View updates in onSuccess are posted with runOnUiThread.
        var reqParam = FindMusic.SingerDetailReq.newBuilder().setSingerId(mSingerId).build()
        val requestBytes =
            MagicUtil.getRequestMapEnc(
                this,
                reqParam.toByteString(), 4, 3709
            )
        MagicNet.getInstance().callDataThread(requestBytes,
            object : SocketListener {
                override fun onSuccess(result: ByteArray?) {
                    try {
                        LogUtil.i("findMusic", "音乐人详情  成功    ---> ")
                        // The reply is a Magic.MsgBody whose body holds the SingerDetailRsp. A
                        // parse failure lands in the catch and shows the failure state.
                        val msgBody = Magic.MsgBody.parseFrom(result)
                        val rsp = FindMusic.SingerDetailRsp.parseFrom(msgBody.body)
                        val errinfo = rsp.errinfo
                        LogUtil.i("findMusic", "音乐人详情   errorCode     ---> ${errinfo.errorCode}")
                        LogUtil.i(
                            "findMusic",
                            "音乐人详情   errorMessage  ---> ${MagicUtil.convertText(errinfo.errorInfo)}"
                        )
                        runOnUiThread {
                            // Error code 0 fills the page. Any other code shows the empty state,
                            // not the failure state.
                            if (errinfo.errorCode == 0) {
                                findViewById<TextView>(R.id.tv_singer_name).text = rsp.data.name
                                findViewById<TextView>(R.id.detail_tv_title).text = rsp.data.name
                                // With no description, the entry is made invisible, keeping its
                                // space, and the text is cleared so the description screen gets an
                                // empty string.
                                if (MagicUtil.isEmpty(rsp.data.description)) {
                                    findViewById<LinearLayout>(R.id.ll_musician_desc).visibility =
                                        View.INVISIBLE
                                    findViewById<TextView>(R.id.tv_musician_des).text = ""
                                } else {
                                    findViewById<TextView>(R.id.tv_musician_des).text =
                                        rsp.data.description
                                }
                                mMusicianCover = rsp.data.pic
                                // The same picture is loaded twice: as-is into the header, and
                                // blurred into detail_iv_bg, the background that fades in on
                                // collapse.
                                GlideApp.with(this@MusicianDetailActivity).load(rsp.data.pic)
                                    .placeholder(R.mipmap.bg_place_holder)
                                    .error(R.mipmap.bg_place_holder)
                                    .into(
                                        findViewById<ImageView>(R.id.iv_musician_top_bg)
                                    )
                                // 模糊背景
                                Glide.with(this@MusicianDetailActivity)
                                    .load(rsp.data.pic)
                                    .placeholder(R.mipmap.bg_place_holder)
                                    .error(R.mipmap.bg_place_holder)
                                    .apply(
                                        RequestOptions.bitmapTransform(
                                            GlideBlurTransformation(
                                                this@MusicianDetailActivity
                                            )
                                        )
                                    )
                                    .into(
                                        findViewById<ImageView>(R.id.detail_iv_bg)
                                    )
                                // The loading view stays up for a further 750 ms before the
                                // success state is shown.
                                Handler().postDelayed({
                                    showLoadSuccess()
                                }, 750)
                            } else {
                                showEmpty()
                            }
                        }
                        // Reset on every reply that parses, whatever its error code.
                        mDetailCount = 0
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        runOnUiThread {
                            showLoadFailed()
                        }
                    }
                }

                override fun onFailed(result: String?) {
                    // A transport failure shows the failure state, whose retry re-sends the
                    // request.
                    showLoadFailed()
                }
            })
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        // Plays the exit transition after the base back handling.
        ViewUtils.finishActivityTransition(this)
    }

    var mDetailCount = 0

    /**
     * 接受eventFrom
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptMusicState(info: EventMusicState) {
        // Track-change events are ignored. Play-state events start both icon animations when
        // playState is 1 and stop them for any other value.
        if (info.eventFrom == ZConstant.MUSIC_CHANGE) {
            return
        }
        if (info.eventFrom == ZConstant.MUSIC_PLAY_STATE) {
            if (info.playState == 1) {
                startAnimate()
                startBlackAnimate(findViewById(R.id.black_iv_music) as ImageView)
            } else {
                stopAnimate()
                stopBlackAnimate()
            }
        }
    }

    var count = 0

}
