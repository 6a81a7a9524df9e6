/*
 * Shows a grid of recommended song-sheet tags above a two-column grid of song sheets, both fetched
 * through MagicNet as protobuf messages wrapped in MsgBody. onCreateActivity sets up both grids
 * and calls getRecommendTags. A successful tag response selects the first tag and calls
 * getSongSheetByTag, which loads pages into mSongSheets. Pull-to-refresh, load-more and tag clicks
 * re-enter getSongSheetByTag by changing mPageNum and mId. isFirst and isGetedTags are shared
 * between the callbacks and decide which full-page status view is shown and what a retry repeats.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager

import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.database.music.MusicBean
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.activity.BaseFindBlackActivity
import com.eldavan.melnetor.find.adapter.FindMusicRecommendTagAdapter
import com.eldavan.melnetor.find.adapter.FindRecommendSongSheetAdapter
import com.eldavan.melnetor.find.utils.MusicUtil
import com.eldavan.melnetor.find.view.CustomFooter
import com.eldavan.melnetor.find.view.CustomHeader
import com.eldavan.melnetor.find.view.GridSpaceFourItemDecoration
import com.eldavan.melnetor.find.view.GridSpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.find_activity_music_song_sheet_recommend.*

import main.player.FindMusic
import main.player.FindMusic.GetMusicByTagRsp
import main.player.FindMusic.MoreRecommendedMusicRsq
import main.player.FindMusic.MusicMain
import main.player.FindMusic.TagByRecommendedMusic
import main.player.FindMusic.TagType
import main.player.Magic.MsgBody

/**
 * 歌单推荐列表页
 */
class FindMusicSongSheetRecommendActivity : BaseFindBlackActivity() {
    /**
     * Sent with every song-sheet request; the total the server reports is compared with the
     * accumulated list to decide whether load-more stays on.
     */
    private val mPageSize: Int = 20
    /**
     * 1-based page index. Refresh and tag switches reset it to 1 and load-more increments it. Each
     * failure path decrements it, never below 1, so the next load-more asks for the same page
     * again.
     */
    private var mPageNum: Int = 1

    /**
     * At most seven server tags followed by one placeholder of type _UndefinedTag, which opens the
     * all-tags page instead of loading sheets.
     */
    private val mTags: ArrayList<FindMusic.TagByRecommendedMusic> = arrayListOf()
    /**
     * Pages are appended here and it is cleared only when a page-1 response for the current mId is
     * handled, so switching tags keeps the old sheets visible until the new ones arrive.
     */
    private val mSongSheets: ArrayList<FindMusic.MusicInfoForTag> = arrayListOf()

    private lateinit var mTagsAdapter: FindMusicRecommendTagAdapter
    private lateinit var mSongSheetAdapter: FindRecommendSongSheetAdapter

    private var mTagsCount: Int = 0     // 标签请求失败计数
    private var mSongSheetCount: Int = 0    // 歌单列表请求失败计数

    /**
     * True until the first song-sheet response for the current tag has been handled. While it is
     * true, results drive the full-page status view (loaded, empty or failed); after that, only
     * the refresh header or footer is closed.
     */
    private var isFirst: Boolean = true

    override fun setLayoutId(): Int {
        return R.layout.find_activity_music_song_sheet_recommend
    }

