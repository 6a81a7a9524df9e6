/*
 * Loads the detail panel for the item now playing and builds its share links. showTrackDetail
 * picks a loader from the track's songType, and each loader fires one or more asynchronous
 * requests. Every callback drops responses for an id other than the one it was issued for, removes
 * its own earlier items, adds new ones to detailList, re-sorts by PlayDetailOrder.order and
 * records an error/msg pair per order in msgMap. postDetailList publishes detailList to
 * songDetailLiveData only once msgMap holds every key its mode expects. Loading, loaded and error
 * states go to networkState.
 */
package com.lorsarex.player.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.lorsarex.player.R
import com.lorsarex.player.entity.ArtistList
import com.lorsarex.player.entity.Label
import com.lorsarex.player.entity.PlayDetailOrder
import com.lorsarex.player.entity.TrackAlbum
import com.lorsarex.player.repository.radioDetail.getAnchorRadioDetail
import com.lorsarex.player.repository.radioDetail.getFmDetail
import com.lorsarex.player.repository.radioDetail.getRadioDetail
import com.lorsarex.player.repository.radioDetail.getRelevantFmList
import com.lorsarex.player.repository.radioDetail.getSpecialRadioProgram
import com.lorsarex.player.repository.songDetail.getAlbumBySongId
import com.lorsarex.player.repository.songDetail.getMusicstationList
import com.lorsarex.player.repository.songDetail.getSingerListBySongId
import com.lorsarex.player.repository.songDetail.getSongDetail
import com.lorsarex.player.utils.getArtist
import com.lorsarex.player.utils.getCurrIdInMusicLive
import com.lorsarex.player.utils.isMusicLive
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.aroute.shareLink
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import java.util.Hashtable
import java.util.Vector
import main.player.MainFindMusic
import org.greenrobot.eventbus.EventBus

//order 0-计划详情 1-节目分类 2-专辑列表 3-主播列表 4-歌单 5-相关栏目 6-相关专辑  7-杂志
const val ORDER_DETAIL=0
/**
 * The methods below use these values as raw literals for sort orders and msgMap keys, not through
 * these names.
 */
const val ORDER_TAG=1
const val ORDER_ALBUM=2
const val ORDER_ARTIST=3
const val ORDER_SONG_LIST=4
const val ORDER_RELEVANT_LABLE=5
const val ORDER_RELEVANT_LIST=6
const val ORDER_MAGAZINE=7

class PlayRepository {
    val TAG = "UserRepository"

    /**
     * Resolved on first use; notifyMusicStation calls getManagerInstance directly instead of using
     * this field.
     */
    private val playInfoManager: PlayerInfoManager by lazy { PlayerInfoManager.getManagerInstance() }

    /**
     * Set to LOADING when showTrackDetail starts a load, then to LOADED when a complete list is
     * posted, or to error(msg).
     */
    val networkState = MutableLiveData<NetworkState>()
    private val _songDetailLiveData: MutableLiveData<List<Any>> = MutableLiveData()
    /**
     * This is the same MutableLiveData instance, not a read-only view.
     */
    val songDetailLiveData = _songDetailLiveData
    /**
     * Every sort and filter casts items to PlayDetailOrder, so each added item must implement it.
     * The Vector itself is what gets posted, so later changes also reach the list that observers
     * hold.
     */
    internal val detailList = Vector<Any>()
    /**
     * Maps an order to the error/msg of the response covering it. A key's presence, not its
     * success, marks that response as arrived, and one response may fill several keys.
     */
    internal val msgMap = Hashtable<Int, BaseBean<Any>>()

    /**
     * Compared in showTrackDetail; only the music-station path replaces it.
     */
    var songId: String = ""
    /**
     * Album id last used by the special-radio share; a change triggers uploadSpecialThirdUrl.
     */
    var themeId: String = ""

