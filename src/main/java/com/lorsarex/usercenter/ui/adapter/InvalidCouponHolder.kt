/*
 * Binds a coupon row that cannot be selected. It fills the same price, name, description and
 * validity text as the selectable rows, then shows a stamp image chosen from the coupon's status.
 * It sets no checkbox or click listener, so the row is display-only.
 */
package com.lorsarex.usercenter.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.melnetor.radioplayer.baselibrary.adapter.BaseViewHolder
import com.melnetor.radioplayer.baselibrary.entity.CouponEntity
import com.melnetor.radioplayer.baselibrary.pay.PayCacheHelper
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.DateUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil

class InvalidCouponHolder(val context: Context, view: View, viewType: Int) : BaseViewHolder<CouponEntity>(view, viewType) {

    val priceTv = view.findViewById<TextView>(R.id.priceTv)
    val couponInfoTv = view.findViewById<TextView>(R.id.couponInfoTv)
    val couponNameTv = view.findViewById<TextView>(R.id.couponNameTv)
    val expiresTv = view.findViewById<TextView>(R.id.expiresTv)
    val invalidIv = view.findViewById<ImageView>(R.id.invalidIv)

    override fun bindView(coupon: CouponEntity) {
        priceTv.text = GeneralUtil.priceFormat(coupon.discountsAmount)
        couponNameTv.text = coupon.name
        couponInfoTv.text = PayCacheHelper.getCouponContent(coupon)
        // The validity range is built exactly as in the selectable row, from two string resources
        // and the start and end times in seconds.
        expiresTv.text = ApplicationUtils.getString(R.string.uc_extension_time1) + DateUtils.secondToDateStr(coupon.startTime) +
                ApplicationUtils.getString(R.string.uc_zhi) + DateUtils.secondToDateStr(coupon.endTime)
        // Status 1 shows the expired stamp, and every other status value shows the used stamp.
        if (coupon.status == 1) {
            invalidIv.setImageResource(R.mipmap.uc_coupon_expired)
        } else {
            invalidIv.setImageResource(R.mipmap.uc_coupon_used)
        }
    }
}
