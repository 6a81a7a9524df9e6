/*
 * Shows a podcast album's programs in a refreshable list, lets the user flip the sort order, jump
 * to a page range, resume from a break point or start the first free program, and hands the chosen
 * list and index to the player. Album data arrives through the fragment arguments in onCreate, the
 * adapter and click handlers are built in onViewCreated, and the view model, which needs
 * mPodcastInfo, is created in onActivityCreated just before the first load. Every view-model
 * request answers through a callback that is moved onto the UI thread before it touches views or
 * the adapter. Playback progress from PlayerInfoManager and music-state events from EventBus keep
 * the highlighted row current; both are registered in onViewCreated and released in onDestroyView.
 * Playback goes through ChannelAlbumListManager when a channel was passed in, otherwise through
 * StartAcUtil.
 */
package com.eldavan.melnetor.find.radio.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.util.Consumer
import android.support.v4.util.Pair
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.billy.android.loading.Gloading
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState
import com.melnetor.radioplayer.baselibrary.entity.ProgramBean
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.ZConstant
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.database.channel.ChannelBean
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.melnetor.radioplayer.playercontrol.data.ChannelAlbumListManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.SelectionInfo
import com.eldavan.melnetor.find.listener.IProgramClickListener
import com.eldavan.melnetor.find.listener.IViewClickListener
import com.eldavan.melnetor.find.radio.viewmodel.ProgramListViewModel
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.utils.TigerUtil
import com.eldavan.melnetor.find.view.CustomFooter
import com.eldavan.melnetor.find.view.CustomHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlin.jvm.JvmStatic

import main.player.FindRadio

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 播单列表
 */
class ProgramListFragment : BaseFragment() {

    /**
     * Created in onActivityCreated, so any handler that reads it must only run after that point;
     * getProgramCount and albumPurchased check isInitialized for this reason.
     */
    lateinit var viewModel: ProgramListViewModel
    /**
     * Built in initRecyclerView during onViewCreated; it holds the loaded page, the break-point
     * program and the play-state marks.
     */
    lateinit var programAdapter :ProgramListAdapter
    var mAlbumId:Long = 0

    /**
     * Created in onCreateView with mSelectionList, then refilled by initSelectionDialog whenever
     * the total count or the sort order changes.
     */
    lateinit var mSelectionDialog: SelectionDialog
    /**
     * Built lazily by showLoadingDialog and reused; each request callback that showed it dismisses
     * it when the answer arrives.
     */
    var loadingDialog: LoadingDialog? = null

    var albumName:String = ""
    var albumPicUrl:String = ""
    // 1 未购买，2 无需购买，3 已购买
    var albumBuyState = 2
    // 升序 true 降序 false
    var isAsc = true
    /**
     * Must be present in the arguments; onCreate reads it before the view model factory needs it.
     */
    lateinit var mPodcastInfo: FindRadio.AppGetPodcastDetailsRsp
    /**
     * Null when newInstance got no channel, which makes every play action use StartAcUtil instead
     * of ChannelAlbumListManager.
     */
    var channelBean : ChannelBean? = null
    /**
     * Last progress bucket (progress divided by 10) seen by iPlayPercentListener, so the adapter
     * is updated once per bucket, not on every tick.
     */
    var lastPercent = 0
    var isBaby = false
    var qinziBuyStatus = 0
    var mPodcastersList: List<FindRadio.AppPodcaster>? =null
    /**
     * Page ranges offered by the selection dialog; the range click handler indexes this list by
     * the clicked position.
     */
    val mSelectionList = ArrayList<SelectionInfo>()

