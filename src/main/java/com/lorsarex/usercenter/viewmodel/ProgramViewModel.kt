/*
 * Serves a paged list of programs for the order type placed in orderType, and can add a whole
 * program list to a channel. Each new orderType value asks the repository for a fresh Listing.
 * programList, networkState and refreshState then switch to that Listing's own LiveData. refresh
 * and retry call the callbacks of whichever Listing is current.
 */
package com.lorsarex.usercenter.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.arch.paging.PagedList
import android.content.Context
import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.entity.Program
import com.lorsarex.usercenter.repository.programList.ProgramListRepository
import com.lorsarex.usercenter.utils.UCUtils
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.repository.Listing
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.aroute.collectToChannel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import main.player.Magic

class ProgramViewModel(
    private val repository: ProgramListRepository,
    context: Context
) :
    ViewModel() {
    val orderType = MutableLiveData<Int>()
    /**
     * Transformations.map runs only while a derived LiveData is observed. Each new orderType value
     * builds a new Listing, which replaces the one before it.
     */
    private val programResult: LiveData<Listing<Program>> = Transformations.map(orderType
    ) { repository.obtProgramDataByType(it) }

    /**
     * switchMap drops the previous Listing's pagedList and follows the new one, so observers only
     * see pages for the latest order type.
     */
    val programList: LiveData<PagedList<Program>> = Transformations.switchMap(programResult
    ) {
        it.pagedList
    }
    val networkState: LiveData<NetworkState> = Transformations.switchMap(programResult
    ) {
        it.networkState
    }
    val refreshState: LiveData<NetworkState> = Transformations.switchMap(programResult
    ) {
        it.refreshState
    }

    /**
     * Does nothing until orderType has been set and programResult observed, because
     * programResult.value is null before that.
     */
    fun refresh() {
        programResult.value?.refresh?.invoke()
    }

    /**
     * Like refresh, this acts only on the current Listing; a replaced Listing can no longer be
     * retried from here.
     */
    fun retry() {
        programResult.value?.retry?.invoke()
    }

    /**
     * A null or empty list only shows a toast. Otherwise the thumbnail and title come from the
     * first program.
     */
    fun addAllToChannel(programsAll: List<Program>?) {
        if (programsAll.isNullOrEmpty()) {
            ToastUtil.showToast("没有节目")
        } else {
            val thumb = programsAll[0].thumb
            val albumTitle = programsAll[0].title
            val audioType = Magic.audio_type.RADIO_PROGRAM
            // The count is the full list size, so three programs titled "A" give "A(" plus the
            // formatted count for 3 plus ")".
            val countStr = String.format(UCUtils.getString(R.string.play_collect_count), programsAll.size)
            val channelTitle = albumTitle + "(" + countStr + ")"
            // The ids are joined with commas, so ids 5 and 7 become "5,7". That string is reported
            // as a channel event on a computation thread, and the same ids go to the main thread
            // as a LongArray.
            Observable.just(programsAll)
                .map { list ->
                    val ids = list.map { it.id }.joinToString(",") {
                        it.toString()
                    }
                    DataCollectionManager.getInstance().addChannelEvent(
                        ids + "",
                        channelTitle,
                        "点播", "电台", arrayListOf(), arrayListOf()
                    )
                    list.map { it.id }.toLongArray()
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The spread operator passes the LongArray as individual vararg ids.
                    collectToChannel(thumb, channelTitle, audioType, *it)
                }, {

                })

        }
    }
}
