/*
 * Shows one CouponEntity as a coupon card and wires its two actions. Tapping the coupon button
 * records the coupon in PayCacheHelper, finishes other activities through AppManager and posts a
 * GO_FIND BaseEvent on the default EventBus. Tapping the help icon opens a CouponRuleDialog built
 * on the context the holder keeps.
 */
package com.lorsarex.usercenter.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.dialog.CouponRuleDialog
import com.melnetor.radioplayer.baselibrary.adapter.BaseViewHolder
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.entity.CouponEntity
import com.melnetor.radioplayer.baselibrary.pay.PayCacheHelper
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.AppManager
import com.melnetor.radioplayer.baselibrary.util.DateUtils
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil

import org.greenrobot.eventbus.EventBus

class UserCouponHolder(val context: Context, view: View, viewType: Int) : BaseViewHolder<CouponEntity>(view, viewType) {

    val priceTv: TextView
    val couponInfoTv: TextView
    val couponNameTv: TextView
    val remarkTv: TextView
    val expiresTv: TextView
    val couponBtn: TextView
    val helpIv: ImageView

    init {
        priceTv = view.findViewById(R.id.priceTv)
        couponInfoTv = view.findViewById(R.id.couponInfoTv)
        couponNameTv = view.findViewById(R.id.couponNameTv)
        remarkTv = view.findViewById(R.id.remarkTv)
        expiresTv = view.findViewById(R.id.expiresTv)
        couponBtn = view.findViewById(R.id.couponBtn)
        helpIv = view.findViewById(R.id.helpIv)
    }

    /**
     * Both click listeners are reset on each bind, so a recycled card acts on the coupon it
     * currently shows.
     */
    override fun bindView(coupon: CouponEntity) {

        priceTv.text = GeneralUtil.priceFormat(coupon.discountsAmount)
        couponNameTv.text = coupon.name
        couponInfoTv.text = PayCacheHelper.getCouponContent(coupon)
        remarkTv.text = coupon.remark
        // The validity line joins the uc_extension_time1 label, the formatted start time, the
        // uc_zhi string and the formatted end time, with no separators added.
        expiresTv.text = ApplicationUtils.getString(R.string.uc_extension_time1) + DateUtils.secondToDateStr(coupon.startTime) + ApplicationUtils.getString(R.string.uc_zhi) + DateUtils.secondToDateStr(coupon.endTime)

        couponBtn.setOnClickListener {
            // The coupon is stored first, so it is already in place when the activities are
            // finished and the event is posted.
            PayCacheHelper.couponEntity = coupon
            AppManager.getAppManager().finishOtherActivity()
            EventBus.getDefault().post(BaseEvent(EventTypeUtils.GO_FIND, 0))
        }

        helpIv.setOnClickListener { CouponRuleDialog(context).show() }
    }
}
