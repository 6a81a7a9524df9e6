/*
 * Binds the type-1 row of the find screen: a cover-flow carousel of music stations, a daily
 * recommendation card and a time-of-day scene music card, each with its own play control. convert
 * draws the row from a FindMusicBean and from state kept on the delegate: the track given to
 * setCurrentMusic, the centered station index mMiddlePos (saved in SPUtil under
 * "musicStationLastPosition"), the scene index mScenePos and per-position frame animations. Play
 * taps compare the current track's songIP with the tags "findMusicStation", "findMusicScene" and
 * "findMusicDaily" to decide whether to toggle pause or start a new track. Buttons, wave and
 * live-point animation only reflect a new track or status once convert runs again after
 * setCurrentMusic.
 */
package com.eldavan.melnetor.find.delegate

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.galtario.base.utils.SPUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter.OnItemClickListener
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.baselibrary.entity.MusicStationBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.PermissionUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.util.animation.FrameAnimation
import com.melnetor.radioplayer.baselibrary.widget.StaticVisualizerImageView
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.melnetor.radioplayer.playercontrol.local.manager.PlayerWrapperProxy
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicStationAdapter
import com.eldavan.melnetor.find.bean.FindMusicBean
import com.eldavan.melnetor.find.manager.BarChartManager
import com.eldavan.melnetor.find.music.detail.activity.FindMusicDailyRecommonedActivity
import com.eldavan.melnetor.find.music.detail.activity.MusicStationDetailActivity
import com.eldavan.melnetor.find.utils.MusicUtil
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.view.VisualizerView
import com.eldavan.melnetor.find.view.recyclecoverflow.CoverFlowLayoutManger
import com.eldavan.melnetor.find.view.recyclecoverflow.RecyclerCoverFlow
import java.io.Serializable

/**
 * One instance serves every type-1 row, so the fields below are shared by all binds of that row
 * type rather than stored per view holder.
 */
