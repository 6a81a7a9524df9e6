/*
 * Binds each historical order to a row: the order number goes into a format string, the creation
 * time is formatted by TimeUtil, and the price is converted from cents into a two-decimal currency
 * string.
 */
package com.melnetor.radioplayer.device.adapter

import android.content.Context
import java.math.BigDecimal
import java.math.RoundingMode

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.entity.showmac.HistoricalOrdersBean

class ShowmacHistoricalOrdersAdapter(
    mBeans: MutableList<HistoricalOrdersBean.DataBean>,
    mContext: Context
) : BaseRecyclerViewAdapter<HistoricalOrdersBean.DataBean>(mBeans, mContext) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_showmac_historical_order
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: HistoricalOrdersBean.DataBean?, position: Int) {
        holder?.setText(R.id.tv_showmac_order_num, mContext.getString(R.string.orders_number,bean?.orderNo))

        // The time is only parsed when the bean is present; a null bean passes null text.
        holder?.setText(R.id.tv_showmac_order_time,bean?.let {
            TimeUtil.parseTimeMDHMS(it.createTime)})

        holder?.setText(R.id.tv_showmac_order_name,bean?.name)

        // payPrice is divided by 100, so 1999 shows as "19.99" and 1990 shows as "19.90".
        if (bean != null) {
            // price is stored in cents
            var price: BigDecimal = BigDecimal(bean.payPrice.toString()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP)

            // toPlainString writes the scaled value without exponent notation before it goes into
            // the currency format.
            holder?.setText(R.id.tv_showmac_order_price,mContext.getString(R.string.currency_2,price.toPlainString()))
        }

    }
}
