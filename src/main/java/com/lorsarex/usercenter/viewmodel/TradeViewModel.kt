/*
 * Each value put into req asks the repository for a fresh Listing, and the paged list, network
 * state and refresh state switch over to that Listing. refresh and retry call the current
 * Listing's own lambdas and do nothing while no Listing exists yet.
 */
package com.lorsarex.usercenter.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.content.Context

import com.lorsarex.usercenter.entity.Trade
import com.lorsarex.usercenter.repository.trade.TradeListRepository
import com.melnetor.radioplayer.baselibrary.repository.Listing

class TradeViewModel(private val repository: TradeListRepository,context:Context) : ViewModel(){
    val req = MutableLiveData<Int>()

    /**
     * The Int in req is ignored: any new value just builds a new Listing.
     */
    private val tradeResult: LiveData<Listing<Trade>> = Transformations.map(req) {
        repository.obtTradeData()
    }

    val tradeList = Transformations.switchMap(tradeResult) { it.pagedList }
    val networkState = Transformations.switchMap(tradeResult) { it.networkState }
    val refreshState = Transformations.switchMap(tradeResult) { it.refreshState }

    fun refresh() {
        // tradeResult stays null until req has a value and a derived LiveData is observed, so this
        // can be a no-op.
        tradeResult.value?.refresh?.invoke()
    }

    fun retry() {
        tradeResult.value?.retry?.invoke()
    }
}
