/*
 * Shows past music themes in a two-column grid, loaded page by page over a socket request and
 * driven by a pull-to-refresh layout. Refresh resets mPageNum to 1 and load-more increments it,
 * then getRecentReview sends that page number with a page size of 20. Page 1 replaces mReviews and
 * later pages append to it, and all list and indicator changes are posted with runOnUiThread.
 * Every failure rolls the page number back and finishes the active indicator, and before the first
 * success it also shows the failed status. Tapping an item opens the detail activity with that
 * item's id.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager

import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.activity.BaseFindBlackActivity
import com.eldavan.melnetor.find.adapter.FindMusicThemeRecentReciewAdapter
import com.eldavan.melnetor.find.bean.ThemeRecentReviewBean
import com.eldavan.melnetor.find.view.CustomFooter
import com.eldavan.melnetor.find.view.CustomHeader
import com.eldavan.melnetor.find.view.GridSpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.find_activity_music_theme_recent_review.*

import main.player.FindMusic
import main.player.Magic

/**
 *Function：音乐专题-往期回顾
 *
 */
class FindMusicThemeRecentReviewActivity:BaseFindBlackActivity(){

    /**
     * Sent as the page size of every request, so each page holds at most this many items.
     */
    private val mPageSize = 20

    private var mReviewCount:Int = 0

    /**
     * The page is 1-based and is changed before getRecentReview runs, so the request and its
     * response handler read the same number.
     */
    var mPageNum = 1
    /**
     * Stays true until the first successful load, and while it is true a failure shows the
     * full-page failed status.
     */
    var isFirst = true
    /**
     * The adapter holds this same list, so it is only cleared or filled on the UI thread, followed
     * by notifyDataSetChanged.
     */
    val mReviews = ArrayList<ThemeRecentReviewBean>()
    lateinit var mAdapter: FindMusicThemeRecentReciewAdapter

    override fun setLayoutId(): Int = R.layout.find_activity_music_theme_recent_review

    override fun onCreateActivity() {
        mTvTitle.text = getString(R.string.recent_review)

        val screenWidth = DisplayUtil.getScreenPixelSize(this)[0]
        val columnGap = resources.getDimension(R.dimen.dp_15) //间距
        // Half the width left after two gaps and two item widths, e.g. (1200 - 2·30 - 2·500) / 2 =
        // 70 px.
        val columnWidth = (screenWidth - columnGap * 2 - resources.getDimension(R.dimen.dp_165) * 2) / 2
        rv_theme_recent_review.layoutManager = GridLayoutManager(this,2)
        rv_theme_recent_review.addItemDecoration(GridSpaceItemDecoration(columnGap.toInt(),columnWidth.toInt()))
        // mAdapter must exist before initListener, because initListener sets the click listener on
        // it.
        mAdapter = FindMusicThemeRecentReciewAdapter(mReviews, this)
        rv_theme_recent_review.adapter = mAdapter

        initListener()
        getRecentReview()
        showLoading()
    }

