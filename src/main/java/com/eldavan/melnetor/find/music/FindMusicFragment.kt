/*
 * Builds a pull-to-refresh music list from two chained socket requests: a theme-music entry first,
 * then a page of components parsed into banner, magazine, playlist and music-station sections.
 * Both responses are handled on the UI thread and write into mFindMusics, the list the adapter
 * renders. getThemeMusic clears that list, adds the theme entry and then calls getMusicData, which
 * appends the sections. Player and QQ-music callbacks push the current song into three delegates,
 * a location client supplies the city for the past-period delegate, and a minute-tick receiver
 * refreshes rows at scene start times and schedules periodic reloads. Every registration made in
 * initBase and initBaiduLocation is undone in onDestroyView.
 */
package com.eldavan.melnetor.find.music

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.billy.android.loading.Gloading
import com.galtario.base.utils.SPUtil
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.EventVerify
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.MultiItemTypeAdapter
import com.melnetor.radioplayer.baselibrary.entity.MusicStationBean
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener
import com.melnetor.radioplayer.baselibrary.listener.IQQMusicLister
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.base.FindBaseFragment
import com.eldavan.melnetor.find.bean.FindMusicBean
import com.eldavan.melnetor.find.bean.LabelBean
import com.eldavan.melnetor.find.bean.MusicMagazineBean
import com.eldavan.melnetor.find.bean.SongListBean
import com.eldavan.melnetor.find.bean.ThemeMusicBean
import com.eldavan.melnetor.find.delegate.FindMusicBannerDelegate
import com.eldavan.melnetor.find.delegate.FindMusicMusicListDelegate
import com.eldavan.melnetor.find.delegate.FindMusicPastPeriodDelegate
import com.eldavan.melnetor.find.delegate.FindMusicStationDelegate
import com.eldavan.melnetor.find.delegate.FindMusicalMagazineDelegate
import com.eldavan.melnetor.find.view.CustomHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlin.random.Random

import kotlinx.android.synthetic.main.find_fragment_music.*

import main.player.FindMusic
import main.player.FindRadio
import main.player.Magic
import main.player.MainFindMusic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements both player listener interfaces so PlayerInfoManager can report song and play-state
 * changes to this fragment while it is registered.
 */
class FindMusicFragment : FindBaseFragment(), IPlayInfoListener, IQQMusicLister {

    /**
     * Kept as a field so song changes and the first-load flag can be pushed into this delegate
     * after the adapter exists; it must not be used before initView has run.
     */
    lateinit var mMusicStationDelegate: FindMusicStationDelegate
    private lateinit var mPastPeriodDelegate: FindMusicPastPeriodDelegate
    private lateinit var mMusicListDelegate: FindMusicMusicListDelegate

    lateinit var mAdapter: MultiItemTypeAdapter<FindMusicBean>
    /**
     * Backing list shared with mAdapter through setList. The network handlers change it in place
     * and then call notifyDataSetChanged, so list order is display order. Bean type 0 is the theme
     * entry, 1 a station section, 2 playlists, 3 magazines and 4 banners.
     */
    val mFindMusics = mutableListOf<FindMusicBean>()

    private var mMusicCount: Int = 0
    /**
     * Number of consecutive parse-error failures of getThemeMusic. It is reset to 0 after any
     * parsed response and caps the number of re-requests.
     */
    private var mThemeCount: Int = 0
    /**
     * Set once a music page response has errorCode 0. Together with isGetThemeMusicInfo it gates
     * the first-load scroll and the re-request in accessVerify. Nothing here sets either flag back
     * to false.
     */
    var isGetFindMusic: Boolean = false
    private var isGetThemeMusicInfo: Boolean = false
    /**
     * Stays true until the delayed block after the first successful music page. While it is true,
     * failures switch to the failed status view and the station delegate is told this is the first
     * load.
     */
    var isFirstGetMusicData = true


    /**
     * Created only on first visibility, so it stays null if the fragment was never shown, and the
     * cleanup calls in onDestroyView then do nothing.
     */
    var mLocationClient: LocationClient? = null
    private var mCity: String = ""
    private var myListener: MyLocationListener = MyLocationListener()