    /**
     * Refresh is enabled, but load-more stays off until a response shows that the server total
     * exceeds the sheets already loaded.
     */
    override fun onCreateActivity() {
        mTvTitle.text = getString(R.string.song_sheet_recommend)
        val context = this
        srl_content.setRefreshHeader(CustomHeader(context, true))
        srl_content.setRefreshFooter(CustomFooter(context))
        srl_content.setEnableRefresh(true)
        srl_content.setEnableLoadMore(false)


        // Example: on a 1080px screen with dp_15 = 45px, dp_165 = 480px and dp_80 = 240px, the
        // content width is 990, the card margin is (990 - 960) / 2 = 15 and the tag margin is (990
        // - 960) / 6 = 5.
        val screenWidth: Float =  DisplayUtil.getScreenPixelSize(context)[0].toFloat()
        val contentItemWidth: Float = screenWidth - resources.getDimension(R.dimen.dp_15) * 2
        val contentItemMargin: Float = (contentItemWidth - resources.getDimension(R.dimen.dp_165) * 2) / 2
        val tagItemMargin: Float = (contentItemWidth - resources.getDimension(R.dimen.dp_80) * 4) / 6

        mTagsAdapter = FindMusicRecommendTagAdapter(mTags, context)
        rv_song_sheet_tags.layoutManager = GridLayoutManager(context, 4)
        // Four tag columns. The spacing passed with the tag margin is a third of dp_15.
        rv_song_sheet_tags.addItemDecoration(GridSpaceFourItemDecoration((resources.getDimension(R.dimen.dp_15)/3).toInt(), tagItemMargin.toInt()))
        rv_song_sheet_tags.adapter = mTagsAdapter

        mSongSheetAdapter = FindRecommendSongSheetAdapter(mSongSheets, context)
        rv_song_sheet.layoutManager = GridLayoutManager(context, 2)
        rv_song_sheet.addItemDecoration(GridSpaceItemDecoration(resources.getDimension(R.dimen.dp_15).toInt(), contentItemMargin.toInt()))
        rv_song_sheet.adapter = mSongSheetAdapter
        // The adapter starts with no current music; onMusicChange passes later tracks to it.
        mSongSheetAdapter.notifycationMusicChange(null)

        initListener()

        // The tag request is asynchronous, so its success, empty or failed state later replaces
        // the loading view shown below.
        getRecommendTags()

        showLoading()
    }

