/*
 * Pages Program items into a RecyclerView with row kinds chosen by each program's type.
 * getItemViewType reads the type, and onCreateViewHolder builds the matching holder.
 * onBindViewHolder casts the holder back using the same type, so the two when blocks must stay in
 * step. Every holder receives the Glide requests, and ProgramHolder also receives this adapter.
 */
package com.lorsarex.usercenter.ui.adapter

import android.arch.paging.PagedListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.ViewGroup

import com.lorsarex.usercenter.entity.Program
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

class ProgramListAdapter(val glide: GlideRequests) : PagedListAdapter<Program, RecyclerView.ViewHolder>(diffCallback) {
    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<Program>() {
            // A program's identity is its title, thumb and extension taken together. It does not
            // use the id.
            override fun areItemsTheSame(oldItem: Program, newItem: Program): Boolean =
                    TextUtils.equals(oldItem.title, newItem.title)
                            && TextUtils.equals(oldItem.thumb, newItem.thumb)
                            && oldItem.extension == newItem.extension

            override fun areContentsTheSame(oldItem: Program, newItem: Program): Boolean =
                    oldItem == newItem

        }
    }

    /**
     * Type 1 creates AlbumHolder and type 3 creates SpecialHolder. Any other value, for example 2,
     * creates ProgramHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                1 -> AlbumHolder.create(parent, glide)
                3 -> SpecialHolder.create(parent, glide)
                else -> ProgramHolder.create(this, parent, glide)
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val program = getItem(position)
        when (getItemViewType(position)) {
            1 -> (holder as AlbumHolder).bind(program)
            3 -> (holder as SpecialHolder).bind(program)
            else -> (holder as ProgramHolder).bind(program)
        }
    }

    /**
     * A position whose item is still null reports type 1. It therefore gets an AlbumHolder, which
     * is bound with null.
     */
    override fun getItemViewType(position: Int): Int {
        val program = getItem(position)
        return program?.type ?: 1
    }
}
