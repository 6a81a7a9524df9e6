/*
 * Drives a paged list of collect items in one of two modes fixed at construction. In edit mode,
 * tapping a row toggles its checkbox and records the item in checkedSet. In browse mode, a row tap
 * opens a detail screen or starts playback, and the more icon reports to detailClickCallback.
 * onBindViewHolder reads the checked state from checkedSet and the isAllChecked flag on every
 * bind. setCheckAllValue, setList and the remove methods fill or empty that set before refreshing
 * the rows.
 */
package com.lorsarex.usercenter.ui.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorsarex.usercenter.R
import com.annimon.stream.function.BiConsumer
import com.melnetor.radioplayer.baselibrary.adapter.BasePageAdapter
import com.melnetor.radioplayer.baselibrary.adapter.BaseViewHolder
import com.melnetor.radioplayer.baselibrary.convert.DataConversion
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.util.PlayUtil

import java.util.ArrayList
import java.util.HashSet

import main.player.Channel.collect

/**
 * type is returned as the view type for every position and also picks the row-tap action in
 * onItemClick. isEdit decides once, for the adapter's lifetime, which of the two binding branches
 * runs.
 */
class CollectListAdapter(val glide: GlideRequests, val type: Int, val isEdit: Boolean) : BasePageAdapter<collect>() {

    var detailClickCallback: BiConsumer<Int, collect>? = null
    var checkedCallback: BiConsumer<Boolean, collect>? = null
    /**
     * While true, every bound checkbox is shown checked without consulting checkedSet. Unchecking
     * any row turns it back off.
     */
    var isAllChecked = false
    /**
     * Membership uses the equals and hashCode of collect, since this is a HashSet.
     */
    val checkedSet = HashSet<collect>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<collect> {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.uc_collect_item_layout, parent, false)
        return CollectItemHolder(glide, this, view, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return type
    }

    /**
     * Visibility, checked state and listeners are set in both branches on every bind, because
     * recycled holders keep whatever the previous item left.
     */
    override fun onBindViewHolder(tBaseViewHolder: BaseViewHolder<collect>, position: Int) {
        val item = list[position]
        val holder = tBaseViewHolder as CollectItemHolder
        holder.bindView(item, position)
        if (isEdit) {
            holder.checkbox.visibility = View.VISIBLE
            holder.moreIv.visibility = View.GONE
            if (isAllChecked) {
                holder.checkbox.isChecked = true
            } else {
                val contains = checkedSet.contains(item)
                holder.checkbox.isChecked = contains
            }
            // The toggle runs before the read, so isChecked here is the new state that is both
            // stored and reported to checkedCallback.
            holder.itemView.setOnClickListener {
                holder.checkbox.toggle()
                if (holder.checkbox.isChecked) {
                    checkedSet.add(item)
                } else {
                    isAllChecked = false
                    checkedSet.remove(item)
                }
                checkedCallback?.accept(holder.checkbox.isChecked, item)
            }
        } else {
            holder.checkbox.visibility = View.GONE
            holder.moreIv.visibility = View.VISIBLE
            holder.moreIv.setOnClickListener {
                // position is captured at bind time, so it is the index the row had when last
                // bound.
                detailClickCallback?.accept(position, item)
            }
            holder.itemView.setOnClickListener {
                onItemClick(item, position)
            }
        }
    }

    private fun onItemClick(item: collect, position: Int) {
        if (type == 2) {
            val data = Bundle().apply {
                putLong("id", item.audioId)
            }
            RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", null, data)
        } else {
            // A copy is taken on the main thread so the worker below iterates a fixed snapshot
            // even if list changes meanwhile.
            val items = ArrayList(list)
            ThreadPoolManager.executeThread(object : Runnable {
                override fun run() {
                    val channelBean = PlayUtil.getChannelByChannelNum(12)
                    val list: MutableList<MusicBean> = ArrayList()
                    var i = 0
                    val length = items.size
                    // Conversion keeps the order, so position still points at the tapped item. For
                    // example, tapping row 2 of 5 starts playback at index 2 of a 5-item queue.
                    while (i < length) {
                        list.add(DataConversion.convertResource(items[i], channelBean))
                        i++
                    }
                    PlayerControlManager.getManagerInstance().play(
                        ApplicationUtils.getContext(), list, position, 12, channelBean,
                        true, false
                    )
                    RouteUtils.getUtilInstance().goActivity("/play/PlayerActivity", R.anim.push_up_in, R.anim.push_up_out)
                }
            })
        }
    }

    /**
     * true adds every current item to checkedSet and false empties it. notifyDataSetChanged then
     * rebinds all rows so each checkbox reflects the choice.
     */
    fun setCheckAllValue(choose: Boolean) {
        if (choose) {
            checkedSet.addAll(list)
        } else {
            checkedSet.clear()
        }
        this.isAllChecked = choose
        notifyDataSetChanged()
    }

    /**
     * Selections from the previous list are dropped so they cannot match items in the new one.
     */
    override fun setList(tList: List<collect>) {
        super.setList(tList)
        checkedSet.clear()
    }

    fun addList(tList: MutableList<collect>) {
        if (tList.isEmpty() || list.isEmpty()) {
            return
        }
        // The old size is the first inserted position. With 10 items and 5 appended, rows 10 to 14
        // are announced as inserted.
        val index = list.size
        list.addAll(tList)
        notifyItemRangeInserted(index, tList.size)
    }

    /**
     * Items are removed by equality wherever they sit, so a full refresh is used rather than
     * per-position notifications.
     */
    fun removeList(tList: Set<collect>) {
        if (tList.isEmpty() || list.isEmpty()) {
            return
        }
        checkedSet.clear()
        list.removeAll(tList)
        notifyDataSetChanged()
    }

    fun removeItem(item: collect) {
        if (list.isEmpty()) {
            return
        }
        checkedSet.clear()
        // The index is taken before removal so notifyItemRemoved receives the position the row
        // occupied.
        val indexOf = list.indexOf(item)
        if (indexOf >= 0) {
            list.remove(item)
            notifyItemRemoved(indexOf)
        } else {
            list.remove(item)
            notifyDataSetChanged()
        }
    }

    fun removeAllList() {
        if (list.isEmpty()) {
            return
        }
        checkedSet.clear()
        list.clear()
        notifyDataSetChanged()
    }

}
