/*
 * Pages Trade items into a RecyclerView and chooses between trade rows and month headers by each
 * item's own type field. getItemViewType drives both onCreateViewHolder and onBindViewHolder. The
 * casts in bind are therefore correct only because the same type decides both steps. diffCallback
 * lets PagedListAdapter work out which rows changed between two lists.
 */
package com.lorsarex.usercenter.ui.adapter

import android.arch.paging.PagedListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.ViewGroup

import com.lorsarex.usercenter.entity.Trade

class TradeListAdapter : PagedListAdapter<Trade, RecyclerView.ViewHolder>(diffCallback) {

    // View type 2 is a trade row; every other type is a month header
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> TradeHolder.create(parent)
            else -> MonthHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem can return null for a position whose page has not loaded yet.
        val item = getItem(position)
        when (getItemViewType(position)) {
            2 -> (holder as TradeHolder).bind(item)
            else -> {
                (holder as MonthHolder).bind(item)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // A null item maps to 2, so a not-yet-loaded position becomes a trade row that TradeHolder
        // fills with its empty defaults.
        return item?.type ?: 2
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<Trade>() {

            override fun areItemsTheSame(oldItem: Trade, newItem: Trade): Boolean {
                // Identity here covers every listed field. A change in any one of them, such as
                // the balance, makes the items count as different items rather than as one updated
                // item.
                return oldItem.type == newItem.type &&
                        TextUtils.equals(oldItem.title, newItem.title) &&
                        TextUtils.equals(oldItem.month, newItem.month) &&
                        oldItem.time == newItem.time &&
                        oldItem.balance == newItem.balance &&
                        oldItem.amount == newItem.amount &&
                        oldItem.rechange == newItem.rechange &&
                        oldItem.expense == newItem.expense
            }

            // Content equality falls back to Trade's own equals.
            override fun areContentsTheSame(oldItem: Trade, newItem: Trade) = oldItem == newItem
        }
    }
}
