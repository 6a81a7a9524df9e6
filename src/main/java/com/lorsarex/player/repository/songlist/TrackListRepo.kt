/*
 * Builds the play lists the player shows and returns each one through a callback as a PageBean. A
 * success carries a list, a total count and a page value; a failure carries a code (-1 when there
 * is no data, -2 for network or parse failures, or the server's own code) and a message. Lists
 * come from the local MusicDaoManager store, the current program, the QQ player, and protobuf
 * requests sent through MagicNet, whose replies are unwrapped from a Magic.MsgBody before the
 * typed response is parsed. Fetched channel and album pages are merged into the stored play list.
 * The merged list is then either written back to the store or pushed to PlayerControlManager,
 * together with the position of the program now playing. Album paging keeps its first and last
 * program ids and its sort order in the AlbumEntity and persists them with Paper, so the next call
 * pages on from the edge of the last page.
 */
package com.lorsarex.player.repository.songlist

import android.text.TextUtils
import android.util.Log

import com.lorsarex.library.speech.qqplay.QQPlayerManager
import com.lorsarex.player.repository.radioDetail.getSpecialRadioProgram
import com.lorsarex.player.repository.songDetail.getMusicstationList
import com.lorsarex.player.utils.PlayUtils
import com.lorsarex.player.utils.isMusicLive
import com.annimon.stream.function.Consumer
import com.google.protobuf.InvalidProtocolBufferException
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.convert.DataConversion
import com.melnetor.radioplayer.baselibrary.entity.AlbumEntity
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.entity.PageBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.getProgramListById
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.database.channel.ChannelBean
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.database.music.MusicDaoManager
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.device.DeviceChannelDataManager
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils

import io.paperdb.Paper

import main.player.Channel
import main.player.FindRadio
import main.player.MainFindMusic

import org.greenrobot.eventbus.EventBus

/**
 * Stateless singleton; every result goes back through the callback passed in. Network replies
 * arrive in SocketListener or ResponseListener callbacks, so callers must not expect the callback
 * to run before the method returns.
 */
object TrackListRepo {

    /**
     * Serves the channel's stored play list in one go, with no network request.
     */
    fun obtMusicBeans(channelNum: Int, callback: (PageBean<List<MusicBean>>) -> Unit) {
        // The channel number is first resolved to a ChannelBean, and the store is queried with
        // that bean.
        val result = MusicDaoManager.getInstance()
            .getMusicListByChannelNumber(PlayUtils.getChannelByChannelNum(channelNum))
        // A null or empty store result is treated the same way and reported as -1.
        if(result != null && result.size > 0) {
            // The first value is 0 and the total equals the size of the list handed back, so the
            // caller sees one complete page.
            callback.invoke(PageBean(0, result.size, 0, result))
        }else{
            callback.invoke(PageBean(-1, "暂无数据"))
        }
    }

    /**
     * 获取mao k播放列表 毛k 的播放列表只有一条数据，即当前播放的数据
     * @param channelNum
     * @param callback
     */
    fun obtWifiMaoKMusicBeans(channelNum: Int, callback: (PageBean<List<MusicBean>>) -> Unit) {
        // No request is made; the program now playing is the whole list.
        val currentProgram = PlayerInfoManager.getManagerInstance().getCurrentProgram()
        currentProgram?.let {
            callback.invoke(PageBean(0, 1, 0, arrayListOf(it)))
        } ?: callback.invoke(PageBean(-1, "暂无数据"))
    }

    /**
     * 获取临时信道播放列表
     *
     */
    fun obtWifiTempChannelMusicList( callback: (PageBean<List<MusicBean>>) -> Unit) {
        // Without a temp channel id there is nothing to request, so the result is reported as -2
        // straight away.
        val tempChannelId = DeviceChannelDataManager.getInstance().getTempChannelId()
        tempChannelId?.also {
            // Always a fresh network page: channel number 13, page 1, 50 items, and isInit false,
            // so the cached-list branch of obtMusicBeansByChannel is never taken.
            obtMusicBeansByChannel(
                13, it, 1, 50,
                false, callback
            )
        } ?: callback.invoke(PageBean(-2, "获取数据失败"))
    }

