/*
 * Shows the detail page for one music tag: the tag id and name come from the launching intent, and
 * a RecyclerView lists up to four sections, each drawn by its own delegate. The sections live in
 * one shared list that is filled by two chained socket requests. getTagInfo adds hot songs, song
 * sheets and albums on the UI thread, then starts getTagMagazineInfo. That request adds magazines,
 * refreshes the adapter and hides the loading overlay. Scrolling the collapsing app bar fades in
 * the header picture and title, and EventBus events keep the hot-song rows and the music icon
 * animation in step with the player.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.MultiItemTypeAdapter
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.util.ZConstant
import com.melnetor.radioplayer.baselibrary.util.aroute.shareLink
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.base.FindBaseActivity
import com.eldavan.melnetor.find.bean.FindMusicLabelBean
import com.eldavan.melnetor.find.delegate.FindMusicLabelHotSongDelegate
import com.eldavan.melnetor.find.delegate.FindMusicLabelRelevantAlbumDelegate
import com.eldavan.melnetor.find.delegate.FindMusicLabelRelevantMagazineDelegate
import com.eldavan.melnetor.find.delegate.FindMusicLabelRelevantSongSheetDelegate
import com.eldavan.melnetor.find.utils.StartAcUtil

import kotlinx.android.synthetic.main.find_activity_music_label_detail.*

import main.player.Magic
import main.player.MainFindMusic

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindMusicLabelDetailActivity : FindBaseActivity() {

    /**
     * Tag id read from the intent extra "id", 0 when absent. It is sent in both requests, handed
     * to every delegate and put into the share link.
     */
    private var mId: Long = 0
    /**
     * The list the adapter renders. Sections are appended on the UI thread in the order hot songs,
     * song sheets, albums, magazines.
     */
    val mLabels = ArrayList<FindMusicLabelBean>()
    /**
     * Kept as a field because music-change events must update its current song.
     */
    private lateinit var mHotSongDelegate: FindMusicLabelHotSongDelegate
    private lateinit var mAdapter : MultiItemTypeAdapter<FindMusicLabelBean>
    /**
     * Picture URL of the tag, taken from the getTagInfo response. Until that request succeeds,
     * sharing passes the initial value.
     */
    private var mSharePic = ""

    override fun getContentLayoutId(): Int {
        return R.layout.find_activity_music_label_detail
    }

    /**
     * Sizes the title bars so they clear the translucent status bar. Each pinned bar is dp_50 high
     * with a top margin equal to the status bar height. Each bar inside the collapsing toolbar is
     * dp_60 plus the status bar height.
     */
    override fun initBase() {
        val blackTitle = findViewById<RelativeLayout>(R.id.black_rl_title)
        val rlLp = blackTitle.getLayoutParams() as RelativeLayout.LayoutParams
        rlLp.height = resources.getDimension(R.dimen.dp_50).toInt()
        rlLp.topMargin = DisplayUtil.getStatusBarHeight()
        blackTitle.layoutParams = rlLp
        val blackTitle1 = findViewById<RelativeLayout>(R.id.detail_rl_title)
        val rlLp1 = blackTitle1.getLayoutParams() as CollapsingToolbarLayout.LayoutParams
        rlLp1.height = (resources.getDimension(R.dimen.dp_60) + DisplayUtil.getStatusBarHeight()).toInt()
        blackTitle1.layoutParams = rlLp1

        // Applies the same sizing to the second pair of bars, rl_title and toolbar.
        val parentRlLp = rl_title.layoutParams as RelativeLayout.LayoutParams
        parentRlLp.height = resources.getDimension(R.dimen.dp_50).toInt()
        parentRlLp.topMargin = DisplayUtil.getStatusBarHeight()
        rl_title.layoutParams = parentRlLp
        val rlLp2 = toolbar.layoutParams as CollapsingToolbarLayout.LayoutParams
        rlLp2.height = (resources.getDimension(R.dimen.dp_60) + DisplayUtil.getStatusBarHeight()).toInt()
        toolbar.layoutParams = rlLp2

        setImageView(detail_iv_music)
        detail_iv_share.visibility = View.VISIBLE
        // The header background and title start fully transparent, and the offset listener in
        // initEvent raises their alpha as the bar collapses.
        detail_iv_bg.setImageResource(R.drawable.bg_more_tags_place_holder)
        detail_iv_bg.alpha = 0f
        detail_tv_title.alpha = 0f
    }

    override fun initView() {
        mId = intent.getLongExtra("id",0)
        val tagName = intent.getStringExtra("tagName")
        // Both titles are set only when a non-empty tag name was passed; otherwise they keep their
        // layout text.
        if (!MagicUtil.isEmpty(tagName)){
            tv_title.text = tagName
            detail_tv_title.text = tagName
        }

        rv_label_detail.layoutManager = LinearLayoutManager(this)
        mAdapter = MultiItemTypeAdapter<FindMusicLabelBean>(this)
        mHotSongDelegate = FindMusicLabelHotSongDelegate(this, mId)
        // Seeds the delegate with the player's current program, so the playing song can be marked
        // before any MUSIC_CHANGE event arrives.
        mHotSongDelegate.setCurrentMusic(PlayerInfoManager.getManagerInstance().currentProgram)
        mAdapter.addItemViewDelegate(mHotSongDelegate)
        mAdapter.addItemViewDelegate(FindMusicLabelRelevantSongSheetDelegate(this, mId))
        mAdapter.addItemViewDelegate(FindMusicLabelRelevantAlbumDelegate(this, mId))
        mAdapter.addItemViewDelegate(FindMusicLabelRelevantMagazineDelegate(this, mId))
        mAdapter.setList(mLabels)
        rv_label_detail.adapter = mAdapter
    }

    override fun initData() {
        // A play status of 1 counts as playing, the same test acceptMusicState applies to
        // playState.
        if (PlayerInfoManager.getManagerInstance().playStatus == 1){
            startAnimate()
            startBlackAnimate(black_iv_music)
        }
        // Starts the request chain; its callbacks later switch the loading view to empty, failed
        // or success.
        getTagInfo()
        showLoading()
    }

    override fun initEvent() {
        // Scroll distance in pixels over which the header fades in: dp_110 minus the status bar
        // height.
        val dis = resources.getDimension(R.dimen.dp_110) - DisplayUtil.getStatusBarHeight()
        var total = dis.toInt()
        abl_top.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (-verticalOffset <= total){
                // verticalOffset is 0 when the bar is expanded and negative as it collapses, so it
                // is negated. For example, with total 258 px, an offset of -129 gives alpha 0.5.
                // Any offset beyond -258 falls to the else branch, which holds alpha at 1.
                val alpha = -verticalOffset / total.toFloat()
                detail_iv_bg.alpha = alpha
                detail_tv_title.alpha = alpha
            }else{
                detail_iv_bg.alpha = 1f
                detail_tv_title.alpha = 1f
            }
        })

        detail_iv_back.setOnClickListener {
            onBackPressedSupport()
        }

        black_iv_back.setOnClickListener {
            onBackPressedSupport()
        }


        detail_iv_music.setOnClickListener {
            StartAcUtil.getInstance().goMusic(this)

        }
        black_iv_music.setOnClickListener {
            StartAcUtil.getInstance().goMusic(this)
        }

        // Shares the current title text, the tag picture, a description formatted with the title,
        // and a link that ends with the tag id.
        detail_iv_share.setOnClickListener {
            shareLink(detail_tv_title.text.toString(),
                    mSharePic,
                    getString(R.string.find_music_share_label_des,detail_tv_title.text.toString()),
                    "https://share.example/music/tag/${mId}"
                    )
        }
    }
    /**
     * Wraps the content area only once; the retry button runs onLoadRetry.
     */
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            mHolder = Gloading.getDefault().wrap(rl_loading_content)
                    .withRetry { onLoadRetry() }
        }
    }

    /**
     * Retrying reruns the whole chain from getTagInfo, because the magazine request is only
     * started from there.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        getTagInfo()
    }

    /**
     * 显示空内容
     */
    override fun showEmpty() {
        rl_loading_parent.visibility = View.VISIBLE
        super.showEmpty()
    }
    /**
     * 显示加载失败的错误状态页面
     */
    override fun showLoadFailed() {
        rl_loading_parent.visibility = View.VISIBLE
        super.showLoadFailed()
    }
    /**
     * 显示正在加载
     */
    override fun showLoading() {
        rl_loading_parent.visibility = View.VISIBLE
        super.showLoading()
    }
    /**
     * 显示加载成功
     */
    override fun showLoadSuccess() {
        // Only the success state hides the overlay parent; empty, failed and loading all make it
        // visible over the list.
        rl_loading_parent.visibility = View.GONE
        super.showLoadSuccess()
    }

    override fun setTranslucentStatus() {
        super.setTranslucentStatus()
        // After the base setup, the status bar colour is set to transparent so the header picture
        // shows behind it.
        window.statusBarColor = resources.getColor(R.color.transparent)
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        // Runs the base back handling first, then the exit transition.
        ViewUtils.finishActivityTransition(this)
    }

    /**
     * 标签详情信息获取
     */
    private fun getTagInfo(){
        LogUtil.i("findMusic","getTagInfo   mId     ---> " + mId)
        // Builds the protobuf request for this tag. Its bytes go to getRequestMapEnc together with
        // the two numbers, which the code does not explain.
        val appTagInfoReq = MainFindMusic.AppTagInfoReq.newBuilder()
            .setTagId(mId)
            .build()

        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(
                FindMusicLabelDetailActivity@ this,
                appTagInfoReq.toByteString(),
                4,
                3747
            ), object : SocketListener {
                override fun onSuccess(result: ByteArray) {
                    try {
                        LogUtil.i("findMusic","getTagInfo  成功    ---> " )
                        // The reply is a MsgBody wrapper whose body holds the AppTagInfoRsp. A
                        // parse failure jumps to the catch and shows the failed state.
                        val body = Magic.MsgBody.parseFrom(result)
                        val appTagInfoRsp = MainFindMusic.AppTagInfoRsp.parseFrom(body.body)
                        val errorInfo = appTagInfoRsp.errInfo
                        LogUtil.i("findMusic","getTagInfo   errorCode     ---> " + errorInfo.errorCode)
                        LogUtil.i("findMusic","getTagInfo   errorMessage  ---> " + MagicUtil.convertText(errorInfo.errorMessage))

                        // All changes to views and to mLabels are posted to the UI thread, since
                        // this callback is not assumed to run there.
                        runOnUiThread (Runnable ui@{
                            // Error code 0 means success. Any other code shows the empty state,
                            // and the magazine request is then never made.
                            if (errorInfo.errorCode == 0) {
                                LogUtil.i("findMusic","getTagInfo   songListCount      ---> " + appTagInfoRsp.songListCount)
                                LogUtil.i("findMusic","getTagInfo   musicListCount     ---> " + appTagInfoRsp.musicListCount)
                                LogUtil.i("findMusic","getTagInfo   albumListCount     ---> " + appTagInfoRsp.albumListCount)
                                LogUtil.i("findMusic","getTagInfo   pic                ---> " + appTagInfoRsp.pic)

                                mSharePic = appTagInfoRsp.pic
                                // The same picture is loaded into the collapsed header and the
                                // fading header, with one placeholder used both while loading and
                                // on error.
                                Glide.with(this@FindMusicLabelDetailActivity).load(mSharePic).placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder).into(iv_top_bg)
                                Glide.with(this@FindMusicLabelDetailActivity).load(mSharePic).placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder).into(detail_iv_bg)
                                //热歌
                                if (appTagInfoRsp.songListCount > 0){
                                    val label = FindMusicLabelBean()
                                    // Each section shows at most five items. With 12 songs,
                                    // subList(0,5) keeps items 0 to 4, while listCount takes the
                                    // total songCount from the response, not the size of the
                                    // shortened list.
                                    if (appTagInfoRsp.songListCount > 5){
                                        label.musicList = appTagInfoRsp.songListList.subList(0,5)
                                    }else{
                                        label.musicList = appTagInfoRsp.songListList
                                    }

                                    // Index 0 exists here because songListCount is above 0; the
                                    // item is only logged.
                                    val tagMusicDetail = appTagInfoRsp.songListList[0]
                                    LogUtil.i("findMusic","getTagInfo   音乐人List       ---> " + tagMusicDetail.singerList)
                                    label.listCount = appTagInfoRsp.songCount
                                    // The type values 0 to 3 mark the four section kinds, in the
                                    // order they are added.
                                    label.type = 0
                                    label.moduleTitle = getString(R.string.hot_song)
                                    mLabels.add(label)
                                }
                                //相关歌单
                                if (appTagInfoRsp.musicListCount > 0){
                                    val label = FindMusicLabelBean()
                                    if (appTagInfoRsp.musicListCount > 5){
                                        label.songsheetList = appTagInfoRsp.musicListList.subList(0,5)
                                    }else{
                                        label.songsheetList = appTagInfoRsp.musicListList
                                    }
                                    label.listCount = appTagInfoRsp.musicCount
                                    label.type = 1
                                    label.moduleTitle = getString(R.string.relevant_song_sheet)
                                    mLabels.add(label)
                                }
                                //相关专辑
                                if (appTagInfoRsp.albumListCount > 0){
                                    val label = FindMusicLabelBean()
                                    if (appTagInfoRsp.albumListCount > 5){
                                        label.albumList = appTagInfoRsp.albumListList.subList(0,5)
                                    }else{
                                        label.albumList = appTagInfoRsp.albumListList
                                    }
                                    label.listCount = appTagInfoRsp.albumCount
                                    label.type = 2
                                    label.moduleTitle = getString(R.string.relevant_album)
                                    mLabels.add(label)
                                }

                                // Chained only after a successful reply, because the magazine step
                                // is what refreshes the adapter. The sections added above stay
                                // hidden until it finishes.
                                getTagMagazineInfo()

                            }else{
                                showEmpty()
                            }
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                        runOnUiThread(Runnable ui@{
                            showLoadFailed()
                        })
                    }
                }

                // A transport failure shows the failed page, whose retry reruns getTagInfo.
                override fun onFailed(message: String?) {
                    runOnUiThread(Runnable ui@{
                        showLoadFailed()
                    })
                }

            })
    }
    /**
     *标签相关杂志信息获取
     */

    fun getTagMagazineInfo(){
        // Asks for the first page of at most five magazine articles for this tag.
        val appTagInfoReq = MainFindMusic.AppMagazineTagInfoReq.newBuilder()
            .setTagId(mId)
            .setPageNum(1)
            .setPageSize(5)
            .build()

        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(
                FindMusicLabelDetailActivity@ this,
                appTagInfoReq.toByteString(),
                5,
                4413
            ), object : SocketListener {
                override fun onSuccess(result: ByteArray) {
                    try {
                        LogUtil.i("findMusic","getTagMagazineInfo  成功    ---> " )
                        val body = Magic.MsgBody.parseFrom(result)
                        val appMagazineTagInfoRsp = MainFindMusic.AppMagazineTagInfoRsp.parseFrom(body.body)
                        val errorInfo = appMagazineTagInfoRsp.errInfo
                        LogUtil.i("findMusic","getTagMagazineInfo   errorCode     ---> " + errorInfo.errorCode)
                        LogUtil.i("findMusic","getTagMagazineInfo   errorMessage  ---> " + MagicUtil.convertText(errorInfo.errorMessage))
                        // A non-zero error code only skips the magazine section; the refresh below
                        // still runs.
                        if (errorInfo.errorCode == 0){
                            LogUtil.i("findMusic","getTagMagazineInfo   articleListCount     ---> " + appMagazineTagInfoRsp.articleListCount)
                            if (appMagazineTagInfoRsp.articleListCount > 0){
                                val label = FindMusicLabelBean()
                                if (appMagazineTagInfoRsp.articleListCount > 5){
                                    label.magazineList = appMagazineTagInfoRsp.articleListList.subList(0,5)
                                }else{
                                    label.magazineList = appMagazineTagInfoRsp.articleListList
                                }
                                label.listCount = appMagazineTagInfoRsp.count
                                label.type = 3
                                label.moduleTitle = getString(R.string.relevant_magazine)
                                // The add is posted before the refresh runnable at the next post.
                                // Both go to the UI thread queue in order, so the new section is
                                // present when notifyDataSetChanged runs.
                                runOnUiThread(Runnable ui@{
                                    mLabels.add(label)
                                })
                            }
                        }

                        runOnUiThread (Runnable ui@{
                            mAdapter.notifyDataSetChanged()
                            showLoadSuccess()
                        })
                    } catch (e: Exception) {
                        // Every outcome of this request (success, error code, parse exception or
                        // transport failure) ends in a refresh and the success state, so the
                        // sections from getTagInfo are shown either way.
                        e.printStackTrace()
                        runOnUiThread(Runnable ui@{
                            mAdapter.notifyDataSetChanged()
                            showLoadSuccess()
                        })
                    }
                }

                override fun onFailed(message: String?) {
                    runOnUiThread(Runnable ui@{
                        mAdapter.notifyDataSetChanged()
                        showLoadSuccess()
                    })
                }

            })
    }



    /**
     * EventBus delivers this on the main thread, so the adapter and the animations can be touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptMusicState(info: EventMusicState){
        LogUtil.i("===============info.eventFrom  ===  " + info.eventFrom)
        //热歌独有eventFrom
        if (info.eventFrom == ZConstant.MUSIC_CHANGE){
            mHotSongDelegate.setCurrentMusic(info.musicBean)
            mAdapter.notifyDataSetChanged()
        }else if(info.eventFrom == ZConstant.MUSIC_PLAY_STATE){
            mAdapter.notifyDataSetChanged()
            if (info.playState == 1){
                startAnimate()
                startBlackAnimate(black_iv_music)
            }else{
                stopAnimate()
                stopBlackAnimate()
            }
        }
    }

}
