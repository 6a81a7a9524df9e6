package com.lorsarex.player.ui.adapter.viewType

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.player.R
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

import main.player.FindMusic

/**
 * Row adapter for related magazine articles: cover and title, a tap opens the article page.
 * Assigning magazineList does not refresh the view, so the owner calls notifyDataSetChanged.
 */
class AboutMagazineAdapter(val glide: GlideRequests) : RecyclerView.Adapter<AboutMagazineAdapter.ViewHolder>() {

    var magazineList: List<FindMusic.app_article_info> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.play_item_aboutalbum_item, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return magazineList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = magazineList[position]
        glide.load(info.coverPic).centerCrop().placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.thumbnail)
        holder.introTv.text = info.title

        holder.itemView.setOnClickListener { RouteUtils.getUtilInstance().goActivity(PathUtils.MUSIC_MAGAZINE_WEB, "id", info.id.toString()) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val thumbnail = view.findViewById<ImageView>(R.id.albumThumbIv)

        val introTv = view.findViewById<TextView>(R.id.introTv)
    }
}