    private fun initListener() {
        srl_content.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // isFirst is left unchanged, so a refresh only closes the header and never swaps
                // the status view.
                mPageNum = 1
                getSongSheetByTag()
            }
        })

        srl_content.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                mPageNum ++
                getSongSheetByTag()
            }
        })

        mTagsAdapter.setOnItemClickListener(object: BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The trailing placeholder tag opens the full tag list and does not load sheets.
                if (mTags[position].tagType == FindMusic.TagType._UndefinedTag) {    // 跳转到所有分类
                    var intent: Intent = Intent(this@FindMusicSongSheetRecommendActivity, FindMusicSongSheetTagsActivity()::class.java)
                    startActivity(intent)
                    ViewUtils.startActivityTransition(this@FindMusicSongSheetRecommendActivity)
                } else {
                    // isFirst is set back to true so that the first response for the new tag sets
                    // the status view again. The reqId check in getSongSheetByTag drops any late
                    // response for the previous tag.
                    mPageNum = 1
                    mId = mTags[position].id
                    isFirst = true
                    getSongSheetByTag()
                }
            }
        })

        mSongSheetAdapter.setOnItemClickListener (object: BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                var intent = Intent(this@FindMusicSongSheetRecommendActivity, SongSheerDetailActivity()::class.java)
                // The detail page receives the sheet id under the "id" key.
                intent.putExtra("id", mSongSheets[position].id)
                startActivity(intent)
                ViewUtils.startActivityTransition(this@FindMusicSongSheetRecommendActivity)
            }
        })

        mSongSheetAdapter.setOnItemPlayClickListener(object: FindRecommendSongSheetAdapter.OnItemPlayClickListener {
            override fun onItemPlayClick(position: Int) {
                // Plays the whole sheet by id and hands over its cover picture.
                MusicUtil.playSongSheet(this@FindMusicSongSheetRecommendActivity, mSongSheets[position].id, mSongSheets[position].pic)
            }

        })

    }

    /**
     * Set once tags load and a tag is selected. onLoadRetry uses it to decide whether to repeat
     * only the sheet request or start again from the tags.
     */
    private var isGetedTags: Boolean = false

    /**
     * Id of the selected tag, sent in every sheet request and compared against reqId to discard
     * stale responses.
     */
    private var mId: Long = 0

    /**
     * Builds the status holder only once, wrapping srl_content. It maps the "empty" state to the
     * music-specific empty layout, and its retry button calls onLoadRetry.
     */
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            val map: MutableMap<String, IntArray> = HashMap()
            map.put("empty", StatusConstant.EMPTY_MUSIC)
            mHolder = Gloading.getDefault().wrap(srl_content).withData(map).withRetry(Runnable {
                onLoadRetry()
            })
        }
    }

    /**
     * After the tags have loaded, a retry skips them and only reloads the sheets for the current
     * tag.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        if (isGetedTags) {
            getSongSheetByTag()
        } else {
            getRecommendTags()
        }
    }


    /**
     * Sends an empty MusicMain request and reads the MoreRecommendedMusicRsq from the MsgBody
     * body. An errorCode other than 0, a parse exception or a network failure each show the failed
     * view.
     */
    private fun getRecommendTags() {
        var mainReq = MusicMain.newBuilder().build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this, mainReq.toByteString(), 4, 3731),
                object: SocketListener {
                    override fun onSuccess(result: ByteArray) {
                        try {
                            LogUtil.i("findMusic", "getRecommendTags  成功    ---> ")
                            var tagRsq = MoreRecommendedMusicRsq.parseFrom(MsgBody.parseFrom(result).body)
                            var errinfo = tagRsq.errinfo
                            LogUtil.i("findMusic", "getRecommendTags  成功  errorCode  ---> ${errinfo.errorCode}")
                            LogUtil.i("findMusic", "getRecommendTags  成功  errorInfo  ---> ${MagicUtil.convertText(errinfo.errorInfo)}")
                            var list = tagRsq.listList
                            if (errinfo.errorCode == 0 && list != null) {
                                LogUtil.i("findMusic", "getRecommendTags  成功  listCount  ---> ${tagRsq.listCount}")
                                runOnUiThread {
                                mTags.clear()
                                // Example: 12 server tags keep the first 7 plus the placeholder,
                                // which makes 8 cells, or two full rows of four. With 3 tags, 4
                                // cells remain.
                                if (list.size <= 7) {
                                    mTags.addAll(list)
                                    var more = TagByRecommendedMusic.newBuilder().setName("").setTagType(TagType._UndefinedTag).build()
                                    mTags.add(more)
                                } else {
                                    mTags.addAll(list.subList(0, 7))
                                    var more = TagByRecommendedMusic.newBuilder().setName("").setTagType(TagType._UndefinedTag).build()
                                    mTags.add(more)
                                }
                                    mTagsAdapter.notifyDataSetChanged()

                                    // The placeholder is always added, so the list is non-empty
                                    // here. If the server returned no tags, the placeholder itself
                                    // is selected and its unset protobuf id (0) is requested.
                                    if (mTags.size > 0) {
                                        isGetedTags = true
                                        mId = mTags[0].id
                                        getSongSheetByTag()
                                    } else {
                                        showEmpty()
                                    }
                                }
                            } else {
                                runOnUiThread {
                                    showLoadFailed()
                                }
                            }
                            mTagsCount = 0
                        } catch (e: Exception) {
                            e.printStackTrace()
                            mTagsCount ++
                            runOnUiThread {
                                showLoadFailed()
                            }
                        }
                    }
                    override fun onFailed(message: String) {
                        showLoadFailed()
                    }
                })
    }

    /**
     * Requests page mPageNum of size mPageSize for mId. All list and view updates happen inside
     * runOnUiThread.
     */
    fun getSongSheetByTag() {
        var req: FindMusic.GetMusicByTagReq = FindMusic.GetMusicByTagReq.newBuilder().setId(mId).setPageNum(mPageNum).setPageSize(mPageSize).build()
        // Captured at send time. If the user picks another tag before the response arrives, the
        // mismatch drops that response.
        val reqId = mId
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this, req.toByteString(), 4, 3735),
                object: SocketListener {
                    override fun onSuccess(result: ByteArray) {
                        try {
                            LogUtil.i("findMusic", "getSongSheetByTag  成功    ---> ")
                            var listRsq = GetMusicByTagRsp.parseFrom(MsgBody.parseFrom(result).body)
                            var errinfo = listRsq.errinfo
                            LogUtil.i("findMusic", "getSongSheetByTag  成功  errorCode  ---> ${errinfo.errorCode}")
                            LogUtil.i("findMusic", "getSongSheetByTag  成功  errorInfo  ---> ${MagicUtil.convertText(errinfo.errorInfo)}")
                            var list = listRsq.listList
                            runOnUiThread {
                            if (reqId != mId) return@runOnUiThread
                            // The list is cleared on page 1 before the error code is checked, so a
                            // failed page-1 reply leaves the list empty.
                            if (mPageNum == 1) {
                                mSongSheets.clear()
                            }
                            if (errinfo.errorCode == 0 && list != null) {
                                LogUtil.i("findMusic", "getSongSheetByTag  成功  listCount  ---> ${listRsq.listCount}")
                                LogUtil.i("findMusic", "getSongSheetByTag  成功  count  ---> ${listRsq.count}")
                                mSongSheets.addAll(list)

                                runOnUiThread {
                                    // Example: with a count of 45, pages 1 and 2 give 40 < 45, so
                                    // load-more stays on. Page 3 adds 5 to reach 45 and turns it
                                    // off.
                                    if (mSongSheets.size >= listRsq.count) {
                                        srl_content.setEnableLoadMore(false)
                                    } else {
                                        srl_content.setEnableLoadMore(true)
                                    }
                                }
                            } else if (mPageNum > 1) {
                                mPageNum--
                            }

                            runOnUiThread {
                                // Only the first response after creation or a tag switch chooses
                                // between the loaded and the empty view.
                                if (isFirst) {
                                    isFirst = false
                                    if (mSongSheets.size > 0) {
                                        showLoadSuccess()
                                    } else {
                                        showEmpty()
                                    }
                                }
                                // Ends whichever refresh or load-more animation started this
                                // request.
                                srl_content.closeHeaderOrFooter()
                                mSongSheetAdapter.notifyDataSetChanged()
                            }
                            }
                            mSongSheetCount = 0


                        } catch (e: Exception) {
                            e.printStackTrace()
                            // On the first load a parse failure shows the failed view. Afterwards
                            // it only rolls back the page and closes the header or footer.
                            runOnUiThread {
                                if (isFirst) {
                                    showLoadFailed()
                                } else {
                                    if (mPageNum > 1) {
                                        mPageNum--
                                    }
                                    srl_content?.closeHeaderOrFooter()
                                }
                            }

                        }
                    }

                    // A network failure rolls back a load-more page, closes the header or footer,
                    // and shows the failed view only before the first success for this tag.
                    override fun onFailed(message: String) {
                        if (mPageNum > 1) {
                            mPageNum--
                        }
                        srl_content.closeHeaderOrFooter()
                        if (isFirst) {
                            showLoadFailed()
                        }
                    }
                })
    }
    /**
     * Passes the new track to the sheet adapter on the UI thread.
     */
    override fun onMusicChange(music: MusicBean?) {
        super.onMusicChange(music)
        runOnUiThread {
            mSongSheetAdapter.notifycationMusicChange(music)
        }
    }

    /**
     * A play-state change redraws every sheet card.
     */
    override fun onPlayStatusChange(status: Int) {
        super.onPlayStatusChange(status)
        runOnUiThread {
            mSongSheetAdapter.notifyDataSetChanged()
        }
    }
}