    /**
     * Copies the album fields out of the arguments once, before any view exists, so later
     * lifecycle steps can use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key is only written by newInstance when a channel is given, so the cast to a
            // nullable type yields null otherwise.
            channelBean = it.getSerializable("channelBean") as ChannelBean?
            mPodcastInfo = it.getSerializable("podcastInfo") as FindRadio.AppGetPodcastDetailsRsp
            mPodcastInfo.let {podcastInfo->
                mAlbumId = podcastInfo.id
                albumName = podcastInfo.name
                albumPicUrl = podcastInfo.thumb
                isBaby = podcastInfo.isChild ==1
                qinziBuyStatus = podcastInfo.buyStatusValue
                // Example: chargingType 1 gives 2 whatever purchased says; any other chargingType
                // gives 3 when purchased is true and 1 when it is false. albumPurchased repeats
                // the same rule.
                albumBuyState = if (podcastInfo.chargingType == 1) 2 else if(podcastInfo.purchased) 3 else 1

                mPodcastersList = podcastInfo.podcastersList
            }
        }
    }

    /**
     * Wraps the refresh layout in the Gloading status holder only once, since mHolder is checked
     * first.
     */
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            val data: MutableMap<String, Any?> = HashMap()
            // Extra data handed to the status views; the empty entry selects the program-specific
            // empty state.
            data["top_weight"] = "top_weight"
            data["empty"] = StatusConstant.EMPTY_PROGRAM
            mHolder = Gloading.getDefault().wrap(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                .withData(data).withRetry(Runnable {
                    this.onLoadRetry()
                })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.find_fragment_program_list, container, false)
        // The dialog shares mSelectionList; its range click handler is attached later, in
        // initSelectionDialog.
        mSelectionDialog = SelectionDialog(_mActivity,mSelectionList)
        mSelectionDialog.initView()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both registrations are undone in onDestroyView, so they live exactly as long as the
        // view.
        PlayerInfoManager.getManagerInstance().addIPlayPercentListener(iPlayPercentListener)
        EventBus.getDefault().register(this)

        initRecyclerView()

        // Flipping the order reloads from page 1, and the page ranges are rebuilt first because
        // their direction depends on isAsc.
        requireView().findViewById<LinearLayout>(R.id.sortLayout).setOnClickListener {
            // Taps within 500 ms of the previous one are ignored, so a double tap cannot flip the
            // order twice.
            if (TimeUtil.isFastDoubleClick(500)) return@setOnClickListener
            isAsc = !isAsc
            if (!isAsc) {
                requireView().findViewById<ImageView>(R.id.ivSort).setImageResource(R.mipmap.ic_sort_down)
            } else {
                requireView().findViewById<ImageView>(R.id.ivSort).setImageResource(R.mipmap.ic_sort_up)
            }
            viewModel.totalCountLiveData.value?.let {
                initSelectionDialog(it)
            }
            showLoadingDialog()
            loadPageData(1)
        }

        requireView().findViewById<LinearLayout>(R.id.selectionLayout).setOnClickListener {
            mSelectionDialog.showDialog()
        }

