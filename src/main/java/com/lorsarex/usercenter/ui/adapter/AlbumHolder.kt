/*
 * Shows one Program as a RecyclerView row: create inflates the album item layout into a parent,
 * and bind copies the program's thumbnail, title, intro and extension time into the cached views
 * and makes a row click open the anchor detail route with the program's id. A null program or null
 * fields fall back to empty text, no time line and an id of 0.
 */
package com.lorsarex.usercenter.ui.adapter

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

class AlbumHolder(view: View, val glide: GlideRequests) : RecyclerView.ViewHolder(view) {
    val thumbIv: ImageView = view.findViewById(R.id.thumbIv)
    val titleTv: TextView = view.findViewById<TextView>(R.id.titleTv)
    val introTv: TextView = view.findViewById<TextView>(R.id.introTv)
    val extensionTv: TextView = view.findViewById<TextView>(R.id.extensionTv)

    fun bind(program: Program?) {
        val thumb = program?.thumb ?: ""
        glide.load(thumb)
                .centerCrop()
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(thumbIv)
        titleTv.text = program?.title ?: ""
        introTv.text = program?.intro ?: ""
        // Extension is passed to DateUtils as seconds, and zero or a null value leaves the line
        // blank; for example, extension 0 gives empty text, while any positive value gives the
        // localized prefix followed by the formatted date.
        val extension = program?.extension ?: 0
        var dateTime = ""
        if (extension > 0) {
            dateTime = ApplicationUtils.getString(R.string.uc_extension_time) + DateUtils.secondToDateStr(extension)
        }
        extensionTv.text = dateTime

        itemView.setOnClickListener {
            RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", "", program?.id ?: 0, "")
        }
    }


    companion object {
        fun create(parent: ViewGroup, glide: GlideRequests) = AlbumHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.uc_album_item_layout, parent, false), glide)
    }
}
