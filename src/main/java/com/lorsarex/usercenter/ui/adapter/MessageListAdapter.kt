/*
 * Shows paged messages in a RecyclerView, one row per message with its title, intro and update
 * date. The paged list compares items with the companion diff callback. Each position's item is
 * bound through the inner holder, which blanks all three fields while the item is still null.
 */
package com.lorsarex.usercenter.ui.adapter

import android.arch.paging.PagedListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.entity.MsgBean
import com.melnetor.radioplayer.baselibrary.util.DateUtils

class MessageListAdapter : PagedListAdapter<MsgBean, MessageListAdapter.MsgHolder>(diffCallback) {
    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<MsgBean>() {
            // Items have no id, so two messages count as the same item only when title, intro and
            // updateTime all match. A change to any of the three is handled as a removal plus an
            // insertion.
            override fun areItemsTheSame(oldItem: MsgBean, newItem: MsgBean): Boolean =
                    TextUtils.equals(oldItem.title, newItem.title)
                            && TextUtils.equals(oldItem.intro, newItem.intro)
                            && oldItem.updateTime == newItem.updateTime

            // Uses MsgBean's own equals to decide whether a same item needs rebinding.
            override fun areContentsTheSame(oldItem: MsgBean, newItem: MsgBean): Boolean =
                    oldItem == newItem

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgHolder =
            MsgHolder(LayoutInflater.from(parent.context).inflate(R.layout.uc_msg_item_layout, parent, false))

    override fun onBindViewHolder(holder: MsgHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class MsgHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTv = view.findViewById<TextView>(R.id.titleTv)
        val introTv = view.findViewById<TextView>(R.id.introTv)
        val updateTv = view.findViewById<TextView>(R.id.updateTimeTv)

        fun bind(msgBean: MsgBean?) {
            titleTv.text = msgBean?.title ?: ""
            introTv.text = msgBean?.intro ?: ""
            // The elvis binds tighter than the comparison, so this reads (updateTime ?: 0) > 0.
            // Only a positive time reaches DateUtils. The !! cannot fail here, because the test
            // only passes when updateTime is non-null.
            if (msgBean?.updateTime?:0L > 0) updateTv.text = DateUtils.secondToDateStr(msgBean?.updateTime!!)
            else updateTv.text = ""
        }
    }
}