    fun showTrackDetail(musicBean: MusicBean): MutableLiveData<List<Any>> {
        LogUtil.i("PlayDetailFragment", "-----ViewModel showTrackDetail songId = $songId musicBean = $musicBean")
        // With the same song, no music station and nothing posted yet, the current LiveData is
        // returned without starting a new load.
        if (TextUtils.equals(songId, musicBean.songInfoID) && !isMusicLive() && _songDetailLiveData.value == null) {
            return _songDetailLiveData
        }
        // Cleared before dispatch so leftovers from the previous track cannot satisfy
        // postDetailList's key checks.
        detailList.clear()
        msgMap.clear()
        networkState.postValue(NetworkState.LOADING)
        // songType is compared as text: "0" is a song, "2" an album or anchor radio, and "1" a
        // station. Any other value leaves only LOADING posted.
        if (TextUtils.equals(musicBean.songType, 0.toString())) {
            try {
                // toLong throws on a non-numeric id; the catch turns that into an error state
                // instead of a crash.
                showSongDetail(musicBean.songInfoID.toLong())
            } catch (e: Exception) {
                e.printStackTrace()
                postError("音乐idformat失败")
            }
        } else if (TextUtils.equals(musicBean.songType, 2.toString())) {
           // A value above 0 selects the album loader; 0 or less falls back to the anchor radio
           // detail keyed by songInfoID.
           val artistId = GeneralUtil.stringToLong(musicBean.songAlbumID)
            if (artistId > 0) {
                showAlbumDetail(artistId)
            } else {
                try {
                    showRadioDetail(musicBean.songInfoID.toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                    postError("主播电台idformat失败")
                }
            }
        } else if (TextUtils.equals(musicBean.songType, 1.toString())) {
            try {
                // 一听电台单独处理
                if (isMusicLive()) {
                    // For a music station, the station id comes from songAlbumID rather than
                    // songInfoID.
                    showMusicStationDeatil(musicBean.songAlbumID.toLong())
                } else {
                    showFmDetail(musicBean.songInfoID.toLong(), musicBean.songFrom)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                postError("电台idformat失败")
            }
        }
        return _songDetailLiveData
    }

    /**
     * Responses are ignored if the station changed or playback left the music station. On success
     * the current program is updated first. The song detail is then reused or reloaded, depending
     * on whether the station's current song matches songId.
     */
    private fun showMusicStationDeatil(albumId: Long) {
        //注意：albumId == 音乐电台id
        getMusicstationList(albumId, 0) { id, it ->
            if (albumId == id && isMusicLive()) {//电台相同且还是音乐电台的时候，再去更新
                if (it.error == 0) {
                    //更新prgiramInfo
                    notifyMusicStation(it.data)

                    //检查是否有歌曲信息
                    val contain = detailList.map {
                        (it as PlayDetailOrder).order
                    }.containsAll(arrayListOf(0, 3))
                    //如果电台中和当前playProgram中的歌曲id相同，且有一条完整的detailList数据，则直接发
                    if (TextUtils.equals(songId, it.data.currId.toString()) && contain) {
                        msgMap.clear()
                        msgMap[0] = BaseBean(it.error, it.msg)
                        msgMap[2] = BaseBean(it.error, it.msg)
                        msgMap[3] = BaseBean(it.error, it.msg)
                        msgMap[4] = BaseBean(it.error, it.msg)
                        msgMap[6] = BaseBean(it.error, it.msg)
                        msgMap[7] = BaseBean(it.error, it.msg)
                        postDetailList(0)
                    } else {
                        //更新歌曲信息
                        showSongDetail(it.data.currId)
                        // Callbacks started by showSongDetail compare against their own parameter,
                        // so updating songId afterwards does not affect them.
                        songId = it.data.currId.toString()
                    }
                } else {
                    // All six keys are filled so postDetailList(0) passes its key check, finds
                    // orders 0 and 3 missing in the emptied list, and posts an error.
                    detailList.clear()
                    msgMap.clear()
                    msgMap[0] = BaseBean(it.error, it.msg)
                    msgMap[2] = BaseBean(it.error, it.msg)
                    msgMap[3] = BaseBean(it.error, it.msg)
                    msgMap[4] = BaseBean(it.error, it.msg)
                    msgMap[6] = BaseBean(it.error, it.msg)
                    msgMap[7] = BaseBean(it.error, it.msg)
                    postDetailList(0)
                }
            }
        }
    }

    /**
     * Only when the station's currId appears in listList and differs from the current program's
     * songInfoID are the program's id, name and artist overwritten and MUSIC_STATION_UPDATE
     * posted. A repeated call with the same currId posts nothing.
     */
    fun notifyMusicStation(rsp: MainFindMusic.AppMusicChannelInfoRsp) {
        if (!isMusicLive()) {
            return
        }
        val song = rsp.listList.firstOrNull { rsp.currId == it.id }
        if (song != null) {
            val baseBean = PlayerInfoManager.getManagerInstance()
            val program = baseBean.currentProgram
            if (!TextUtils.equals(song.id.toString(), program.songInfoID)) {
                program.songInfoID = song.id.toString()
                program.songName = song.title
                program.songArtist = song.artists
                EventBus.getDefault().post(BaseEvent(EventTypeUtils.MUSIC_STATION_UPDATE, 0))
            }
        }
    }

    /**
     * Three requests run in parallel, and each posts with type 0. This method sets keys 2 and 3
     * only, so the list stays unpublished until keys 0, 4, 6 and 7 are also present.
     */
    fun showSongDetail(songId: Long) {
        detailList.clear()
        msgMap.clear()
        getSongDetail(3, songId, SongDetailCallback(this, songId))

        getAlbumBySongId(3, songId, 2) { id, it ->
            if (songId == id) {
                // Removing order 2 first keeps a repeated response from adding a second album
                // item.
                removeItemByOrder(2)
                msgMap[2] = BaseBean(it.error, it.msg)
                if (it.error == 0) {
                    detailList.add(it.data)
                    if (detailList.size > 1)
                        // Responses arrive in any order, so the list is re-sorted after each
                        // insert.
                        detailList.sortWith(compareBy<Any> { (it as PlayDetailOrder).order })
                }
                postDetailList(0)
            }
        }
        getSingerListBySongId(3, songId) { id, it ->
            if (songId == id) {
                removeItemByOrder(3)
                msgMap[3] = BaseBean(it.error, it.msg)
                if (it.error == 0) {
                    // The singer list is wrapped so it sorts as a single item with order 3.
                    detailList.add(ArtistList(0, it.data, 3))
                    if (detailList.size > 1) {
                        detailList.sortWith(compareBy<Any> { (it as PlayDetailOrder).order })
                    }
                }
                postDetailList(0)
            }
        }
    }


    /**
     * One anchor response fills keys 0, 2, 3 and 6 together, so postDetailList(2) passes its key
     * check on that response. Its content check needs orders 0 and 2, so it.data must carry order
     * 2.
     */
    fun showRadioDetail(programId: Long) {
        detailList.clear()
        getAnchorRadioDetail(3, programId) { id, it ->
            if (programId != id) {
                return@getAnchorRadioDetail
            }
            removeItemByOrder(0, 2, 3, 6)
            msgMap[0] = BaseBean(it.error, it.msg)
            msgMap[2] = BaseBean(it.error, it.msg)
            msgMap[3] = BaseBean(it.error, it.msg)
            msgMap[6] = BaseBean(it.error, it.msg)
            if (it.error == 0 && it.data != null) {
                // The heading gets order 0 so it sorts above the detail item.
                val label = PlayUtils.getString(R.string.play_radio_detail)
                detailList.add(Label(label, 0))
                detailList.add(it.data)
                if (detailList.size > 1)
                    detailList.sortWith(compareBy<Any> { (it as PlayDetailOrder).order })
            }
            postDetailList(2)
        }
    }

    fun showAlbumDetail(albumId: Long) {
        detailList.clear()
        getRadioDetail(3, albumId, AlbumDetailHandler(this, albumId))
    }


    /**
     * For songFrom "13" the special program's schedule is searched for the entry running now, and
     * that entry's FM detail is loaded. Other sources load the FM id directly.
     */
    fun showFmDetail(fmId: Long, songFrom: String) {
        detailList.clear()
        if (TextUtils.equals(songFrom, "13")) {
            getSpecialRadioProgram(3, fmId) { id, it ->
                if (fmId != id) {
                    return@getSpecialRadioProgram
                }
                if (it.error == 0) {
                    val nowTime = TimeUtil.getNowTime()
                    val subbroadcast = it.data.programsList.firstOrNull {
                        (nowTime < it.endTime && nowTime >= it.startTime)
                    }
                    if (subbroadcast != null) {
                        getFmDetail(subbroadcast.id.toLong())
                    } else {
                        // With no current entry, keys 0, 2 and 6 are filled so postDetailList(1)
                        // runs its content check on the empty list and posts the error.
                        msgMap[0] = BaseBean(it.error, it.msg)
                        msgMap[2] = BaseBean(it.error, it.msg)
                        msgMap[6] = BaseBean(it.error, it.msg)
                        postDetailList(1)
                    }
                } else {
                    msgMap[0] = BaseBean(it.error, it.msg)
                    msgMap[2] = BaseBean(it.error, it.msg)
                    msgMap[6] = BaseBean(it.error, it.msg)
                    postDetailList(1)
                }
            }
        } else {
            getFmDetail(fmId)
        }
    }

    /**
     * Calls the top-level loader of the same name; the extra arguments select that overload over
     * this one.
     */
    fun getFmDetail(fmId: Long) {
        getFmDetail(3, fmId, 2) { id, it ->
            if (fmId != id) {
                return@getFmDetail
            }
            removeItemByOrder(0, 2)
            msgMap[0] = BaseBean(it.error, it.msg)
            msgMap[2] = BaseBean(it.error, it.msg)
            // On success key 6 stays unset, so this post returns early and publication waits for
            // the related-list response.
            if (it.error == 0 && it.data != null && it.data.checkValue()) {
                val label = PlayUtils.getString(R.string.play_radio_detail)
                detailList.add(Label(label, 0))
                    //fm的type一样，在这里添加一个order字段，用以排序
                detailList.add(it.data)
                if (detailList.size > 1)
                    detailList.sortWith(compareBy<Any> { (it as PlayDetailOrder).order })
                getRelevantFmList(it.data.id)
            } else {
                // On failure key 6 is filled here, because the related list will not be requested.
                msgMap[6] = BaseBean(it.error, it.msg)
            }
            postDetailList(1)

        }
    }

    /**
     * Key 6 is set even when the request fails, which completes the key set. The list then posts
     * without related items, since the content check only needs orders 0 and 2.
     */
    fun getRelevantFmList(pid: Long) {
        getRelevantFmList(pid, 6, 6) { id, it ->
            if (pid != id) {
                return@getRelevantFmList
            }
            removeItemByOrder(5, 6)
            msgMap[6] = BaseBean(it.error, it.msg)
            if (it.error == 0) {
                val label = PlayUtils.getString(R.string.play_radio_similar)
                val width = ApplicationUtils.getDimension(R.dimen.dp_20)
                // The "similar" heading uses order 5 so it sorts directly before the related
                // items.
                detailList.add(Label(label, width, 5))
                detailList.addAll(it.data)
                if (detailList.size > 1)
                    detailList.sortWith(compareBy<Any> { (it as PlayDetailOrder).order })
            }
            postDetailList(1)
        }
    }

    /**
     * Mode 0 is a song, 1 an FM station and 2 an anchor radio; any other value does nothing. Each
     * mode first waits silently until all its msgMap keys are present, then requires its core
     * orders in detailList or posts an error. For example, in mode 1, keys {0, 2} return silently.
     * Keys {0, 2, 6} with items of orders 0 and 2 post LOADED and the list.
     */
    internal fun postDetailList(type: Int) {
        if (type == 0) {
            //all api have response
            val contain = msgMap.keys.containsAll(arrayListOf(0, 2, 3, 4, 6, 7))
            if (!contain)
                return
            val apiContainsAll = detailList.map { (it as PlayDetailOrder).order }.containsAll(arrayListOf(0, 3))
            LogUtil.i("PlayDetailFragment", "-----ViewModel postDetailList  apiContainsAll = $apiContainsAll  msgMap.size = ${msgMap.size}  , detailList.size = ${detailList.size}  PROGRAM_DIBBLING")
            if (!apiContainsAll) {
                postError(PlayUtils.getString(R.string.play_get_songdetail_failed))
                return
            }
            networkState.postValue(NetworkState.LOADED)
            // postValue delivers later on the main thread, and the Vector is passed by reference.
            _songDetailLiveData.postValue(detailList)
        } else if (type == 1) {
            val toList = arrayListOf(0, 2, 6)
            val contain = msgMap.keys.containsAll(toList)
            if (!contain)
                return

            val apiContainsAll = detailList.map { (it as PlayDetailOrder).order }.containsAll(arrayListOf(0, 2))
            LogUtil.i("PlayDetailFragment", "-----ViewModel postDetailList  apiContainsAll = $apiContainsAll  msgMap.size = ${msgMap.size}  , detailList.size = ${detailList.size}  PROGRAM_LIVE")

            if (!apiContainsAll) {
                postError(PlayUtils.getString(R.string.play_get_radio_detail_failed))
                return
            }
            networkState.postValue(NetworkState.LOADED)
            _songDetailLiveData.postValue(detailList)
        } else if (type == 2) {
            //detail和feed全拿到了，再发，保证发送的数据集完整
            val contain = msgMap.keys.containsAll(arrayListOf(0, 2, 3, 6))
            if (!contain)
                return
            val apiContainsAll = detailList.map { (it as PlayDetailOrder).order }.containsAll(arrayListOf(0, 2))
            LogUtil.i("PlayDetailFragment", "-----ViewModel postDetailList  apiContainsAll = $apiContainsAll  msgMap.size = ${msgMap.size}  , detailList.size = ${detailList.size}  PROGRAM_ANCHOR")

            if (!apiContainsAll) {
                postError("主播" + PlayUtils.getString(R.string.play_get_radio_detail_failed))
                return
            }
            networkState.postValue(NetworkState.LOADED)
            _songDetailLiveData.postValue(detailList)
        }
    }


    private fun postError(msg: String) {
        LogUtil.i("PlayDetailFragment", "postError  msg = $msg")
        networkState.postValue(NetworkState.error(msg))
    }

    /**
     * The filter and removal share a lock on detailList, so no other thread holding that lock can
     * change the list in between. Removing the msgMap keys makes postDetailList wait for these
     * orders again.
     */
    fun removeItemByOrder(vararg order: Int) {
        //防止正好数据经过中间处理时操作，数据不同步
        synchronized(detailList) {
            val filter = detailList.filter { order.contains((it as PlayDetailOrder).order) }
            if (filter.isNotEmpty())
                detailList.removeAll(filter)
        }
        order.forEach {
            msgMap.remove(it)
        }
    }

    fun shareAction() {
        // The round trip through Long normalises the id, so "007" becomes "7". A non-numeric album
        // id throws here.
        val themeId = PlayUtils.getAlbumId().toLong().toString()

        val artist = getArtist(playInfoManager.currentProgram, "")

        //单独处理一听电台中音乐的厅单首
        if (isMusicLive()) {
            // A non-empty id shares the single song; otherwise the whole station is shared.
            val currIdInMusicLive = getCurrIdInMusicLive()
            if (!TextUtils.isEmpty(currIdInMusicLive)) {
                val url = "https://share.example/music/single/" + currIdInMusicLive
                shareLink(playInfoManager.currentProgram?.songName, playInfoManager.currentProgram?.songAlbumCover, artist, url)
            } else {
                // The flag is 3 for the "findMusicScene" source and 1 otherwise.
                val flag = if (playInfoManager.currentProgram.songIP == "findMusicScene") 3 else 1
                val url = "https://share.example/music/station/${flag}/" + themeId
                shareLink(playInfoManager.currentProgram?.songName, playInfoManager.currentProgram?.songAlbumCover, artist, url)
            }
        } else {
           if(playInfoManager.channelNumber == 1 || TextUtils.equals(playInfoManager.currentProgramFrom.toString(), "13")) {
                // The upload runs only when the album differs from the one stored by the previous
                // share.
                if (!TextUtils.equals(this.themeId, PlayUtils.getAlbumId().toLong().toString())) {
                    PlayInfoUtil.uploadSpecialThirdUrl()
                }
                this@PlayRepository.themeId = PlayUtils.getAlbumId().toLong().toString()
                // This reads the local themeId computed at the top, which equals the value just
                // stored in the field.
                val url = "https://share.example/selected/radio/" + themeId
               shareLink(playInfoManager.currentProgram?.songAlbum, playInfoManager.currentProgram?.songArtistCover, getAlbumIntro(true), url)
            } else {
               val albumId = PlayUtils.stringToLong(playInfoManager.currentProgramId)
                val songArtistId = playInfoManager.currentProgram?.platformId
                val channel = playInfoManager.currentProgramType
               // A program type other than 0, 1 or 2 shares nothing.
               when (channel) {
                    0 -> {
                        val url = "https://share.example/music/single/" + playInfoManager.currentProgramId
                        shareLink(playInfoManager.currentProgram?.songName, playInfoManager.currentProgram?.songAlbumCover, artist, url)
                    }
                    1 -> {
                        // The broadcast link uses the album id, while the anchor link below uses
                        // currentProgramId.
                        val url = "https://share.example/broadcast/radio/" + themeId
                        shareLink(albumId, 1.toString(), songArtistId, playInfoManager.currentProgram?.songAlbum, playInfoManager.currentProgram?.songAlbumCover, getAlbumIntro(false), url)
                    }
                    2 -> {
                        val url = "https://share.example/anchor/radio/" + playInfoManager.currentProgramId
                        shareLink(albumId, 2.toString(), songArtistId, playInfoManager.currentProgram?.songName, playInfoManager.currentProgram?.songAlbumCover, getAlbumName(), url)
                    }
                }
            }
        }
    }


    /**
     * Falls back in turn to the current program's description (special only), then the TrackAlbum
     * intro in the last posted list, then the artist text.
     */
    fun getAlbumIntro(special: Boolean): String {
        if (special && !TextUtils.isEmpty(playInfoManager.currentProgram?.songDesc)) {
            return playInfoManager.currentProgram!!.songDesc
        }
        // value holds only what has already been delivered, so a list posted but not yet
        // dispatched is not seen here.
        val trackAlbum = songDetailLiveData.value?.firstOrNull { it is TrackAlbum } as? TrackAlbum
        if (trackAlbum != null) {
            if (!TextUtils.isEmpty(trackAlbum.intro)) {
                return trackAlbum.intro!!
            }
        }

        return getArtist(playInfoManager.currentProgram, "")
    }

    /**
     * Falls back in turn to the TrackAlbum name in the last posted list, then the current
     * program's album, then the artist text.
     */
    fun getAlbumName(): String {
        val trackAlbum = songDetailLiveData.value?.firstOrNull { it is TrackAlbum } as? TrackAlbum
        if (trackAlbum != null) {
            if (!TextUtils.isEmpty(trackAlbum.name)) {
                return trackAlbum.name!!
            }
        }

        if (playInfoManager.currentProgram != null) {
            if (!TextUtils.isEmpty(playInfoManager.currentProgram.songAlbum)) {
                return playInfoManager.currentProgram.songAlbum
            }
        }

        return getArtist(playInfoManager.currentProgram, "")
    }

}
