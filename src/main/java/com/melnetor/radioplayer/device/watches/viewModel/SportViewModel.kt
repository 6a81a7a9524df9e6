/*
 * Pages through sport records for the current user and device with a fixed page size of 50, and
 * separately supplies a single record, either from a passed entity or from a fetch. pageIndex is
 * the shared cursor: loadInitData resets it to 1, and each successful response moves it one past
 * the returned page.
 */
package com.melnetor.radioplayer.device.watches.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.PageBean
import com.melnetor.radioplayer.baselibrary.entity.SportEntity
import com.melnetor.radioplayer.baselibrary.repository.obtSportData
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class SportViewModel(val type: Int) : ViewModel() {
    val sportListLiveData = MutableLiveData<PageBean<MutableList<SportEntity>>>()
    val sportLiveData = MutableLiveData<BaseBean<SportEntity?>>()
    val pageSize = 50
    var pageIndex = 1
    fun loadInitData() {
        pageIndex = 1
        loadData()
    }

    fun loadMore() {
        loadData()
    }

    private fun loadData() {
        obtSportData(
                UserInfoManager.getUserId(),
                pageIndex, pageSize, type, BleServer.getInstance().deviceUid
        ) {
            // Posted before the error check, so observers also see failures. pageIndex only
            // advances on error 0, so a loadMore after a failure asks for the same page again.
            sportListLiveData.postValue(it)

            when (it.error) {
                0 -> {
                    pageIndex = it.pageIndex + 1
                }
            }
        }
    }

    fun loadSportData(page: Int, pageCount: Int, sportEntity: SportEntity?) {
        // A given entity is wrapped as a success result without fetching. Otherwise the first item
        // of the fetched page is used, or null when the page is empty.
        if (sportEntity != null) {
            sportLiveData.postValue(BaseBean(0, "success", sportEntity))
        } else
            obtSportData(
                    UserInfoManager.getUserId(),
                    page, pageCount, type, BleServer.getInstance().deviceUid
            ) {
                sportLiveData.postValue(
                        BaseBean(
                                it.error, it.msg,
                                if (it.data.isNullOrEmpty()) null else it.data!![0]
                        )
                )
            }
    }

}
