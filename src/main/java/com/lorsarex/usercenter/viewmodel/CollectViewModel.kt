/*
 * Pages through the current user's collected items of one collect type and deletes them,
 * publishing every result through LiveData. loadInitData restarts at page 1, and loadMore requests
 * the page held in pageIndex. pageIndex only advances inside the response callback, so a loadMore
 * issued before the previous reply arrives asks for the same page again. fillData fetches any page
 * without touching pageIndex. removeCollect and both loaders share totalCountLiveData, which
 * removal decrements.
 */
package com.lorsarex.usercenter.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.BaseTypeBean
import com.melnetor.radioplayer.baselibrary.entity.PageBean
import com.melnetor.radioplayer.baselibrary.repository.obtCollectData
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.Event
import main.player.Channel.collect
import main.player.Channel.collect_del_audio_req
import main.player.Channel.collect_del_audio_rsp

class CollectViewModel(val type: Int) : ViewModel() {
    val collectLiveData = MutableLiveData<PageBean<MutableList<collect>?>>()
    val collectItemLiveData = MutableLiveData<BaseBean<MutableList<collect>?>>()
    val totalCountLiveData = MutableLiveData<Int>()
    var removeEvent = MutableLiveData<Event<BaseTypeBean<Set<collect>>>>()
    var pageSize = 50
    var pageIndex = 1

    fun loadInitData() {
        pageIndex = 1
        loadData()
    }

    fun loadInitData(pageSize: Int) {
        // page size is capped at 500
        this.pageSize = if (pageSize > 500) {
            500
        } else {
            pageSize
        }
        loadInitData()
    }

    fun loadMore() {
        loadData()
    }

    private fun loadData() {
        // Captured so the posted PageBean and the next index refer to the page this request asked
        // for, even if loadInitData resets pageIndex while it is in flight.
        val page = pageIndex
        obtCollectData(UserInfoManager.getUserId(), pageIndex, pageSize, type) {
            // Posted on errors too, so observers must check the error code before using the list.
            collectLiveData.postValue(PageBean(page, it.totalCount, it.errinfo.errorCode, String(it.errinfo.errorMessage.toByteArray()), it.listList))
            if (it.errinfo.errorCode == 0) {
                totalCountLiveData.postValue(it.totalCount)
                // Only a successful reply advances the index, so after a failure the next loadMore
                // retries the same page.
                pageIndex = page + 1
            }
        }
    }

    fun fillData(page: Int, size: Int) {
        obtCollectData(UserInfoManager.getUserId(), page, size, type) {
            // Unlike loadData, this leaves pageIndex unchanged, so it can refill a page without
            // disturbing paging.
            collectItemLiveData.postValue(BaseBean(it.errinfo.errorCode, String(it.errinfo.errorMessage.toByteArray()), it.listList))
            if (it.errinfo.errorCode == 0) {
                totalCountLiveData.postValue(it.totalCount)
            }
        }
    }

    /**
     * removeAllType 0 removes the given items, 1 removes everything.
     */
    fun removeCollect(list: Set<collect>?, removeAllType: Int) {
        val reqBuilder = collect_del_audio_req.newBuilder()
                .setType(removeAllType)
                .setUid(UserInfoManager.getUserId())
                .setCollectType(type)
        if (removeAllType == 0)
            // With type 0, a null set sends an empty id list.
            reqBuilder.addAllList(list?.map { it.audioId } ?: listOf())
        val req = reqBuilder.build()
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(req.toByteString(), 2, 1473), object : ResponseListener<collect_del_audio_rsp>(collect_del_audio_rsp.parser()) {
            override fun onSuccess(rsp: collect_del_audio_rsp) {
                MagicLog.net(1473, req, rsp)
                // The event carries the original set and removeAllType, so observers can tell
                // which items the reply concerns.
                removeEvent.postValue(Event(BaseTypeBean(rsp.errinfo.errorCode, String(rsp.errinfo.errorMessage.toByteArray()), list, removeAllType)))
                if (rsp.errinfo.errorCode == 0) {
                    if (removeAllType == 1) {
                        totalCountLiveData.postValue(0)
                    } else {
                        // If no total is known yet, nothing is posted. Otherwise the removed count
                        // is subtracted and floored at zero: a total of 10 with 3 removed gives 7,
                        // and a total of 2 with 3 removed gives 0.
                        totalCountLiveData.value?.let {
                            if (it > (list?.size ?: 0))
                                totalCountLiveData.postValue(it - (list?.size ?: 0))
                            else
                                totalCountLiveData.postValue(0)
                        }
                    }

                }
            }

            override fun onFailed(errorCode: Int, errorMsg: String) {
                MagicLog.net(1473, req, errorCode, errorMsg)
                // Failures post the same event shape with the transport error code and leave the
                // total unchanged.
                removeEvent.postValue(Event(BaseTypeBean(errorCode, errorMsg, list, removeAllType)))
            }
        })
    }
}
