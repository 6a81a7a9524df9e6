/*
 * Fills a trade row with its title, amount, balance and time. GeneralUtil.centFormat formats the
 * numbers and DateUtils formats the time. A null trade, which the paging adapter passes for
 * positions not yet loaded, gets an empty title and time and zero figures.
 */
package com.lorsarex.usercenter.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.entity.Trade
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.DateUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil

class TradeHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleTv: TextView
    val amountTv: TextView
    val balanceTv: TextView
    val timeTv: TextView

    init {
        titleTv = view.findViewById(R.id.titleTv)
        amountTv = view.findViewById(R.id.amountTv)
        balanceTv = view.findViewById(R.id.balanceTv)
        timeTv = view.findViewById(R.id.timeTv)
    }

    fun bind(trade: Trade?) {
        titleTv.text = trade?.title ?: ""
        // The literal "0.00" stands in for centFormat's output when there is no trade, so an empty
        // row still shows a number.
        amountTv.text = trade?.let {
            GeneralUtil.centFormat(it.amount)
        } ?: "0.00"
        // With a null trade the fallback uses the balance label, the same as loaded rows.
        balanceTv.text = trade?.let {
            "${ApplicationUtils.getString(R.string.uc_balance)} ${GeneralUtil.centFormat(it.balance)}"
        } ?: "${ApplicationUtils.getString(R.string.uc_balance)} 0.00"
        // An empty string rather than a formatted zero keeps a placeholder row from showing a
        // date.
        timeTv.text = trade?.let {
            DateUtils.secondToDateStr(it.time)
        } ?: ""
    }

    companion object {
        fun create(parent: ViewGroup): TradeHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.uc_trade_item_layout, parent, false)
            return TradeHolder(view)
        }
    }
}