class FindMusicStationDelegate(private var mActivity: Activity?) : ItemViewDelegate<FindMusicBean?> {
    /**
     * Index into sceneMusics of the scene whose time window contains the current time; it keeps
     * its last value when no window matches.
     */
    private var mScenePos = 0
    /**
     * Index of the station centered in the carousel, used by the play button and the detail click;
     * restored from SPUtil on the first bind.
     */
    private var mMiddlePos = 0
    /**
     * Last track passed to setCurrentMusic; null means nothing has been reported yet, and every
     * play-state branch then shows the idle UI.
     */
    private var mCurrentMusic: MusicBean? = null
    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_music_station_delegate
    }

    override fun isForViewType(item: FindMusicBean?, position: Int): Boolean {
        return item?.type == 1
    }

    /**
     * Created on the first bind and reused afterwards, with later binds only swapping its list
     * through setNewList.
     */
    private var mAdapter: FindMusicStationAdapter? = null
    /**
     * While true, a change of the centered station does not start playback, and the next convert
     * restores the saved position and then clears it.
     */
    private var isFirst = true
    private var isFirstSelectStation = true
    /**
     * Session id read from the local player in setCurrentMusic; 0 makes initChartView use the
     * wifi-mode animation.
     */
    private var audioSessionId = 0
    private var isPageHiden = false
    /**
     * Order matters here: play-state UI, click handlers and adapter setup come first, then the
     * first-bind restore of mMiddlePos, then the clamp and scroll, so the scroll and header always
     * use a restored and in-range index.
     */
    override fun convert(holder: ViewHolder?, t: FindMusicBean?, position: Int) {
        holder?.setText(R.id.tv_music_station_name, t?.title)
        val musicStationWaveVis = holder?.getView<VisualizerView>(R.id.iv_music_station_anim)
        val staticVisualizerImageView = holder?.getView<StaticVisualizerImageView>(R.id.sviv_wave)
        val ivMusicStationPlay = holder?.getView<ImageView>(R.id.iv_music_station_play)
        val ivDailyRecommendationPlay =
            holder?.getView<ImageView>(R.id.iv_daily_recommendation_play)
        val ivMusicStationCurrentPlay =
            holder?.getView<ImageView>(R.id.iv_music_station_current_play)
        // Only a station-sourced track with status 1 (the status in which a station tap calls
        // setPause) shows the selected play icon and the live wave; every other case hides the
        // wave behind the static image and pauses the chart.
        if (mCurrentMusic != null) {
            if (PlayerInfoManager.getManagerInstance().getPlayStatus() === 1) {
                when (mCurrentMusic!!.songIP) {
                    "findMusicStation" -> {
                        ivMusicStationPlay?.isSelected = true
                        if (musicStationWaveVis != null) {
                            initChartView(audioSessionId, musicStationWaveVis)
                        }
                        staticVisualizerImageView?.visibility = View.GONE
                    }
                    "findMusicScene" -> {
                        ivMusicStationPlay?.isSelected = false
                        staticVisualizerImageView?.visibility = View.VISIBLE
                        pauseChart()
                    }
                    "findMusicDaily" -> {
                        ivMusicStationPlay?.isSelected = false
                        staticVisualizerImageView?.visibility = View.VISIBLE
                        pauseChart()
                    }
                    else -> {
                        ivMusicStationPlay?.isSelected = false
                        staticVisualizerImageView?.visibility = View.VISIBLE
                        pauseChart()
                    }

                }
            } else {
                staticVisualizerImageView?.visibility = View.VISIBLE
                ivMusicStationPlay?.isSelected = false
                pauseChart()
            }
        } else {
            staticVisualizerImageView?.visibility = View.VISIBLE
            ivMusicStationPlay?.isSelected = false
            pauseChart()
        }

        // If the centered station is already the current station track, the tap toggles pause and
        // play; otherwise it starts that station. Nothing happens without network or without a
        // station list.
        ivMusicStationPlay?.setOnClickListener {
            if (GeneralUtil.noNetwork(mActivity)) {
                return@setOnClickListener
            }
            if (t != null && t.musicStations != null) {
                val musicStations: List<MusicStationBean> = t.musicStations!!
                if (mCurrentMusic != null && mCurrentMusic!!.songIP == "findMusicStation") {
                    // An out-of-range mMiddlePos yields null from getOrNull, and null.toString()
                    // gives the text "null" for the comparison.
                    if (mCurrentMusic != null && mCurrentMusic!!.songAlbumID == musicStations.getOrNull(mMiddlePos)?.id.toString()) {
                        if (PlayerInfoManager.getManagerInstance().getPlayStatus() === 1) {
                            PlayerControlManager.getManagerInstance().setPause()
                        } else {
                            PlayerControlManager.getManagerInstance().setPlay()
                            if (mMiddlePos >= 0 && mMiddlePos < musicStations.size) {
                                DataCollectionManager.getInstance()
                                    .musicFmEvent(musicStations[mMiddlePos].title)
                            }
                        }
                        return@setOnClickListener
                    }
                }
                if (mMiddlePos >= 0 && mMiddlePos < musicStations.size) {
                    playMusic(musicStations[mMiddlePos])
                    DataCollectionManager.getInstance()
                        .musicFmEvent(musicStations[mMiddlePos].title)
                }
            }


        }
        // A track already started from the daily card is toggled and the icon swapped; any other
        // state starts the daily list through MusicUtil and shows the pause icon right away.
        ivDailyRecommendationPlay?.setOnClickListener {

            t?.let { t ->
                t.dailyRecommon?.let { dailyRecommon ->
                    val id = dailyRecommon.id
                    if (mCurrentMusic != null && mCurrentMusic!!.songIP == "findMusicDaily") {
                        if (PlayerInfoManager.getManagerInstance().getPlayStatus() === 1) {
                            PlayerControlManager.getManagerInstance().setPause()
                            ivDailyRecommendationPlay.setImageResource(R.drawable.find_state_play)
                        } else {
                            PlayerControlManager.getManagerInstance().setPlay()
                            ivDailyRecommendationPlay.setImageResource(R.drawable.find_state_pause)
                        }
                    } else {
                        mActivity?.let { activity ->
                            MusicUtil.playDailyRecommended(
                                activity,
                                id,
                                t.dailyRecommon?.cover.toString()
                            )
                        }
                        ivDailyRecommendationPlay.setImageResource(R.drawable.find_state_pause)
                    }
                }
            }


        }
        // Plays only the current scene entry as a one-item list tagged "findMusicScene", which the
        // frame animation check below looks for.
        ivMusicStationCurrentPlay?.setOnClickListener {
            t?.let { t ->
                t.sceneMusics?.let { sceneMusics ->
                    if (mScenePos >= 0 && mScenePos < sceneMusics.size) {
                        val list: MutableList<Any?> =
                            ArrayList()
                        list.add(sceneMusics[mScenePos])
                        StartAcUtil.getInstance()
                            .playMusic(
                                list,
                                0,
                                sceneMusics[mScenePos].cover,
                                sceneMusics[mScenePos].id,
                                "findMusicScene"
                            )
                        LogUtil.i("findMusic", "场景音乐播放    ---> ")
                    }
                }
            }


        }
        val rvMusicStationArray =
            holder?.getView<RecyclerCoverFlow>(R.id.rv_music_station_array)
        if (mAdapter == null) {
            mAdapter = FindMusicStationAdapter(
                t?.musicStations,
                mActivity
            )
        }
        mAdapter?.setNewList(t?.musicStations)
        rvMusicStationArray?.adapter = mAdapter
        rvMusicStationArray?.setGreyItem(false)
        // Fires when the carousel settles on a new center. The index is saved and the header
        // updated at once; playback of the new station starts only when isFirst is false.
        rvMusicStationArray?.setOnItemSelectedListener(CoverFlowLayoutManger.OnSelected { pos ->
            if (mMiddlePos != pos) {
                SPUtil.putInt("musicStationLastPosition", pos)
                mMiddlePos = pos
                // get(pos) is not range-checked here, so pos must be a valid index of the current
                // station list.
                holder?.setURLImage(R.id.iv_music_station_icon, t?.musicStations?.get(pos)?.cover)
                holder?.setText(R.id.tv_music_station_name, t?.musicStations?.get(pos)?.title)
                mAdapter?.setSelectPos(pos)
                if (!isFirst) {
                    t?.let { t ->
                        t.musicStations?.let { musicStations ->
                            playMusic(musicStations[mMiddlePos])
                            DataCollectionManager.getInstance()
                                .musicFmEvent(musicStations[mMiddlePos].title)
                        }
                    }
                }
            }
        })
        // Tapping the centered card opens its detail screen with type 0; tapping any other card
        // only scrolls it to the center, which then goes through the selection listener above.
        mAdapter?.setOnItemClickListener(OnItemClickListener { pos ->
            if (pos == mMiddlePos) {
                if (GeneralUtil.noNetwork(mActivity)) {
                    return@OnItemClickListener
                }
                val intent = Intent(mActivity, MusicStationDetailActivity::class.java)
                val stationBean = t?.musicStations
                intent.putExtra("id", stationBean?.get(pos)?.id as Serializable?)
                intent.putExtra("type", 0)
                mActivity?.startActivity(intent)
                ViewUtils.startActivityTransition(mActivity)
            } else {
                rvMusicStationArray?.smoothScrollToPosition(pos)
            }
        })
        // First-bind restore: a saved index wins; otherwise the middle station is chosen, for
        // example 7 stations gives 7 / 2 = 3. An empty or missing list leaves mMiddlePos
        // unchanged.
        if (isFirst) {
            isFirst = false
            val lastPosition: Int = SPUtil.getInt("musicStationLastPosition", -1)
            if (lastPosition > -1) {
                mMiddlePos = lastPosition
            } else {
                if (t != null && t.musicStations != null && t.musicStations!!.size > 0) {
                    mMiddlePos = t.musicStations!!.size / 2 //取中间一个为默认位置
                }
            }
            staticVisualizerImageView?.setVisualizerCount(40)
        }
        // Clamps a stale index, such as a saved position from a longer list. If the list shrinks
        // from 10 to 4 stations, a saved 7 becomes 0. This line requires t to be non-null and
        // throws otherwise; a row without a station list keeps its index.
        if (t!!.musicStations != null && mMiddlePos >= t.musicStations!!.size) {
            mMiddlePos = 0
        }
        // Centers the carousel on the chosen station without animation and marks it selected in
        // the adapter.
        if (t.musicStations != null && mMiddlePos < t.musicStations!!.size) {
            rvMusicStationArray?.scrollToPosition(mMiddlePos)
            mAdapter?.setSelectPos(mMiddlePos)
        }
        if (t?.musicStations != null) {
            val size: Int = t.musicStations!!.size
            // The range check also rejects negative values, so the header is only updated for a
            // real station.
            if (mMiddlePos in 0 until size) {
                if (holder != null) {
                    holder?.setURLImage(
                        R.id.iv_music_station_icon,
                        t.musicStations?.get(mMiddlePos)?.cover
                    )
                }
                if (holder != null) {
                    holder.setText(
                        R.id.tv_music_station_name,
                        t.musicStations?.get(mMiddlePos)?.title
                    )
                }
            }
        }
        if (holder != null) {
            holder.setURLImage(
                R.id.iv_music_station_daily_recommendation,
                t.dailyRecommon?.cover
            )
        }
        if (holder != null) {
            holder.setText(R.id.tv_daily_recommendation_time, TimeUtil.getNowDate())
        }

        // Opens the daily recommendation list by its id, again skipped when there is no network.
        holder?.getView<RelativeLayout>(R.id.rl_daily_recommend)?.setOnClickListener {
            if (GeneralUtil.noNetwork(mActivity)) {
                return@setOnClickListener
            }
            val intent = Intent(mActivity, FindMusicDailyRecommonedActivity::class.java)
            intent.putExtra("id", t?.dailyRecommon?.id as Serializable?)
            mActivity?.startActivity(intent)
            ViewUtils.startActivityTransition(mActivity)
        }
        // Picks the first scene whose window startTime <= now < endTime. For example, windows [0,
        // 21600) and [21600, 43200) with now 30000 select index 1. An empty list makes size >
        // mScenePos false, so the card is left as it was; a null entry in the list throws.
        if (t != null && t.sceneMusics != null) {
            val sceneMusics: List<MusicStationBean?>? = t.sceneMusics
            val currentTime: Int = TimeUtil.getNowTimeS()
            // Because the loop only assigns indices below size, mScenePos stays below size inside
            // this block.
            if (sceneMusics!!.size > mScenePos) {
                for (i in sceneMusics.indices) {
                    if (currentTime >= sceneMusics[i]!!.startTime
                        && currentTime < sceneMusics[i]!!.endTime
                    ) {
                        mScenePos = i
                        break
                    }
                }
                if (mScenePos >= sceneMusics.size) {
                    mScenePos = sceneMusics.size - 1
                }
                if (holder != null) {
                    holder.setURLImage(R.id.iv_music_station_live, sceneMusics[mScenePos]?.cover)
                }
                if (holder != null) {
                    holder.setText(
                        R.id.tv_music_station_words,
                        sceneMusics[mScenePos]?.title
                    )
                }
            }
        }
        val musicStationTime = holder?.getView<ImageView>(R.id.iv_music_station_time)
        // The scene card icon follows TimeUtil.isNowNight only, not the selected scene's own
        // times.
        if (TimeUtil.isNowNight()) {
            musicStationTime?.setImageResource(R.drawable.ic_scene_music_night)
        } else {
            musicStationTime?.setImageResource(R.drawable.ic_scene_music_day)
        }
        val musicStationSceneLive = holder?.getView<ImageView>(R.id.iv_live_point)
        // The frame animation is built once per adapter position and cached; a later bind at the
        // same position reuses it, and it keeps driving the ImageView it was built with.
        if (mFrames[position] == null) {
            val frameAnim = FrameAnimation(
                musicStationSceneLive,
                FrameAnimation.getRes(mActivity, R.array.station_live),
                600,
                true
            )
            frameAnim.restartRepeatAnimation()
            mFrames.put(position, frameAnim)
        }
        // The live-point animation runs only while a scene-sourced track has status 1; every other
        // state pauses it.
        if (mCurrentMusic != null) {
            if (PlayerInfoManager.getManagerInstance().getPlayStatus() === 1) {
                if (mCurrentMusic != null && mCurrentMusic!!.songIP == "findMusicScene") {
                    mFrames[position].restartAnimation()
                } else {
                    mFrames[position].pauseAnimation()
                }
            } else {
                mFrames[position].pauseAnimation()
            }
        } else {
            mFrames[position].pauseAnimation()
        }
        val findMusicStationSceneMusic = holder?.getView<RelativeLayout>(R.id.rl_scene_music)
        // Opens the current scene's detail screen with type 1, guarded by network and by mScenePos
        // being inside the scene list.
        findMusicStationSceneMusic?.setOnClickListener {
            if (GeneralUtil.noNetwork(mActivity)) {
                return@setOnClickListener
            }
            if (t != null && t.sceneMusics != null) {
                if (mScenePos >= 0 && mScenePos < t.sceneMusics?.size ?: 0) {
                    val intent = Intent(mActivity, MusicStationDetailActivity::class.java)
                    val sceneMusicBeans = t.sceneMusics
                    intent.putExtra("id", sceneMusicBeans!![mScenePos].id)
                    intent.putExtra("type", 1)
                    mActivity?.startActivity(intent)
                    ViewUtils.startActivityTransition(mActivity)
                }
            }
        }
    }

    /**
     * Stores the playing track and forwards it to the adapter. The local player's session id stored
     * here is what the chart code checks for 0 to choose the wifi-mode animation.
     */
    fun setCurrentMusic(music: MusicBean) {
        this.mCurrentMusic = music
        val audioSessionId = PlayerWrapperProxy.getInstance(mActivity).audioSessionId
        this.audioSessionId = audioSessionId
        mAdapter?.setCurrentMusic(music)
    }

    /**
     * Setting this to true makes the next convert restore the saved station again and keeps
     * carousel selection from starting playback until that bind.
     */
    fun setFirst(first: Boolean) {
        isFirst = first
    }

    /**
     * Wraps one station into a single-item list started at index 0 and tags it "findMusicStation",
     * the tag that the play button and the wave state compare with songIP.
     */
    private fun playMusic(stationMusicBean: MusicStationBean) {
        val list: MutableList<Any?> =
            ArrayList()
        list.add(stationMusicBean)
        StartAcUtil.getInstance()
            .playMusic(
                list,
                0,
                stationMusicBean.cover,
                stationMusicBean.id,
                "findMusicStation"
            )
        LogUtil.i("findMusic", "音乐台播放    ---> ")
    }

    fun setHidenFlag(hide: Boolean) {
        isPageHiden = hide
    }

    /**
     * Animations keyed by adapter position, filled lazily in convert; entries are never removed
     * here.
     */
    private val mFrames = SparseArray<FrameAnimation>()

    /**
     * Shared chart manager from getInstance, so stopChart, pauseChart and reStartWifiChart act on
     * the same animator as initChartView.
     */
    private val mBarChartManager = BarChartManager.getInstance()

    /**
     * Without RECORD_AUDIO permission, or with session id 0, the wave runs as the wifi-mode
     * animation; otherwise the manager is set up through initById. Any exception is printed and
     * swallowed so the bind goes on.
     */
    private fun initChartView(audioSessionId: Int, musicStationWaveVis: VisualizerView?) {
        LogUtil.i("findMusic", "音乐台播放   audioSessionId ---> $audioSessionId")
        try {
            if (!PermissionUtil.havaPermission(
                    mActivity,
                    Manifest.permission.RECORD_AUDIO
                ) || audioSessionId == 0
            ) {
                mBarChartManager.startAnimatorWithWifiMode(mActivity, musicStationWaveVis)
            } else {
                mBarChartManager.initById(0, musicStationWaveVis)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopChart() {
        mBarChartManager.stopAnimator()
    }

    /**
     * Called by convert in every case where the station is not the playing source, so the wave is
     * paused whenever the row shows the static image.
     */
    fun pauseChart() {
        mBarChartManager.pauseAnimator()
    }

    /**
     * Resumes only the wifi-mode animation in the shared manager.
     */
    fun reStartWifiChart() {
        mBarChartManager.reStartAnimatorWithWifiMode()
    }
}
