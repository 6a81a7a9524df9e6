/*
 * Loads the current user's coupons of one status, page by page. Each raw coupon is converted
 * through PayCacheHelper.coverCoupon with layoutId before a PageBean is posted to couponLiveData.
 * loadInitData resets to page 1 and loadMore requests the current pageIndex. The listener records
 * the page the request was sent with, and that page is reported and, on success, advanced.
 */
package com.lorsarex.usercenter.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.google.protobuf.Parser
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.CouponEntity
import com.melnetor.radioplayer.baselibrary.entity.PageBean
import com.melnetor.radioplayer.baselibrary.pay.PayCacheHelper
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import main.player.Payment.user_coupon_get_req
import main.player.Payment.user_coupon_get_rsp

class CouponViewModel(val status: Int, val layoutId: Int) : ViewModel() {
    val couponLiveData = MutableLiveData<PageBean<List<CouponEntity>>>()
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
        // The page size is fixed at 50 here, unlike the adjustable size in the collect list.
        val req = user_coupon_get_req.newBuilder().setPageIndex(pageIndex).setPageSize(pageSize).setStatus(status).setUid(UserInfoManager.getUserId()).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req.toByteString(), 2, 1721),
                object : MyResponseListener(user_coupon_get_rsp.parser(), pageIndex) {

                    override fun onSuccess(rsp: user_coupon_get_rsp) {
                        MagicLog.net(1721, req, rsp)
                        val page = this.page
                        // Posted even when errorCode is nonzero, with whatever list the reply
                        // holds.
                        couponLiveData.postValue(PageBean(page, rsp.totalCount, rsp.errinfo.errorCode, String(rsp.errinfo.errorMessage.toByteArray()), rsp.listList.map { PayCacheHelper.coverCoupon(it, layoutId) }.toMutableList()))
                        if (rsp.errinfo.errorCode == 0) {
                            // The index is advanced from the page this reply belongs to, not from
                            // the current pageIndex.
                            pageIndex = page + 1
                        }
                    }

                    override fun onFailed(errorCode: Int, message: String) {
                        MagicLog.net(1721, req, errorCode, message)
                        // A failure reports a total of 0 and gives no list.
                        couponLiveData.postValue(PageBean(page, 0, errorCode, message))
                    }
                })
    }

    /**
     * Keeps the page index the request was sent with.
     */
    abstract inner class MyResponseListener(parser: Parser<user_coupon_get_rsp>, val page: Int)
        : ResponseListener<user_coupon_get_rsp>(parser)
}
