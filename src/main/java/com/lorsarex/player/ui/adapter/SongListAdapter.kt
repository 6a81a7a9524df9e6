/*
 * Backs a paged RecyclerView of MusicBean rows and turns taps on a row or on its close icon into
 * playback or playlist edits. Binding attaches both listeners. A row tap goes through
 * onProgramClick, which leads to the QQ player, a toast, a sold-out dialog, a purchase flow or
 * doPlayMusicList. A delete rebuilds either the adapter's current list (QQ music) or the channel's
 * database list, then restarts playback or keeps the current song's new position, and calls the
 * refresh lambda. Layout resource ids serve as view types, and getItemViewType, onCreateViewHolder
 * and onBindViewHolder all switch on them.
 */
package com.lorsarex.player.ui.adapter

import android.arch.paging.PagedList
import android.arch.paging.PagedListAdapter
import android.content.Context
import android.content.DialogInterface
import android.support.v4.util.Consumer
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.ViewGroup

import com.lorsarex.library.speech.qqplay.QQPlayerManager
import com.lorsarex.player.R
import com.lorsarex.player.utils.buyAlbum
import com.lorsarex.player.utils.PlayUtils
import com.lorsarex.player.viewmodel.TrackListViewModel
import com.melnetor.radioplayer.baselibrary.listener.IPayAction
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.baselibrary.repository.Status
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.AppManager
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.database.channel.ChannelBean
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.database.music.MusicDaoManager
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager

/**
 * An albumType of 1 makes onProgramClick ignore row taps; albumType is also handed to every
 * SongItemHolder. refresh runs after a local delete or after a QQ delete the player accepts.
 */
