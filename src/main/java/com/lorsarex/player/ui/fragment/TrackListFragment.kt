/*
 * Shows the track list for whatever the player is currently playing, inside a dialog, and sets up
 * the header controls (play-mode text, sort icon, collect button) to suit the current channel and
 * program type. onCreate records a snapshot of the player state. onActivityCreated builds the view
 * model, picks how the first song list is requested, and wires LiveData observers that feed pages
 * into SongListAdapter, drive the refresh layout and the loading, empty and failed status view,
 * and update the count shown beside the play mode. The player callbacks compare new state against
 * the snapshot to choose between reloading the list and redrawing it and scrolling to the playing
 * row. The view model is assigned in onActivityCreated, and the click handlers and most callbacks
 * assume that call has already run.
 */
package com.lorsarex.player.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.library.speech.qqplay.QQPlayerManager
import com.lorsarex.player.R
import com.lorsarex.player.repository.songlist.byPage.SongListByPageKeyRepository
import com.lorsarex.player.ui.adapter.SongListAdapter
import com.lorsarex.player.utils.PlayUtils
import com.lorsarex.player.utils.getChannelNumber
import com.lorsarex.player.utils.getProgramType
import com.lorsarex.player.utils.isBaby
import com.lorsarex.player.utils.isFastDoubleClick
import com.lorsarex.player.utils.isMusicLive
import com.lorsarex.player.viewmodel.TrackListViewModel
import com.billy.android.loading.Gloading
import com.melnetor.radioplayer.baselibrary.entity.AlbumEntity
import com.melnetor.radioplayer.baselibrary.fragment.BaseDialogFragment
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.Status
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.database.music.MusicDaoManager
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.paperdb.Paper

import kotlinx.android.synthetic.main.play_track_list_layout.*

class TrackListFragment : BaseDialogFragment() {

    companion object {
        fun newInstance() = TrackListFragment()
    }

    // Assigned only in onActivityCreated, so any click handler or callback that runs earlier
    // throws UninitializedPropertyAccessException; onAlbumPaySuccess is the one caller that checks
    // isInitialized first.
    private lateinit var viewModel: TrackListViewModel
    val TAG: String = "TrackListFragment"
    // Holds the isQQMusic value last seen; callBackChannelNumber reloads the list only when the
    // manager's current value differs from this one.
    var mIsQQMusic: Boolean = false
    // Holds the program last seen; isChannelChanged and isChannelAlbumChanged compare incoming
    // songs against it.
    var mMusicBean : MusicBean? = null

    // Resolved on first use and reused for every later read of the current channel, program and
    // program id.
    val playInfoManager: PlayerInfoManager by lazy { PlayerInfoManager.getManagerInstance() }
    var mChannelNumber = -1
    // Holds the program id that was current at creation or at the last callback; notifyDataChanged
    // considers scrolling only when the live id differs from it.
    var currSongId = "0"

    // Builds mHolder at most once, wrapping refreshLayout with custom data under the "failed" key
    // and a retry action that runs onLoadRetry.
    override fun initLoadingStatusView() {

        if (null == mHolder) {

            val map = HashMap<String, IntArray>()
            map["failed"] =
                intArrayOf(R.string.play_get_playlist_failed, 0)

            // If refreshLayout is not in the view yet, mHolder stays null and the next call tries
            // again.
            if (view?.findViewById<View>(R.id.refreshLayout) != null) {
                mHolder = Gloading.getDefault().wrap(view!!.findViewById<View>(R.id.refreshLayout))
                    .withData(map)
                    .withRetry { onLoadRetry() }
            }

        }

    }

