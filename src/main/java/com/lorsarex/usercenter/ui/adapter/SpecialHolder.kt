/*
 * Binds one Program to a list row that shows a thumbnail, a title and an optional extension time,
 * and routes to another screen when the row is tapped. The companion create inflates the row
 * layout and hands the shared GlideRequests to the holder. The adapter then calls bind for each
 * position it shows.
 */
package com.lorsarex.usercenter.ui.adapter

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.entity.Program
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.DateUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

class SpecialHolder(view: View, val glide: GlideRequests) : RecyclerView.ViewHolder(view) {

    val thumbIv: ImageView
    val titleTv: TextView
    val extensionTv: TextView

    init {
        thumbIv = view.findViewById(R.id.thumbIv)
        titleTv = view.findViewById(R.id.titleTv)
        extensionTv = view.findViewById(R.id.extensionTv)
    }

    /**
     * A null program still binds: the image request gets an empty string, and the title and
     * extension text are cleared.
     */
    fun bind(program: Program?) {
        // The same placeholder image is shown while loading and on error, so a missing or failed
        // thumb never leaves the view holding a stale image.
        glide.load(program?.thumb ?: "")
                .centerCrop()
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(thumbIv)

        titleTv.text = program?.title ?: ""

        // A null program or a null or zero extension gives an empty string. An extension of, say,
        // 3600 gives the uc_extension_time label followed by DateUtils' rendering of 3600.
        val extensionStr = if ((program?.extension ?: 0L) > 0L) {
            // The !! cannot throw here, because the condition is only true when program is
            // non-null.
            ApplicationUtils.getString(R.string.uc_extension_time) + DateUtils.secondToDateStr(program!!.extension)
        } else {
            ""
        }
        extensionTv.text = extensionStr

        // The listener is replaced on every bind, so a recycled row always routes with the program
        // it last bound.
        itemView.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("enterFlag", 1)
            bundle.putLong("expirationTime", program?.extension!!)
            RouteUtils.getUtilInstance().goActivity("/baby/BabyKeyGiftActivity", bundle)
        }
    }

    companion object {
        fun create(parent: ViewGroup, glide: GlideRequests): SpecialHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.uc_special_item_layout, parent, false)
            return SpecialHolder(view, glide)
        }
    }
}
