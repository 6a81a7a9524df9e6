/*
 * Backs the play screen: it reports and changes playback volume, tracks whether the current audio
 * is collected in a user channel, finds the live program airing now and supplies album text.
 * Volume takes one of two routes chosen by isLocal(). One route is the system music stream through
 * VolumeChangeObserver; the other is a connected device through PlayerControlManager, with updates
 * arriving through PlayerInfoManager callbacks. Collect state flows from hasCollectedAudio into
 * collect, and collectAudio(sid) toggles it only once collect holds that same sid. Program
 * schedules are fetched by obtBroadRadioList and cached in the Paper book BOOK_PLAY under
 * LIVE_PROGRAMS; obtLiveProgram then reads them back and posts the airing entry to
 * timeChangedLiveDate.
 */
package com.lorsarex.player.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.text.TextUtils
import com.lorsarex.player.R
import com.lorsarex.player.entity.TrackAlbum
import com.lorsarex.player.repository.songlist.TrackListRepo
import com.lorsarex.player.utils.PlayUtils
import com.lorsarex.player.utils.getArtist
import com.lorsarex.player.utils.isMusicLive
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.LiveProgram
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.repository.addAudioToChannel
import com.melnetor.radioplayer.baselibrary.repository.channelHasRadio
import com.melnetor.radioplayer.baselibrary.repository.deleteChannelAudio
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.VolumeChangeObserver
import com.melnetor.radioplayer.baselibrary.util.aroute.collectToChannel
import com.melnetor.radioplayer.baselibrary.util.event.Event
import com.melnetor.radioplayer.database.channel.ChannelBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager
import com.eldavan.melnetor.device.DeviceManager
import io.paperdb.Paper
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import main.player.Magic
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isMW_B5

const val EVENT_COLLECT = 1
const val EVENT_HAS_COLLECT = 2

