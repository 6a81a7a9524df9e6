/*
 * Holds one monthly summary row: the month label plus recharge and expense totals, each prefixed
 * with a string resource. create inflates the row layout for a parent. bind fills the three views,
 * and a null trade shows an empty month and 0.00 for both amounts.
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
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil

class MonthHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): MonthHolder =
                MonthHolder(LayoutInflater.from(parent.context).inflate(R.layout.uc_month_item_layout, parent, false))
    }

    val rechargeTv = view.findViewById<TextView>(R.id.rechargeTv)
    val expenseTv = view.findViewById<TextView>(R.id.expenseTv)
    val monthTv = view.findViewById<TextView>(R.id.monthTv)

    fun bind(trade: Trade?) {
        monthTv.text = trade?.month ?: ""
        // A real trade has its rechange value formatted by GeneralUtil.centFormat. The null case
        // writes the literal 0.00 without going through the formatter.
        rechargeTv.text = if (trade != null) "${ApplicationUtils.getString(R.string.uc_rechange)}${GeneralUtil.centFormat(trade.rechange)}" else "${ApplicationUtils.getString(R.string.uc_rechange)}0.00"
        expenseTv.text = if (trade != null) "${ApplicationUtils.getString(R.string.uc_expense)}${GeneralUtil.centFormat(trade.expense)}" else "${ApplicationUtils.getString(R.string.uc_expense)}0.00"
    }
}
