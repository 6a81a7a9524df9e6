/*
 * Shows one program row and turns a click into playback of every program the adapter has loaded.
 * bind loads the thumbnail through the shared Glide requests and fills the texts, using empty
 * fallbacks. On click, adapter.currentList is mapped to MusicBean entries on a computation thread.
 * A stored album entry in Paper is deleted, and PlayerControlManager is asked to play the queue
 * from the clicked program. The disposable field carries state from one click to the next on the
 * same holder.
 */
package com.lorsarex.usercenter.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.entity.Program
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.AppManager
import com.melnetor.radioplayer.baselibrary.util.DateUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.util.PlayUtil

import io.paperdb.Paper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The adapter is kept so the click handler reads the list as it stands when the user taps, not
 * when the row was bound.
 */
class ProgramHolder(val adapter: ProgramListAdapter, view: View, val glide: GlideRequests) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(listAdapter: ProgramListAdapter, parent: ViewGroup, glide: GlideRequests): ProgramHolder =
                ProgramHolder(listAdapter, LayoutInflater.from(parent.context).inflate(R.layout.uc_program_item_layout, parent, false), glide)
    }

    val thumbIv = view.findViewById<ImageView>(R.id.thumbIv)
    val titleTv = view.findViewById<TextView>(R.id.titleTv)
    val albumTv = view.findViewById<TextView>(R.id.albumTv)
    val updateTv = view.findViewById<TextView>(R.id.updateTv)

    /**
     * Belongs to the holder, not to a program, so it spans rebinding to other items. A null or
     * disposed value lets a new click start a request.
     */
    var disposable: Disposable? = null
    fun bind(program: Program?) {
        val thumb = program?.thumb ?: ""
        // Placeholder and error use the same image, so a missing or failing thumbnail looks the
        // same as one still loading.
        glide.load(thumb).centerCrop().placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(thumbIv)
        titleTv.text = program?.title ?: ""
        albumTv.text = program?.intro ?: ""
        // Only a positive updateTime is formatted. A null program or a non-positive time leaves
        // the date blank.
        val updateTime = (if (program != null && program.updateTime > 0) DateUtils.secondToDateStr(program.updateTime) else "")
        updateTv.text = updateTime.toString()

        // The listener is replaced on every bind, so it always captures the currently bound
        // program.
        itemView.setOnClickListener {
            // Ignore clicks while a previous play request is still running
            if (disposable == null || disposable?.isDisposed != false) {
                disposable = Observable.just(adapter.currentList)
                        .map {
                            // Turn the loaded programs into a play queue (channel 12) starting at the clicked one
                            var index = 0
                            // index stays 0 when the program is null or no id matches, so playback
                            // then starts at the first entry. If the clicked id sits at position
                            // 3, index becomes 3. With duplicate ids, the last match wins.
                            val musicList = adapter.currentList?.mapIndexed { i, data ->
                                if (program != null && program.id == data.id) index = i
                                MusicBean().apply {
                                    songInfoID = data.id.toString()
                                    songUid = "12"
                                    songFlag = "_${data.id.toString()}"
                                    songName = data.title
                                    songFrom = "12"
                                    songType = "2"
                                    songArtist = data.intro
                                    songAlbum = data.intro
                                    songAlbumCover = data.thumb
                                    // songUrl carries the same stringified id as songInfoID.
                                    songUrl = data.id.toString()
                                }
                            }?.toMutableList()
                            // A null or empty list skips playback and emits false. The subscriber
                            // ignores the result either way.
                            if (!musicList.isNullOrEmpty()) {
                                // Deletes the PLAY_ALBUM_1 entry from the BOOK_PLAY book before
                                // the new queue is handed to the player.
                                Paper.book("BOOK_PLAY").delete("PLAY_ALBUM_1")
                                LogUtil.i("ProgramFragment", "playProgram list = $musicList")
                                val findChannelByChannelNum = PlayUtil.getChannelByChannelNum(12)
                                // Runs on the computation thread chosen by subscribeOn. Any
                                // exception thrown in this map, including from the cast, ends in
                                // the error callback, which only prints the stack trace.
                                PlayerControlManager.getManagerInstance().play(AppManager.getAppManager().currentActivity() as Context, musicList, index, 12, findChannelByChannelNum, true, false)
                                true
                            } else false
                        }
                        .subscribeOn(Schedulers.computation())
                        .subscribe({ }, { it.printStackTrace() })
            }
        }
    }
}