class PlayViewModel(private val repository: PlayRepository) :
    ViewModel() {
    /**
     * Starts at -1 so the first obtBroadRadioList call with any real album id goes through.
     */
    var mAlbumId = -1L
    /**
     * Holds the elapsedRealtime value of the latest filterClick call, including rejected calls.
     */
    var lastClickTime: Long = 0
    var timeBroadcaseReceiver: BroadcastReceiver? = null
    val songDetail = repository.songDetailLiveData
    /**
     * Pairs an audio id with whether it is in the collect channel; collectAudio(sid) acts only
     * when first equals that sid.
     */
    val collect = MutableLiveData<Pair<Long, Boolean>>()//是否收藏
    /**
     * One-shot results for the UI. The error is 0 on success and -2 for failures found before any
     * request; otherwise it is the error and message returned by the channel request.
     */
    val stateLiveData = MutableLiveData<Event<BaseBean<Int>>>()

    /**
     * Collect outcomes the play screen tells apart. stateLiveData posts BaseBean results (error,
     * message, EVENT_COLLECT), which are none of these.
     */
    interface AlbumState {
        companion object {
            val ADD_SUCCESS = object : AlbumState {}
            val ADD_ERROR = object : AlbumState {}
            val ADD_EXIST = object : AlbumState {}
            val COLLECT_SUCCESS = object : AlbumState {}
            val COLLECT_ERROR = object : AlbumState {}
            val CANCEL_COLLECT_SUCCESS = object : AlbumState {}
            val CANCEL_COLLECT_ERROR = object : AlbumState {}
            val HAS_NEED_COLLECT = object : AlbumState {}
            val NO_NEED_COLLECT = object : AlbumState {}
        }
    }

    fun shareAction() {
        repository.shareAction()
    }

    /**
     * Debounces taps by returning false when less than 800 ms have passed since the previous call.
     * Every call, rejected or not, moves lastClickTime, so taps at 0, 500 and 1000 ms give true,
     * false, false, because 1000 - 500 is still under 800.
     */
    fun filterClick(): Boolean {
        val currentTimeMillis = SystemClock.elapsedRealtime()
        if (currentTimeMillis - lastClickTime < 800) {
            lastClickTime = currentTimeMillis
            return false
        }
        lastClickTime = currentTimeMillis
        return true
    }

    /**
     * Asks whether sid is in the user's channels and posts (sid, found) to collect; a non-zero
     * error posts nothing, so collect keeps its old value.
     */
    fun hasCollectedAudio(sid: Long) {
        channelHasRadio(UserInfoManager.getUserId(), arrayListOf(sid)) {
            if (it.error == 0) {
                collect.postValue(Pair(sid, it.data?.contains(sid) == true))
            }
        }
    }

    private val _volumeLiveData = MutableLiveData<Int>()
    val volumeLiveData: MutableLiveData<Int> = _volumeLiveData
    // 监听系统的声音变化广播，在回调中修改到本地显示
    private val volumeChangedObserver by lazy {
        VolumeChangeObserver(ApplicationUtils.getContext())
    }


    /**
     * Sets the value immediately with setValue, so this must run on the main thread. Local play
     * shows the system music percent. Device type 1 converts the reported device volume to a
     * percent of the system stream length, so 6 of 15 gives 40; other devices post their reported
     * value unchanged.
     */
    fun getVolume() {
        if (isLocal()) {
            _volumeLiveData.value = volumeChangedObserver.musicVolumePercent
        } else {
            if (playControlManager.deviceType == 1) {
                val musicMaxVolume = volumeChangedObserver.volumeLenght
                val currentDeviceVolume = playInfoManager.currentDeviceVolume
                val currentDevicePercent = (currentDeviceVolume.toFloat() / musicMaxVolume.toFloat() * 100f).toInt()
                LogUtil.i(
                    "PlayFragment", "getVolume deviceType = ${playControlManager.deviceType} " +
                            "currentDeviceVolume = $currentDeviceVolume " +
                            " currentDevicePercent = $currentDevicePercent"
                )
                _volumeLiveData.value = currentDevicePercent
            } else {
                _volumeLiveData.value = playInfoManager.currentDeviceVolume
            }
        }
    }

    fun registerTimeChanged() {
        timeBroadcaseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (null != intent) {
                    if (intent.action == Intent.ACTION_TIME_CHANGED
                    ) {
                    } else if (Intent.ACTION_TIME_TICK == intent.action) {
                    }
                }
            }
        }

        val timeFilter = IntentFilter()
        timeFilter.addAction(Intent.ACTION_TIME_TICK)
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED)


    }

    fun unrigisterTimeChanged() {

    }

    fun obtLiveProgramByRadioId(radioId: Long) {
        if (playInfoManager.currentProgramType == 1) {
            if (PlayUtils.isNetDevice()) {
                obtBroadRadioList(radioId)
            } else {
                obtLiveProgram("onActivityCreate")
            }
        }
    }

    /**
     * Receives the program airing now, or null when none matches or the lookup throws.
     */
    val timeChangedLiveDate = MutableLiveData<LiveProgram>()
    /**
     * Runs on the computation scheduler, and only for program type 1. The cached list is used only
     * if its first entry's radioId matches currentProgramId, and the entry whose [startTime,
     * endTime) contains TimeUtil.getNowTime() is chosen. On a net device, a non-empty thumb from
     * that entry also becomes the current program's album cover.
     */
    fun obtLiveProgram(action: String) {
        if (playInfoManager.currentProgramType == 1) {
            Observable.just(action)
                .map {
                    var liveProgram: LiveProgram? = null
                    val liveProgramList: List<LiveProgram>? =
                        Paper.book("BOOK_PLAY").read("LIVE_PROGRAMS")
                    if (liveProgramList?.isNotEmpty() == true && TextUtils.equals(
                            playInfoManager.currentProgramId, liveProgramList[0].radioId.toString()
                        )
                    ) {
                        val timeMillis = TimeUtil.getNowTime()
                        liveProgram = liveProgramList.find { timeMillis >= it.startTime && timeMillis < it.endTime }
                        if (liveProgram != null && PlayUtils.isNetDevice() && !TextUtils.isEmpty(liveProgram!!.thumb)) {
                            playInfoManager.currentProgram?.songAlbumCover = liveProgram!!.thumb
                        }
                    }
                    liveProgram
                }
                .subscribeOn(Schedulers.computation())
                .subscribe({ liveProgram ->
                    timeChangedLiveDate.postValue(liveProgram)
                }, { error ->
                    timeChangedLiveDate.postValue(null)
                })
        }
    }

    //播放控制（除本地）
    private val playControlManager by lazy { PlayerControlManager.getManagerInstance() }

    //播放上报指令回调（除本地）
    private val playInfoManager by lazy { PlayerInfoManager.getManagerInstance() }
    /**
     * Posts device volume reports with postValue, so they may arrive off the main thread; they are
     * ignored while play is local. For device type 1 the value is scaled against 15, so 9 becomes
     * 60; other types post it unchanged.
     */
    val onDeviceVolumeChange: PlayerInfoManager.OnDeviceVolumeChange = object : PlayerInfoManager.OnDeviceVolumeChange {
        override fun onDeviceVolumeChange(deviceAddress: String?, volume: Int) {
            val percent = (volume.toFloat() / 15f * 100f).toInt()
            if (!isLocal()) {
                if (playControlManager.deviceType == 1) {
                    _volumeLiveData.postValue(percent)
                } else {
                    _volumeLiveData.postValue(volume)
                }
            }
        }
    }

    /**
     * Must be paired with unRegisterVolumeChanged. System volume changes update the display when
     * play is local, or when a non-local target is a B2 device or a net device. Otherwise they are
     * dropped, so the device's own reports stay shown.
     */
    fun registerVolumeChanged() {
        volumeChangedObserver.registerReceiver()
        volumeChangedObserver.setVolumeChangeListener(object :
            VolumeChangeObserver.VolumeChangeListener {
            override fun onVolumeChanged(volume: Int) {
                LogUtil.d("PlayFragment", "setVolumeChangeListener volume = $volume ")
                if (!isLocal()) {
                    if (!BlueToothDeviceManager.getInstance().isB2() && !PlayUtils.isNetDevice()) {
                        return
                    }
                }
                _volumeLiveData.value = volumeChangedObserver.getMusicVolumePercent(volume)
            }
        })

        playInfoManager.setOnDeviceVolumeChange(onDeviceVolumeChange)
    }

    /**
     * volume = 0 ~ 100
     */
    fun setVolume(volume: Int, isUP: Boolean) {
        // Converts the 0-100 percent to a step on the system stream, truncating: 50 with a length
        // of 15 gives 7.
        val lenVolume = volumeChangedObserver.volumeLenght
        val musicVolume = (volume.toFloat() / 100f * lenVolume.toFloat()).toInt()
        // Local play and devices whose volume is controlled locally change only the system stream,
        // and only when the step differs; isUP plays no part there.
        if (isLocal()) {
            if (musicVolume != volumeChangedObserver.currentMusicVolume) {
                volumeChangedObserver.setMusicVolume(musicVolume)
            }
            return
        }
        if (BlueToothDeviceManager.getInstance().isLocalCtrlVolume()) {
            if (musicVolume != volumeChangedObserver.currentMusicVolume) {
                volumeChangedObserver.setMusicVolume(musicVolume)
            }
            return
        }
        // Device volume is sent only when isUP is true; types 2 and 3 take the raw percent, all
        // other types the converted step.
        if (isUP) {
            if (playControlManager.deviceType == 2 || playControlManager.deviceType == 3) {
                playControlManager.setDeviceVolume(volume)
            } else {
                playControlManager.setDeviceVolume(musicVolume)
            }
        }
    }

    fun unRegisterVolumeChanged() {
        volumeChangedObserver.unregisterReceiver()
        playInfoManager.removeOnDeviceVolumeChange(onDeviceVolumeChange)
    }

    /**
     * Returns true for device types 0 and 6, when no device is checked, and for a type 1 device
     * that does not support upgrade or is offline. It also returns true for models that isMW_B5
     * accepts; every other case goes through the device.
     */
    fun isLocal(): Boolean {
        if (playControlManager.deviceType == 0 || playControlManager.deviceType == 6) {
            return true
        }
        val checkedNewDeviceBean = DeviceManager.getInstance().checkedNewDeviceBean
            ?: return true

        if (checkedNewDeviceBean.deviceType == 1 && (checkedNewDeviceBean.deviceSupportUpgrade == 0 || checkedNewDeviceBean.deviceOnLine == 0)) {
            return true
        }

        if (isMW_B5(checkedNewDeviceBean.deviceProductModel)) {
            return true
        }
        return false
    }

    /**
     * Live radio that is not music live cannot be collected, so -2 is posted. Otherwise the state
     * in collect is flipped, but nothing happens unless hasCollectedAudio has already posted a
     * result for this same sid.
     */
    fun collectAudio(sid: Long) {
        if (playInfoManager.currentProgramType == 1 && !isMusicLive()) {
            stateLiveData.postValue(Event(BaseBean(-2, PlayUtils.getString(R.string.play_live_not_collect), 1)))
        } else {
            val pair = collect.value ?: return
            if (pair.first == sid)
                collectAudio(!pair.second, pair.first)

        }
    }

    /**
     * Music programs and music live use MUSIC_PROGRAM, everything else RADIO_PROGRAM, and channel
     * number 2 must exist locally or -2 is posted. Adding or deleting updates collect only on
     * error 0 and posts the server's error and message otherwise. A successful add also reports a
     * collection event with the current program's id, name and platform.
     */
    fun collectAudio(isAdd: Boolean, sid: Long) {
        val audioType = if (playInfoManager.currentProgramType == 0 || isMusicLive())
            Magic.audio_type.MUSIC_PROGRAM else Magic.audio_type.RADIO_PROGRAM
        val channel: ChannelBean? = PlayUtils.getChannelByChannelNum(2)
        if (null == channel) {
            stateLiveData.postValue(Event(BaseBean(-2, PlayUtils.getString(R.string.play_get_channel_id_failed), 1)))
            return
        }
        if (isAdd) {

            addAudioToChannel(
                UserInfoManager.getUserId(),
                channel.channelId,
                2,
                longArrayOf(sid),
                audioType
            ) {
                if (it.error == 0) {
                    stateLiveData.postValue(Event(BaseBean(0, PlayUtils.getString(R.string.play_collect_success), 1)))
                    collect.postValue(Pair(sid, true))

                    // Sends an empty platform when there is no current program.
                    val platform = playInfoManager.currentProgram?.let { program -> GeneralUtil.getPlatForm(program.platformId) } ?: ""
                    val songType = if (audioType == Magic.audio_type.MUSIC_PROGRAM) "音乐" else "电台"
                    DataCollectionManager.getInstance().collectionEvent(
                        playInfoManager.currentProgramId,
                        playInfoManager.currentPlayProgramName, platform,songType, mutableListOf<String>(),mutableListOf<String>() )
                } else {
                    stateLiveData.postValue(Event(BaseBean(it.error, it.msg, 1)))
                }

            }
        } else {

            deleteChannelAudio(
                channel.channelId,
                UserInfoManager.getUserId(),
                arrayListOf(sid)
            ) {
                if (it.error == 0) {
                    stateLiveData.postValue(Event(BaseBean(0, PlayUtils.getString(R.string.play_uncollect_success), 1)))
                    collect.postValue(Pair(sid, false))
                } else {
                    stateLiveData.postValue(Event(BaseBean(it.error, it.msg, 1)))
                }

            }
        }
    }

    /**
     * Forwards the current program's cover, name and numeric song id to collectToChannel, and does
     * nothing when there is no current program. Music live always uses MUSIC_PROGRAM; other audio
     * uses the type converted from songType and songFrom.
     */
    fun addAudio() {
        val songName: String
        // 展示的音乐专辑图
        val songAlbumCover: String
        // 音乐类别
        val songType: Magic.audio_type
        // 歌曲id
        val songId: Long

        val currentProgram = playInfoManager.currentProgram
        if (null != currentProgram) {
            // 当前播放音乐的音乐类别
            songType = PlayInfoUtil.conversionSongType(currentProgram.songType, currentProgram.songFrom)
            if (isMusicLive()) {
                // 直播音乐
                songAlbumCover = currentProgram.songAlbumCover
                songName = currentProgram.songName
                songId = PlayUtils.stringToLong(currentProgram.songInfoID)
                collectToChannel(songAlbumCover, songName, Magic.audio_type.MUSIC_PROGRAM, songId)
            } else {
                // 展示的音乐专辑图
                songAlbumCover = currentProgram.songAlbumCover
                songName = currentProgram.songName
                // 歌曲id
                songId = PlayUtils.stringToLong(currentProgram.songInfoID)
                collectToChannel(songAlbumCover, songName, songType, songId)
            }
        }
    }

    /**
     * 电台专辑简介
     */
    fun getAlbumIntro(special: Boolean): String {
        // Order of preference: first the program's songDesc, when special is true and it is
        // non-empty. Next comes the intro of the first TrackAlbum in songDetail, and last the
        // artist text from getArtist with an empty default.
        if (special)
            playInfoManager.currentProgram?.takeIf {
                !TextUtils.isEmpty(it.songDesc)
            }?.let {
                return it.songDesc
            }

        val trackAlbum = songDetail.value?.find { it is TrackAlbum } as? TrackAlbum
        if (null != trackAlbum && !TextUtils.isEmpty(trackAlbum.intro)) {
            return trackAlbum.intro!!
        }

        return getArtist(playInfoManager.currentProgram, "")
    }

    /**
     * 电台专辑名称
     */
    fun getAlbumName(): String {
        // Prefers the first TrackAlbum's name, then the current program's songAlbum, then the
        // artist text.
        val trackAlbum = songDetail.value?.find { it is TrackAlbum } as? TrackAlbum
        if (null != trackAlbum && !TextUtils.isEmpty(trackAlbum.name)) {
            return trackAlbum.name!!
        }
        if(playInfoManager.currentProgram != null && !TextUtils.isEmpty(playInfoManager.currentProgram.songAlbum)){
            return playInfoManager.currentProgram.songAlbum
        }
        return getArtist(playInfoManager.currentProgram, "")
    }

    /**
     * 获取电台节目单
     */
    fun obtBroadRadioList(albumId: Long) {
        // Runs only for program type 1 on a net device. Channel number 1 fetches the special radio
        // program list, and any other channel fetches the broadcast list. Both map the result to
        // LiveProgram, overwrite the cached LIVE_PROGRAMS list and rerun obtLiveProgram, so the
        // current entry gets posted.
        if (playInfoManager.currentProgramType == 1 && PlayUtils.isNetDevice()) {
            // Repeated requests for the same album are skipped. mAlbumId is set before the request
            // returns and cleared when the request reports an error, so that album can be retried.
            if (albumId == mAlbumId) return
            mAlbumId = albumId
            val channelNum = playInfoManager.channelNumber

            if (channelNum == 1) {
                TrackListRepo.getSpecialRadioProgram(albumId) {
                    if (it.error == 0) {
                        val liveProgramList: List<LiveProgram> = it.data!!.map {
                            LiveProgram().apply {
                                // songFrom is read from channelNumber when the response arrives,
                                // not when the request was made.
                                songFrom = if (playInfoManager.channelNumber == 1) "13" else "11"
                                radioId = albumId
                                name = it.songName
                                broadcasters = it.songArtist
                                startTime = Integer.parseInt(it.start_time)
                                endTime = Integer.parseInt(it.end_time)
                                thumb = it.songAlbumCover
                            }
                        }
                        Paper.book("BOOK_PLAY").write("LIVE_PROGRAMS", liveProgramList)
                        obtLiveProgram("albumId")
                    } else {
                        mAlbumId = -1L
                    }
                }
            } else {
                TrackListRepo.getBroadRadioList(albumId) {
                    if (it.error == 0) {
                        val liveProgramList: List<LiveProgram> = it.data!!.map {
                            LiveProgram().apply {
                                songFrom = if (playInfoManager.channelNumber == 1) "13" else "11"
                                radioId = albumId
                                name = it.songName
                                broadcasters = it.songArtist
                                startTime = Integer.parseInt(it.start_time)
                                endTime = Integer.parseInt(it.end_time)
                                thumb = it.songAlbumCover
                            }
                        }
                        Paper.book("BOOK_PLAY").write("LIVE_PROGRAMS", liveProgramList)
                        obtLiveProgram("albumId")
                    } else {
                        mAlbumId = -1L
                    }
                }
            }

        }
    }

}
