/*
 * Loads one user's heart-rate records page by page over the network. loadInitData resets to page
 * 1, loadMore requests the current pageIndex, and each response is posted to heartRateLiveData as
 * a PageBean. The page number is captured in the listener when the request is made. A failed call
 * is only logged and posts nothing.
 */
package com.melnetor.radioplayer.device.watches.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.google.protobuf.Parser
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.PageBean
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager

import kotlin.text.Charsets

import main.player.Watches

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class HeartRateViewModel(val pageSize: Int):ViewModel() {
    val heartRateLiveData = MutableLiveData<PageBean<List<Watches.user_heart_rate_info>>>()
    /**
     * The next page to request, counting from 1. It is advanced inside the response callback, not
     * when a request is sent.
     */
    var pageIndex:Int = 1

    fun loadInitData() {
        pageIndex = 1
        loadData()
    }

    fun loadMore() {
        loadData()
    }

    private fun loadData() {
        val req = Watches.user_heart_rate_get_req.newBuilder()
                .setPageIndex(pageIndex)
                .setPageSize(pageSize)
                .setClientType(BleServer.getInstance().deviceUid)
                .setUid(UserInfoManager.getUserId()).build()
        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(
            req.toByteString(),
            2, 1065), object : MyResponseListener(Watches.user_heart_rate_get_rsp.parser(), pageIndex){
            override fun onSuccess(rsp: Watches.user_heart_rate_get_rsp) {
                MagicLog.net(1065, req, rsp)
                // Every response is posted, including error responses, so observers must check the
                // error code in the PageBean.
                heartRateLiveData.postValue(PageBean(page, rsp.totalCount, rsp.errinfo.errorCode, rsp.errinfo.errorMessage.toByteArray().toString(Charsets.UTF_8), rsp.listList))
                if (rsp.errinfo.errorCode == 0) {
                    // Advances from the captured page: after page 3 succeeds, the next request
                    // asks for 4. A nonzero error code leaves pageIndex unchanged, so loadMore
                    // repeats the same page.
                    pageIndex = page+1
                }
            }

            override fun onFailed(errorCode: Int, message: String) {
                MagicLog.net(1065, req, errorCode, message)
            }
        })
    }

    /**
     * Carries the page number the request was made with into the success callback.
     */
    abstract inner class MyResponseListener(parser: Parser<Watches.user_heart_rate_get_rsp>, val page:Int): ResponseListener<Watches.user_heart_rate_get_rsp>(parser)
}
