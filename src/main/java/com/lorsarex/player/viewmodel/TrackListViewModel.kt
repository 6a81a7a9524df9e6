/*
 * Drives a paged track list for one album and acts on the current channel. Each (album id,
 * ascending) pair posted to albumId becomes a new Listing from the repository. posts,
 * networkState, refreshState and totalCount then switch to that Listing's LiveData, and refresh
 * and retry act on whichever Listing is current. checkChannelUpdateTime may clear the cached
 * channel music before showing the list, addAllToChannel collects what is playing or listed, and
 * setPlayModel advances the play mode, on the server for net devices as well as in the local
 * player.
 */
package com.lorsarex.player.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.content.Context

import com.lorsarex.player.R
import com.lorsarex.player.repository.songlist.byPage.SongListByPageKeyRepository
import com.lorsarex.player.utils.PlayUtils
import com.lorsarex.player.utils.isMusicLive
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.getChannelList
import com.melnetor.radioplayer.baselibrary.repository.setChannelPlayModel
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.aroute.collectToChannel
import com.melnetor.radioplayer.baselibrary.util.event.Event
import com.melnetor.radioplayer.database.channel.ChannelDBManager
import com.melnetor.radioplayer.database.music.MusicDaoManager
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.melnetor.radioplayer.playercontrol.util.PlayUtil
import com.eldavan.melnetor.device.DeviceManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import main.player.Magic
import com.melnetor.radioplayer.baselibrary.pay.MaoPay

var maoPay: MaoPay? = null

/**
 * Maps a play mode name to the code sent with setChannelPlayModel: REPEAT_ONE gives 2, SHUFFLE
 * gives 3, and any other string gives 1.
 */
fun getRepPlayMode(playMode: String): Int {
    return when (playMode) {
        "REPEAT_ONE" -> 2
        "SHUFFLE" -> 3
        else -> 1
    }
}