class SongListAdapter(val viewModel: TrackListViewModel, val albumType: Int, private val refresh: () -> Unit)

    : PagedListAdapter<MusicBean, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * Read by hasExtraRow and getItemViewType; only a FAILED status counts, and isAfter picks
     * whether the extra row sits first or last.
     */
    private var networkState: NetworkState? = null


    companion object {
        /**
         * Rows count as the same item only when both songInfoID and vip_canPlay match, so a
         * vip_canPlay change on one song is diffed as a remove plus an insert rather than an
         * in-place update. TextUtils.equals treats two nulls as equal.
         */
        val diffCallback: DiffUtil.ItemCallback<MusicBean> = object : DiffUtil.ItemCallback<MusicBean>() {
            override fun areItemsTheSame(oldItem: MusicBean, newItem: MusicBean): Boolean {
                return TextUtils.equals(oldItem.songInfoID, newItem.songInfoID) &&
                        TextUtils.equals(oldItem.vip_canPlay, newItem.vip_canPlay)
            }

            override fun areContentsTheSame(oldItem: MusicBean, newItem: MusicBean): Boolean {
                // Only asked after areItemsTheSame is true; a false here makes DiffUtil rebind
                // that row.
                return oldItem == newItem
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is a layout id from getItemViewType; any other value throws.
        return when (viewType) {
            R.layout.play_song_item -> SongItemHolder.create(parent, albumType)

            R.layout.play_network_state_item -> NetworkStateHolder.create(parent)

            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    /**
     * Both click listeners are set again on every bind, replacing those left from the holder's
     * previous row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType: Int = getItemViewType(position)
        if (viewType == R.layout.play_song_item) {
            val songItemHolder: SongItemHolder? = holder as SongItemHolder
            // PagedListAdapter.getItem can return null for a placeholder, and bind receives it
            // unchanged.
            songItemHolder?.bind(getItem(position))

            holder.itemView.setOnClickListener {
                onProgramClick(currentList, holder, position)
            }

            songItemHolder?.closeIv?.setOnClickListener {

                currentList?.let { list ->
                    val isQQMusic = PlayerControlManager.getManagerInstance().isQQMusic

                    // In both branches a list of one song is never shortened, so the close icon
                    // cannot empty the playlist.
                    if (isQQMusic) {
                        if (list.size > 1) {
                            onQQMusicDelete(list, holder.musicBean)
                        }
                    } else {
                        val channelNumber = PlayerInfoManager.getManagerInstance().channelNumber
                        MusicDaoManager.getInstance().getMusicListByChannelNumber(PlayUtils.getChannelByChannelNum(channelNumber))?.let { curList ->
                            if (curList.size > 1) {
                                // Located by songInfoID in the database list; -1 skips the whole
                                // delete, refresh included.
                                val dbIndex = curList.indexOfFirst {
                                    TextUtils.equals(it.songInfoID, holder.musicBean?.songInfoID)
                                }
                                LogUtil.i("TrackListFragment", "SongListAdapter closeIv.OnClick dbIndex = $dbIndex")
                                if (dbIndex >= 0) {
                                    curList.removeAt(dbIndex)
                                    // Uses MusicBean equality (==), unlike the id comparisons used
                                    // elsewhere.
                                    val deleteCurrentProgram = holder.musicBean == PlayerInfoManager.getManagerInstance().currentProgram

                                    if (deleteCurrentProgram) {
                                        var curIndex = dbIndex
                                        // When the removed row was the last entry, playback
                                        // wraps to the start. Example: 4 items, delete index 3,
                                        // 3 remain, 3 >= 3, so curIndex becomes 0.
                                        // Otherwise the next song has shifted into dbIndex.
                                        if (curIndex >= curList.size) {
                                            curIndex = 0
                                        }
                                        // Replaces the playlist and jumps to curIndex, forwarding
                                        // the player's current isPlaying value.
                                        PlayerControlManager.getManagerInstance().play(curList, curIndex, channelNumber, PlayerControlManager.getManagerInstance().isPlaying, false)

                                    } else {
                                        // Looked up after the removal because deleting an earlier
                                        // row shifts the current song down; e.g. current at 5,
                                        // delete 2, it is now found at 4.
                                        val curIndex = curList.indexOfFirst {
                                            TextUtils.equals(it.songInfoID, PlayerInfoManager.getManagerInstance().currentProgramId)
                                        }
                                        if (curIndex >= 0) {
                                            PlayerControlManager.getManagerInstance().updatePlayList(curList, curIndex, channelNumber)
                                        } else {
                                            // If the current song isn't in the channel list, only
                                            // the stored list is replaced and playback is left
                                            // alone.
                                            MusicDaoManager.getInstance().replaceCurrentMusicList(curList, PlayUtils.getChannelByChannelNum(channelNumber))
                                        }
                                    }
                                    // Reached only when a row was really removed.
                                    refresh()
                                }
                            }
                        }
                    }
                }
            }
        } else if (viewType == R.layout.play_network_state_item) {
            val stateHolder: NetworkStateHolder? = holder as NetworkStateHolder
            // networkState may be null here and is passed as is.
            stateHolder?.bindTo(networkState)
        }

    }

    /**
     * Maps the channel number held by PlayerInfoManager to its ChannelBean.
     */
    fun getChannelBean(): ChannelBean {
        val channelNumber = PlayerInfoManager.getManagerInstance().channelNumber
        return PlayUtils.getChannelByChannelNum(channelNumber)
    }

    /**
     * Exposes the protected getItem; returns null for placeholders.
     */
    public fun getItemMusicBean(position: Int): MusicBean? {
        return super.getItem(position)
    }

    fun onProgramClick(musicList: List<MusicBean>?, holder: RecyclerView.ViewHolder, position: Int) {
        // albumType 1 disables tap-to-play entirely.
        if (1 == albumType) return
        musicList?.let {list->
            val musicBean = (holder as SongItemHolder).musicBean
            musicBean?.let {
                // Order matters: QQ music first, then channel 0 only shows a toast, then a song
                // that can't play shows the dialog and stops.
                if (PlayerControlManager.getManagerInstance().isQQMusic) {
                    onQQMusicOnClick(list, it)
                } else if (PlayerInfoManager.getManagerInstance().channelNumber == 0) {
                    ToastUtil.showToast(R.string.play_maoking_switch_tip)
                } else {
                    if (!it.isCanPlay) {
                        showSoldOutDialog(holder.itemView.context)
                        return
                    }
                    //需要购买
                    if (musicBean.vip_canPlay == "2") {
                        // stringToLong giving 0 means no album id, and then nothing happens.
                        val albumId = PlayUtils.stringToLong(musicBean.songAlbumID)
                        // songFrom "3" is passed as the flag; when a package purchase is needed
                        // the current activity, if it implements IPayAction, shows the package
                        // dialog, and the song is not played here.
                        if (PlayInfoUtil.isNeedBuyQingziPkg("3" == musicBean.songFrom, musicBean.babyBuyStatus)) {
                            val currentActivity = AppManager.getAppManager().currentActivity()
                            if (currentActivity is IPayAction) {
                                (currentActivity as IPayAction).showBabyPackageDialog(albumId, null, null, null, false)
                            }
                        } else if (albumId != 0L) {
                            // The Consumer ignores its Boolean and plays on any callback.
                            buyAlbum(albumId, Consumer<Boolean> {
                                doPlayMusicList(musicBean, list)
                            })
                        }
                    } else {
                        doPlayMusicList(musicBean, list)
                    }
                }
            }
        }
    }


    /**
     * Does nothing for a null context; the only button dismisses the dialog.
     */
    fun showSoldOutDialog(context: Context?) {
        context?.let {
            UCDialog(it).
                setTitle(ApplicationUtils.getString(R.string.prompt))
                    .setContentText("内容已下架")
                    .setNegativeButton(null)
                    .setPositiveButton(DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    .show()
        }
    }

    /**
     * Tapping the song that is already current does nothing.
     */
    fun doPlayMusicList(musicBean: MusicBean?, list: List<MusicBean>) {
        if (!TextUtils.equals(musicBean?.songInfoID, PlayerInfoManager.getManagerInstance().currentProgramId)) {

            if (PlayerControlManager.getManagerInstance().deviceType == 3 ||
                    PlayerControlManager.getManagerInstance().deviceType == 2) {

                // device types 2 and 3 on channels 1..11 play a copy of the given list directly
                if (PlayerInfoManager.getManagerInstance().channelNumber < 12 &&
                        PlayerInfoManager.getManagerInstance().channelNumber > 0) {

                    // Copying gives the player its own list rather than the adapter's PagedList.
                    val playList = ArrayList<MusicBean>()
                    playList.addAll(list)
                    val index = playList.indexOfFirst { bean: MusicBean ->
                        TextUtils.equals(bean.songInfoID, musicBean?.songInfoID)
                    }
                    if (index >= 0) {
                        PlayerControlManager.getManagerInstance().play(playList, index, getChannelBean(), false)
                    }
                    // Returns even when the song wasn't found, so the database path below is not
                    // tried for these devices and channels.
                    return
                }
            }

            // Other cases look the song up in the database list of the channel from
            // PlayUtils.getChannelNumber(); if it isn't there, nothing plays.
            val channel = PlayUtils.getChannelByChannelNum(PlayUtils.getChannelNumber())
            val curList = MusicDaoManager.getInstance().getMusicListByChannelNumber(channel)

            val index = curList.indexOfFirst {
                TextUtils.equals(it.songInfoID, musicBean?.songInfoID)
            }
            if (index >= 0) {
                PlayerControlManager.getManagerInstance().play(AppManager.getAppManager().currentActivity(), curList, index, false)
            }

        }
    }


    /**
     * Sends every id and starts at the tapped song; e.g. ids [a, b, c] and tapping c gives index
     * 2, and a missing id leaves index at 0.
     */
    fun onQQMusicOnClick(list: List<MusicBean>, musicBean: MusicBean?) {

        var index = 0

        val idList: ArrayList<String> = list.map {
            it.songInfoID
        }.toCollection(ArrayList())

        for (i in idList.indices) {
            if (TextUtils.equals(idList[i], musicBean?.songInfoID)) {
                index = i
                break
            }
        }

        if (index < 0) index = 0

        QQPlayerManager.getInstance(ApplicationUtils.getContext()).playSongListIdAtIndex(idList, index, null)

    }

    /**
     * Works on an id copy, so the passed list is never changed.
     */
    fun onQQMusicDelete(list: List<MusicBean>, musicBean: MusicBean?) {
        val idList: ArrayList<String> = list.map {
            it.songInfoID
        }.toCollection(ArrayList())

        var index = idList.indexOfFirst { s: String ->
            TextUtils.equals(s, musicBean?.songInfoID)
        }

        if (index >= 0) {
            idList.removeAt(index)
            val deleteCurrentProgram = TextUtils.equals(PlayerInfoManager.getManagerInstance().currentProgramId, musicBean?.songInfoID)

            if (deleteCurrentProgram) {
                // Same wrap rule as the local delete. If the removed id was past the new last
                // slot, playback restarts at 0; otherwise the following song now sits at the
                // same index.
                if (index >= idList.size) index = 0

            } else {
                // The kept current song's position after the removal; e.g. ids [a, b, c, d],
                // current c, delete a, curIndex is 1. A current id not in the list falls back to
                // 0.
                val curIndex = idList.indexOfFirst { s: String ->
                    TextUtils.equals(s, PlayerInfoManager.getManagerInstance().currentProgramId)
                }

                if (curIndex >= 0) {
                    index = curIndex
                } else {
                    index = 0
                }
            }

            // Unlike the local delete, refresh runs only when the player reports errorCode 0.
            QQPlayerManager.getInstance(ApplicationUtils.getContext()).playSongListIdAtIndex(idList, index) {
                if (it.errorCode == 0) {
                    refresh()
                }
            }

        }
    }


    /**
     * True only when a state exists and its status is FAILED.
     */
    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState?.status == Status.FAILED
    }

    /**
     * Example: FAILED, isAfter true, itemCount 20, so position 19 is the state row; with isAfter
     * false, position 0 is.
     */
    override fun getItemViewType(position: Int): Int {
        if (hasExtraRow() && position == itemCount - 1 && networkState?.isAfter == true) {
            return R.layout.play_network_state_item
        }
        if (hasExtraRow() && position == 0 && networkState?.isAfter == false) {
            return R.layout.play_network_state_item
        }
        return R.layout.play_song_item
    }

    /**
     * Returns the paged list's count unchanged.
     */
    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    /**
     * Only logs the new size after the base class handles the change.
     */
    override fun onCurrentListChanged(currentList: PagedList<MusicBean>?) {
        super.onCurrentListChanged(currentList)
        LogUtil.i("TrackListFragment", "SongListAdapter onCurrentListChanged  currentList.size =  ${currentList?.size}")
    }
}
