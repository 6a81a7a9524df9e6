/*
 * Shows a station's playlist as a two-column grid in which the first item spans the full width.
 * All data comes from the fragment arguments. initBase copies the "list" argument into mPlaybacks,
 * initView builds the grid and adapter over that list with refresh and load-more switched off, and
 * initData picks the loaded or empty status from the list size. The status holder wraps the
 * loading container once and sends retries to onLoadRetry.
 */
package com.eldavan.melnetor.find.music.detail.fragment

import android.widget.RelativeLayout
import android.support.v7.widget.GridLayoutManager
import com.billy.android.loading.Gloading
import com.melnetor.radioplayer.baselibrary.adapter.MultiItemTypeAdapter
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.base.FindBaseFragment
import com.eldavan.melnetor.find.bean.MusicPlaybackBean
import com.eldavan.melnetor.find.delegate.FindMusicStationHeaderDelegate
import com.eldavan.melnetor.find.delegate.FindMusicStationPlaybackDelegate
import com.eldavan.melnetor.find.view.CustomFooter
import com.eldavan.melnetor.find.view.CustomHeader
import com.eldavan.melnetor.find.view.SpecialRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 歌单列表页面
 */
class FindMusicStationDetailsFragment() : FindBaseFragment() {

    /**
     * Created in initView and given mPlaybacks as its list.
     */
    private var mAdapter: MultiItemTypeAdapter<MusicPlaybackBean>? = null
    private var mLabelId = 0L
    /**
     * Read from the "type" argument and passed unchanged to the playback delegate.
     */
    private var mType = 0
    private val mPageSize = 20
    private var mPageNum = 1
    /**
     * Filled once in initBase; its size alone decides between the success and empty status in
     * initData.
     */
    private val mPlaybacks = ArrayList<MusicPlaybackBean>()

    override fun getContentLayoutId(): Int {
        return R.layout.find_fragment_music_station_details
    }

    override fun initBase() {
        arguments?.let {
            mLabelId = it.getLong("labelId", 0)
            mType = it.getInt("type", 0)
            @Suppress("UNCHECKED_CAST")
            mPlaybacks.addAll(it.getSerializable("list") as ArrayList<MusicPlaybackBean>)
            LogUtil.i("findMusic", "音乐台详情   mLabelId     ---> $mLabelId")
            LogUtil.i("findMusic", "音乐台详情   mType     ---> $mType")
            LogUtil.i("findMusic", "音乐台详情   size     ---> ${mPlaybacks.size}")
        }
    }

    override fun initView() {
        val layoutManager = GridLayoutManager(context, 2)
        // Position 0 takes both of the 2 spans and every later position takes 1. So items 1 and 2
        // share a row, items 3 and 4 the next row, and so on.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {//指定position的item占用的列数
            override fun getSpanSize(position: Int) : Int {
                return if (position == 0) {
                    2
                } else {
                    1
                }
            }
        }
        view!!.findViewById<SpecialRecyclerView>(R.id.rv_music_station_details_array).layoutManager = layoutManager
        mAdapter = MultiItemTypeAdapter(context)
        // Header delegate is added first, then the playback delegate, which also receives mType.
        mAdapter?.addItemViewDelegate(
            FindMusicStationHeaderDelegate(
                activity
            )
        )
        mAdapter?.addItemViewDelegate(
            FindMusicStationPlaybackDelegate(
                activity, mType
            )
        )
        view!!.findViewById<SpecialRecyclerView>(R.id.rv_music_station_details_array).adapter = mAdapter

        mAdapter?.setList(mPlaybacks)

        // A header and footer are attached, but refresh and load-more are both disabled, so the
        // list never changes after the arguments are read.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setRefreshHeader(CustomHeader(context, true))
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setRefreshFooter(CustomFooter(context))
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableRefresh(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableLoadMore(false)
    }

    override fun initData() {
        LogUtil.i("findMusic", "音乐台歌单列表   mPlaybacks.size  ---> ${mPlaybacks.size}")
        // For example, an argument list with 0 items shows the empty status.
        if (mPlaybacks.size > 0) {
            showLoadSuccess()
        } else {
            showEmpty()
        }
    }

    override fun initEvent() {}

    override fun initLoadingStatusView() {
        // The null check makes sure the loading container is wrapped only once.
        if (mHolder == null) {
            val customAdapterMap = HashMap<String, IntArray>()
            // Maps the "empty" status to the music-specific empty layout.
            customAdapterMap["empty"] = StatusConstant.EMPTY_MUSIC
            mHolder = Gloading.getDefault().wrap(view!!.findViewById<RelativeLayout>(R.id.rl_loading_content))
                .withData(customAdapterMap)
                .withRetry(Runnable { onLoadRetry() })
        }
    }


}
