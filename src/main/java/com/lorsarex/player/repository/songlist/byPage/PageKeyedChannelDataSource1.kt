/*
 * Pages a channel's track list into the paging library as MusicBean items keyed by Long, fetching
 * each page through TrackListRepo. loadInitial must run first: it settles channelNumber,
 * channelBean and the program type, then picks one of several list sources from the device type,
 * the current program and the channel. loadBefore and loadAfter reuse channelNumber and
 * channelBean and keep the key style the first load chose: the songInfoID of the edge item for
 * channelType 4, and a page index otherwise. Every load reports through networkState, and the
 * first load also reports through initialLoad. A failed load keeps itself in retry so that
 * retryAllFailed can run it again on retryExecutor.
 */
package com.lorsarex.player.repository.songlist.byPage

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PageKeyedDataSource
import android.text.TextUtils
import com.lorsarex.player.R
import com.lorsarex.player.repository.songlist.TrackListRepo
import com.lorsarex.player.utils.PlayUtils
import com.lorsarex.player.utils.isMusicLive
import com.melnetor.radioplayer.baselibrary.entity.AlbumEntity
import com.melnetor.radioplayer.baselibrary.entity.PageBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.baselibrary.repository.Status
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils
import com.melnetor.radioplayer.database.channel.ChannelBean
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.database.music.MusicDaoManager
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.device.DeviceManager
import io.paperdb.Paper
import java.util.concurrent.Executor

/**
 * isAsc is passed into every NetworkState and every album or podcast request. In callBackInit it
 * also decides whether a paged first load opens the next side or the previous side.
 */
