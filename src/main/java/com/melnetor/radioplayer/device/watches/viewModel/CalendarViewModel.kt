/*
 * Backs a monthly step calendar. Each date set on initDate makes the repository build a new
 * Listing. The paged list, network state and refresh state then switch to that newest Listing.
 */
package com.melnetor.radioplayer.device.watches.viewModel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.arch.paging.PagedList

import com.melnetor.radioplayer.baselibrary.repository.Listing
import com.melnetor.radioplayer.device.entity.StepData
import com.melnetor.radioplayer.device.watches.repository.step.StepByItemKeyRepository
import com.melnetor.radioplayer.device.watches.repository.step.TYPE_MONTH_1

class CalendarViewModel(private val repository: StepByItemKeyRepository): ViewModel() {
    val initDate = MutableLiveData<Long>()

    /**
     * map, not switchMap: the whole Listing is kept so refresh and retry can reach its callbacks.
     * Nothing is produced until initDate holds a value.
     */
    private val stepResult: LiveData<Listing<StepData>> = Transformations.map(initDate) {data ->
        repository.obtStepData(data, TYPE_MONTH_1)
    }

    val stepList: LiveData<PagedList<StepData>> = Transformations.switchMap(stepResult) { it -> it.pagedList }

    val networkState = Transformations.switchMap(stepResult) { it.networkState }

    val refreshState = Transformations.switchMap(stepResult) { it.refreshState }

    /**
     * Does nothing while no date has been set, because stepResult is still empty.
     */
    fun refresh() {
        stepResult.value?.refresh?.invoke()
    }

    fun retry() {
        val result = stepResult.value
        result?.retry?.invoke()
    }
}
