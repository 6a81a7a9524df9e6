/*
 * Drives a paged sleep list from a date. Each value set on initDate makes the repository build a
 * new Listing, and the three exposed LiveData switch to that Listing's paged list, load state and
 * refresh state.
 */
package com.melnetor.radioplayer.device.watches.viewModel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.arch.paging.PagedList

import com.melnetor.radioplayer.baselibrary.repository.Listing
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.device.entity.SleepData
import com.melnetor.radioplayer.device.watches.repository.sleep.SleepByItemKeyRepository

class SleepDataViewModel(private val repository: SleepByItemKeyRepository) : ViewModel() {

    val initDate = MutableLiveData<Long>()
    private val sleepResult = Transformations.map(initDate, {
        repository.obtSleepData(it)
    })


    val sleepList: LiveData<PagedList<SleepData>> = Transformations.switchMap(sleepResult,
            { it.pagedList })
    val networkState: LiveData<NetworkState> = Transformations.switchMap(sleepResult,
            { it.networkState })
    val refreshState: LiveData<NetworkState> = Transformations.switchMap(sleepResult,
            { it.refreshState })

    /**
     * Acts on whichever Listing is current. It does nothing before initDate has a value, or while
     * none of the exposed LiveData is observed, because the map only runs while active.
     */
    fun refresh() {
        sleepResult.value?.refresh?.invoke()
    }

    fun retry() {
        sleepResult.value?.retry?.invoke()
    }
}
