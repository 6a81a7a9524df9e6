/*
 * A paged RecyclerView adapter for collected Baby.Qinzi entries, with an edit mode fixed at
 * construction. In edit mode each row shows a checkbox, and tapping the row toggles it, updates
 * checkedSet and reports the new state through checkedCallback. Otherwise rows show a more icon
 * wired to detailClickCallback and open the anchor detail screen. isAllChecked and checkedSet
 * together hold the selection: select-all fills both, and setList, removeList, removeItem and
 * removeAllList empty the set.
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
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

import main.player.Baby

class BabyCollectListAdapter(val glide: GlideRequests, val isEdit: Boolean) : BasePageAdapter<Baby.Qinzi>() {
    /**
     * While this is true, every bound row is drawn checked without consulting checkedSet, and
     * unchecking any row turns it off.
     */
    var isAllChecked: Boolean = false
    val checkedSet = HashSet<Baby.Qinzi>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Baby.Qinzi> {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.uc_collect_item_layout, parent, false)
        return BabyCollectItemHolder(glide, this, view, viewType)
    }

    override fun onBindViewHolder(tBaseViewHolder: BaseViewHolder<Baby.Qinzi>, position: Int) {
        val collect = list[position]
        val holder = tBaseViewHolder as BabyCollectItemHolder
        holder.bindView(collect, position)
        if (isEdit) {
            holder.checkbox.visibility = View.VISIBLE
            holder.moreIv.visibility = View.GONE
            if (isAllChecked) {
                holder.checkbox.isChecked = true;
            } else {
                holder.checkbox.isChecked = checkedSet.contains(collect)
            }
            holder.itemView.setOnClickListener {
                holder.checkbox.toggle()
                if (holder.checkbox.isChecked) {
                    checkedSet.add(collect)
                } else {
                    // Unchecking one row ends select-all, so later binds fall back to checkedSet
                    // for each row.
                    isAllChecked = false
                    checkedSet.remove(collect)
                }

                checkedCallback?.accept(holder.checkbox.isChecked, collect)
            }
        } else {
            holder.checkbox.visibility = View.GONE
            holder.moreIv.visibility = View.VISIBLE
            holder.moreIv.setOnClickListener {
                detailClickCallback?.accept(position, collect)
            }
            holder.itemView.setOnClickListener { onItemClick(collect, position) }
        }
    }

    private fun onItemClick(collect: Baby.Qinzi, position: Int) {
        val bundle = Bundle()
        // The detail screen receives channelId under "id", with isBaby set to true, inside a
        // Bundle.
        bundle.putLong("id", collect.channelId)
        bundle.putBoolean("isBaby", true)
        RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", null, bundle)
    }

    /**
     * Selects or clears everything: true copies every current item into checkedSet, false empties
     * it, and both rebind all rows so the checkboxes match.
     */
    fun setCheckAllValue(value: Boolean) {
        if (value) {
            checkedSet.addAll(list)
        } else {
            checkedSet.clear()
        }
        isAllChecked = value
        notifyDataSetChanged()
    }

    var checkedCallback: BiConsumer<Boolean, Baby.Qinzi>? = null
    var detailClickCallback: BiConsumer<Int, Baby.Qinzi>? = null

    override fun setList(tList: List<Baby.Qinzi>?) {
        // The flag is reset before the base class swaps the data and the set is emptied
        // afterwards, so no selection carries over to the new list.
        isAllChecked = false
        super.setList(tList)
        checkedSet.clear()
    }

    fun addList(tList: List<Baby.Qinzi>) {
        if (tList.isEmpty()) {
            return;
        }
        if (list.isEmpty()) {
            return
        }
        val positionStart = list.size
        list.addAll(tList)
        notifyItemRangeInserted(positionStart, tList.size)
    }

    fun removeList(tList: Set<Baby.Qinzi>) {
        if (tList.isEmpty()) {
            return
        }
        if (list.isEmpty()) {
            return
        }
        checkedSet.clear()
        list.removeAll(tList)
        notifyDataSetChanged()
    }

    fun removeItem(item: Baby.Qinzi) {
        if (list.isEmpty()) {
            return
        }
        checkedSet.clear()
        // indexOf finds the row so only that position is animated out.
        val indexOf = list.indexOf(item)
        if (indexOf >= 0) {
            list.remove(item)
            notifyItemRemoved(indexOf)
        } else {
            list.remove(item)
            notifyDataSetChanged()
        }
    }

    fun removeIndex(index: Int) {
        if (list.isEmpty()) {
            return
        }
        // Indices outside 0 until itemCount are ignored; for example, with 5 items an index of 5
        // or -1 returns without any change.
        val listSize = itemCount
        if (index < 0 || listSize <= index) {
            return
        }
        list.removeAt(index)
        notifyItemRemoved(index)
    }

    fun removeAllList() {
        if (list.isEmpty()) {
            return
        }
        checkedSet.clear()
        list.clear()
        notifyDataSetChanged()
    }

    fun indexOfAlbumId(albumId: Long?): Int {
        // Both null and 0 count as no album and return -1.
        if (albumId == null || albumId == 0L) {
            return -1
        }
        // Returns the first position whose channelId matches, or -1 when none does.
        for ((postion, collect) in list.withIndex()) {
            if (collect.channelId == albumId) {
                return postion
            }
        }
        return -1
    }
}
