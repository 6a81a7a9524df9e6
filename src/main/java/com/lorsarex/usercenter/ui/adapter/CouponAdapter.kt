/*
 * Lists coupons so the user can pick one for an order worth goodsAmount of goodsId. Each row
 * compares goodsAmount with the coupon's moneyOffAmount: below that threshold the row is disabled,
 * and otherwise its checkbox reflects selectEntity. Tapping an enabled row stores it as
 * selectEntity and redraws all rows. It then hands a (goodsId, coupon) pair once to
 * PayCacheHelper.selectCouponCallback, clears that callback and finishes the hosting Activity.
 */
package com.lorsarex.usercenter.ui.adapter

import android.app.Activity
import android.content.Context
import android.support.v4.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.melnetor.radioplayer.baselibrary.adapter.BasePageAdapter
import com.melnetor.radioplayer.baselibrary.adapter.BaseViewHolder
import com.melnetor.radioplayer.baselibrary.entity.CouponEntity
import com.melnetor.radioplayer.baselibrary.pay.PayCacheHelper
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.DateUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil

class CouponAdapter(val context: Context, val goodsAmount: Int, val goodsId: Long) :
    BasePageAdapter<CouponEntity>() {

    /**
     * Selection is matched by coupon id in bindView, not by object identity.
     */
    var selectEntity: CouponEntity? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CouponEntity> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.uc_select_coupon_item_layout, parent, false)
        return SelectCouponHolder(parent.context, view, viewType)
    }

    /**
     * The holder is inner so it can read goodsAmount, read and write selectEntity, and call
     * notifyDataSetChanged on the adapter.
     */
    inner class SelectCouponHolder(val context: Context, view: View, viewType: Int) : BaseViewHolder<CouponEntity>(view, viewType) {

        val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
        val priceTv = view.findViewById<TextView>(R.id.priceTv)
        val couponInfoTv = view.findViewById<TextView>(R.id.couponInfoTv)
        val couponNameTv = view.findViewById<TextView>(R.id.couponNameTv)
        val expiresTv = view.findViewById<TextView>(R.id.expiresTv)
        val bg = view.findViewById<View>(R.id.bg)
        val priceBg = view.findViewById<View>(R.id.priceBg)

        override fun bindView(coupon: CouponEntity) {
            priceTv.text = GeneralUtil.priceFormat(coupon.discountsAmount)
            couponNameTv.text = coupon.name
            couponInfoTv.text = PayCacheHelper.getCouponContent(coupon)
            // The validity text joins two string resources with the start and end times, which are
            // passed to secondToDateStr as seconds.
            expiresTv.text = ApplicationUtils.getString(R.string.uc_extension_time1) + DateUtils.secondToDateStr(coupon.startTime) +
                    ApplicationUtils.getString(R.string.uc_zhi) + DateUtils.secondToDateStr(coupon.endTime)
            //低于满减金额的禁用
            if (goodsAmount < coupon.moneyOffAmount) {
                // For example, goodsAmount 80 against moneyOffAmount 100 disables the row, while
                // 100 against 100 keeps it enabled. Unchecking and removing the listener stop a
                // recycled holder from keeping an earlier coupon's state.
                couponNameTv.isEnabled = false
                bg.isEnabled = false
                priceBg.isEnabled = false
                checkbox.isEnabled = false
                checkbox.isChecked = false
                itemView.setOnClickListener(null)
            } else {
                checkbox.isChecked = selectEntity != null && coupon.id == selectEntity!!.id
                couponNameTv.isEnabled = true
                bg.isEnabled = true
                priceBg.isEnabled = true
                checkbox.isEnabled = true
                itemView.setOnClickListener {
                    selectEntity = coupon
                    checkbox.isChecked = true
                    // A full refresh is needed so the previously checked row is rebound and shows
                    // unchecked.
                    notifyDataSetChanged()
                    // 把数据传递到之前界面
                    PayCacheHelper.selectCouponCallback?.accept(Pair(goodsId, selectEntity))
                    // The callback is cleared right after use, so a later tap cannot deliver a
                    // second result.
                    PayCacheHelper.selectCouponCallback = null
                    // The screen closes only when the holder was built with an Activity context.
                    if (context is Activity) {
                        context.finish()
                    }
                }
            }
        }
    }
}
