/*
 * Lays out RadioTrack items as cells in a two-column grid. Each cell is half the display wide, and
 * its side padding alternates by the track's index so outer edges get 15dp and the gap between
 * columns gets 8dp. The width and the spacing are computed once, in the binder's init, from the
 * application context. A tap routes to one of two detail screens, depending on the track's type.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.entity.RadioTrack
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

import me.drakeet.multitype.ItemViewBinder

class AboutRadioItemViewBinder(val glide: GlideRequests) : ItemViewBinder<RadioTrack, AboutRadioItemViewBinder.ViewHolder>() {

    private val width: Int
    private val space8: Int
    private val space15: Int

    init {
        val manager = ApplicationUtils.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        space8 = ApplicationUtils.getContext().resources.getDimensionPixelSize(R.dimen.dp_8)
        space15 = ApplicationUtils.getContext().resources.getDimensionPixelSize(R.dimen.dp_15)
        val point = manager.defaultDisplay
        // Example: a 1080px-wide display gives 540px per cell. The float result is truncated, so a
        // 1081px display also gives 540.
        width = ((point.width) / 2.0f).toInt()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.play_item_radio_layout1, parent, false)
        // The cast requires the parent RecyclerView to use a GridLayoutManager, because other
        // layout params would fail the cast.
        adjustItemSize(view)
        // Gives the cell even-index padding at creation. onBindViewHolder resets the padding on
        // every bind, so recycled cells pick up the correct side.
        view.setPadding(space15, 0, space8, 0)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, radio: RadioTrack) {

        // The index comes from the RadioTrack, not from the adapter position, so the padding
        // follows the track's own index.
        val index = radio.index
        setSpaceByGroupIndex(index, holder.itemView)

        holder.titleTv.text = radio.title
        glide.load(radio.url).centerCrop().placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.thumbnail)
        holder.introTv.text = radio.intro

        holder.itemView.setOnClickListener {
            // Type 2 and type 1 open different detail routes with the track id. Any other type
            // makes the tap do nothing.
            if (radio.type == 2) {
                RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", "", radio.id, "")
            } else if (radio.type == 1) {
                RouteUtils.getUtilInstance().goActivity("/find/BroadRadioDetailActivity", "", radio.id, "")
            }
        }
    }

    private fun setSpaceByGroupIndex(index: Int, view: View) {
        // Example: index 0 or 4 gives 15 left and 8 right, while index 3 gives 8 left and 15
        // right. A negative odd index gives -1 here, so it falls to the else branch.
        if (index % 2 == 0) {
            view.setPadding(space15, 0, space8, 0)
        } else {
            view.setPadding(space8, 0, space15, 0)
        }
    }

    private fun adjustItemSize(itemView: View) {
        // Only the width is set. The height stays as the inflated layout defines it.
        val params = itemView.layoutParams as GridLayoutManager.LayoutParams
        params.width = width
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleTv = view.findViewById<TextView>(R.id.titleTv)

        val thumbnail = view.findViewById<ImageView>(R.id.thumbIv)

        val introTv = view.findViewById<TextView>(R.id.introTv)
    }
}
