/*
 * Renders an AboutMagazineList as a titled row that wraps a horizontal RecyclerView driven by an
 * AboutMagazineAdapter. A 10dp top gap is converted to pixels once, when the binder is
 * constructed, and applied to each row holder. Holders create their nested adapter once, and each
 * bind only replaces the article list and refreshes it.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.entity.AboutMagazineList
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

import main.player.FindMusic

import me.drakeet.multitype.ItemViewBinder

class AboutMagazineItemViewBinder(val glide: GlideRequests) : ItemViewBinder<AboutMagazineList, AboutMagazineItemViewBinder.ViewHolder>() {

    /**
     * Read from the application context, so the value exists before any holder is created. Holder
     * init depends on it being set.
     */
    private val space10: Int

    init {
        space10 = ApplicationUtils.getContext().resources.getDimensionPixelSize(R.dimen.dp_10)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.play_item_list_layout2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, magazineList: AboutMagazineList) {

        holder.setMagazineList(magazineList.magazineList)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)

        private val textView = itemView.findViewById<TextView>(R.id.textView)

        private val adapter: AboutMagazineAdapter

        init {
            // Sets only the top gap. The left, right and bottom padding become zero, replacing any
            // padding from the layout.
            itemView.setPadding(0, space10, 0, 0)
            // The header is set once per holder, because every row of this type shows the same
            // title.
            textView.text = PlayUtils.getString(R.string.play_about_magazine)
            val manager = LinearLayoutManager(itemView.context)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = manager
            adapter = AboutMagazineAdapter(glide)
            recyclerView.adapter = adapter
        }

        /**
         * Assigns the list and then triggers a full redraw. Without notifyDataSetChanged, the
         * strip would keep showing the previous list.
         */
        fun setMagazineList(magazineList: List<FindMusic.app_article_info>) {

            adapter.magazineList = magazineList
            adapter.notifyDataSetChanged()
        }
    }
}
