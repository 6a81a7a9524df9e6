/*
 * Shows past issues of a music magazine grouped by month, with a month picker and load-more
 * paging. Startup first asks for the months that have issues, stores them in mTimes and groups
 * them by year in mYears, then fetches the month at mTimes index 0. Each load-more fetches the
 * next month in mTimes. Each response becomes a month header row plus one row per issue in
 * mMagazines, the list the adapter renders. Network callbacks parse off the main thread and change
 * the list and views only inside runOnUiThread.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.app.PendingIntent
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.billy.android.loading.Gloading
import com.google.protobuf.ByteString
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.activity.BaseFindBlackActivity
import com.eldavan.melnetor.find.adapter.FindMusicMagazineReviewAdapter
import com.eldavan.melnetor.find.bean.MagazineYearBean
import com.eldavan.melnetor.find.bean.MusicMagazineBean
import com.eldavan.melnetor.find.dialog.TimeScreeningDialog
import com.eldavan.melnetor.find.utils.TigerUtil
import com.eldavan.melnetor.find.view.CustomFooter
import com.eldavan.melnetor.find.view.CustomHeader
import com.eldavan.melnetor.find.view.pinnedview.PinnedHeaderItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.find_activity_music_magazine_review.*

import main.player.FindMusic
import main.player.Magic

/**
 * Implements the dialog's listener so the time screening dialog created in showTimeScreeningDialog
 * reports the picked month back through onSureClick.
 */