    private fun initListener(){
        srl_content.setRefreshHeader(CustomHeader(this, true))
        srl_content.setRefreshFooter(CustomFooter(this))
        srl_content.setEnableRefresh(true)
        // Load-more stays off until a response reports more items than are held.
        srl_content.setEnableLoadMore(false)
        srl_content.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to page 1 makes the success branch clear the list rather than append
                // to it.
                mPageNum = 1
                getRecentReview()
            }
        })
        srl_content.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // This is incremented before the request, and a failure rolls it back.
                mPageNum++
                getRecentReview()
            }
        })
        mAdapter.setOnItemClickListener(object :BaseRecyclerViewAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(this@FindMusicThemeRecentReviewActivity,FindMusicDailySignatureDetailsActivity().javaClass)
                // position indexes mReviews, the same list the adapter shows.
                intent.putExtra("id",mReviews[position].id)
                startActivity(intent)
                ViewUtils.startActivityTransition(this@FindMusicThemeRecentReviewActivity)
            }

        })
    }

    override fun initLoadingStatusView() {
        // The status wrapper is built only once; its retry action calls onLoadRetry.
        if (mHolder == null) {
            mHolder = Gloading.getDefault().wrap(rl_root)
                    .withRetry {
                        onLoadRetry()
                    }
        }
    }
    override fun onLoadRetry() {
        super.onLoadRetry()
        // The retry uses the current mPageNum, which any earlier failure has already rolled back.
        getRecentReview()
    }


    /** A failed page: its number is rolled back and the matching indicator is finished. */
    private fun rollBackFailedPage() {
        // A page above 1 means a load-more failed, e.g. a failed page 3 goes back to 2, so the
        // next load-more asks for 3 again.
        if (mPageNum > 1){
            mPageNum--
            srl_content?.finishLoadMore()
        }else{
            srl_content?.finishRefresh()
        }
        if (isFirst){
            showLoadFailed()
        }
    }

    /**
     * Builds the protobuf request for mPageNum and mPageSize and sends it encrypted through
     * MagicNet; the listener below applies the result.
     */
    private fun getRecentReview() {
        val reqModel = FindMusic.theme_music_history_req.newBuilder()
                .setPageNum(mPageNum)
                .setPageSize(mPageSize).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this, reqModel.toByteString(),
                5,4411),object :SocketListener{
            override fun onSuccess(result: ByteArray?) {
                try {
                    // Once the activity is finishing, the response is dropped so no views are
                    // touched.
                    if (isFinishing){
                        return
                    }
                    LogUtil.i("findMusic","往期回顾  成功    ---> ")
                    // The reply is a MsgBody envelope whose body holds the history response, and
                    // any parse exception goes to the catch below.
                    val rspMsg = Magic.MsgBody.parseFrom(result)
                    val response = FindMusic.theme_music_history_rsp.parseFrom(rspMsg.body)
                    val errInfo = response!!.errinfo
                    LogUtil.i("findMusic","往期回顾   errorCode     ---> ${errInfo.errorCode}")
                    LogUtil.i("findMusic","往期回顾   errorMessage  ---> ${MagicUtil.convertText(errInfo.errorInfo)}")
                    val infoList = response!!.listList
                    // A nonzero error code is treated like a failure: the page number is rolled
                    // back and the matching indicator is finished.
                    if (errInfo!!.errorCode == 0 && infoList!=null){
                        runOnUiThread {
                            if (isFirst){
                                isFirst = false
                                showLoadSuccess()
                            }
                            // Page 1 (first load or refresh) replaces the list, and any other page
                            // appends to it.
                            if (mPageNum == 1) {
                                mReviews.clear()
                                srl_content?.finishRefresh()
                            } else {
                                srl_content?.finishLoadMore()
                            }
                            for (i in infoList!!) {
                                val reviewInfo = ThemeRecentReviewBean()
                                reviewInfo.id = i!!.id
                                reviewInfo.pic = i!!.pic
                                reviewInfo.releaseTime = i!!.releaseDate
                                mReviews.add(reviewInfo)
                            }

                            //判断是否有下一页
                            val size = mReviews.size
                            // With a count of 45, pages 1–2 give 40 items and leave load-more on,
                            // and page 3 brings 45 and turns it off.
                            if (size >= response.count) {
                                srl_content?.setEnableLoadMore(false)
                            } else {
                                srl_content?.setEnableLoadMore(true)
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                    } else {
                        runOnUiThread { rollBackFailedPage() }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    // A malformed reply is handled the same way as a nonzero error code.
                    runOnUiThread { rollBackFailedPage() }
                }
            }

            // A transport failure gets the same rollback and indicator handling as
            // rollBackFailedPage.
            override fun onFailed(errorMsg: String?) {
                if (isFirst){
                    showLoadFailed()
                }
                if (mPageNum > 1){
                    mPageNum--
                    srl_content.finishLoadMore()
                }else{
                    srl_content.finishRefresh()
                }
            }

        })
    }
}
