/*
 * Shows a paged list of music magazine articles for a tag id taken from the launching intent, and
 * opens a tapped article in a magazine web view. The base activity's hooks set up the title bar,
 * the refresh layout and the adapter. initData then reads the tag id and sends the first request.
 * getMagazine builds a request from the shared mTagId, mPageNum and mPageSize, and on the UI
 * thread either replaces or extends mMagazines, the list handed to the adapter. isFirst decides
 * whether the full-screen loading, empty or failure view is used; later loads only close the
 * refresh header or footer.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.app.PendingIntent
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.RelativeLayout

import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindAllMagazineAdapter
import com.eldavan.melnetor.find.base.FindBaseActivity
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.utils.TigerUtil
import com.eldavan.melnetor.find.view.CustomFooter
import com.eldavan.melnetor.find.view.CustomHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.find_activity_all_resources.*

import main.player.Magic
import main.player.MainFindMusic

class FindAllMagazineActivity : FindBaseActivity() {

    /**
     * Assigned in initView; initEvent attaches the item click listener to it, so initView must run
     * first or the access throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: FindAllMagazineAdapter
    /**
     * Read from the "id" intent extra, which defaults to 0 when absent, and sent as the tag on
     * every request.
     */
    private var mTagId: Long = 0
    private var mMagazineCount = 0
    /**
     * Page index starting at 1. Refresh resets it to 1 and load-more increments it before the
     * request. A failed load-more steps it back so the same page is asked for again.
     */
    private var mPageNum = 1
    private var mPageSize = 20
    /**
     * Stays true until a response with error code 0 arrives. Failures leave it true, so the retry
     * view keeps covering the screen.
     */
    private var isFirst: Boolean = true
    /**
     * Holds every loaded page in order; a page-1 response clears it before adding.
     */
    private val mMagazines = ArrayList<MainFindMusic.ArticleTagInfo>()

    override fun getContentLayoutId(): Int {
        return R.layout.find_activity_all_resources
    }

    override fun initBase() {
        val layoutParams = detail_rl_title.layoutParams as RelativeLayout.LayoutParams
        // The title bar is made 50dp plus the status bar height so it reaches under the
        // transparent status bar; for example 150px plus a 72px status bar gives 222px.
        layoutParams.height = (resources.getDimension(R.dimen.dp_50) + DisplayUtil.getStatusBarHeight()).toInt()
        detail_rl_title.layoutParams = layoutParams
        detail_tv_title.text = getString(R.string.find_all_magazine)
        detail_iv_bg.alpha = 0f
        setImageView(detail_iv_music)
        ll_play_all.visibility = View.GONE
    }

    override fun initView() {
        srl_content.setRefreshHeader(CustomHeader(this, true))
        srl_content.setRefreshFooter(CustomFooter(this))
        srl_content.setEnableRefresh(true)
        // Load-more stays off until a response shows the server has more items than are loaded.
        srl_content.setEnableLoadMore(false)
        rv_all_resources.layoutManager = LinearLayoutManager(this)
        mAdapter = FindAllMagazineAdapter(mMagazines, this)
        rv_all_resources.adapter = mAdapter
    }

    override fun initData() {
        mTagId = intent.getLongExtra("id", 0)
        if (PlayerInfoManager.getManagerInstance().playStatus == 1) {
            startAnimate()
        }
        showLoading()
        getMagazine()
    }

    override fun initEvent() {
        detail_iv_share.setOnClickListener { }
        srl_content.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh restarts at page 1, and the success path then clears the old
                // items.
                mPageNum = 1
                getMagazine()
            }
        })
        srl_content.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request and rolled back if the request fails.
                mPageNum++
                getMagazine()
            }
        })
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // A fast double tap is ignored so the page opens only once.
                if (TigerUtil.isFastDoubleClick(650)) {
                    return
                }
                // This intent is wrapped below in an immutable PendingIntent with request code 0
                // and handed to the web view helper.
                val intent = Intent(this@FindAllMagazineActivity, FindMusicMagazineReviewActivity().javaClass)
                // The article id is appended to the magazine base path to form the page address.
                val url =  "https://ohplay.example/music/magazine/" + mMagazines[position].id
                LogUtil.i("findMusic", "音乐杂志   url     ---> $url")
                WebViewUtils.goMagazineWebViewAty(
                        MagicUtil.convertText(mMagazines[position].title),
                        mMagazines[position].id.toString(),
                        getString(R.string.musical_magazine),
                        url,
                        getString(R.string.past_period_0),
                        PendingIntent.getActivity(this@FindAllMagazineActivity, 0, intent, PendingIntent.FLAG_IMMUTABLE),
                        false,
                        0,
                        MagicUtil.convertText(mMagazines[position].summary),
                        MagicUtil.convertText(mMagazines[position].coverPic))
            }

        })
        detail_iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
                ViewUtils.finishActivityTransition(this@FindAllMagazineActivity)
            }
        })
        detail_iv_music.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StartAcUtil.getInstance().goMusic(this@FindAllMagazineActivity)
            }
        })
    }

    override fun setTranslucentStatus() {
        super.setTranslucentStatus()
        val window = window
        window.statusBarColor = resources.getColor(R.color.transparent)
    }

    override fun initLoadingStatusView() {
        // The loading holder wraps rl_loading_content only once; its retry runs onLoadRetry, which
        // requests the current page again.
        if (mHolder == null){
            mHolder = Gloading.getDefault().wrap(rl_loading_content)
                    .withRetry(object : Runnable {
                        override fun run() {
                            onLoadRetry()
                        }
                    })
        }
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        // Re-sends the request for the unchanged mPageNum.
        getMagazine()
    }

    override fun showEmpty() {
        // The synthetic view lookup can yield null, so the state change is skipped when the
        // container is missing.
        if (rl_loading_content == null){
            return
        }
        rl_loading_content.visibility = View.VISIBLE
        super.showEmpty()
    }

    override fun showLoadFailed() {
        if (rl_loading_content == null){
            return
        }
        rl_loading_content.visibility = View.VISIBLE
        super.showLoadFailed()
    }

    override fun showLoading() {
        if (rl_loading_content == null){
            return
        }
        rl_loading_content.visibility = View.VISIBLE
        super.showLoading()
    }

    override fun showLoadSuccess() {
        if (rl_loading_content == null){
            return
        }
        // Success hides the loading container so the list underneath is visible; every other state
        // shows it.
        rl_loading_content.visibility = View.GONE
        super.showLoadSuccess()
    }

    private fun getMagazine() {
        // Reads the fields at call time, so callers must change mPageNum before calling.
        val requestMagazine = MainFindMusic.AppMagazineTagInfoReq.newBuilder()
                .setTagId(mTagId)
                .setPageNum(mPageNum)
                .setPageSize(mPageSize)
                .build()
        // The listener is called back off the UI thread in onSuccess, which is why view and list
        // updates there go through runOnUiThread.
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this@FindAllMagazineActivity, requestMagazine.toByteString(), 5, 4413), object : SocketListener {
            override fun onSuccess(listData: ByteArray) {
                LogUtil.i("findMusic", "getSongSheet  成功    ---> ")
                try {
                    // The reply is unwrapped in two stages, first the envelope and then its body
                    // as the magazine response; a parse error lands in the catch block below.
                    val msgBody = Magic.MsgBody.parseFrom(listData)
                    val songSheetByIdRsp = MainFindMusic.AppMagazineTagInfoRsp.parseFrom(msgBody.body)
                    val errorInfo = songSheetByIdRsp.errInfo
                    LogUtil.i("findMusic", "getSongSheet  成功  errorCode  ---> " + errorInfo.errorCode)
                    LogUtil.i("findMusic", "getSongSheet  成功  errorMessage  ---> " + MagicUtil.convertText(errorInfo.errorMessage))
                    val magazineList = songSheetByIdRsp.articleListList
                    runOnUiThread {
                        if (errorInfo.errorCode == 0 && magazineList != null){
                            LogUtil.i("findMusic", "getSongSheetByTag  成功  listCount  ---> " + songSheetByIdRsp.articleListCount)
                            LogUtil.i("findMusic", "getSongSheetByTag  成功  count      ---> " + songSheetByIdRsp.count)
                            if (mPageNum == 1){
                                mMagazines.clear()
                            }
                            mMagazines.addAll(magazineList)
                            mAdapter.notifyDataSetChanged()
                            // Load-more stays enabled only while fewer items are loaded than the
                            // server's total. With count 45 and page size 20, page 2 leaves 40
                            // loaded and keeps it on; page 3 adds 5, reaching 45, and turns it
                            // off.
                            if (mMagazines.size >= songSheetByIdRsp.count){
                                srl_content.setEnableLoadMore(false)
                            } else {
                                srl_content.setEnableLoadMore(true)
                            }
                            // Only the first successful response picks between the content view
                            // and the empty view; later pages never touch the loading container.
                            if (isFirst){
                                isFirst = false
                                if (mMagazines.size > 0){
                                    showLoadSuccess()
                                } else {
                                    showEmpty()
                                }
                                mMagazineCount = 0
                            }
                        } else {
                            // A non-zero error code ends paging; the full-screen failure view
                            // appears only if nothing has loaded yet.
                            srl_content.setEnableLoadMore(false)
                            if (isFirst){
                                showLoadFailed()
                            }
                        }
                        // Runs in both branches, so the refresh or load-more animation always
                        // ends.
                        srl_content.closeHeaderOrFooter()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        // roll back the page so the next load requests it again
                        if (mPageNum > 1){
                            mPageNum--
                        }
                        srl_content.closeHeaderOrFooter()
                        if (isFirst){
                            showLoadFailed()
                        }
                    }
                }
            }

            override fun onFailed(errorMessage: String) {
                // A network failure rolls the page back as the parse failure does, and the check
                // keeps it from dropping below 1.
                if (mPageNum > 1){
                    mPageNum--
                }
                srl_content.closeHeaderOrFooter()
                if (isFirst){
                    showLoadFailed()
                }
            }

        })
    }
}