class FindMusicMagazineReviewActivity : BaseFindBlackActivity(),
    TimeScreeningDialog.OnSureClickListener {
    /**
     * 每页请求的往期数量
     */

    private val mPageSize: Int = 50
    /**
     * Sent as the page index of every magazine request; only read here, so each month is fetched
     * as one page of at most mPageSize items.
     */
    private var mPageNum = 1
    /**
     * True until the first response after startup or after a new month pick has been handled; only
     * that response switches the loading view to success, empty or failed, and later loads just
     * append rows.
     */
    var isFirst = true
    /**
     * The same list instance is handed to the adapter below, so rows appear only after it is
     * changed and notifyDataSetChanged is called.
     */
    val mMagazines = ArrayList<MusicMagazineBean>()
    /**
     * One entry per year in the order first met in mTimes, each holding its two-digit months and
     * matching "N月" labels at the same indexes; this is the data the dialog is given.
     */
    val mYears = ArrayList<MagazineYearBean>()
    /**
     * Set once the month list has loaded and been grouped; onLoadRetry uses it to decide whether
     * to retry the month list or the magazine request.
     */
    var isGetedEffectiveDate = false
    /**
     * 往期日期
     */
    val mTimes = ArrayList<String>()
    var mDateCount = 0
    /**
     * Index into mTimes of the month most recently requested; it stays 0 for the startup load and
     * is advanced only by load-more.
     */
    var mTimePos = 0
    /**
     * The "yyyy-MM" month sent in the next magazine request and stored as the title of its header
     * row.
     */
    var mTime = ""
    /**
     * Month label such as "3月" written into the header row built from the next response.
     */
    var mMonth = ""
    private var mMagazineCount = 0
    private var mDialog: TimeScreeningDialog? = null
    /**
     * Once true, each successful response replaces mMagazines instead of appending, and load-more
     * stays off, so only the picked month is listed.
     */
    var isUserSelected = false
    lateinit var mAdapter: FindMusicMagazineReviewAdapter
    override fun setLayoutId(): Int {
        return R.layout.find_activity_music_magazine_review
    }

    override fun onCreateActivity() {
        mTvTitle.text = getString(R.string.recent_review)
        mIvMusic.visibility = View.GONE

        srl_content.setRefreshHeader(CustomHeader(this, true))
        srl_content.setRefreshFooter(CustomFooter(this))
        // Pull-to-refresh is off; the list only grows through load-more, one month per request.
        srl_content.setEnableRefresh(false)
        srl_content.setEnableLoadMore(true)

        rv_music_magazine.layoutManager = LinearLayoutManager(this)
        // The adapter gets mMagazines itself, so the rows built in getMagazine are what it shows.
        mAdapter = FindMusicMagazineReviewAdapter(mMagazines, this)
        rv_music_magazine.adapter = mAdapter
        rv_music_magazine.addItemDecoration(PinnedHeaderItemDecoration())
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Repeated taps caught by the fast-double-click check return before any intent or
                // web page is opened.
                if (TigerUtil.isFastDoubleClick(650)) {
                    return
                }
                // A PendingIntent pointing back at this activity class is built on every click and
                // passed to the web view helper; FLAG_CANCEL_CURRENT cancels a matching earlier
                // one before the new one is made.
                val pIntent = PendingIntent.getActivity(
                    this@FindMusicMagazineReviewActivity, 0,
                    Intent(
                        this@FindMusicMagazineReviewActivity,
                        FindMusicMagazineReviewActivity().javaClass
                    ), PendingIntent.FLAG_CANCEL_CURRENT
                )

                // The page address is the fixed base plus the issue id of the tapped row.
                val url = "https://magazine.example/music/magazine/" +
                        mMagazines[position].id
                LogUtil.i("findMusic", "音乐杂志   url     ---> $url")
                WebViewUtils.goMagazineWebViewAty(
                    mMagazines[position].title,
                    mMagazines[position].id.toString(),
                    getString(R.string.musical_magazine),
                    url,
                    getString(R.string.past_period_0),
                    pIntent, false, 1,
                    mMagazines[position].des,
                    mMagazines[position].cover
                )
            }
        })

        //加载更多时依次请求下一个月份的往期杂志
        srl_content.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Moves to the next month before requesting it; past the last index, the spinner
                // is stopped and load-more is turned off, so nothing else is requested.
                mTimePos++
                if (mTimePos >= mTimes.size) {
                    srl_content.finishLoadMore()
                    srl_content.setEnableLoadMore(false)
                    return
                }
                // For example, with mTimes holding three months, the first load-more sets mTimePos
                // to 1 and requests mTimes[1].
                mTime = mTimes.get(mTimePos)
                // The month label is built from the "yyyy-MM" string by dropping the leading zero,
                // so "2019-03" becomes "3月", the same label the screening dialog shows.
                mMonth = mTime.split("-").getOrNull(1)?.toIntOrNull()?.let { it.toString() + "月" } ?: ""
                LogUtil.i("findMusic", "音乐杂志往期   mTime     ---> $mTime")
                getMagazine()
            }

        })

        tv_select_time.setOnClickListener {
            showTimeScreeningDialog()
        }
        // Starts the chain: the month list is needed before the first magazine request can know
        // which month to ask for.
        getEffectiveDate()
    }

    override fun initLoadingStatusView() {
        // The holder wraps rl_loading_content only once; the extra "empty" entry gives this screen
        // its own empty-state data, and a retry tap goes to onLoadRetry.
        if (mHolder == null) {
            val map = HashMap<String, IntArray>()
            map["empty"] = StatusConstant.EMPTY_MAGAZINE_REVIEW
            mHolder = Gloading.getDefault().wrap(rl_loading_content)
                .withData(map)
                .withRetry { onLoadRetry() }
        }
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        showLoading()
        // If the month list already loaded, only the magazine request failed, so that is repeated;
        // otherwise the month list is fetched again, and it requests magazines itself on success.
        if (isGetedEffectiveDate) {
            getMagazine()
        } else {
            getEffectiveDate()

        }
    }

    /**
     * 请求当前选中月份的往期杂志
     */
    fun getMagazine() {
        // The month goes out as the raw bytes of the mTime string.
        val req = FindMusic.app_article_history_get_req.newBuilder()
            .setPageIndex(mPageNum)
            .setPageSize(mPageSize)
            .setTime(ByteString.copyFrom(mTime.toByteArray()))
            .build()

        MagicNet.getInstance()
            .callDataThread(
                MagicUtil.getRequestMapEnc(
                    this, req.toByteString(), 5, 4003
                ),
                object : SocketListener {
                    override fun onSuccess(result: ByteArray) {
                        try {
                            // Returns without updating anything when the synthetic view lookup
                            // yields null or the activity is finishing.
                            if (srl_content == null) {
                                return
                            }
                            if (isFinishing) {
                                return
                            }
                            LogUtil.i("findMusic", "音乐杂志往期  成功    ---> ")
                            // Two parse layers: the outer message body, then the history response
                            // read from its body field.
                            val response = Magic.MsgBody.parseFrom(result)
                            val resq =
                                FindMusic.app_article_history_get_rsp.parseFrom(
                                    response.body
                                )
                            val errorResp = resq.errinfo
                            LogUtil.i("findMusic", "音乐杂志往期   errorCode     ---> ${errorResp.errorCode}")
                            LogUtil.i(
                                "findMusic",
                                "音乐杂志往期   errorMessage  ---> ${MagicUtil.convertText(errorResp.errorInfo)}"
                            )
                            LogUtil.i("findMusic", "音乐杂志往期   listCount  ---> ${resq.listCount}")
                            val magazines = resq.listList

                            // Each month that returns items gets one header row (type 0, holding
                            // the month label, and its "yyyy-MM" in title) and then one row per
                            // magazine (type 1). The pinned decoration and the month lookup both
                            // rely on this order.
                            val newItems = ArrayList<MusicMagazineBean>()
                            // A nonzero error code or an empty list leaves newItems empty, so
                            // nothing is added, yet the spinner still stops and a first load then
                            // shows the empty state.
                            if (errorResp.errorCode == 0 && magazines != null && magazines.size > 0) {
                                val magazine = MusicMagazineBean()
                                magazine.type = 0
                                magazine.time = mMonth
                                magazine.title = mTime
                                newItems.add(magazine)
                                magazines.forEach {
                                    val magazine = MusicMagazineBean()
                                    magazine.type = 1
                                    magazine.title = MagicUtil.convertText(it.title)
                                    magazine.cover = MagicUtil.convertText(it.coverPic)
                                    magazine.id = it.id
                                    magazine.des = MagicUtil.convertText(it.summary)
                                    magazine.time = StringFormatUtil.formatTimeToYyyyMmDd(
                                        it.time,
                                        "yyyy-MM-dd"
                                    )
                                    magazine.num = it.num
                                    newItems.add(magazine)
                                }
                            }

                            // Rows are built on the callback thread, while list changes, adapter
                            // notification and view changes run on the UI thread.
                            runOnUiThread {
                                // Clearing here, on the UI thread and in the same block as addAll,
                                // means a picked month replaces the old rows at once instead of
                                // being appended to them.
                                if (isUserSelected) {
                                    mMagazines.clear()
                                }
                                mMagazines.addAll(newItems)

                                srl_content.finishLoadMore()
                                mAdapter.notifyDataSetChanged()
                                // Load-more is disabled after the last month in mTimes is fetched;
                                // with three months this happens once mTimePos reaches 2, and with
                                // one month right after the startup load.
                                if (mTimePos >= mTimes.size - 1) {
                                    srl_content.setEnableLoadMore(false)
                                }
                                if (isFirst) {
                                    isFirst = false
                                    if (mMagazines.size > 0) {
                                        showLoadSuccess()
                                    } else {
                                        showEmpty()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A parse error shows the failed state only for a first load; a failed
                            // load-more leaves the already shown rows in place.
                            if (isFirst) {
                                runOnUiThread {
                                    showLoadFailed()
                                }
                            }
                        }
                    }

                    // This callback may not run on the main thread, so views are touched through
                    // runOnUiThread.
                    override fun onFailed(message: String) {
                        runOnUiThread {
                            // The spinner is stopped on every failure so another load-more can be
                            // tried, while the full-screen failed state is kept for first loads.
                            srl_content.finishLoadMore()
                            if (isFirst) {
                                showLoadFailed()
                            }
                        }
                    }
                }
            )
    }

    /**
     * 获取有往期杂志的日期列表
     */
    private fun getEffectiveDate() {
        // The month list request carries an empty message body.
        val req = FindMusic.MusicMain.newBuilder().build()

        MagicNet.getInstance()
            .callDataThread(
                MagicUtil.getRequestMapEnc(
                    this, req.toByteString(), 5, 4007
                ),
                object : SocketListener {
                    override fun onSuccess(result: ByteArray) {
                        try {
                            if (isFinishing) {
                                return
                            }
                            LogUtil.i("findMusic", "杂志日期  成功    ---> ")
                            val response = Magic.MsgBody.parseFrom(result)
                            val resq =
                                FindMusic.app_article_date_get_rsp.parseFrom(
                                    response.body
                                )
                            val errorResp = resq.errinfo
                            LogUtil.i("findMusic", "杂志日期   errorCode     ---> ${errorResp.errorCode}")
                            LogUtil.i(
                                "findMusic",
                                "杂志日期   errorMessage  ---> ${MagicUtil.convertText(errorResp.errorInfo)}"
                            )
                            LogUtil.i("findMusic", "杂志日期   listCount  ---> ${resq.listCount}")

                            if (errorResp.errorCode == 0) {
                                var list = resq.listList
                                // The server list is walked in reverse, so mTimes[0] is the last
                                // element the server sent, matching the month the UI code below
                                // selects with reversed().get(0).
                                list.reversed().forEach {
                                    val formatDate =
                                        StringFormatUtil.formatTimeToYyyyMmDd(
                                            it,
                                            "yyyy-MM"
                                        )
                                    // The formatted string is added even when empty, but only
                                    // entries that split into exactly two parts are grouped into
                                    // mYears.
                                    mTimes.add(formatDate)
                                    LogUtil.i("findMusic", "杂志日期   format  ---> $formatDate")
                                    if (formatDate.length > 0) {
                                        val year_mounth = formatDate.split("-")
                                        if (year_mounth.size == 2) {
                                            // For example, months "03" and "02" of one year give a
                                            // single year entry with months ["03","02"] and labels
                                            // ["3月","2月"]; toInt drops the leading zero.
                                            val pos = getYearsPosition(year_mounth[0])
                                            if (pos == -1) {
                                                val bean = MagazineYearBean()
                                                bean.year = year_mounth[0]
                                                bean.months = ArrayList()
                                                bean.months.add(year_mounth[1])
                                                bean.chinaMonths = ArrayList()
                                                bean.chinaMonths.add(
                                                    year_mounth[1].toInt()
                                                        .toString() + "月"
                                                )
                                                mYears.add(bean)
                                            } else {
                                                mYears.get(pos).months.add(year_mounth[1])
                                                mYears.get(pos).chinaMonths.add(
                                                    year_mounth[1].toInt()
                                                        .toString() + "月"
                                                )
                                            }
                                        }
                                    }
                                }
                                runOnUiThread {
                                    // Shows the first reversed date as "yyyy年MM月" and keeps the
                                    // same date as "yyyy-MM" in mTime for the first request.
                                    if (list.size > 0) {
                                        val tvTime =
                                            findViewById<TextView>(R.id.tv_select_time)
                                        tvTime?.setText(
                                            StringFormatUtil.formatTimeToYyyyMmDd(
                                                list.reversed().get(0),
                                                "yyyy年MM月"
                                            )
                                        )
                                        mTime = StringFormatUtil.formatTimeToYyyyMmDd(
                                            list.reversed().get(0),
                                            "yyyy-MM"
                                        )
                                    }

                                    if (mYears.size > 0) {
                                        // The first label of the first year is the label of the
                                        // first grouped month, so the first header gets the label
                                        // for mTime when that entry was grouped.
                                        mMonth = mYears.get(0).chinaMonths.get(0)
                                        isGetedEffectiveDate = true
                                        val llBottomTime =
                                            findViewById<LinearLayout>(R.id.ll_bottom_select_time)
                                        llBottomTime?.visibility = View.VISIBLE
                                        // Magazines are requested only after the dates are known
                                        // and the bottom month bar is shown; with no grouped years
                                        // the empty state is shown and nothing is requested.
                                        getMagazine()
                                    } else {
                                        showEmpty()
                                    }
                                }
                            }
                            mDateCount = 0
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Any parse failure of the month list blocks the whole screen, since
                            // no month is known to request.
                            runOnUiThread {
                                showLoadFailed()
                            }
                        }
                    }

                    override fun onFailed(message: String) {
                        runOnUiThread {
                            showLoadFailed()
                        }
                    }
                }
            )
    }

    /**
     * Linear search by year string; returns -1 when absent, which tells the caller to start a new
     * year entry.
     */
    fun getYearsPosition(year: String): Int {
        val size = mYears.size
        for (i in 0 until size) {
            if (mYears.get(i).year == year) {
                return i
            }
        }
        return -1
    }

    private fun showTimeScreeningDialog() {
        // Does nothing until the month list has produced at least one year.
        if (mYears.size <= 0) {
            return
        }
        // The dialog is built and given mYears only once; later taps reuse it.
        if (mDialog == null) {
            mDialog = TimeScreeningDialog(this)
            mDialog?.setDateInfo(mYears, this)
        }
        mDialog?.showDialog()
    }

    override fun onSureClick(time: String, timeStr: String, month: String) {
        // In picked mode the same month is ignored; a different one clears the screen to a loading
        // state and refetches with isFirst set again, and the response then replaces the rows.
        if (isUserSelected) {
            if (mTime == time) {
                return
            }
            tv_select_time.setText(timeStr)
            mTime = time
            mMonth = month
            srl_content.setEnableLoadMore(false)
            showLoading()
            isFirst = true
            getMagazine()
        } else {
            // Before the first pick the label is updated even when the month is already loaded, in
            // which case the list only scrolls there and the appending load-more mode stays as it
            // is.
            tv_select_time.setText(timeStr)
            if (isMagazineContainsMonth(time)) {
                return
            }
            // Picking a month not yet loaded switches to picked mode for good; no shown code sets
            // isUserSelected back to false.
            isUserSelected = true
            mTime = time
            mMonth = month
            srl_content.setEnableLoadMore(false)
            showLoading()
            isFirst = true
            getMagazine()
        }
    }

    /**
     * 当选择的时间已经刚好加载过就跳到那个区域
     */
    private fun isMagazineContainsMonth(time: String): Boolean {
        val size = mMagazines.size
        for (i in 0 until size) {
            // Only header rows (type 0) are checked; their title holds the "yyyy-MM" month that
            // produced them.
            if (mMagazines.get(i).type == 0) {
                if (mMagazines.get(i).title == time) {
                    // Scrolls to i + 1, the first issue row after the matching header.
                    rv_music_magazine.smoothScrollToPosition(i + 1)
                    return true
                }
            }
        }
        return false
    }
}