    fun obtQQSongList(callback: (PageBean<List<MusicBean>>) -> Unit) {
        // The QQ player delivers its play list through a Consumer, so the callback runs whenever
        // that response arrives.
        QQPlayerManager.getInstance(ApplicationUtils.getContext())
            .getPlayList(Consumer<BaseBean<List<MusicBean>>> { response ->
                if (response.error == 0) {
                    // Only an error value of 0 is treated as success; any other value becomes -1,
                    // and the QQ player's own code is dropped.
                    val musicBeans: List<MusicBean> = response.data
                    callback.invoke(PageBean(0, musicBeans.size, 0, musicBeans))
                } else {
                    callback.invoke(PageBean(-1, "暂无数据"))
                }
            })
    }

    /**
     * Index of the page that follows [count] cached items of 50 per page;
     * a partly filled last page counts as loaded.
     */
    fun getNextPage(count: Int): Int {
        // mod is the number of whole 50-item pages already held.
        val mod = count.div(50)
        var pageIndex = mod
        val yu = count % 50
        // Worked numbers: count 100 gives mod 2 and yu 0, so 3 is returned; count 120 gives mod 2
        // and yu 20, so 4 is returned; count 0 gives 1.
        if(yu == 0) {
            pageIndex += 1
        }else {
            pageIndex += 1
            pageIndex += 1
        }
        LogUtil.d("PageKeyedChannelDataSource", "getNextPageIndex：yu = $yu   mod = $mod  nextPageIndex = $pageIndex")
        return pageIndex
    }

    /**
     * Locally stored play list of the channel; null unless [isInit] is set and the
     * device type is neither 2 nor 3.
     */
    fun getMusicBeans(channelNum: Int, isInit: Boolean): List<MusicBean>? {
        var musicBeans: MutableList<MusicBean>? = null
        // The device type is read twice, once per comparison; on types 2 and 3 no stored list is
        // used, even on the first load.
        if ((PlayerControlManager.getManagerInstance().getDeviceType() != 2 &&
                    PlayerControlManager.getManagerInstance().getDeviceType() != 3) && isInit) {
            musicBeans =
                MusicDaoManager.getInstance().getMusicListByChannelNumber(PlayUtils.getChannelByChannelNum(channelNum))
        }
        return musicBeans
    }

