/*
 * Binds one Channel.collect entry into the collection row layout. It loads the audio picture
 * through Glide with a placeholder for loading and errors, shows the audio name as the title, and
 * shows an anchor line that PlayInfoUtil.getAudioAnchor derives from the audioInfo text. The
 * checkbox and more icon are only looked up here, and CollectListAdapter decides their state.
 */
package com.lorsarex.usercenter.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.melnetor.radioplayer.baselibrary.adapter.BaseViewHolder
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

import kotlin.text.Charsets

import main.player.Channel

class CollectItemHolder(val glide: GlideRequests, val adapter: CollectListAdapter, view: View, viewType: Int) : BaseViewHolder<Channel.collect>(adapter, view, viewType) {
    val checkbox: CheckBox = itemView.findViewById(R.id.checkbox)
    val thumbIv: ImageView = itemView.findViewById(R.id.thumbIv)
    val titleTv: TextView = itemView.findViewById(R.id.titleTv)
    val introTv: TextView = itemView.findViewById(R.id.introTv)
    val moreIv: ImageView = itemView.findViewById(R.id.moreIv)
    override fun bindView(collect: Channel.collect, position: Int) {
        // Each string field is encoded to UTF-8 bytes and decoded back as UTF-8 before use.
        glide.load(String(collect.audioPic.toByteArray(), Charsets.UTF_8))
                .centerCrop()
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(thumbIv)
        titleTv.text = String(collect.audioName.toByteArray(), Charsets.UTF_8)
        introTv.text = PlayInfoUtil.getAudioAnchor(String(collect.audioInfo.toByteArray(), Charsets.UTF_8))
    }


}