class TrackListViewModel
(private val repository: SongListByPageKeyRepository, context: Context) : ViewModel() {
    val playInfoManager: PlayerInfoManager by lazy { PlayerInfoManager.getManagerInstance() }
    // Holds (album id, ascending order); nothing loads until the first pair is posted.
    private val albumId = MutableLiveData<Pair<Long, Boolean>>()
    private val repoResult = Transformations.map(albumId) {
        repository.postsOfAlbumId(it.first, it.second)
    }
    val posts = Transformations.switchMap(repoResult) { it -> it.pagedList }

    // 网络请求
    val networkState = Transformations.switchMap(repoResult) { it.networkState }

    // 下拉刷新
    val refreshState = Transformations.switchMap(repoResult) { it.refreshState }

    val totalCount = Transformations.switchMap(repoResult) { it.totalCount }

    val playModeEvent = MutableLiveData<Event<Int>>()

    // Does nothing before a Listing exists.
    fun refresh() {
        repoResult.value?.refresh?.invoke()
    }

    // Returns false and skips the request when the same id and order are already set. postValue
    // applies later, so until the main thread handles it, albumId.value still holds the previous
    // pair.
    @JvmOverloads
    fun showSongList(id: Long, isAsc: Boolean = true): Boolean {
        if (albumId.value?.first == id && albumId.value?.second == isAsc) {
            return false
        }
        albumId.postValue(Pair(id, isAsc))
        return true
    }

    // Always posts, so the list reloads even for the current id; the order stays as set, or
    // ascending when none is set.
    fun updateSongList(id: Long) {
        val isAsc: Boolean = albumId.value?.second ?: true
        albumId.postValue(Pair(id, isAsc))
    }

    fun retry() {
        val listing = repoResult.value
        listing?.retry?.let {
            LogUtil.i("TrackListFragment", "retry")
            it.invoke()
        }
    }

    fun currentAlbumId() = albumId.value?.first

    // Returns false after showing the list at once when there is no checked device, no channel for
    // the current channel number, or a channel id of 0. Otherwise it returns true and shows the
    // list from the channel list callback, whatever its error. When the server's update time
    // differs from the stored one, that channel's cached music is deleted first.
    fun checkChannelUpdateTime(id: Long): Boolean {
        val deviceBean = DeviceManager.getInstance().checkedNewDeviceBean
        if (deviceBean == null) {
            showSongList(id)
            return false
        }
        val playInfoManager = PlayerInfoManager.getManagerInstance()
        val num = playInfoManager.getChannelNumber()
        val channel = PlayUtils.getChannelByChannelNum(num)
        if (channel == null) {
            showSongList(id)
            return false
        }
        if (channel.channelId == 0L) {
            showSongList(id)
            return false
        }
        // Device types 1 and 4 send an empty cloud id; other types send their deviceUID.
        val cloudId: String = if (deviceBean.deviceType == 1 || deviceBean.deviceType == 4) "" else deviceBean.deviceUID
        val catalog = deviceBean.deviceProductModel
        val user_id = UserInfoManager.getUserId()
        getChannelList(-1, user_id, catalog, cloudId, channel.channelId) {
            if (it.error == 0) {
                val channelBean = it.data!![0]
                if (channel.channelUpdateTime != channelBean.channelUpdateTime) {
                    //频道内容有更新 清理掉缓存
                    MusicDaoManager.getInstance().deleteMusicListByChannelNum(PlayUtils.getChannelByChannelNum(num));
                }
            }
            showSongList(id)
        }
        return true
    }

    //全部收藏
    fun addAllToChannel(): Boolean {
        // Returns true without collecting unless the channel number is 12. Music live collects
        // every loaded post's id under a name that includes the count; with nothing loaded it
        // shows a toast and still returns true. Live broadcast collects the current radio id.
        // Otherwise the ids come from the music database list, and false is returned when that
        // list is null or empty.
        if (playInfoManager.channelNumber != 12) return true
        if (isMusicLive()) {
            val type = Magic.audio_type.MUSIC_PROGRAM
            val logo = playInfoManager.currentProgramAlbumCover
            if (posts?.value != null && posts!!.value!!.size > 0) {
                val name = playInfoManager.currentPlayProgramName + "(" + String.format(PlayUtils.getString(R.string.play_collect_count), posts!!.value!!.size) + ")"
                // Parses the ids on the computation scheduler; collectToChannel then runs on the
                // main thread.
                Observable.just(posts?.value)
                        .map { list ->
                            list!!.map { item -> PlayUtils.stringToLong(item.songInfoID) }.toLongArray()
                        }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ idlist ->
                            collectToChannel(logo, name, type, *idlist)
                        }, { throwable -> })
                return true
            } else ToastUtil.showToast("正在获取列表数据请稍后")
        } else if (playInfoManager.getCurrentProgramType() == 1){
            //直播广播 & 收藏
            val current_broadcast_id = getRadioId()
            val type = if (isMusicLive()) Magic.audio_type.MUSIC_BROADCAST else Magic.audio_type.RADIO_BROADCAST
            val songName = playInfoManager.currentPlayProgramName
            collectToChannel(playInfoManager.currentProgramAlbumCover,songName, type, current_broadcast_id)
        } else {
            val type = if (playInfoManager.getCurrentProgramType() == 0) Magic.audio_type.MUSIC_PROGRAM else Magic.audio_type.RADIO_PROGRAM
            val logo = playInfoManager.currentProgramAlbumCover

            val list = MusicDaoManager.getInstance().getMusicListByChannelNumber(null) ?: return false
            if (list.size > 0) {
                var currentName = playInfoManager.currentPlayProgramName + "(" + String.format(PlayUtils.getString(R.string.play_collect_count), list?.size) + ")"
                Observable.just(list)
                        .map { list ->
                            playInfoManager.getCurrentProgramType()
                            list.map { item -> PlayUtils.stringToLong(item.songInfoID) }.toLongArray()
                        }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ idlist ->
                            collectToChannel(logo, currentName, type, *idlist)
                        }, { throwable -> })
            } else {
                return false
            }

        }
        return true
    }

    // Parses the current program's songAlbumID for program type 1. An exception during parsing
    // leaves the result at 0, and so does any other program type.
    fun getRadioId(): Long {
        var current_broadcast_id = 0L
        if (playInfoManager.getCurrentProgramType() == 1) {
            try {
                val item = playInfoManager.currentProgram
                current_broadcast_id = item.songAlbumID.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return current_broadcast_id
    }

    // For net devices on channel numbers 0 to 11, the next mode is saved on the server first. Only
    // on error 0 are the stored channel and the player updated, but the error code is posted
    // either way, and nothing is posted when no channel matches. In all other cases the player's
    // mode is set directly and 0 is posted.
    fun setPlayModel() {
        val playInfoManager = PlayerInfoManager.getManagerInstance()
        val channelNumber = playInfoManager.channelNumber
        if (PlayUtils.isNetDevice() && channelNumber >= 0 && channelNumber < 12) {
            val playMode = PlayUtils.getNextPlayMode()
            val repPlayMode = getRepPlayMode(playMode)
            val channel = PlayUtil.getChannelByChannelNum(channelNumber)
            channel?.let {
                setChannelPlayModel(channel.channelId, repPlayMode) {
                    if (it.error == 0) {
                        channel.playMode = playMode
                        ChannelDBManager.getInstance().updateChannelBean(channel)
                        PlayerControlManager.getManagerInstance().setPlayModel(PlayUtils.getNextPlayMode())
                    }
                    playModeEvent.postValue(Event(it.error))
                }
            }
        } else {
            PlayerControlManager.getManagerInstance().setPlayModel(PlayUtils.getNextPlayMode())
            playModeEvent.postValue(Event(0))
        }

    }

}