        // Resumes the stored break-point program: if it is in the loaded list, playback starts
        // there; otherwise the view model fetches the programs around it first.
        requireView().findViewById<LinearLayout>(R.id.breakPointListenLayout).setOnClickListener {
            val breakPointProgram = programAdapter.breakPointProgrem
            breakPointProgram?.let {
                if (!PlayInfoUtil.isCanPlay(breakPointProgram.program,albumBuyState,isBaby,qinziBuyStatus)){
                    showSoldOutDialog()
                    return@setOnClickListener
                }
                // A negative position means the break-point program is not in the current page.
                val position = programAdapter.getBreakPointPosititon()
                if (position>=0){
                    val albumPlayList = ArrayList<ProgramBean>()
                    // A new list is handed to the player, so later setList calls on the adapter do
                    // not change the queue that was passed.
                    albumPlayList.addAll(programAdapter.programList)
                    if (channelBean != null) {
                        // playChannel receives isAsc, while playMusic below receives its negation;
                        // every play path in this class keeps that pairing.
                        ChannelAlbumListManager.getInstance().playChannel(channelBean,mAlbumId,albumPlayList,position,isAsc,true)
                    }else {
                        StartAcUtil.getInstance().goMusic(_mActivity)
                        StartAcUtil.getInstance().playMusic(
                            albumPlayList,position, albumPicUrl,
                            mAlbumId, !isAsc,1,1, isBaby, qinziBuyStatus)
                    }
                }else{
                    showLoadingDialog()
                    viewModel.getPreAndNextProgramList(it,isAsc){progListData->
                        runOnUiThread{
                            loadingDialog?.dismiss()
                            if (progListData.error == 0) {
                                progListData.data?.let { dataList->
                                    if (dataList.isNotEmpty()) {
                                        // The fetched window is searched for the same program id;
                                        // if it is missing, playback starts at the first fetched
                                        // item.
                                        var playIndex = dataList.indexOfFirst { programBean ->
                                            programBean.program.id == programAdapter.breakPointProgrem!!.program.id
                                        }
                                        if (playIndex < 0){
                                            playIndex = 0
                                        }
                                        // The adapter shows the fetched window so that the visible
                                        // list matches the queue handed to the player.
                                        programAdapter.setList(progListData.data)
                                        val albumPlayList = ArrayList<ProgramBean>()
                                        albumPlayList.addAll(progListData.data)
                                        if (channelBean != null) {
                                            ChannelAlbumListManager.getInstance().playChannel(channelBean, mAlbumId, albumPlayList, playIndex, isAsc, true)
                                        }else {
                                            StartAcUtil.getInstance().goMusic(_mActivity)
                                            StartAcUtil.getInstance().playMusic(
                                                albumPlayList, playIndex, albumPicUrl,
                                                mAlbumId, !isAsc,1,1, isBaby, qinziBuyStatus)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tells the user the content has been taken down; it has no cancel button, and the confirm
     * button only closes it.
     */
    fun showSoldOutDialog(){
        UCDialog(context)
            .setTitle(getString(R.string.prompt))
            .setContentText("内容已下架")
            .setNegativeButton(null, null)
            .setPositiveButton(DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            .show()
    }

    /**
     * Builds the adapter with the current purchase state, wires the item, detail and refresh
     * handlers, and marks the program that is playing now.
     */
    private fun initRecyclerView(){
        programAdapter = ProgramListAdapter(albumBuyState,isBaby,qinziBuyStatus)
        programAdapter.currMusicBean = PlayerInfoManager.getManagerInstance().currentProgram
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = programAdapter
        // An item tap either starts the buy flow or plays the whole loaded list from the tapped
        // position.
        programAdapter.mItemClickListener = IProgramClickListener { view, program, position ->
            if (!PlayInfoUtil.isCanPlay(program,albumBuyState,isBaby,qinziBuyStatus)){
                showSoldOutDialog()
                return@IProgramClickListener
            }
            // Buying is offered only for an unpurchased album (state 1) and a program that is
            // neither free nor bought; the host activity runs the purchase for the program's
            // podcast id, and any other host does nothing.
            if (albumBuyState == 1 && !program.isFree && !program.purchased) {
                if (activity != null && activity is AnchorDetailActivity) {
                    (activity as AnchorDetailActivity).buyAlbumAction(program.podcastId)
                }
            }else{
                val albumPlayList = ArrayList<ProgramBean>()
                albumPlayList.addAll(programAdapter.programList)
                if (channelBean != null) {
                    ChannelAlbumListManager.getInstance().playChannel(channelBean, mAlbumId, albumPlayList, position, isAsc, true)
                }else {
                    StartAcUtil.getInstance().goMusic(_mActivity)
                    StartAcUtil.getInstance().playMusic(
                        albumPlayList, position, albumPicUrl,
                        mAlbumId, !isAsc,1,1, isBaby, qinziBuyStatus)
                }
            }
        }
        programAdapter.mDetailClickListener = IProgramClickListener{ view, program, position->
            if (TigerUtil.isFastDoubleClick(1000)) return@IProgramClickListener
            if (!PlayInfoUtil.isCanPlay(program,albumBuyState,isBaby,qinziBuyStatus)){
                showSoldOutDialog()
                return@IProgramClickListener
            }
            ProgramDetailDialog(_mActivity,mPodcastersList,program,isBaby).initView()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(CustomHeader(context,true))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(CustomFooter(context))
        // Pulling down loads programs before the first shown item, and pulling up loads programs
        // after the last one; see getMoreData.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getMoreData(false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            getMoreData(true)
        }
    }


    /**
     * The view model is created here, after onCreate has set mPodcastInfo, and the first load and
     * loading state start at once.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = getProgramViewModel()
        initData()
        showLoading()
        // Each new total count rebuilds the page ranges and the count label; a null value is
        // skipped.
        viewModel.totalCountLiveData.observe(this, Observer {
            it?.let {
                initSelectionDialog(it)
                requireView().findViewById<TextView>(R.id.programsCountTv).text = getString(R.string.all_item_count, it)
            }
        })
    }

    /**
     * Returns 0 before onActivityCreated has created the view model or while no count is known.
     */
    fun getProgramCount() = if (this::viewModel.isInitialized) viewModel.totalCountLiveData.value?:0 else 0

    internal fun showLoadingDialog(){
        if (loadingDialog == null){
            loadingDialog = LoadingDialog(context)
        }
        loadingDialog?.show()
    }

    /**
     * Sorting and range selection stay disabled while the first load runs, and showLoadSuccess
     * enables them again.
     */
    override fun showLoading() {
        runOnUiThread {
            super.showLoading()
            requireView().findViewById<LinearLayout>(R.id.sortLayout).isEnabled = false
            requireView().findViewById<LinearLayout>(R.id.selectionLayout).isEnabled = false
        }
    }

    /**
     * An empty album also hides the host activity's buy bar, when the host is an
     * AnchorDetailActivity.
     */
    override fun showEmpty() {
        runOnUiThread {
            super.showEmpty()
            if (activity != null && activity is AnchorDetailActivity) {
                (activity as AnchorDetailActivity).setBuyBarVisibility(false)
            }
        }
    }

    override fun showLoadSuccess() {
        runOnUiThread {
            super.showLoadSuccess()
            requireView().findViewById<LinearLayout>(R.id.sortLayout).isEnabled = true
            requireView().findViewById<LinearLayout>(R.id.selectionLayout).isEnabled = true
        }
    }

    /**
     * Retries the whole first load on the UI thread, including the break-point lookup.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        runOnUiThread {
            initData()
        }
    }

    /**
     * Takes updated podcast details after a purchase and recomputes albumBuyState with the same
     * rule as onCreate.
     */
    fun albumPurchased(podcastInfo: FindRadio.AppGetPodcastDetailsRsp){
        mPodcastInfo = podcastInfo
        // An album with chargingType 1 counts as owned, so the adapter also unlocks its items.
        val isAlbumPurchased = if (mPodcastInfo.chargingType == 1) true else mPodcastInfo.purchased
        albumBuyState = if (mPodcastInfo.chargingType == 1) 2 else if(mPodcastInfo.purchased) 3 else 1
        if (isAlbumPurchased){
            programAdapter.setAlbumPurchased()
        }
        // The view model may not exist yet if this runs before onActivityCreated; in that case it
        // is created later from the updated mPodcastInfo.
        if (this::viewModel.isInitialized) {
            viewModel.mPodcastInfo = podcastInfo
        }
    }

    /**
     * First load: the view model returns the break-point program and the first page together. Data
     * shows the list, no data shows the empty state, and an error shows the failure state with
     * retry.
     */
    private fun initData(){
        viewModel.loadInitData(channelBean,isAsc) { breakPointProgram, progData ->
            runOnUiThread {
                if (progData.error == 0) {
                    if (!progData.data.isNullOrEmpty()) {
                        showLoadSuccess()
                        programAdapter.breakPointProgrem = breakPointProgram
                        // The break point is stored on the adapter before setList, and
                        // scrollToPlayMusic then looks it up in the newly set list.
                        setupBreakPointLayout(breakPointProgram)
                        programAdapter.setList(progData.data)
                        scrollToPlayMusic(breakPointProgram)
                    }else{
                        showEmpty()
                    }
                }else{
                    showLoadFailed()
                }
            }
        }
    }

    /**
     * Splits the total count into ranges of 20 items, in ascending or inverted order to match
     * isAsc, and attaches a fresh click handler that loads the chosen range's page.
     */
    private fun initSelectionDialog(totalCount:Int){
        val selectionList = if(isAsc) TigerUtil.getSelectionList(totalCount.toDouble(),20.0) else TigerUtil.getSelectionListInvert(totalCount.toDouble(),20.0)
        mSelectionList.clear()
        mSelectionList.addAll(selectionList)
        mSelectionDialog.updateSelectionList(selectionList)
        mSelectionDialog.setRangeClickListener(object : IViewClickListener {
            override fun viewClick(view: View?, position: Int) {
                mSelectionDialog.setSelectIndex(position)
                mSelectionDialog.dismissDialog()
                // The position indexes mSelectionList, which was refilled just above with the same
                // ranges given to the dialog.
                val selectInfo = mSelectionList[position]
                val selectStr = selectInfo.page
                showLoadingDialog()
                loadPageData(selectStr)
            }
        })
    }

    /**
     * True when the given track belongs to this album: its uid is "12" or its source is "18", its
     * album id equals mAlbumId as text, and it has a non-empty info id.
     */
    private fun isPlayCurrAlbum(musicBean: MusicBean?): Boolean{
        musicBean?.let {
            if((12.toString() == musicBean.songUid || "18" == musicBean.songFrom) && musicBean.songAlbumID == mAlbumId.toString() && !TextUtils.isEmpty(musicBean.songInfoID)){
                return true
            }
        }
        return false
    }

    /**
     * Scrolls to the playing program if it belongs to this album, otherwise to the break-point
     * program. It stops one row above the target so the row before it stays visible.
     */
    internal fun scrollToPlayMusic(breakPointProgram: ProgramBean?){
        val currMusicBean = PlayerInfoManager.getManagerInstance().currentProgram
        var scrollPosition: Int
        if (isPlayCurrAlbum(currMusicBean)){
            scrollPosition = programAdapter.programList.indexOfFirst { _program ->
                val podcastId = _program.program.id.toString()
                TextUtils.equals(podcastId,currMusicBean?.songInfoID)
            }
            // Only positions of 1 or more scroll; when the target is first or not found (-1), the
            // list stays where it is.
            if (scrollPosition > 0){
                if (scrollPosition >= 1) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(scrollPosition - 1)
                }else{
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(scrollPosition)
                }
            }
        }else if(breakPointProgram != null){
            // Only used when the current track is not from this album; the match is made on
            // program id.
            scrollPosition = programAdapter.programList.indexOfFirst { _program ->
                _program.program.id == breakPointProgram.program.id
            }
            if (scrollPosition > 0){
                if (scrollPosition >= 1) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(scrollPosition - 1)
                }else{
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(scrollPosition)
                }
            }
        }
    }

    /**
     * Shows the resume bar with the program name when a break point exists, and hides it
     * otherwise.
     */
    internal fun setupBreakPointLayout(breakPointProgram: ProgramBean?){
        if (breakPointProgram == null) {
            requireView().findViewById<LinearLayout>(R.id.breakPointListenLayout).visibility = View.GONE
        }else {
            requireView().findViewById<LinearLayout>(R.id.breakPointListenLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.breakPointListenTv).text = breakPointProgram.program.name
        }
    }

    /**
     * Pages relative to the shown items: for next it sends the last item's id and appends the
     * result, otherwise it sends the first item's id and prepends the result. Nothing is requested
     * while the list is empty.
     */
    private fun getMoreData(next: Boolean) {
        if (programAdapter.itemCount > 0) {
            val programId = if (next) programAdapter.getItem(programAdapter.itemCount - 1)!!.program.id else programAdapter.getItem(0)!!.program.id
            viewModel.getProgramListById(mAlbumId,programId,isAsc,next, isBaby) { progData, _ ->
                runOnUiThread {
                    if (progData.error == 0) {
                        progData.data?.let { dataList->
                            if (dataList.isNotEmpty()) {
                                if (next) {
                                    programAdapter.submitBottomList(progData.data)
                                } else {
                                    programAdapter.submitTopList(progData.data)
                                }
                            }
                        }
                    }
                    // The refresh header or footer is closed on every answer, including errors and
                    // empty results.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
                }
            }
        }
    }

    /**
     * Replaces the shown list with the given page in the current order; an error or an empty page
     * keeps the old list, but the loading dialog is always dismissed.
     */
    private fun loadPageData(pageIndex:Int){
        viewModel.getProgramListByPage(pageIndex,isAsc){_progData->
            runOnUiThread {
                if (_progData.error == 0){
                    _progData.data?.let { dataList->
                        if (dataList.isNotEmpty()) {
                            programAdapter.setList(_progData.data)
                        }
                    }
                }
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * Plays the first free program: if one is in the loaded list, playback starts there; otherwise
     * the view model fetches a list that contains one.
     */
    fun freeListen(){
        // The check uses the whole podcast details, unlike the per-program checks used by the tap
        // handlers.
        if (!PlayInfoUtil.isCanPlay(mPodcastInfo)){
            showSoldOutDialog()
            return
        }
        var playIndex = programAdapter.programList.indexOfFirst {
            it.program.isFree
        }

        if (playIndex >= 0){
            val albumPlayList = ArrayList<ProgramBean>()
            albumPlayList.addAll(programAdapter.programList)
            if (channelBean != null) {
                ChannelAlbumListManager.getInstance().playChannel(channelBean,mAlbumId,albumPlayList,playIndex,isAsc,true)
            }else {
                StartAcUtil.getInstance().goMusic(_mActivity)
                StartAcUtil.getInstance().playMusic(
                    albumPlayList,playIndex, albumPicUrl,
                    mAlbumId, !isAsc, 1,1, isBaby, qinziBuyStatus)
            }
        }else{
            showLoadingDialog()
            viewModel.getFristFreeProgremList(isAsc){freeProgram,progListData->
                runOnUiThread{
                    loadingDialog?.dismiss()
                    if (progListData.error == 0) {
                        progListData.data?.let { dataList->
                            if (dataList.isNotEmpty() && freeProgram != null) {
                                playIndex = dataList.indexOfFirst { programBean ->
                                    programBean.program.id == freeProgram.program.id
                                }
                                if (playIndex < 0){
                                    playIndex = 0
                                }

                                programAdapter.setList(progListData.data)
                                val albumPlayList = ArrayList<ProgramBean>()
                                albumPlayList.addAll(progListData.data)
                                if (channelBean != null) {
                                    ChannelAlbumListManager.getInstance().playChannel(channelBean, mAlbumId, albumPlayList, playIndex, isAsc, true)
                                }else {
                                    StartAcUtil.getInstance().goMusic(_mActivity)
                                    StartAcUtil.getInstance().playMusic(
                                        albumPlayList,playIndex, albumPicUrl,
                                        mAlbumId, !isAsc, 1,1, isBaby, qinziBuyStatus)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives playback progress as a pair and uses only the first value. Example: values 31 and
     * 38 share bucket 3, so only the first updates the row; 40 moves to bucket 4 and updates it
     * again.
     */
    val iPlayPercentListener =
        Consumer<Pair<Int, Long>> { percent ->
            val percentCur = percent.first / 10
            if (percentCur != lastPercent) {
                val positon = findPlayPosition()
                programAdapter.setPlayPercent(positon,percent.first)
            }
            // Stored on every call, so a change is detected against the latest bucket.
            lastPercent = percentCur
        }

    /**
     * Delivered on the main thread by EventBus, so adapter and view updates here need no
     * runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptMusicState(info: EventMusicState) {
        if (info.eventFrom == ZConstant.MUSIC_CHANGE) {
            val musicBean = info.musicBean
            musicBean?.let {
                // Once a track of this album plays, the stored break point is dropped and the
                // resume bar is hidden.
                if (mAlbumId.toString() == musicBean.songAlbumID){
                    programAdapter.breakPointProgrem = null
                    setupBreakPointLayout(null)
                }
                programAdapter.setMusicBean(musicBean)
            }
        } else if (info.eventFrom == ZConstant.MUSIC_PLAY_STATE){
            // A play/pause change only refreshes the row found among the visible items.
            programAdapter.setPlayState(findPlayPosition())
        }
    }

    /**
     * Returns the adapter position of the current program, searching only the visible rows;
     * returns -1 when the list has no LinearLayoutManager, no program is current, or the program
     * is off screen.
     */
    private fun findPlayPosition(): Int{
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager !is LinearLayoutManager) return -1
        var positon = -1
        val songInfoId = PlayerInfoManager.getManagerInstance().currentProgramId
        if (TextUtils.isEmpty(songInfoId)) return -1
        val firstIndex = (requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val lastIndex = (requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        for (i in firstIndex..lastIndex){
            val songId = programAdapter.getItem(i)?.program?.id
            // Program ids are numbers while the player id is text, so the comparison is made on
            // the string form.
            if (songId?.toString() == songInfoId){
                positon = i
                break
            }
        }
        return positon
    }

    /**
     * The factory passes mPodcastInfo to the view model; ViewModelProviders calls it only when no
     * instance is stored for this fragment yet.
     */
    private fun getProgramViewModel(): ProgramListViewModel
    = ViewModelProviders.of(this, object : ViewModelProvider.Factory{
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ProgramListViewModel(mPodcastInfo) as T
            }
        }).get(ProgramListViewModel::class.java)

    /**
     * Removes the progress listener and the EventBus subscription added in onViewCreated, so
     * neither reaches this fragment after its view is gone.
     */
    override fun onDestroyView() {
        PlayerInfoManager.getManagerInstance().removeIPlayPercentListener(iPlayPercentListener)
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    companion object {
        /**
         * Builds the fragment with the podcast details and an optional channel; the channel key is
         * left out when channel is null.
         */
        @JvmStatic
        fun newInstance(podcastInfo: FindRadio.AppGetPodcastDetailsRsp,
                        channel: ChannelBean?) =
            ProgramListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("podcastInfo", podcastInfo)
                    channel?.let {
                        putSerializable("channelBean", channel)
                    }
                }
            }
    }

}