    /**
     * Loads one page of a channel's audio through request 1415. On the first load with a cached
     * list, only the total is fetched and the cached list is returned. Otherwise the requested
     * page is fetched, merged into the stored list, and returned as the next page index.
     */
    fun obtMusicBeansByChannel(
        channelNum: Int, channelId: Long, pageIndex: Int, pageSize: Int,
        isInit: Boolean, callback: (PageBean<List<MusicBean>>) -> Unit) {
        // With no network the cached list is not read, so musicBeans is null and the request
        // branch below is taken.
        val musicBeans: List<MusicBean>? = if(!GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
            getMusicBeans(channelNum, isInit)
        }else {
            null
        }
        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0; a null or empty
        // cache falls to the full page request.
        if(isInit && musicBeans?.size ?: 0 > 0) {
            // With the cache counted in 50-item pages, the next page index comes from the cache
            // size. For example, 120 cached items give index 4.
            val nextPageIndex = getNextPage(musicBeans?.size ?: 0)
            LogUtil.d("PageKeyedChannelDataSource",
                "obtMusicBeansByChannel：musicBeans.size = ${musicBeans?.size} " +
                        "  nextPageIndex = $nextPageIndex   ,  channelNum = $channelNum"
            )
            // only the total count is requested; the cached list is handed back as the page
            val req: Channel.channel_audio_get_req = Channel.channel_audio_get_req.newBuilder()
                .setUid(UserInfoManager.getUserId())
                .setChannelId(channelId)
                .setPageSize(1)
                .setPageIndex(1)
                .build()
            // The request is encoded for server 2 with code 1415; the listener below runs when the
            // reply or a failure comes back.
            MagicNet.getInstance().callDataThread(
                MagicUtil.getRequestMapEnc(ApplicationUtils.getContext(), req.toByteString(), 2, 1415),
                object :
                    SocketListener {
                    // The reply is a Magic.MsgBody whose body holds the serialized
                    // channel_audio_get_rsp, so it is parsed in two steps.
                    override fun onSuccess(result: ByteArray?) {
                        try {
                            val msgBody = main.player.Magic.MsgBody.parseFrom(result)
                            val rsp: Channel.channel_audio_get_rsp =
                                Channel.channel_audio_get_rsp.parseFrom(msgBody.body)
                            val errInfo = rsp.errInfo
                            MagicLog.net(1415, req, rsp)
                            if (0 == errInfo.errorCode) {
                                // The first PageBean value carries the next page index. The total
                                // comes from the server, but the list is the cached one, not rsp's
                                // list.
                                callback.invoke(
                                    PageBean(
                                        nextPageIndex,
                                        rsp.totalCount,
                                        0,
                                        musicBeans!!
                                    )
                                )
                            } else {
                                // A server error passes its own code and message through
                                // unchanged.
                                callback.invoke(
                                    PageBean(
                                        errInfo.errorCode,
                                        String(errInfo.errorMessage.toByteArray())
                                    )
                                )
                            }
                        } catch (e: InvalidProtocolBufferException) {
                            e.printStackTrace()
                            // A reply that cannot be parsed is reported as -2.
                            callback.invoke(
                                PageBean(
                                    -2,
                                    "获取数据失败"
                                )
                            )
                            MagicLog.net(1415, req, -2, e.message)
                        }
                    }

                    override fun onFailed(errorMsg: String?) {
                        // A transport failure is reported as -2; a null message is replaced by an
                        // empty one.
                        callback.invoke(PageBean(-2, errorMsg ?: ""))
                        LogUtil.i("Net", "reqServant = 1415 , errorCode = onFailed " +
                            " , errorMsg = $errorMsg  , server = 2 获取totalCount")
                    }

                })
        }else{
            // Ordinary paging: the caller's page index and size are sent unchanged.
            val req: Channel.channel_audio_get_req = Channel.channel_audio_get_req.newBuilder()
                .setUid(UserInfoManager.getUserId())
                .setChannelId(channelId)
                .setPageSize(pageSize)
                .setPageIndex(pageIndex)
                .build()
            MagicNet.getInstance().callDataThread(
                MagicUtil.getRequestMapEnc(ApplicationUtils.getContext(), req.toByteString(), 2, 1415),
                object :
                    SocketListener {
                    override fun onSuccess(result: ByteArray?) {
                        try {
                            val msgBody = main.player.Magic.MsgBody.parseFrom(result)
                            val rsp: Channel.channel_audio_get_rsp =
                                Channel.channel_audio_get_rsp.parseFrom(msgBody.body)
                            val errInfo = rsp.errInfo
                            MagicLog.net(1415, req, rsp)
                            if (0 == errInfo.errorCode) {
                                // Returned items still need converting to MusicBean against the
                                // channel before use.
                                val musicList: List<Channel.channel_audio>? = rsp.listList
                                LogUtil.d(
                                    "PageKeyedChannelDataSource",
                                    "obtMusicBeansByChannel：" +
                                            " totalCount = ${rsp.totalCount}"
                                )
                                // An empty page ends paging with -1 rather than an empty success.
                                if (musicList?.isNotEmpty() == true) {
                                    val channel: ChannelBean? =
                                        PlayUtils.getChannelByChannelNum(channelNum)
                                    // The converted page is what the callback gets; the merged
                                    // list below only updates the stored or playing list.
                                    var musicBeans: MutableList<MusicBean> =
                                        PlayUtils.channelAudioToMusicBean(channel, musicList)
                                    // Only device types other than 2 and 3 merge the page into the
                                    // stored list; those two types just receive the page.
                                    if ((PlayerControlManager.getManagerInstance().getDeviceType() != 2 &&
                                            PlayerControlManager.getManagerInstance().getDeviceType() != 3)
                                    ) {
                                        val beanMutableList: MutableList<MusicBean> =
                                            MusicDaoManager.getInstance().getMusicListByChannelNumber(channel)
                                        // The new page is appended to the stored list, in server
                                        // order.
                                        beanMutableList.addAll(musicBeans)
                                        // The stored list is searched for the program now playing,
                                        // by songInfoID.
                                        val currentPosition = beanMutableList.indexOfFirst { musicBean ->
                                            TextUtils.equals(
                                                musicBean.songInfoID,
                                                PlayerInfoManager.getManagerInstance()
                                                    .getCurrentProgramId()
                                            )
                                        }
                                        // When the program now playing is not in the merged list,
                                        // the list is only stored. Otherwise the player is given
                                        // the list with that position, so playback keeps its
                                        // place.
                                        if (currentPosition < 0) {
                                            MusicDaoManager.getInstance()
                                                .replaceCurrentMusicList(beanMutableList, channel)
                                        } else {
                                            PlayerControlManager.getManagerInstance()
                                                .updatePlayList(
                                                    beanMutableList,
                                                    currentPosition,
                                                    channelNum
                                                )
                                        }
                                    }

                                    // pageIndex + 1 tells the paging caller which page to ask for
                                    // next, and the server's total tells it when to stop.
                                    callback.invoke(
                                        PageBean(
                                            (pageIndex + 1),
                                            rsp.totalCount,
                                            0,
                                            musicBeans
                                        )
                                    )
                                } else {
                                    callback.invoke(
                                        PageBean(
                                            -1,
                                            "暂无数据"
                                        )
                                    )
                                }

                            } else {
                                callback.invoke(
                                    PageBean(
                                        errInfo.errorCode,
                                        String(errInfo.errorMessage.toByteArray())
                                    )
                                )
                            }
                        } catch (e: InvalidProtocolBufferException) {
                            e.printStackTrace()
                            callback.invoke(
                                PageBean(
                                    -2,
                                    "获取数据失败"
                                )
                            )
                            MagicLog.net(1415, req, -2, e.message)
                        }
                    }

                    override fun onFailed(errorMsg: String?) {
                        callback.invoke(PageBean(-2, errorMsg ?: ""))
                        MagicLog.net(1415, req, -2, errorMsg)
                    }
                })
        }
    }

