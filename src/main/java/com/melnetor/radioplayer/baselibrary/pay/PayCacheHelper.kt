/*
 * Fetches the current user's coupons for an album, keeps only those usable at a given price, and
 * reports the one with the largest discountsAmount. obtCouponEntity runs the request and passes
 * results through checkCoupon and then coverCoupon. checkCouponEntity applies the same threshold
 * rule to an already converted CouponEntity. couponEntity and selectCouponCallback are
 * process-wide state on this singleton, and cleanData resets both.
 */
package com.melnetor.radioplayer.baselibrary.pay

import android.support.v4.util.Consumer
import android.support.v4.util.Pair

import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.CouponEntity
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager

import main.player.Payment

object PayCacheHelper {

    /**
     * 保存当前使用的优惠券
     */
    var couponEntity: CouponEntity? = null

    /**
     * A shared slot on the singleton, held until cleanData sets it back to null.
     */
    var selectCouponCallback: Consumer<Pair<Long, CouponEntity>>? = null

    /**
     * The consumer is called exactly once per response, and the pair always carries albumId. The
     * second element is null when the request fails, errorCode is nonzero, the list is empty, or
     * no coupon passes checkCoupon.
     */
    fun obtCouponEntity(
        goodsPrice: Int,
        albumId: Long,
        consumer: Consumer<Pair<Long, CouponEntity?>?>
    ) {
        // Only the first page of up to 100 coupons with status 1 is requested, so any coupons
        // beyond that are never considered.
        val req = Payment.user_coupon_get_req.newBuilder()
            .setPageIndex(1)
            .setPageSize(100)
            .setStatus(1)
            .setGoodId(albumId)
            .setUid(UserInfoManager.getUserId())
            .build()
        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(
                req.toByteString(),
                2,
                1721
            ),
            object :
                ResponseListener<Payment.user_coupon_get_rsp>(Payment.user_coupon_get_rsp.parser()) {
                override fun onFailed(errorCode: Int, message: String) {
                    MagicLog.net(
                        1721,
                        req,
                        errorCode,
                        message
                    )
                    consumer.accept(Pair(albumId, null))
                }

                override fun onSuccess(data: Payment.user_coupon_get_rsp) {
                    MagicLog.net(
                        1721,
                        req,
                        data
                    )
                    // Both conditions are needed: a zero errorCode with an empty list, or a
                    // nonzero errorCode, falls through to the null result below.
                    if (data.errinfo.errorCode == 0
                        && data.listCount > 0
                    ) {

                        // pick the usable coupon with the largest discount
                        var obtResult: CouponEntity? =
                            data.listList
                                .filter { conpon ->
                                    checkCoupon(conpon, goodsPrice)
                                }
                                .map { conpon ->
                                    coverCoupon(conpon)
                                }
                                .maxBy { it.discountsAmount }

                        consumer.accept(Pair(albumId, obtResult))
                        return
                    }
                    consumer.accept(Pair(albumId, null))
                }
            }
        )
    }

    @JvmOverloads
    fun coverCoupon(conpon: Payment.user_coupon, layoutId: Int = 0): CouponEntity {
        return CouponEntity(
            conpon.id,
            conpon.type,
            conpon.name,
            if (conpon.type == 2) (if (conpon.pricesCount > 0) conpon.getPrices(0) else 0) else (if (conpon.pricesCount > 1) conpon.getPrices(
                1
            ) else 0),
            if (conpon.type == 2) 0 else (if (conpon.pricesCount > 0) conpon.getPrices(0) else 0),
            conpon.startTime,
            conpon.endTime
        ).apply {
            this.remark = conpon.content
            this.status = conpon.status
            this.viewType = layoutId
        }
    }

    fun getCouponContent(conpon: CouponEntity): String {
        if (conpon.type == 2) return "无门槛优惠"
        // This branch formats moneyOffAmount, which is the threshold checkCouponEntity compares
        // against.
        return "满${GeneralUtil.priceFormat(conpon.moneyOffAmount)}元可用"
    }

    /**
     * A null coupon is rejected and type 2 is always accepted. Any other type needs at least one
     * price and goodsPrice >= prices[0]. For example, with a threshold of 5000, a price of 4999
     * fails and 5000 passes.
     */
    fun checkCoupon(conpon: Payment.user_coupon?, goodsPrice: Int): Boolean {
        return if (conpon != null) {
            if (conpon.type == 2) {
                true
            } else {
                conpon.pricesCount > 0 && goodsPrice >= conpon.getPrices(0)
            }
        } else false
    }

    fun checkCouponEntity(conpon: CouponEntity?, goodsPrice: Int): Boolean {
        return if (conpon != null) {
            if (conpon.type == 2) {
                true
            } else {
                // This is the same rule as checkCoupon, read from moneyOffAmount instead of the
                // raw prices list.
                goodsPrice >= conpon.moneyOffAmount
            }
        } else false
    }

    fun cleanData() {
        couponEntity = null
        selectCouponCallback = null
    }

}
