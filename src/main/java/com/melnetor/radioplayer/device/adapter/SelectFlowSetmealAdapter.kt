/*
 * Shows data plans as selectable cards, each with a data amount and a price, where one card, at
 * first the first one, is marked selected. Tapping another card moves the selection and rebinds
 * every row; callers read the choice through selectedPosition.
 */
package com.melnetor.radioplayer.device.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.entity.showmac.FlowSetmealBean

class SelectFlowSetmealAdapter(
    mBeans: MutableList<FlowSetmealBean.DataBean.ProductRateplansBean>?,
    mContext: Context?
) : BaseRecyclerViewAdapter<FlowSetmealBean.DataBean.ProductRateplansBean>(mBeans, mContext) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_recharge_goods
    }

    override fun onBindDataToView(
        holder: CommonViewHolder?,
        bean: FlowSetmealBean.DataBean.ProductRateplansBean?,
        position: Int
    ) {
        val llMaoCoinView = holder?.getView<LinearLayout>(R.id.ll_mao_coin_content)
        val maoAmountView = holder?.getView<TextView>(R.id.tv_mao_coin_amount)
        val moneyAmountView = holder?.getView<TextView>(R.id.tv_money_amount)
        maoAmountView?.text =
            mContext.getString(R.string.flow_unit_gb_meal, bean?.rateplan?.div(1024 * 1024))
        llMaoCoinView?.isSelected = mSelectPosition == position
        // Prices are in hundredths: a discountedPrice or originalPrice of 1990 is formatted as
        // 19.9 by the money string.
        if (bean?.isHasDiscount!!) {
            val text = mContext.getString(R.string.money_seize_seat)
                .format((bean.discountedPrice / 100f))
            moneyAmountView?.text = text
        } else {
            val text = mContext.getString(R.string.money_seize_seat).format(bean.originalPrice / 100f)
            moneyAmountView?.text = text
        }

        llMaoCoinView?.setOnClickListener {
            // Tapping the card that is already selected returns early and skips a full rebind.
            if (mSelectPosition == position) {
                return@setOnClickListener
            }
            mSelectPosition = position
            notifyDataSetChanged()
        }
    }

    // 默认选择第一项
    private var mSelectPosition = 0

    /**
     * Read-only view of the selection; within this class only card taps change it.
     */
    val selectedPosition: Int
        get() = mSelectPosition
}