    /**
     * Fetches the programme schedule of a broadcast station through request 2033 on server 3, and
     * returns it as a single page.
     */
    fun getBroadRadioList(id: Long, callback: (PageBean<List<MusicBean>>) -> Unit) {
        val req: FindRadio.AppGetBroadcastPlayInfoReq = FindRadio.AppGetBroadcastPlayInfoReq.newBuilder()
            .setId(id).build()
        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(ApplicationUtils.getContext(), req.toByteString(), 3, 2033),
            object : SocketListener {
                override fun onSuccess(result: ByteArray?) {
                    try {
                        val msgBody = main.player.Magic.MsgBody.parseFrom(result)
                        val rsp: FindRadio.AppGetBroadcastPlayInfoRsp = FindRadio.AppGetBroadcastPlayInfoRsp.parseFrom(msgBody.body)
                        val errInfo = rsp.errInfo
                        // The server error message arrives as a value converted through
                        // toByteArray into a String before it is logged.
                        LogUtil.i("Net", "reqServant = 2033 , errorCode = ${errInfo.errorCode}  , errorMsg = ${String(errInfo.errorMessage.toByteArray())}  , server = 3")
                        if (0 == errInfo.errorCode) {
                            val programsList = rsp.programsList
                            if (programsList?.isNotEmpty() == true) {
                                val musicList = ArrayList<MusicBean>(programsList.size)
                                // Each program becomes a MusicBean: name to songName, broadcasters
                                // to songArtist, start and end times to strings, and the station
                                // id to songAlbumID for every item.
                                programsList.forEach {
                                    val musicBean = MusicBean()
                                    musicBean.songName = String(it.name.toByteArray())
                                    musicBean.songArtist = it.broadcasters
                                    musicBean.start_time = it.startTime.toString()
                                    musicBean.end_time = it.endTime.toString()
                                    musicBean.songAlbumID = id.toString()
                                    musicList.add(musicBean)
                                }
                                // The total count is 0 and the list is the whole schedule, so
                                // nothing is paged after it.
                                callback.invoke(PageBean(0, 0, 0, musicList))
                            } else {
                                LogUtil.i("Net", "reqServant = 2033 , errorCode = Empty  , rsp.programsList = ${rsp.programsList}  , server = 3")
                                // A success with no programs is reported as -1, the same as any
                                // empty source in this file.
                                callback.invoke(PageBean(-1, "暂无数据"))
                            }
                        } else {
                            callback.invoke(PageBean(errInfo.errorCode, String(errInfo.errorMessage.toByteArray())))
                        }
                    } catch (e: InvalidProtocolBufferException) {
                        e.printStackTrace()
                        callback.invoke(PageBean(-2, "获取数据失败"))
                        LogUtil.i("Net", "reqServant = 2033 , errorCode = Exception  , errorMsg = ${Log.getStackTraceString(e)}  , server = 3")
                    }
                }


                // A transport failure gives -2 with the message, or an empty message if it is
                // null.
                override fun onFailed(errorMsg: String?) {
                    callback.invoke(PageBean(-2, errorMsg ?: ""))
                    LogUtil.i("Net", "reqServant = 2033 , errorCode = onFailed " +
                            " , errorMsg = $errorMsg  , server = 2")
                }

            })
    }

    /**
     * 特推电台
     * @param id Long
     * @param callback Function1<PageBean<List<MusicBean>>, Unit>
     */
    fun getSpecialRadioProgram(id: Long, callback: (PageBean<List<MusicBean>>) -> Unit) {
        // Three arguments do not match this two-argument member, so the call resolves to the
        // imported top-level getSpecialRadioProgram, which is given 3 and the id.
        getSpecialRadioProgram(3, id, { requestId, response ->
            if (response.error == 0) {
                val programsList = response.data.programsList
                if (programsList?.isNotEmpty() == true) {
                    val musicList = ArrayList<MusicBean>(programsList.size)
                    // Program name and broadcast name go to songName and songAlbum. The id echoed
                    // back by the request goes to songAlbumID, and thumb becomes the cover.
                    programsList.forEach {
                        val musicBean = MusicBean()
                        musicBean.songName = String(it.programName.toByteArray())
                        musicBean.songAlbum = String(it.broadcastName.toByteArray())
                        musicBean.start_time = it.startTime.toString()
                        musicBean.end_time = it.endTime.toString()
                        musicBean.songAlbumID = requestId.toString()
                        musicBean.songAlbumCover = it.thumb
                        musicList.add(musicBean)
                    }
                    // Like the broadcast schedule, the whole list goes out as one page with total
                    // count 0.
                    callback.invoke(PageBean(0, 0, 0, musicList))
                } else {
                    LogUtil.i("Net", "reqServant = 2035 , errorCode = Empty " +
                            " ,  data.programsList = ${response.data.programsList}  , server = 3")
                    callback.invoke(PageBean(-1, "暂无数据"))
                }
            } else {
                // A failed request passes its own error code and message through.
                callback.invoke(PageBean(response.error, response.msg))
            }
        })
    }

    /**
     * 音乐台
     * @param id Long
     * @param callback Function1<PageBean<List<MusicBean>>, Unit>
     */
    fun getMusicStationList(id: Long, callback: (PageBean<List<MusicBean>>) -> Unit) {
        // Requests the music station's song list for the id with 1; the lambda gets the echoed
        // request id and the response.
        getMusicstationList(id, 1, { requestId, response ->
            if (response.error == 0) {
                // This shadows the outer response, so from here on response is the decoded station
                // info, not the wrapper.
                val response = response.data
                val listList = response.listList
                if(listList?.isNotEmpty() == true) {
                    // Before the list is built, the current program is brought in line with the
                    // station's current song, which may post an update event.
                    notifyMusicStation(response)
                    val musicBeans = ArrayList<MusicBean>(listList.size)
                    // Each song keeps its title, artists and id; the echoed request id is used as
                    // songAlbumID.
                    listList.forEach { song->
                        val musicBean = MusicBean()
                        musicBean.songName = song.title
                        musicBean.songArtist = song.artists
                        musicBean.songInfoID = song.id.toString()
                        musicBean.songAlbumID  = requestId.toString()
                        musicBeans.add(musicBean)
                    }
                    // HashSet.add returns false for an id already seen, so only the first song
                    // with each id is kept. For example, ids 5, 7, 5 give 5, 7.
                    val isDuplicate = HashSet<String>()
                    val musicNotDuplicateList: MutableList<MusicBean> = ArrayList<MusicBean>()
                    for (bean in musicBeans) {
                        if (isDuplicate.add(bean.songInfoID)) {
                            musicNotDuplicateList.add(bean)
                        }
                    }
                    LogUtil.d("Net", "reqServant = 3749 , errorCode = 0  ,  MusicBean.size = ${musicNotDuplicateList.size}  , server = 4")
                    // The deduplicated list is the whole result, sent with total 0.
                    callback.invoke(PageBean(0, 0, 0, musicNotDuplicateList))
                }else {
                    LogUtil.i("Net", "reqServant = 3749 , errorCode = Empty " +
                            " ,  data.listList = ${response.listList}  , server = 4")
                    callback.invoke(PageBean(-1, "暂无数据"))
                }
            } else {
                callback.invoke(PageBean(response.error, response.msg))
            }
        })
    }

    /**
     * Brings the current program in line with the song the live music station is playing.
     */
    fun notifyMusicStation(rsp: MainFindMusic.AppMusicChannelInfoRsp) {
        // Nothing changes unless music is live.
        if (!isMusicLive()) return
        // The song now on air is the list entry whose id equals currId; if none matches, nothing
        // happens.
        val musicChannelSong = rsp.listList.find {it.id == rsp.currId }
        musicChannelSong?.also {
            val currentProgram =PlayerInfoManager.getManagerInstance().getCurrentProgram()
            val id =musicChannelSong.id.toString()
            // When the ids already match, nothing is written and no event is posted, so repeated
            // calls for the same song are quiet.
            if(!TextUtils.equals(id, currentProgram.songInfoID)) {
                // The current program object is changed in place; only its id, name and artist are
                // replaced.
                currentProgram.songInfoID = musicChannelSong.id.toString()
                currentProgram.songName = musicChannelSong.title
                currentProgram.songArtist = musicChannelSong.artists
                // Listeners are told through EventBus that the station's current song changed.
                EventBus.getDefault().post(BaseEvent(EventTypeUtils.MUSIC_STATION_UPDATE, 0))
            }
        }
    }

    /**
     * Pages an album or podcast through request 2005. The first load comes from the store, with no
     * request, and applies any change of sort order; later loads fetch 20 programs anchored on the
     * album's first or last program id.
     */
    fun getRaidoRrogamList(
        album: AlbumEntity, isAsc: Boolean, isNext: Boolean, isInit: Boolean,
        callback: (PageBean<List<MusicBean>>) -> Unit
    ) {
        if (isInit) {
            // Album lists are stored under a null channel.
            val musicBeans = MusicDaoManager.getInstance().getMusicListByChannelNumber(null)
            LogUtil.d("PageKeyedChannelDataSource", "getRaidoRrogamList：init  isAsc = $isAsc albumEntity = $album")
            // A change of sort order reverses the stored list, saves the new order in the album
            // record, and reapplies the play list so the playing position follows the reversal.
            if(album.isAsc != isAsc) {
                musicBeans.reverse()
                album.isAsc = isAsc
                Paper.book("BOOK_PLAY").write("PLAY_ALBUM_1", album)
                // The playing program is found again after reversing; if it is missing, the list
                // is only stored.
                val currentPosition = musicBeans.indexOfFirst { musicBean ->
                    TextUtils.equals(musicBean.songInfoID, PlayerInfoManager.getManagerInstance().getCurrentProgramId())
                }
                if (currentPosition < 0) {
                    MusicDaoManager.getInstance().replaceCurrentMusicList(musicBeans, null)
                } else {
                    updatePlayList(musicBeans, currentPosition, null)
                }
            }
            if(musicBeans?.size ?: 0 > 0 ) {
                callback.invoke(PageBean(0, musicBeans?.size ?: 0, 0, musicBeans))
            }else {
                callback.invoke(PageBean(-1, "暂无数据"))
            }
        } else {
            // The anchor depends on whether paging runs in the list's own direction. isAsc true
            // with isNext true sends lastProgramId with asc false. isAsc true with isNext false
            // sends firstProgramId with asc true.
            val programId =
                if (isAsc == isNext) album.lastProgramId else album.firstProgramId
            val builder1 = FindRadio.AppGetProgramsReq.newBuilder()
            // Album type 1 is requested by podcast id; any other type is requested by category id.
            if (album.type == 1) {
                builder1.setPodcastId(album.id)
            } else {
                builder1.setCategoryId(album.id)
            }
            val req: FindRadio.AppGetProgramsReq = builder1.setChildMode(album.isBaby)
                .setUserId(UserInfoManager.getUserId())
                .setAsc(isAsc != isNext)
                .setPageSize(20).setOrderValue(album.order)
                .setProgramId(programId)
                .build()
            LogUtil.d("PageKeyedChannelDataSource", "getRaidoRrogamList：isAsc = $isAsc isNext = $isNext albumEntity = $album")
            MagicNet.getInstance().callDataThread(
                MagicUtil.getRequestMapEnc(req, 3, 2005),
                object :
                    ResponseListener<FindRadio.AppGetProgramsRsp>(FindRadio.AppGetProgramsRsp.parser()) {

                    // ResponseListener has already parsed the reply with the AppGetProgramsRsp
                    // parser, so only the error code is checked here.
                    override fun onSuccess(resp: FindRadio.AppGetProgramsRsp) {
                        val errInfo = resp.errInfo
                        MagicLog.net(2005, req, resp)
                        if (errInfo.errorCode == 0) {
                            val dataList: List<FindRadio.AppProgram> = resp.dataList
                            // The album is passed so that updateMusicList moves its first or last
                            // program id and persists it; buy status comes from the response.
                            val page = updateMusicList(
                                album, null, isAsc, isNext, dataList, resp.totalCount, resp.buyStatusValue)
                            callback.invoke(page)
                        } else {
                            callback.invoke(
                                PageBean(
                                    errInfo.errorCode,
                                    String(errInfo.errorMessage.toByteArray())
                                )
                            )
                        }
                    }

                    // A failure keeps the listener's code and message.
                    override fun onFailed(errorCode: Int, message: String) {
                        callback.invoke(PageBean(errorCode, message))
                        MagicLog.net(2005, req, -2, message)
                    }
                })
        }
    }

    /**
     * Pages a channel-bound album. The first load serves every stored item for the channel key;
     * later loads fetch by album and song id and merge through updateMusicList.
     */
    fun getAlbumChannelMusicList(
        isInit: Boolean, channelBean: ChannelBean, albumId: Long, songId: Long,
        isAsc: Boolean, isNext: Boolean,
        callback: (PageBean<List<MusicBean>>) -> Unit
    ) {
        if (isInit) {
            val musicList =
                MusicDaoManager.getInstance().getAllChannelMusicList(channelBean.getChannelKey())
            if (musicList != null && musicList.size > 0) {
                callback.invoke(PageBean(0, musicList.size, 0, musicList))
            } else {
                callback.invoke(PageBean(-1, "暂无数据"))
            }
        } else {
            // Fetched programs are merged with a null album, so no album paging state is written,
            // and buy status is always 0.
            getProgramListById(
                albumId, songId, isAsc, isNext, false, { programBaseBean, totalCount ->
                    if (programBaseBean.error == 0) {
                        val page = updateMusicList(
                            null, channelBean, isAsc, isNext,
                            programBaseBean.data, totalCount, 0
                        )
                        callback.invoke(page)
                    } else {
                        callback.invoke(PageBean(programBaseBean.error, programBaseBean.msg))
                    }
                })
        }
    }

    /**
     * Synchronized on TrackListRepo, so two pages arriving on network threads cannot read and
     * rewrite the stored list at the same time.
     */
    @Synchronized
    fun updateMusicList(
        album: AlbumEntity?, channelBean: ChannelBean?,
        isAsc: Boolean, isNext: Boolean, dataList: List<FindRadio.AppProgram>?, totalCount: Int, qinziBuyStatus: Int
    ): PageBean<List<MusicBean>> {
        LogUtil.d("PageKeyedChannelDataSource","getRaidoRrogamList：dataList size：${dataList?.size}")
        if (dataList != null && dataList.size > 0) {
            val responseList: MutableList<MusicBean> = ArrayList()
            for (d in dataList) {
                // The shared DataConversion instance is configured again for every item, with the
                // album's child mode (false without an album), sort order and buy status.
                val conversion = DataConversion.getInstance().setIsBaby(album?.isBaby ?: false)
                    .setOrder(isAsc).setQinziBuyState(qinziBuyStatus)
                val channelName = if (channelBean != null) {
                    // For a channel, the conversion is given channelNumber - 1; albums without a
                    // channel skip this.
                    conversion.setChannelNum(channelBean.channelNumber - 1)
                    DataConversion.convertResource(d, channelBean)
                } else {
                    DataConversion.convertResource(d)
                }
                responseList.add(channelName)
            }
            LogUtil.d("PageKeyedChannelDataSource", "getRaidoRrogamList：musicList ${responseList.map { "${it.songName} ${it.songInfoID}" }}")
            var musicBeans: MutableList<MusicBean> =
                MusicDaoManager.getInstance().getMusicListByChannelNumber(channelBean)
            LogUtil.e("PageKeyedChannelDataSource", "updateMusicList  本地的播放列表 musicBeans.size =  ${musicBeans.size}")
            // The direction decides how a page joins the stored list. Worked example: stored [A,
            // B], fetched [C, D], isAsc and isNext both false: the page is reversed to [D, C] and
            // prepended, giving [D, C, A, B].
            if(isAsc == isNext) {
                // Paging in the list's own direction moves the album's lastProgramId to the last
                // fetched item.
                album?.lastProgramId = dataList[dataList.size - 1].id
                if(isAsc) {
                    musicBeans.addAll(responseList)
                }else {
                    // reverse() works in place, so the page returned to the caller is reversed as
                    // well.
                    responseList.reverse()
                    val newList: MutableList<MusicBean> = ArrayList()
                    newList.addAll(responseList)
                    newList.addAll(musicBeans)
                    musicBeans = newList
                }
            }else {
                // Paging against the list direction moves firstProgramId to the first fetched
                // item. With isAsc false the page is reversed and appended; with isAsc true it is
                // prepended as received.
                album?.firstProgramId = dataList[0].id
                if(!isAsc) {
                    responseList.reverse()
                    musicBeans.addAll(responseList)
                }else {
                    val newList: MutableList<MusicBean> = ArrayList()
                    newList.addAll(responseList)
                    newList.addAll(musicBeans)
                    musicBeans = newList
                }

            }
            LogUtil.e("PageKeyedChannelDataSource", "updateMusicList 添加之后的播放列表 musicBeans.size =  ${musicBeans.size}")
            // The updated anchors are written under the same Paper key used for the sort order, so
            // the next call pages from the new edge.
            album?.also {
                Paper.book("BOOK_PLAY").write("PLAY_ALBUM_1", it)
            }
            LogUtil.d("PageKeyedChannelDataSource", "getRaidoRrogamList：updateMusicList  isAsc= $isAsc isNext = $isNext albumEntity = $album")
            // The playing program is looked up in the merged list to decide whether the player can
            // keep its position.
            val currentPosition = musicBeans.indexOfFirst { musicBean ->
                TextUtils.equals(musicBean.songInfoID, PlayerInfoManager.getManagerInstance().getCurrentProgramId())
            }
            if (currentPosition < 0) {
                MusicDaoManager.getInstance().replaceCurrentMusicList(musicBeans, channelBean)
            } else {
                updatePlayList(musicBeans, currentPosition, channelBean)
            }
            LogUtil.e("PageKeyedChannelDataSource", "updateMusicList 更新之后的播放列表 musicBeans.size =  ${  MusicDaoManager.getInstance()
                .getMusicListByChannelNumber(channelBean).size}")
            // Only the new page goes back, with the caller's total count, and the first value 0.
            return PageBean(0, totalCount, 0, responseList)
        } else {
            return PageBean(-1, "暂无数据")
        }
    }

    /**
     * Applies a merged list. Device types other than 2 and 3 hand it to the player with the
     * playing position. Types 2 and 3 only write it to the store, so the position goes unused.
     */
    fun updatePlayList(musicBeans: List<MusicBean>, position: Int, channelBean: ChannelBean?) {
        if (PlayerControlManager.getManagerInstance().getDeviceType() != 2 &&
            PlayerControlManager.getManagerInstance().getDeviceType() != 3
        ) {
            // The player takes channelNumber - 1; when there is no channel, 12 is passed.
            PlayerControlManager.getManagerInstance().updatePlayList(musicBeans, position, channelBean?.channelNumber?.minus(1) ?: 12)
        } else {
            MusicDaoManager.getInstance().replaceCurrentMusicList(musicBeans, channelBean)
        }

    }

}