    private lateinit var mTimeChangeReceiver: TimeChangeReceiver

    /**
     * Registers with EventBus, PlayerInfoManager and the time-tick broadcast. Each registration
     * has a matching removal in onDestroyView, so any registration added here needs a counterpart
     * there.
     */
    override fun initBase() {
        srl_music.setRefreshHeader(CustomHeader(context, true))

        EventBus.getDefault().register(this)
        PlayerInfoManager.getManagerInstance().setIPlayInfoListener(this)
        PlayerInfoManager.getManagerInstance().setIqqMusicListeners(this)
        mTimeChangeReceiver = TimeChangeReceiver()
        // ACTION_TIME_TICK is sent once a minute and is only delivered to receivers registered in
        // code, not in the manifest.
        context?.registerReceiver(mTimeChangeReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
    }

    override fun getContentLayoutId(): Int {
        return R.layout.find_fragment_music
    }

    /**
     * Each delegate renders the bean types it handles. The list is attached before any data
     * arrives, so later changes only need notifyDataSetChanged.
     */
    override fun initView() {
        rv_music.setHasFixedSize(false)
        rv_music.isNestedScrollingEnabled = false
        rv_music.layoutManager = LinearLayoutManager(context)
        mAdapter = MultiItemTypeAdapter<FindMusicBean>(context)
        mPastPeriodDelegate = FindMusicPastPeriodDelegate(activity)
        mMusicStationDelegate = FindMusicStationDelegate(activity)
        mMusicListDelegate = FindMusicMusicListDelegate(activity)
        mAdapter.addItemViewDelegate(mPastPeriodDelegate)
        mAdapter.addItemViewDelegate(mMusicStationDelegate)
        mAdapter.addItemViewDelegate(mMusicListDelegate)
        mAdapter.addItemViewDelegate(FindMusicalMagazineDelegate(activity))
        mAdapter.addItemViewDelegate(FindMusicBannerDelegate(activity))
        mAdapter.setList(mFindMusics)
        rv_music.adapter = mAdapter

    }

    /**
     * Starts the theme-then-music request chain. It also picks a delay of 0 to 119 seconds that
     * TimeChangeReceiver uses for this instance's periodic reloads.
     */
    override fun initData() {
        showLoading()
        getThemeMusic()
        mTimeOffset = Random.nextInt(120)
    }
    /**
     * Seconds to wait before a reload triggered by the minute tick; for example, 45 gives a 45000
     * ms delay.
     */
    private var mTimeOffset = 0

    override fun initEvent() {
        srl_music.setOnRefreshListener(object : OnRefreshListener {
            // Refreshing reruns the whole chain, which clears mFindMusics. The refresh header is
            // closed by the response handlers, not here.
            override fun onRefresh(it: RefreshLayout) {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        getThemeMusic()
                    }
                }, 100)
            }
        })
    }

    /**
     * Requests the music page and appends one bean per usable component to mFindMusics. It is
     * reached from getThemeMusic after a parsed theme response, or from onLoadRetry once the theme
     * entry has been fetched.
     */
    private fun getMusicData() {
        LogUtil.i("findMusic", "findMusic  getMusicData  请求    ---> ")
        val reqMain = MainFindMusic.FindMusicMain.newBuilder().build()
        val musicPlayers =
            MagicUtil.getRequestMapEnc(activity, reqMain.toByteString(), 4, 3717)

        MagicNet.getInstance().callDataThread(musicPlayers, object : SocketListener {
            override fun onSuccess(result: ByteArray?) {
                // The labelled return leaves the whole block when the view is gone.
                runOnUiThread ui@{
                try {

                    // srl_music is a synthetic view reference and is null once the fragment's view
                    // has been destroyed.
                    if (srl_music == null) {
                        return@ui
                    }
                    // Music sections were already added after the theme entry
                    if (mFindMusics.size > 1) {
                        return@ui
                    }
                    srl_music.closeHeaderOrFooter()

                    LogUtil.i("findMusic", "findMusic  成功    ---> ")

                    // The outer MsgBody carries the page response bytes; a parse failure at either
                    // level goes to the catch below.
                    val msgBody = Magic.MsgBody.parseFrom(result)
                    val rspMain = MainFindMusic.MusicMagicPageRsp.parseFrom(msgBody.body)

                    val errInfo = rspMain.errInfo
                    LogUtil.i("findMusic", "findMusic   errorCode     ---> ${errInfo.errorCode}")
                    LogUtil.i(
                        "findMusic", "findMusic   errorMessage  ---> " +
                                "${MagicUtil.convertText(errInfo.errorMessage)}"
                    )
                    // A non-zero errorCode shows the empty state. Components are handled in
                    // response order, and typeValues other than 1, 2, 3 and 6 are skipped.
                    if (errInfo.errorCode == 0) {
                        val page = rspMain.page
                        val componentsList = page.componentsList
                        // Set before any component is parsed, so it stays true even if a later
                        // section throws.
                        isGetFindMusic = true
                        for (component in componentsList) {
                            val componentValue = component.typeValue
                            LogUtil.i("findMusic", "findMusic number      ---> $componentValue")
                            when (componentValue) {
                                // Banner: component typeValue 6 becomes bean type 4 and is added
                                // only when it has at least one item.
                                6 -> {

                                    val section = FindRadio.MPCBannerSection.parseFrom(component.component)
                                    LogUtil.i("findMusic", "轮播广告 title      ---> ${section.title}")
                                    LogUtil.i("findMusic", "轮播广告 cellsCount ---> ${section.itemsCount}")
                                    if (section.itemsCount > 0) {
                                        val findMusicBean = FindMusicBean()
                                        findMusicBean.type = 4
                                        findMusicBean.title = section.title
                                        findMusicBean.bannerList = section.itemsList
                                        mFindMusics.add(findMusicBean)
                                    }
                                }
                                // Magazine: the section is dropped when it has no articles.
                                3 -> {

                                    val section = MainFindMusic.MPCMusicMagazineSection.parseFrom(component.component)
                                    LogUtil.i("findMusic", "音乐杂志 title      ---> ${section.title}")
                                    LogUtil.i("findMusic", "音乐杂志 cellsCount ---> ${section.itemsCount}")
                                    val rowsList = section.itemsList
                                    val findMusicBean = FindMusicBean()
                                    val magazines: MutableList<MusicMagazineBean> = mutableListOf()
                                    for (rows in rowsList) {
                                        val musicMagazineBean = MusicMagazineBean()
                                        LogUtil.i("findMusic", "音乐杂志 tagCount ---> ${rows.tagCount}")
                                        musicMagazineBean.title = rows.title
                                        musicMagazineBean.cover = rows.thumb
                                        musicMagazineBean.id = rows.articleId
                                        val labels: MutableList<LabelBean> = mutableListOf()
                                        for (tagList in rows.tagList) {
                                            // Each article keeps only its first three tags; for
                                            // example, five tags give three labels.
                                            if (labels.size >= 3) {
                                                break
                                            }
                                            labels.add(LabelBean(tagList.name, tagList.id))
                                        }
                                        musicMagazineBean.labels = labels
                                        magazines.add(musicMagazineBean)
                                    }
                                    findMusicBean.magazines = magazines
                                    findMusicBean.type = 3
                                    if (magazines.size > 0) {
                                        mFindMusics.add(findMusicBean)
                                    }
                                }
                                // Playlist recommendation: row 0 fills firstSongList with rows =
                                // 1, and row 1 fills secondSongList with rows = 2. Items of any
                                // further rows are read but discarded. The section is added if
                                // either list is non-empty.
                                2 -> {

                                    val section = MainFindMusic.MPCRecommendationSection.parseFrom(component.component)
                                    LogUtil.i("findMusic", "歌单推荐 title      ---> ${section.title}")
                                    LogUtil.i("findMusic", "歌单推荐 cellsCount ---> ${section.rowsCount}")
                                    val rowsList = section.rowsList
                                    val findMusicBean = FindMusicBean()
                                    val firstSong: MutableList<SongListBean> = mutableListOf()
                                    val secondSong: MutableList<SongListBean> = mutableListOf()
                                    for (rowsInt in rowsList.indices) {
                                        // Each row is cast to MPCAlbums; a row of another type
                                        // throws and ends in the catch below.
                                        val rows = rowsList[rowsInt] as MainFindMusic.MPCAlbums
                                        for (musicSongItem in rows.itemsList) {
                                            val songListBean = SongListBean()
                                            songListBean.songListName = musicSongItem.name
                                            songListBean.cover = musicSongItem.thumb
                                            songListBean.id = musicSongItem.albumId
                                            if (rowsInt == 0) {
                                                songListBean.rows = 1
                                                firstSong.add(songListBean)
                                            } else if (rowsInt == 1) {
                                                songListBean.rows = 2
                                                secondSong.add(songListBean)
                                            }
                                        }
                                    }
                                    findMusicBean.firstSongList = firstSong
                                    findMusicBean.secondSongList = secondSong
                                    findMusicBean.type = 2
                                    if (firstSong.size > 0 || secondSong.size > 0) {
                                        mFindMusics.add(findMusicBean)
                                    }
                                }
                                // Music station: this section is always added, even with no items.
                                // Plain stations get sorted = 0, and period items become scene
                                // entries with start and end times and a description.
                                1 -> {

                                    val musicStation = MainFindMusic.MPCMusicStationSection.parseFrom(component.component)
                                    val findMusicBean = FindMusicBean()
                                    val musicStationList = mutableListOf<MusicStationBean>()
                                    val scenesMusicList = mutableListOf<MusicStationBean>()
                                    for (rowsInt in musicStation.itemsList) {
                                        val musicStationBean = MusicStationBean(
                                            rowsInt.id, rowsInt.name, rowsInt.thumb
                                        )
                                        LogUtil.i("findMusic", "音乐台 name     ---> ${rowsInt.name}")
                                        LogUtil.i("findMusic", "音乐台 thumb    ---> ${rowsInt.thumb}")
                                        musicStationBean.sorted = 0
                                        musicStationList.add(musicStationBean)
                                    }
                                    // The daily recommendation is read from the section and stored
                                    // on the bean as its own station entry.
                                    val dailyRecommandation = musicStation.dailyRecommandation
                                    findMusicBean.setDailyRecommon(
                                        MusicStationBean(
                                            dailyRecommandation.id, dailyRecommandation.name, dailyRecommandation.thumb
                                        )
                                    )

                                    // Start times are rebuilt from this response, so
                                    // TimeChangeReceiver matches only the latest scene schedule.
                                    mSceneStartTimes.clear()
                                    for (rowsInt in musicStation.periodItemsList) {
                                        LogUtil.i("findMusic", "音乐台 startTime  ---> ${rowsInt.startTime}")
                                        LogUtil.i("findMusic", "音乐台 endTime    ---> ${rowsInt.endTime}")
                                        val musicStationBean = MusicStationBean(
                                            rowsInt.id, rowsInt.name, rowsInt.thumb
                                        )
                                        musicStationBean.startTime = rowsInt.startTime
                                        musicStationBean.endTime = rowsInt.endTime
                                        musicStationBean.desc = rowsInt.description
                                        scenesMusicList.add(musicStationBean)
                                        mSceneStartTimes.add(rowsInt.startTime)
                                    }

                                    findMusicBean.setSceneMusics(scenesMusicList)
                                    findMusicBean.setMusicStations(musicStationList)

                                    findMusicBean.type = 1
                                    mFindMusics.add(findMusicBean)
                                }
                            }
                        }
                        // The list is refreshed now and again after 500 ms. isFirstGetMusicData is
                        // cleared only in the delayed block, so both passes tell the station
                        // delegate it is the first load.
                        runOnUiThread {
                            mMusicStationDelegate.setFirst(isFirstGetMusicData)
                            mAdapter.notifyDataSetChanged()
                            Handler().postDelayed({
                                mMusicStationDelegate.setFirst(isFirstGetMusicData)
                                mAdapter.notifyDataSetChanged()
                                if (isFirstGetMusicData) {
                                    isFirstGetMusicData = false
                                    // The scroll check runs only on the first successful load of
                                    // this fragment instance.
                                    scrollToMusicStation()
                                }
                                // An empty component list shows the empty state even though
                                // errorCode was 0.
                                if (componentsList.size <= 0) {
                                    showEmpty()
                                } else {
                                    showLoadSuccess()
                                }
                            }, 500)
                        }
                    } else {
                        runOnUiThread {
                            showEmpty()
                        }
                    }
                    mMusicCount = 0
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        if (srl_music != null) {
                            srl_music.closeHeaderOrFooter()
                        }
                        if (isFirstGetMusicData) {
                            showLoadFailed()
                        }
                    }
                }
                }
            }

            // On a transport failure, the header is closed and, on the first load only, the failed
            // status is shown.
            override fun onFailed(message: String?) {
                if (srl_music != null) {
                    srl_music.closeHeaderOrFooter()
                }
                if (isFirstGetMusicData) {
                    showLoadFailed()
                }
            }
        })
    }

    /**
     * Entry point of the load chain, called from initData, pull-to-refresh, the minute tick,
     * verification events and retry. It clears mFindMusics before adding anything, so a theme
     * entry, when present, is the first bean. It then calls getMusicData even when the theme
     * response carried an error.
     */
    fun getThemeMusic() {
        LogUtil.i("findMusic", "findMusic  getThemeMusic 请求    ---> ")
        val reqMain = FindMusic.MusicMain.newBuilder().build()
        val musicPlayers =
            MagicUtil.getRequestMapEnc(activity, reqMain.toByteString(), 5, 4409)

        MagicNet.getInstance().callDataThread(musicPlayers, object : SocketListener {
            override fun onSuccess(result: ByteArray?) {
                runOnUiThread ui@{
                try {
                    if (srl_music == null) {
                        return@ui
                    }
                    LogUtil.i("findMusic", "getThemeMusic  成功    ---> ")


                    val msgBody = Magic.MsgBody.parseFrom(result)
                    val rspMain = FindMusic.ThemeMusicRsp.parseFrom(msgBody.body)

                    val errInfo = rspMain.errInfo
                    LogUtil.i("findMusic", "getThemeMusic   errorCode     ---> ${errInfo.errorCode}")
                    LogUtil.i(
                        "findMusic",
                        "getThemeMusic   errorMessage  ---> ${MagicUtil.convertText(errInfo.errorInfo)}"
                    )
                    val data = rspMain.data
                    mFindMusics.clear()
                    // A theme entry is added only when the response has no error and carries data;
                    // otherwise the list stays empty for getMusicData to fill.
                    if (errInfo.errorCode == 0 && data != null) {
                        LogUtil.i("findMusic", "getThemeMusic   title          ---> ${data.title}")
                        LogUtil.i("findMusic", "getThemeMusic   content        ---> ${data.content}")
                        LogUtil.i("findMusic", "getThemeMusic   pic            ---> ${data.pic}")
                        LogUtil.i("findMusic", "getThemeMusic   releaseDate    ---> ${data.releaseDate}")
                        LogUtil.i("findMusic", "getThemeMusic   url            ---> ${data.url}")
                        LogUtil.i("findMusic", "getThemeMusic   songId         ---> ${data.songId}")
                        val themeMusicDetail = ThemeMusicBean()
                        themeMusicDetail.describe = data.content
                        themeMusicDetail.id = data.id
                        themeMusicDetail.pic = data.pic
                        themeMusicDetail.song_id = data.songId
                        themeMusicDetail.time = data.releaseDate
                        themeMusicDetail.type = data.type
                        themeMusicDetail.url = data.url
                        themeMusicDetail.title = data.title
                        val findMusicBean = FindMusicBean()
                        findMusicBean.type = 0
                        findMusicBean.themeMusic = themeMusicDetail
                        mFindMusics.add(findMusicBean)
                        isGetThemeMusicInfo = true
                    }
                    mThemeCount = 0
                    // The music page is requested only after a parsed theme response, so its
                    // sections always follow the theme entry.
                    getMusicData()

                } catch (e: Exception) {
                    e.printStackTrace()
                    if (srl_music == null) {
                        return@ui
                    }
                    // The counter rises before the check, so repeated parse errors cause up to 10
                    // re-requests; the 11th consecutive one gives up and closes the header.
                    mThemeCount++
                    if (MagicUtil.isParseError(e.message)) {
                        if (mThemeCount <= 10) {
                            getThemeMusic()
                        } else {
                            srl_music.closeHeaderOrFooter()
                            if (isFirstGetMusicData) {
                                showLoadFailed()
                            }
                        }
                    } else {
                        srl_music.closeHeaderOrFooter()
                        if (isFirstGetMusicData) {
                            showLoadFailed()
                        }
                    }
                }
                }

            }

            // Returns early when the view is gone, as onSuccess does.
            override fun onFailed(message: String?) {
                if (srl_music == null) {
                    return
                }
                srl_music.closeHeaderOrFooter()
                if (isFirstGetMusicData) {
                    showLoadFailed()
                }
            }
        })
    }

    /**
     * Runs only after both the theme and music responses succeeded. The posted block compares
     * TimeUtil.getNowDate() with the value stored under findMusicScrollFlag, which defaults to a
     * single space. On a match it scrolls nsv_music down by dp_370; otherwise it stores the new
     * value and leaves the list at the top. So the first load that records a new value does not
     * scroll, and later loads with the same value do.
     */
    fun scrollToMusicStation() {
        if (isGetThemeMusicInfo && isGetFindMusic) {
            // Posting defers the scroll until the current main-thread message has finished, after
            // the adapter refresh above.
            Handler().post {

                val flag = TimeUtil.getNowDate()
                if (flag == SPUtil.getSpString("findMusicScrollFlag", " ")) {
                    context?.resources?.let {
                        val height = it.getDimension(R.dimen.dp_370).toInt()
                        nsv_music.scrollTo(0, height)
                    }
                } else {
                    SPUtil.putSpString("findMusicScrollFlag", flag)
                }
            }
        }
    }


    /**
     * Undoes each registration from initBase; the location client is stopped only if
     * onFirstUserVisible created it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        PlayerInfoManager.getManagerInstance().removeIPlayInfoListener(this)
        PlayerInfoManager.getManagerInstance().removeIQQMusicListener(this)
        context?.unregisterReceiver(mTimeChangeReceiver)
        mLocationClient?.unRegisterLocationListener(myListener)
        mLocationClient?.stop()
    }

    /**
     * Delivered on the main thread. A successful verification restarts the whole chain only while
     * the theme or music response is still missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun accessVerify(info: EventVerify) {
        if (info.isVerify() && (!isGetFindMusic || !isGetThemeMusicInfo)) {
            getThemeMusic()
        }
    }

    override fun onFirstUserVisible() {
        initBaiduLocation()
    }

    /**
     * Asking for the address makes province, city and district available in MyLocationListener.
     * This runs once, on the fragment's first visibility.
     */
    private fun initBaiduLocation() {
        MagicLog.d("----开始定位   3")
        mLocationClient = LocationClient(context)
        mLocationClient?.registerLocationListener(myListener)
        val option = LocationClientOption()
        option.setIsNeedAddress(true)
        mLocationClient?.locOption = option
        mLocationClient?.start()
    }

    override fun onFirstUserInvisible() {
    }

    override fun onUserVisible() {
    }

    override fun onUserInvisible() {
    }

    /**
     * A null song is ignored. The song is passed to all three delegates before a single full
     * refresh.
     */
    private fun musicChangeUpdateUI(musicBean: MusicBean?) {
        musicBean?.let {
            mPastPeriodDelegate.setCurrentMusic(it)
            mMusicStationDelegate.setCurrentMusic(it)
            mMusicListDelegate.setCurrentMusic(it)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Any play-state change rebinds every row; no state is stored here.
     */
    override fun callBackPlayStatus(playStatus: Int) {
        mAdapter.notifyDataSetChanged()
    }

    override fun callBackSongChange(musicBean: MusicBean?) {
        musicChangeUpdateUI(musicBean)
    }

    override fun callBackPlayErr(what: Int, musicBean: MusicBean?) {
    }

    override fun callBackCheckUrl(playUrl: String?, musicBean: MusicBean?) {
    }

    override fun callBackPlayInfo(songName: String?, songArtist: String?) {
    }

    override fun callBackPlayProgress(nowProgress: String?, sumTime: String?) {
    }

    override fun callBackPlayUrl(playURL: String?, coverURL: String?) {
    }

    override fun callBackChannelNumber(channelNumber: Int, isAutoUpdateChannelNumber: Boolean) {
    }

    override fun callBackPlayResourceFromAndId(resourceFrom: String?, resourceId: String?, resourceType: Int) {
    }

    override fun callBackSongAutoChange(isAutoUpdate: Boolean) {
    }

    override fun callBackQQMusicChange(musicBean: MusicBean?) {
        musicChangeUpdateUI(musicBean)
    }

    override fun callBackQQMusicStart(musicBean: MusicBean?, channelNumber: Int) {
        musicChangeUpdateUI(musicBean)
    }


    /**
     * Stores country and province through SPUtil and gives the city to the past-period delegate
     * with an empty weather string, then rebinds the list.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            val province = location.province
            val city = location.city
            val district = location.district
            SPUtil.putString("countryData", location.country)
            SPUtil.putString("provinceData", province)
            MagicLog.d("----定位getLocType：" + location.locType)
            MagicLog.d("----定位province：$province")
            MagicLog.d("----定位city：$city")
            MagicLog.d("----定位district：$district")
            mPastPeriodDelegate.setCityAndWeather(city, "")
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Handles the once-a-minute ACTION_TIME_TICK on the main thread.
     */
    inner class TimeChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_TIME_TICK -> {
                    LogUtil.i("onReceive", "ACTION_TIME_TICK")
                    LogUtil.i("onReceive", "ACTION_TIME_TICK  ---> ${TimeUtil.getNowTimeS()}")
                    // If the current TimeUtil.getNowTimeS() value equals any stored scene start
                    // time, the list is refreshed once, so rows rebind at that minute.
                    val nowTimeS = TimeUtil.getNowTimeS()
                    for (startTime in mSceneStartTimes) {
                        if (startTime != null) {
                            if (nowTimeS == startTime) {
                                mAdapter.notifyDataSetChanged()
                                break
                            }
                        }
                    }
                    val nowOffsetS = TimeUtil.getNowOffsetS()
                    LogUtil.i("onReceive", "ACTION_TIME_TICK  nowOffsetS ---> ${nowOffsetS}")
                    LogUtil.i("onReceive", "ACTION_TIME_TICK  mTimeOffset ---> ${mTimeOffset}")
                    // When TimeUtil.getNowOffsetS() returns 0, the chain reloads after mTimeOffset
                    // seconds; for example, a value of 37 posts getThemeMusic with a 37000 ms
                    // delay.
                    if (nowOffsetS == 0) {
                        Handler().postDelayed(
                            object : Runnable {
                                override fun run() {
                                    getThemeMusic()
                                }
                            },
                            (mTimeOffset * 1000).toLong()
                        )
                    }
                }
            }
        }
    }

    /**
     * Scene start times from the latest music-station section. getMusicData writes them and
     * TimeChangeReceiver reads them, both on the main thread.
     */
    val mSceneStartTimes = ArrayList<Int>()

    /**
     * Builds the Gloading holder only once, around srl_music, with a music-specific empty status.
     * Retry taps go to onLoadRetry.
     */
    override fun initLoadingStatusView() {
        if (null == mHolder && srl_music != null) {
            val load = HashMap<String, IntArray>()
            load["empty"] = StatusConstant.EMPTY_MUSIC
            mHolder = Gloading.getDefault().wrap(srl_music).withData(load).withRetry(object : Runnable {
                override fun run() {
                    onLoadRetry()
                }
            })
        }
    }

    /**
     * If the theme entry was already fetched, only the music page is requested again; otherwise
     * the whole chain restarts.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        if (isGetThemeMusicInfo) {
            getMusicData()
        } else {
            getThemeMusic()
        }
    }
}
