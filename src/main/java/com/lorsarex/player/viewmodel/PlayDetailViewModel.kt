/*
 * Feeds song details to the UI: showTrackDetail posts a MusicBean, and songDetail switches to the
 * repository's detail LiveData for that bean. networkState passes through the repository's own
 * object.
 */
package com.lorsarex.player.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel

import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.database.music.MusicBean

class PlayDetailViewModel(private val repository: PlayRepository) : ViewModel() {

    val networkState: MutableLiveData<NetworkState>?=repository.networkState

    fun cleanSongId(){
        repository.songId = ""
    }

    private val liveData = MutableLiveData<MusicBean>()

    /**
     * Each new bean drops the previous repository source.
     */
    val songDetail = Transformations.switchMap(liveData){
        repository.showTrackDetail(it)
    }

    fun showTrackDetail(musicBean: MusicBean) {
        // postValue may be called from any thread; the switch runs later on the main thread.
        liveData.postValue(musicBean)
    }

}