class PageKeyedChannelDataSource1(private val albumId: Long, private var isAsc: Boolean, private val retryExecutor: Executor)
    : PageKeyedDataSource<Long, MusicBean>() {


    /**
     * Gets the state of every load in either direction, while initialLoad only gets first-load
     * states.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Stays null until loadInitial looks up the channel, and stays null if that lookup fails. The
     * later loads test it or dereference it with !!.
     */
    var channelBean: ChannelBean? = null


    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, MusicBean>) {
        // Both streams show LOADING before the source is chosen, because each branch below answers
        // asynchronously through a callback.
        initialLoad.postValue(NetworkState.LOADING)
        networkState.postValue(NetworkState.LOADING)
        LogUtil.d("PageKeyedChannelDataSource", "loadInitial placeholdersEnabled = " + params.placeholdersEnabled
                + " ,requestedLoadSize = " + params.requestedLoadSize)
        var programType = PlayerInfoManager.getManagerInstance().currentProgramType
        channelNumber = PlayerInfoManager.getManagerInstance().channelNumber
        // A channel outside 0..12 falls back to the last played channel from preferences. For
        // example, -1 becomes lastPlayChannel, and that value is used as stored.
        if (channelNumber !in 0..12) {
            channelNumber = PreferenceUtils.getInstance(ApplicationUtils.getContext()).lastPlayChannel
            LogUtil.d("PageKeyedChannelDataSource", "loadInitial1111111111111 channelNumber = $channelNumber")
        }
        channelBean = PlayUtils.getChannelByChannelNum(channelNumber)
        // A program type outside 0..2 is replaced by the songType of the first stored song for the
        // channel. If no songs are stored, the out-of-range value stays and none of the
        // programType checks below match.
        if (programType !in 0..2) {
            val musicBeans = MusicDaoManager.getInstance().getMusicListByChannelNumber(channelBean)
            if (musicBeans != null && musicBeans.isNotEmpty()) {
                programType = musicBeans[0].songType.toInt()
            } else {
                LogUtil.d("PageKeyedChannelDataSource", "musicBeans====NULL=====")
            }
        }
        LogUtil.d("PageKeyedChannelDataSource", "loadInitial ProgramType = $programType channelNumber = $channelNumber channelType = ${channelBean?.channelId}")
        // Branches are tested in order and only the first match runs. A QQ or songFrom 7/8 program
        // on a device that is not a net device wins over any channel check. Channel 1 is tested
        // before programType 1, so channel 1 always loads the custom radio list.
        when {
            PlayerControlManager.getManagerInstance().isQQMusic && !PlayUtils.isNetDevice() -> {
                // The total is published only on success. callBackInit then gets hasNext false, so
                // this list is one page with no neighbour keys.
                TrackListRepo.obtQQSongList { loadPageBean ->
                    when (loadPageBean.error) {
                        0 -> {
                            // Only this branch and the paged channel branch further down ever post
                            // to totalCount.
                            totalCount.postValue(loadPageBean.totalCount)
                        }
                    }
                    callBackInit(loadPageBean, params, callback, false)
                }
            }

            // The current program's songFrom is 7 or 8 here, and the list comes from the stored
            // songs for this channel as a single page.
            isDingDang() && !PlayUtils.isNetDevice() -> {
                TrackListRepo.obtMusicBeans(channelNumber) { loadPageBean ->
                    callBackInit(loadPageBean, params, callback, false)
                }
            }

            channelNumber == 1 -> {//加载定制电台列表
                TrackListRepo.getSpecialRadioProgram(albumId) { loadPageBean ->
                    callBackInit(loadPageBean, params, callback, false)
                }
            }
            /**
             * 加载网络广播
             * step:如果当前播放Program是广播类型
             */
            programType == 1 -> {
                // Program type 1 splits on isMusicLive(): one of two station lists, each delivered
                // as a single page.
                if (isMusicLive()) {
                    //加载智能音乐
                    TrackListRepo.getMusicStationList(albumId) { loadPageBean ->
                        callBackInit(loadPageBean, params, callback, false)
                    }
                } else {
                    //加载网络广播
                    TrackListRepo.getBroadRadioList(albumId) { loadPageBean ->
                        callBackInit(loadPageBean, params, callback, false)
                    }
                }
            }
            // Channel 0 with deviceType 2 or 3 takes the WiFi list for channel 0. Every other
            // device type takes the stored list for channel 0.
            channelNumber == 0 -> if (PlayerControlManager.getManagerInstance().deviceType == 3
                    || PlayerControlManager.getManagerInstance().deviceType == 2) {
                //加载WIFI对码歌曲列表
                TrackListRepo.obtWifiMaoKMusicBeans(0) { loadPageBean ->
                    callBackInit(loadPageBean, params, callback, false)
                }
            } else {
                //加载唐板歌曲列表
                TrackListRepo.obtMusicBeans(channelNumber) { loadPageBean ->
                    callBackInit(loadPageBean, params, callback, false)
                }
            }
            // On channel 12, a device playing from a local M3U list or with deviceType 2 or 3 wins
            // over podcast mode. With neither, only a type-2 program with a saved album loads the
            // podcast list, and anything else loads the stored channel list.
            channelNumber == 12 -> if (DeviceManager.getInstance().isPlayByLocalM3u(PlayerControlManager.getManagerInstance().newDeviceBean)
                    || PlayerControlManager.getManagerInstance().deviceType == 3
                    || PlayerControlManager.getManagerInstance().deviceType == 2) {
                //加载M3u8 本地音源列表
                TrackListRepo.obtWifiTempChannelMusicList { loadPageBean ->
                    callBackInit(loadPageBean, params, callback, false)
                }
            } else if (checkPodcast(programType)) {//播客 endless
                // checkPodcast has just found an album under this key, so the cast takes that
                // stored value.
                val albumEntity = Paper.book("BOOK_PLAY").read<AlbumEntity?>("PLAY_ALBUM_1") as AlbumEntity
                TrackListRepo.getRaidoRrogamList(albumEntity, isAsc, true, true) { loadPageBean ->
                    when (loadPageBean.error) {
                        0 -> {
                            initialLoad.postValue(NetworkState.state(Status.SUCCESS, isAsc))
                            networkState.postValue(NetworkState.state(Status.SUCCESS, isAsc))
                            retry = null
                            // The returned pageIndex is given as both the previous and the next
                            // key, so paging can go either way. loadBefore and loadAfter then use
                            // the podcast path because channelNumber is 12.
                            callback.onResult(loadPageBean.data, loadPageBean.pageIndex.toLong(), loadPageBean.pageIndex.toLong())
                        }
                        else -> {
                            initialLoad.postValue(NetworkState.error(loadPageBean.msg, isAsc))
                            networkState.postValue(NetworkState.error(loadPageBean.msg, isAsc))
                            // The retry reruns the whole first load, so the channel and program
                            // type are resolved again from the current player state.
                            retry = { loadInitial(params, callback) }
                        }
                    }
                }
            } else {
                //加载唐板歌曲列表
                TrackListRepo.obtMusicBeans(channelNumber) { loadPageBean ->
                    callBackInit(loadPageBean, params, callback, false)
                }
            }
            else -> {
                // This branch handles channels other than 0, 1 and 12 whose program type is not 1.
                // Without a channel it reports the channel-id error and keeps a retry.
                if (channelBean == null) {
                    initialLoad.postValue(NetworkState.error(PlayUtils.getString(R.string.play_get_channel_id_failed), isAsc))
                    networkState.postValue(NetworkState.error(PlayUtils.getString(R.string.play_get_channel_id_failed), isAsc))
                    retry = { loadInitial(params, callback) }
                } else {
                    // Album channels (channelType 4) are keyed by song id. For example, a first
                    // page with songInfoIDs 501..520 gives previous key 501 and next key 520, and
                    // loadBefore and loadAfter get these as params.key.
                    if (channelBean?.channelType == 4) {
                        TrackListRepo.getAlbumChannelMusicList(true, channelBean!!, albumId, 0, isAsc, true) { loadPageBean ->
                            when (loadPageBean.error) {
                                0 -> {
                                    initialLoad.postValue(NetworkState.state(Status.SUCCESS, isAsc))
                                    networkState.postValue(NetworkState.state(Status.SUCCESS, isAsc))
                                    callback.onResult(loadPageBean.data, loadPageBean.data!![0].songInfoID.toLong(), loadPageBean.data!![loadPageBean.data!!.size - 1].songInfoID.toLong())
                                    retry = null
                                }
                                else -> {
                                    // Error -1 is shown as the EMPEY status rather than as an
                                    // error. A retry is still kept in both cases.
                                    if (loadPageBean.error == -1) {
                                        initialLoad.postValue(NetworkState.state(Status.EMPEY, isAsc))
                                        networkState.postValue(NetworkState.state(Status.EMPEY, isAsc))
                                    } else {
                                        initialLoad.postValue(NetworkState.error(loadPageBean.msg, isAsc))
                                        networkState.postValue(NetworkState.error(loadPageBean.msg, isAsc))

                                    }
                                    retry = { loadInitial(params, callback) }

                                }
                            }
                        }
                    } else {
                        //专辑播放列表 在线请求
                        TrackListRepo.obtMusicBeansByChannel(channelNumber, channelBean!!.channelId, 1, params.requestedLoadSize, true) { loadPageBean ->
                            when (loadPageBean.error) {
                                0 -> {
                                    // The paged channel list asks for page 1 at requestedLoadSize,
                                    // and callBackInit gets hasNext true so later pages can load.
                                    totalCount.postValue(loadPageBean.totalCount)
                                }
                            }
                            callBackInit(loadPageBean, params, callback, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否播放播客
     */
    fun checkPodcast(type: Int): Boolean {
        // Podcast mode needs program type 2 and a saved album under PLAY_ALBUM_1. The play album
        // id is looked up but never affects the result.
        if (type == 2) {
            val albumEntity = Paper.book("BOOK_PLAY").read<AlbumEntity?>("PLAY_ALBUM_1")
            PlayUtils.getPlayAlbumId(channelNumber)
            if (albumEntity != null) {
                return true
            }
        }
        return false
    }


    /**
     * Finishes a first load from a PageBean: error 0 is success, -1 is an empty list and any other
     * code is a failure with its msg. When hasNext is true, only one side gets a key. For example,
     * with pageIndex 3 and isAsc true the result is (data, null, 3), so only loadAfter is called,
     * with key 3. With isAsc false only loadBefore is offered key 3. When hasNext is false, both
     * keys are null and the list ends.
     */
    fun callBackInit(loadPageBean: PageBean<List<MusicBean>>, params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, MusicBean>, hasNext: Boolean) {
        when (loadPageBean.error) {
            0 -> {
                initialLoad.postValue(NetworkState.state(Status.SUCCESS, isAsc))
                networkState.postValue(NetworkState.state(Status.SUCCESS, isAsc))
                // Clearing retry on success stops retryAllFailed from repeating a load that
                // already worked.
                retry = null
                if (hasNext) {
                    if (isAsc) {
                        callback.onResult(loadPageBean.data, null, loadPageBean.pageIndex.toLong())
                    } else {
                        callback.onResult(loadPageBean.data, loadPageBean.pageIndex.toLong(), null)
                    }
                } else {
                    callback.onResult(loadPageBean.data, null, null)
                }
            }
            else -> {
                if (loadPageBean.error == -1) {
                    initialLoad.postValue(NetworkState.state(Status.EMPEY, isAsc))
                    networkState.postValue(NetworkState.state(Status.EMPEY, isAsc))
                } else {
                    initialLoad.postValue(NetworkState.error(loadPageBean.msg, isAsc))
                    networkState.postValue(NetworkState.error(loadPageBean.msg, isAsc))
                }
                // The empty case keeps a retry too, so retryAllFailed can ask again for a list
                // that came back empty.
                retry = { loadInitial(params, callback) }
            }
        }
    }

    /**
     * Only songFrom values "7" and "8" count, and a missing current program gives false.
     */
    private fun isDingDang(): Boolean {
        return if (PlayerInfoManager.getManagerInstance().currentProgram != null) {
            val currentProgram = PlayerInfoManager.getManagerInstance().currentProgram
            TextUtils.equals(currentProgram.songFrom, "7") || TextUtils.equals(currentProgram.songFrom, "8")
        } else false
    }


    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, MusicBean>) {
        LogUtil.d("PageKeyedChannelDataSource", "loadBefore key = " + params.key + " ,requestedLoadSize = "
                + params.requestedLoadSize)
        // Channels other than 12 load earlier pages by songInfoID for channelType 4 and by page
        // index otherwise. Channel 12 uses the stored podcast album, and nothing happens if none
        // is saved.
        if (channelNumber != 12) {
            if (channelBean?.channelType == 4) {
                TrackListRepo.getAlbumChannelMusicList(false, channelBean!!, albumId, params.key, isAsc, false) { loadPageBean ->
                    when (loadPageBean.error) {
                        0 -> {
                            networkState.postValue(NetworkState.LOADED)
                            // The first item's songInfoID becomes the key for the next loadBefore.
                            callback.onResult(loadPageBean.data, loadPageBean.data!![0].songInfoID.toLong())
                        }
                        else -> {
                            if (loadPageBean.error == -1) {
                                // Error -1 posts LOADED without calling onResult or keeping a
                                // retry, unlike other error codes.
                                networkState.postValue(NetworkState.LOADED)
                            } else {
                                networkState.postValue(NetworkState.error(loadPageBean.msg))
                                retry = { loadBefore(params, callback) }
                            }
                        }
                    }
                }
            } else if (channelBean != null) {
                // The lambda passed on becomes the retry if the page fails, so a retry repeats
                // this same loadBefore with the same key.
                loadChannelPage(params, callback) { loadBefore(params, callback) }
            }
        } else {
            // The saved album is read again on every call, so clearing it stops loading earlier
            // pages without an error.
            val albumEntity = Paper.book("BOOK_PLAY").read<AlbumEntity?>("PLAY_ALBUM_1")
            if (albumEntity != null) {
                TrackListRepo.getRaidoRrogamList(albumEntity, isAsc, false, false) { loadPageBean ->
                    when (loadPageBean.error) {
                        0 -> {
                            networkState.postValue(NetworkState.state(Status.SUCCESS, isAsc))
                            retry = null
                            // The pageIndex the response reports becomes the key of the next
                            // earlier page.
                            callback.onResult(loadPageBean.data, loadPageBean.pageIndex.toLong())
                        }

                        else -> {
                            if (loadPageBean.error == -1) {
                                networkState.postValue(NetworkState.LOADED)
                            } else {
                                networkState.postValue(NetworkState.error(loadPageBean.msg, isAsc))
                                retry = { loadBefore(params, callback) }
                            }
                        }
                    }
                }
            }
        }
    }


    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, MusicBean>) {
        LogUtil.d("PageKeyedChannelDataSource", "loadAfter key = " + params.key + " ,requestedLoadSize = "
                + params.requestedLoadSize)
        if (channelNumber != 12) {
            // Unlike loadBefore, which does nothing when channelBean is null, loadAfter reports
            // the channel-id error and keeps itself as the retry.
            if (channelBean == null) {
                networkState.postValue(NetworkState.error(PlayUtils.getString(R.string.play_get_channel_id_failed)))
                retry = { loadAfter(params, callback) }
            } else {
                if (channelBean?.channelType == 4) {
                    TrackListRepo.getAlbumChannelMusicList(false, channelBean!!, albumId, params.key, isAsc, true) { loadPageBean ->
                        when (loadPageBean.error) {
                            0 -> {
                                networkState.postValue(NetworkState.LOADED)
                                // The last item's songInfoID becomes the key for the following
                                // loadAfter.
                                callback.onResult(loadPageBean.data, loadPageBean.data!![loadPageBean.data!!.size - 1].songInfoID.toLong())
                            }
                            else -> {
                                if (loadPageBean.error == -1) {
                                    networkState.postValue(NetworkState.LOADED)
                                } else {
                                    networkState.postValue(NetworkState.error(loadPageBean.msg))
                                    retry = { loadAfter(params, callback) }
                                }
                            }
                        }
                    }
                } else {
                    // Page-index channels share loadChannelPage with loadBefore, and the lambda
                    // keeps this call as the retry.
                    loadChannelPage(params, callback) { loadAfter(params, callback) }
                }
            }
        } else {
            val albumEntity = Paper.book("BOOK_PLAY").read<AlbumEntity?>("PLAY_ALBUM_1")
            if (albumEntity != null) {
                // The podcast path reads the saved album on each call as in loadBefore, and does
                // nothing if none is found.
                TrackListRepo.getRaidoRrogamList(albumEntity, isAsc, true, false) { loadPageBean ->
                    when (loadPageBean.error) {
                        0 -> {
                            networkState.postValue(NetworkState.state(Status.SUCCESS, isAsc))
                            retry = null
                            // The response's pageIndex is handed back as the next key, so the key
                            // chain follows what the repository reports.
                            callback.onResult(loadPageBean.data, loadPageBean.pageIndex.toLong())
                        }
                        else -> {
                            if (loadPageBean.error == -1) {
                                networkState.postValue(NetworkState.LOADED)
                            } else {
                                networkState.postValue(NetworkState.error(loadPageBean.msg, isAsc))
                                retry = { loadAfter(params, callback) }
                            }
                        }

                    }
                }
            }
        }
    }

    /** A page of the channel's list by page index; a failure other than -1 keeps [again] as the retry. */
    private fun loadChannelPage(params: LoadParams<Long>, callback: LoadCallback<Long, MusicBean>, again: () -> Unit) {
        //专辑播放列表 在线请求
        TrackListRepo.obtMusicBeansByChannel(channelNumber, channelBean!!.channelId, params.key.toInt(), params.requestedLoadSize, false) { loadPageBean ->
            when (loadPageBean.error) {
                // params.key is sent as an Int page number, and the returned pageIndex becomes the
                // adjacent key. The caller must have checked channelBean, because it is
                // dereferenced with !!.
                0 -> {
                    networkState.postValue(NetworkState.LOADED)
                    callback.onResult(loadPageBean.data, loadPageBean.pageIndex.toLong())
                }
                else -> {
                    if (loadPageBean.error == -1) {
                        // As in the callers, -1 ends this direction with LOADED and no retry.
                        networkState.postValue(NetworkState.LOADED)
                    } else {
                        networkState.postValue(NetworkState.error(loadPageBean.msg))
                        retry = again
                    }
                }
            }
        }
    }

    /**
     * Only loadInitial and callBackInit post here.
     */
    val initialLoad = MutableLiveData<NetworkState>()
    /**
     * Holds the last failed load as a closure. Its return type is Any so that each load's lambda
     * fits. It is set on failure and cleared by successes that reset it and by retryAllFailed.
     */
    private var retry: (() -> Any)? = null
    /**
     * Stays empty for branches that never post a total.
     */
    val totalCount = MutableLiveData<Int>()
    /**
     * The starting value 12 holds only until loadInitial runs and replaces it with the player's
     * channel or the saved one.
     */
    var channelNumber = 12

    fun retryAllFailed() {

        // The closure is taken and cleared before it runs. A second call therefore does not repeat
        // it, and a failure during the rerun can store a new retry.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute {
                it.invoke()
            }
        }

    }

}