    // Records channel number, isQQMusic flag, current program id and current program before any
    // view exists, so later callbacks have something to compare against.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.d(TAG, "onCreate")
        mChannelNumber = playInfoManager.channelNumber
        val qqMusicManager = PlayerControlManager.getManagerInstance()
        mIsQQMusic = qqMusicManager.isQQMusic
        currSongId = playInfoManager.currentProgramId
        mMusicBean = playInfoManager.currentProgram

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.d(TAG, "onCreateView")
        return inflater.inflate(R.layout.play_track_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val playModeTv = view.findViewById<TextView>(R.id.playModeTv)
        // setPlayModeTv(text, left) casts this tag to Int, and updateViewByType on the next lines
        // calls it, so the tag must be set first or the cast of a null tag fails.
        playModeTv.tag = 0

        view.findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
            dismiss()
        }

        updateViewByType()

        // Every pull and load-more gesture starts disabled; the networkState observer turns the
        // matching one back on only after a failed page, and both listeners then ask the view
        // model to retry.
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setEnableAutoLoadMore(false)//是否启用列表惯性滑动到底部时自动加载更多
            setEnableOverScrollDrag(false)//是否启用越界拖动
            setEnableOverScrollBounce(false)//是否启用越界回弹
            setEnableLoadMore(false)//是否启用加载更多
            setEnableRefresh(false)//是否启用下拉刷新
            setOnRefreshListener {
                viewModel.retry()
            }
            setOnLoadMoreListener {
                viewModel.retry()
            }
        }

        // Ignored while either load state is RUNNING, so a new order cannot be requested mid-load.
        view.findViewById<ImageView>(R.id.sortIv).setOnClickListener {
            if (checkLoading()) {
                ToastUtil.showToast(R.string.play_loading)
                return@setOnClickListener
            }

            // Selected means descending: a selected icon becomes unselected and asks for ascending
            // (asc = true), an unselected one becomes selected and asks for descending.
            // updateViewByType uses the same rule when it sets isSelected from getSortAsc.
            var asc = false
            if (sortIv.isSelected) {
                sortIv.isSelected = false
                asc = true
            } else {
                sortIv.isSelected = true
            }

            // When showSongList returns true, the adapter's current list is cleared, and the posts
            // observer later fills it with the new order.
            if (viewModel.showSongList(getAlbumId(), asc)) {
                val adapter = recyclerView.adapter
                if (adapter is SongListAdapter) {
                    adapter.submitList(null)
                }
            }

        }

        // With isQQMusic set, the mode is cycled and the text updated right here. Otherwise taps
        // within 600 ms of the last one are dropped and the change goes to the view model; the
        // text is then redrawn by the playModeEvent observer, not by this handler.
        view.findViewById<TextView>(R.id.playModeTv).setOnClickListener {
            val qqMusicManager = PlayerControlManager.getManagerInstance()
            if (qqMusicManager.isQQMusic) {
                //qq播放
                val nextPlayMode = PlayUtils.getNextQQPlayMode()
                PlayUtils.setQQPlayMode(nextPlayMode)
                setPlayModeTv(
                    PlayUtils.getQQPlayModeText(nextPlayMode),
                    PlayUtils.getQQPlayModeDrawable(nextPlayMode)
                )
            } else {
                if (isFastDoubleClick(600)) {
                    return@setOnClickListener
                }
                viewModel.setPlayModel()
            }
        }

        view.findViewById<TextView>(R.id.collectTv).setOnClickListener {
            viewModel.addAllToChannel()
        }


    }

    // Same reload as the sort handler, but with the order passed in; used by the player callbacks.
    private fun updateList(asc:Boolean ) {
        if (viewModel.showSongList(getAlbumId(), asc)) {
            val adapter = recyclerView.adapter
            if (adapter is SongListAdapter) {
                adapter.submitList(null)
            }
        }
    }

    // A null state, or a state without a value yet, counts as not loading.
    fun checkLoading(): Boolean {
        if (viewModel.networkState?.value?.status == Status.RUNNING) {
            return true
        }

        if (viewModel.refreshState?.value?.status == Status.RUNNING) {
            return true
        }
        return false
    }


    // Uses the current program's album name, or the current play program name when there is no
    // program, and keeps only its first 4 characters: "ABCDEF" becomes "ABCD...", while "ABCD"
    // stays as it is.
    fun getMusicLiveName(): String {
        val name = playInfoManager.currentProgram?.songAlbum ?: playInfoManager.currentPlayProgramName

        if (name.length > 4) {
            return name.substring(0, 4) + "..."
        }
        return name
    }

    //根据当前播放类型更新播放模式、排序和收藏按钮
    fun updateViewByType() {
        // Resets the shared defaults first (channel label hidden, collect text, play-mode colour)
        // and then branches in order: the isQQMusic case, channels 0 to 11, and everything else by
        // program source and type. The two checks at the end apply after whichever branch ran.
        val playInfoManager = PlayerInfoManager.getManagerInstance()
        val channelNumber = playInfoManager.channelNumber
        channelTv.visibility = View.GONE
        collectTv.text = getString(R.string.play_collect_all)
        playModeTv.setTextColor(ApplicationUtils.getColorStateList(R.color.text_clr_353535))

        val isMusicLiveType = isMusicLive()

        val qqMusicManager = PlayerControlManager.getManagerInstance()
        if (qqMusicManager.isQQMusic) {
            //qq播放
            val playModel = QQPlayerManager.getInstance(ApplicationUtils.getContext()).playMode

            setPlayModeTv(
                PlayUtils.getQQPlayModeText(playModel),
                PlayUtils.getQQPlayModeDrawable(playModel)
            )

            sortIv.visibility = View.GONE
            collectTv.visibility = View.VISIBLE
            collectTv.isEnabled = false

        } else {


            // Inside this range, channel 0 and channel 1 are handled on their own, and channels 2
            // to 11 split on PlayUtils.getChannelType.
            if (channelNumber in 0..11) {

                if (channelNumber == 0) {
                    //猫酱频道
                    sortIv.visibility = View.GONE


                    setPlayModeTv(getString(R.string.play_maoking_channel), null)

                    playModeTv.isEnabled = false
                    playModeTv.setTextColor(ApplicationUtils.getColor(R.color.color_353535))




                    collectTv.visibility = View.VISIBLE
                    collectTv.isEnabled = false

                } else if (channelNumber == 1) {
                    //直播
                    sortIv.visibility = View.GONE


                    setPlayModeTv(getString(R.string.play_live_channel), null)

                    playModeTv.isEnabled = false
                    playModeTv.setTextColor(ApplicationUtils.getColor(R.color.color_353535))


                    channelTv.visibility = View.VISIBLE


                    collectTv.visibility = View.GONE
                } else {

                    if (PlayUtils.getChannelType(channelNumber) == 1) {
                        //音乐台
                        sortIv.visibility = View.GONE


            // For a music-live program the truncated name is placed inside the literal, so a name
            // "ABCDEF" shows as the prefix, then "ABCD...", then the suffix.
            val text =  if (isMusicLiveType) {
                "正在直播" + getMusicLiveName() + "音乐台"
            } else {
                getString(R.string.play_live_channel)
            }

                        setPlayModeTv(text, null)

                        playModeTv.isEnabled = false
                        playModeTv.setTextColor(ApplicationUtils.getColor(R.color.color_353535))


                        playModeTv.isEnabled = false
                        collectTv.visibility = View.VISIBLE
                        collectTv.isEnabled = false
                        collectTv.text = if (isMusicLiveType) getString( R.string.play_collect_song) else  getString( R.string.play_collect_one)

                    } else {
                        //顺序|随机

                        setPlayModeTv(PlayUtils.getPlayModeText(), PlayUtils.getPlayModeDrawable())

                        sortIv.visibility = View.VISIBLE
                        sortIv.isEnabled = false

                        collectTv.visibility = View.VISIBLE
                        collectTv.isEnabled = false
                    }

                }

            } else {

                val songFrom = playInfoManager.currentProgramFrom

                // The source is compared as text, so any type works here; a null source becomes
                // "null" and falls through to the else branch.
                if (TextUtils.equals(songFrom.toString(), "13")) {
                    sortIv.visibility = View.GONE


                    setPlayModeTv(getString(R.string.play_live_channel), null)

                    playModeTv.isEnabled = false
                    playModeTv.setTextColor(ApplicationUtils.getColor(R.color.color_353535))


                    collectTv.visibility = View.GONE
                    sortIv.visibility = View.GONE
                } else {
                    collectTv.isEnabled = true
                    collectTv.visibility = View.VISIBLE
                    // Collect is enabled before the switch. A program type other than 0, 1 or 2
                    // keeps those defaults and leaves the play-mode text as it was.
                    when (playInfoManager.currentProgramType) {
                        0 -> {
                            //播放模式
                            val playModelText =  PlayUtils.getPlayModeText()
                            setPlayModeTv(playModelText, PlayUtils.getPlayModeDrawable())

                            sortIv.visibility = View.GONE
                        }
                        1 -> {
                            val text = if (isMusicLiveType) {
                                "正在直播" + getMusicLiveName() + "音乐台"
                            } else {
                                getString(R.string.play_live_channel)
                            }

                            setPlayModeTv(text, null)

                            playModeTv.isEnabled = false
                            playModeTv.setTextColor(ApplicationUtils.getColor(R.color.color_353535))

                            sortIv.visibility = View.GONE
                            collectTv.text = if (isMusicLiveType) getString( R.string.play_collect_song) else  getString( R.string.play_collect_one)

                        }
                        2 -> {
                            setPlayModeTv(PlayUtils.getPlayModeText(), PlayUtils.getPlayModeDrawable())

                            sortIv.visibility = View.VISIBLE
                            sortIv.isEnabled = true
                            // The saved sort order sets the icon, using the rule from the sort
                            // handler: ascending shows as unselected.
                            sortIv.isSelected = !getSortAsc()
                            // Programs whose source is "8" can't be collected and hide the sort
                            // icon; programs where isBaby() is true can't be collected but keep
                            // the icon.
                            collectTv.isEnabled = !isDingDangNews() &&  !isBaby()
                            sortIv.visibility = if(isDingDangNews()) View.GONE else View.VISIBLE
                        }
                    }

                }
            }
        }

        // Applies after every branch above, so sorting stays disabled on these devices whatever
        // the program type.
        if (PlayUtils.isNetDevice()) {
            sortIv.isEnabled = false
        }

        // Greys out the collect button when adding to a channel is not allowed; the drawable tint
        // is only set from API 23 up, because compoundDrawableTintList exists only from that
        // level.
        if (collectTv.isEnabled && !PlayInfoUtil.enableAddChannel()) {
            collectTv.isEnabled = false

            if (Build.VERSION.SDK_INT >= 23) {
                collectTv.compoundDrawableTintList =
                    ApplicationUtils.getColorStateList(R.color.color_999999)
            }
            collectTv.setTextColor(ApplicationUtils.getColor(R.color.color_999999))
        }
    }


    // Keeps the count stored in the tag by the three-argument overload: with tag 25 the text
    // becomes "text(25)", and with tag 0 it is the bare text. The drawable is drawn with whatever
    // bounds it already has, because setCompoundDrawables does not measure it.
    fun setPlayModeTv(text: String, left: Drawable?) {
        var count = 0
        if (playModeTv?.tag as Int > 0) {
            count = playModeTv?.tag as Int
        }



        playModeTv?.text = text + if (count > 0) "($count)" else ""
        playModeTv?.setCompoundDrawables(left, null, null, null)
    }

    // Stores the count in the tag so that later two-argument calls go on showing it; a count of 0
    // or less shows no suffix.
    fun setPlayModeTv(text: String, left: Drawable?, count: Int) {

        playModeTv?.tag = count
        playModeTv?.text = text + if (count > 0) "($count)" else ""
        playModeTv?.setCompoundDrawables(left, null, null, null)
    }


    // Builds the view model, chooses how the list is first requested, then attaches the observers;
    // every observer is tied to this fragment's lifecycle.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setWindowAttributes()
        viewModel = getViewModel()
        LogUtil.d(TAG, "onActivityCreated viewModel = $viewModel")

        val albumId = getAlbumId()

        val channelNumber = getChannelNumber()
        val playInfoManager = PlayerInfoManager.getManagerInstance()
        val musicBean = playInfoManager.currentProgram
        val programType = getProgramType()
        // For channels 2 to 11, when the program type isn't 1: a program from source "18" loads
        // straight away, ascending unless label_id is "2", and any other program goes through
        // checkChannelUpdateTime. Channel 12 with type 2 uses the saved order, and every other
        // case uses showSongList's default order.
        if (channelNumber in 2..11 && programType != 1) {
            if (musicBean != null && "18" == musicBean.songFrom) {
                viewModel.showSongList(albumId, musicBean.label_id != "2")
            } else {
                viewModel.checkChannelUpdateTime(albumId)
            }

        } else if (channelNumber == 12 && programType == 2){
            viewModel.showSongList(albumId , getSortAsc())
        } else {
            viewModel.showSongList(albumId)
        }

        // Shows the total beside the play mode only for channels 2 to 11 with a program type other
        // than 1, or when isQQMusic is set; a null total is shown as 0, which means no suffix.
        viewModel.totalCount?.observe(this, Observer {



            val channelNumber = getChannelNumber()
            val programType = getProgramType()
            if (channelNumber in 2..11 && programType != 1) {
                setPlayModeTv(PlayUtils.getPlayModeText(), PlayUtils.getPlayModeDrawable(), it?:0)
            } else  {
                val qqMusicManager = PlayerControlManager.getManagerInstance()
                if (qqMusicManager.isQQMusic) {
                    setPlayModeTv(PlayUtils.getPlayModeText(), PlayUtils.getPlayModeDrawable(), it?:0)
                }
            }

        })


        // Any retry raised from inside the list goes to viewModel.refresh.
        val adapter =
            SongListAdapter(viewModel, programType) { viewModel.refresh() }
        recyclerView.adapter = adapter

        // Each new page list replaces the adapter's contents; the log line prints name, id and
        // vip_canPlay for every item.
        viewModel.posts?.observe(this, Observer {
            LogUtil.i(TAG, "submitList list = ${it?.map { data -> data.songName + " " + data.songInfoID + " " + data.vip_canPlay } }")
            adapter?.submitList(it)
        })


        viewModel.networkState?.observe(this, Observer { it ->
            LogUtil.i(TAG, "networkState status = ${it?.status} , refreshState = ${viewModel.refreshState?.value?.status} ")

            val programType = getProgramType()
            // For channel 12, when the program type isn't 1 and isQQMusic is false, a successful
            // page replaces the count with the database count from
            // getMusicCountByChannelNumber(null), not the adapter's item count.
            if (getChannelNumber() == 12 && it?.status == Status.SUCCESS && programType != 1) {
                val qqMusicManager = PlayerControlManager.getManagerInstance()
                if (!qqMusicManager.isQQMusic) {
                    val dbCount = MusicDaoManager.getInstance().getMusicCountByChannelNumber(null)
                    LogUtil.i(TAG, "======getItemCount = ${adapter.itemCount}   dbCount = $dbCount")
                    setPlayModeTv(PlayUtils.getPlayModeText(), PlayUtils.getPlayModeDrawable(), dbCount.toInt())
                }
            }

            // The refresh header and footer are handled only once the first load has succeeded;
            // isAfter tells a load-more page apart from a refresh page.
            if (viewModel.refreshState?.value?.status == Status.SUCCESS && it != null) {
                when (it.status) {

                    Status.SUCCESS -> {
                        refreshLayout.setEnableLoadMore(false)
                        refreshLayout.setEnableRefresh(false)
                        if(it.isAfter){
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishRefresh()
                        }
                        refreshLayout.closeHeaderOrFooter()
                    }
                    // An empty page shows the no-more toast and closes the indicators with both
                    // gestures left off.
                    Status.EMPEY -> {
                        refreshLayout.setEnableLoadMore(false)
                        refreshLayout.setEnableRefresh(false)
                        refreshLayout.finishLoadMore()
                        ToastUtil.showToast(R.string.play_no_more)
                        if(it.isAfter) {
                            refreshLayout.finishLoadMore()
                        } else{
                            refreshLayout.finishRefresh()
                        }
                        refreshLayout.closeHeaderOrFooter()
                    }
                    // A failed page re-enables only the gesture that matches its direction, so the
                    // user can pull again and reach viewModel.retry through the listeners set in
                    // onViewCreated.
                    Status.FAILED -> {
                        if(it.isAfter) {
                            refreshLayout.setEnableLoadMore(true)
                            refreshLayout.setEnableRefresh(false)
                            refreshLayout.finishLoadMore(false)
                        } else {
                            refreshLayout.setEnableLoadMore(false)
                            refreshLayout.setEnableRefresh(true)
                            refreshLayout.finishRefresh(false)
                        }
                        refreshLayout.closeHeaderOrFooter()
                    }
                    Status.RUNNING -> {}
                }
            }


        })

        // Maps the first-load state onto the status view: FAILED, EMPEY and SUCCESS get their own
        // screens, and any other status shows loading. On success the scroll to the playing row is
        // posted on the list view and runs 100 ms later, not inside the observer.
        viewModel.refreshState?.observe(this, Observer { it ->
            LogUtil.i(TAG, "refreshState status = ${it?.status}")
            if (null != it) {
                when (it.status) {
                    Status.FAILED -> {
                        showLoadFailed()
                    }
                    Status.EMPEY -> {
                        showEmpty()
                    }
                    Status.SUCCESS -> {
                        showLoadSuccess()
                        recyclerView.postDelayed({
                            scrollToPlayMusic()
                        }, 100)
                    }
                    else -> {
                        //正在加载
                        showLoading()
                    }
                }
            }

        })

        // Only an event value of 0 redraws the play-mode text from PlayUtils; any other value is
        // ignored here.
        viewModel.playModeEvent.observe(this, EventObserver<Int> {
            if (it == 0) {
                setPlayModeTv(PlayUtils.getPlayModeText(), PlayUtils.getPlayModeDrawable())
            }

        })

    }


    // Posted to the main looper, so the base retry and viewModel.retry run on the UI thread even
    // when a retry is triggered from elsewhere.
    override fun onLoadRetry() {
        Handler(Looper.getMainLooper()).post(Runnable {
            super.onLoadRetry()
            viewModel?.retry()
        })

    }

    private fun showLoadFailed(strId: Int) {
        initLoadingStatusView()
        if (mHolder != null) {
            val map = HashMap<String, IntArray>()
            map["failed"] =
                intArrayOf(strId, 0)
            mHolder.withData(map)

        }
        showLoadFailed()
    }

    // For albumType 1, unless the program is music live, finds the first row whose current time
    // lies strictly between start_time and end_time: with start 100, end 200 and now 150 it
    // matches, with now at 100 it does not. For types 0 and 2, or for music live, it matches
    // songInfoID against the current program id. No match (-1), a null list (0) and position 0 all
    // leave the list where it is.
    fun scrollToPlayMusic() {
        val adapter = recyclerView?.adapter as? SongListAdapter

        if(adapter != null){
            val isMusicLiveType = isMusicLive()

            if(adapter.albumType == 1 && !isMusicLiveType){
                val curTime = TimeUtil.getNowTime()

                val position = adapter.currentList?.indexOfFirst { musicBean ->
                    val startTime: Int = PlayUtils.stringToInt(musicBean?.start_time)
                    val endTime: Int = PlayUtils.stringToInt(musicBean?.end_time)

                    curTime < endTime && curTime > startTime
                } ?: 0



                    LogUtil.i(TAG, "scrollToPlayMusic position = $position   PROGRAM_LIVE")
                    if (position > 0) {
                        recyclerView.scrollToPosition(position)
                    }

            }else if(adapter.albumType == 0||  adapter.albumType == 2 ||  isMusicLiveType) {
                val position = adapter.currentList?.let { list ->
                    LogUtil.e(
                        TAG,
                        "scrollToPlayMusic it.size = ${list.size}   songInfoID =  ${playInfoManager.currentProgramId}"
                    )
                    list.indexOfFirst { musicBean ->
                        TextUtils.equals(musicBean?.songInfoID, playInfoManager.currentProgramId)
                    }
                } ?: 0


                    LogUtil.i(TAG, "scrollToPlayMusic position = $position   albumType =  ${adapter.albumType}")
                    if (position > 0) {
                        recyclerView.scrollToPosition(position)
                    }
            }
            LogUtil.i(TAG, "scrollToPlayMusic albumType =  ${adapter.albumType}")

        }
    }


    // For program type 1, the album id is the current program's songAlbumID parsed as a Long, and
    // any failure (no program, text that isn't a number) gives 0. Every other type asks PlayUtils
    // for the album of the current channel.
    fun getAlbumId(): Long {
        val playInfoManager = PlayerInfoManager.getManagerInstance()
        if (playInfoManager.currentProgramType == 1) {
            try {
                val currentProgram = playInfoManager.currentProgram
                return currentProgram.songAlbumID.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
                return 0L
            }
        }
        return PlayUtils.getPlayAlbumId(playInfoManager.channelNumber)
    }


    // Reads the album saved under "PLAY_ALBUM_1" in the "BOOK_PLAY" Paper book and uses its isAsc
    // only when its id matches the current channel's album; no saved album, or a different one,
    // means descending (false).
    private fun getSortAsc(): Boolean {
        val paperAlbum = Paper.book("BOOK_PLAY").read<AlbumEntity>(
            "PLAY_ALBUM_1"
        )
        val playAlbumId = PlayUtils.getPlayAlbumId(playInfoManager.channelNumber)
        if (paperAlbum != null && paperAlbum.id == playAlbumId) {
            return paperAlbum.isAsc
        }

        return false
    }

    // True only when a current program exists and its songFrom is exactly "8".
    private fun isDingDangNews(): Boolean {
        if (playInfoManager.currentProgram != null) {
            return TextUtils.equals(
                playInfoManager.currentProgram.songFrom,
                "8"
            )
        }
        return false
    }

    // ViewModelProviders returns the instance already held for this fragment when there is one, so
    // the factory builds the view model and its paged repository on NETWORK_IO only the first
    // time; NETWORK_IO!! throws if that executor is null.
    private fun getViewModel(): TrackListViewModel {
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {

                return TrackListViewModel(
                    SongListByPageKeyRepository(ApplicationUtils.NETWORK_IO!!),
                    ApplicationUtils.getContext()
                ) as T

            }
        }).get(TrackListViewModel::class.java)
    }

    override fun onDestroyView() {
        LogUtil.d(TAG, "onDestroyView")
        super.onDestroyView()
    }

    // Gives false when the dialog has not been created.
    fun isShowing() = dialog?.isShowing ?: false

    // May be called before onActivityCreated, hence the isInitialized check; the album id is
    // re-read from the player rather than taken from the argument, and the old rows are cleared
    // while the update loads.
    fun onAlbumPaySuccess(albumID: Long?) {
        if (this::viewModel.isInitialized) {
            viewModel.updateSongList(getAlbumId())
            val adapter = recyclerView.adapter
            if (adapter is SongListAdapter) {
                adapter.submitList(null)
            }
        }


    }

    // On channel 0 with deviceType 2 or 3 the list is reloaded ascending; in every other case it
    // is only redrawn. currSongId is updated afterwards so that notifyDataChanged still compares
    // against the previous id.
    fun callBackPlayInfo(songName: String?,songArtist: String?) {
        LogUtil.d(TAG, "TrackListFragment callBackPlayInfo songName = $songName songArtist = $songArtist")
        if (playInfoManager.channelNumber == 0 && (PlayerControlManager.getManagerInstance().deviceType == 3 || PlayerControlManager.getManagerInstance().deviceType == 2)) {
            updateList(true)
        } else {
            notifyDataChanged()
        }
        currSongId = playInfoManager.currentProgramId

    }

    // Only programs from source "18" count; for them, a songAlbumID different from the snapshot's
    // means the album changed. A null argument gives false.
    fun isChannelAlbumChanged(musicBean: MusicBean?):Boolean{
        if(musicBean == null) return false
        if("18" == musicBean.songFrom){
            if(musicBean?.songAlbumID != mMusicBean?.songAlbumID){
                return true
            }
        }
        return false
    }

    // Compares songUid with the snapshot; with no snapshot, any incoming song whose songUid is not
    // null counts as a change.
    fun isChannelChanged(musicBean: MusicBean?):Boolean{
        if(musicBean == null) return false
        if(mMusicBean?.songUid != musicBean?.songUid){
            return true
        }
        return false
    }


    // A new channel or a new album reloads the list, ascending unless label_id is "2" (the same
    // rule onActivityCreated uses); anything else only redraws. Both snapshots are then replaced,
    // so the next call compares against this song.
    fun callBackSongChange(musicBean: MusicBean?) {
        LogUtil.d(TAG, "TrackListFragment callBackSongChange musicBean = $musicBean)")
        if( isChannelChanged( musicBean) ||  isChannelAlbumChanged( musicBean)){
            updateList(musicBean?.label_id != "2")
        } else{
            notifyDataChanged()
        }

        currSongId = playInfoManager.currentProgramId
        mMusicBean = musicBean

    }

    // Redraws every row. When the playing id differs from currSongId, it scans the visible
    // positions for that id and scrolls only if none is found. With no items the visible range is
    // -1..-1, which the i >= 0 check skips. The layout manager is cast and unwrapped with !!, so a
    // list without a LinearLayoutManager throws here.
    fun notifyDataChanged() {
        val recyclerView = recyclerView
        if (recyclerView != null) {
            val adapter = recyclerView?.adapter
            if (adapter != null) {
                adapter.notifyDataSetChanged()

                if (currSongId != playInfoManager.currentProgramId) {
                    var isNotVisibleCurrSong = true
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    for (i in layoutManager!!.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()) {
                        if (adapter != null && i >= 0 && (adapter as SongListAdapter).getItemCount() > i && adapter.getItemMusicBean(
                                i
                            )?.songInfoID == playInfoManager.currentProgramId
                        ) {
                            isNotVisibleCurrSong = false
                            break
                        }

                    }

                    if (isNotVisibleCurrSong) {
                        scrollToPlayMusic()
                    }
                }

            }
        }
    }

    // Only re-evaluates the header controls from the player's current state.
    fun callBackPlayResourceFromAndId(resourceFrom: String?, resourceId: String?, resourceType: Int) {
        updateViewByType()
    }

    // Reloads the list ascending only when isQQMusic has flipped since the last snapshot; a change
    // of channel number alone does not reload here.
    fun callBackChannelNumber(channelNumber: Int, isAutoUpdateChannelNumber: Boolean) {
        val qqMusicManager = PlayerControlManager.getManagerInstance()
        val qqMusic = qqMusicManager.isQQMusic
        val isChanged = qqMusic != mIsQQMusic

        if (isChanged) {
            updateList(true)
        }

        mChannelNumber = channelNumber
        mIsQQMusic = qqMusic
    }

    interface OnDismissListener {
        fun onDismiss(dialog: DialogInterface?)
    }

    private var dismissListener: OnDismissListener? = null

    // Runs the base dismissal first, then notifies the listener if one is set.
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }


}
