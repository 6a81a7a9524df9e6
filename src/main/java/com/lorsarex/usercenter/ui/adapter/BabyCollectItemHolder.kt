/*
 * Binds one Baby.Qinzi entry into the collection row views: the thumbnail through Glide, the name,
 * the intro and a pay badge driven by isFree. The checkbox and more icon are only looked up here,
 * and BabyCollectListAdapter sets their visibility, checked state and click handlers after calling
 * bindView.
 */
package com.lorsarex.usercenter.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.melnetor.radioplayer.baselibrary.adapter.BaseViewHolder
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

import kotlin.text.Charsets

import main.player.Baby

class BabyCollectItemHolder(val glide: GlideRequests, val adapter: BabyCollectListAdapter, view: View, viewType: Int) : BaseViewHolder<Baby.Qinzi>(adapter, view, viewType) {
    val checkbox: CheckBox = itemView.findViewById(R.id.checkbox)
    val thumbIv: ImageView = itemView.findViewById(R.id.thumbIv)
    val titleTv: TextView = itemView.findViewById(R.id.titleTv)
    val introTv: TextView = itemView.findViewById(R.id.introTv)
    val moreIv: ImageView = itemView.findViewById(R.id.moreIv)
    val payFlagTv: TextView = itemView.findViewById(R.id.payFlagTv)
    override fun bindView(collect: Baby.Qinzi, position: Int) {
        // The pic string is encoded to UTF-8 bytes and decoded back before it is used as the image
        // source.
        glide.load(String(collect!!.pic.toByteArray(Charsets.UTF_8), Charsets.UTF_8))
                .centerCrop()
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(thumbIv)
        titleTv.text = String(collect.name.toByteArray(Charsets.UTF_8), Charsets.UTF_8)
        introTv.text = collect.intro
        // An isFree of 2 hides the badge, 3 shows the buy label, and any other value shows the VIP
        // label, so an unrecognized code is displayed as VIP.
        if (collect.isFree == 2) {
            payFlagTv.visibility = View.GONE
        } else {
            payFlagTv.visibility = View.VISIBLE
            val stringResId = if (collect.isFree == 3) R.string.play_buy else R.string.play_vip
            payFlagTv.text = ApplicationUtils.getText(stringResId)
        }

    }
}
