/*
 * Binds a RadioTrack to one list row, filling in its title, intro, a Glide thumbnail, a pay flag
 * and a click action chosen by the track's type. onCreateViewHolder inflates the row once for each
 * holder, and onBindViewHolder refills every field each time the holder is reused.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.entity.RadioTrack
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

import me.drakeet.multitype.ItemViewBinder

class AboutRadioItemViewBinder1(val glide: GlideRequests) : ItemViewBinder<RadioTrack, AboutRadioItemViewBinder1.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.play_item_radio_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, radio: RadioTrack) {
        holder.titleTv.text = radio.title
        // The placeholder image shows while the image loads and also when loading fails, so the
        // thumbnail is never left blank.
        glide.load(radio.url).centerCrop()
            .placeholder(R.mipmap.ic_place_holder)
            .error(R.mipmap.ic_place_holder)
            .into(holder.thumbnail)
        holder.introTv.text = radio.intro
        // The listener is replaced on every bind, so a recycled row always routes using the id of
        // the item it now shows.
        holder.itemView.setOnClickListener {
            // Type 2 opens the anchor detail screen and type 1 opens the broadcast radio detail
            // screen, both keyed by radio.id; any other type makes the click do nothing.
            if (radio.type == 2) {
                RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", "", radio.id, "")
            } else if (radio.type == 1) {
                RouteUtils.getUtilInstance().goActivity("/find/BroadRadioDetailActivity", "", radio.id, "")
            }
        }

        // A typeBuy of 2 hides the flag, 3 shows the buy label and any other value shows the VIP
        // label. INVISIBLE keeps the flag's space, so the row layout does not shift.
        if (radio.typeBuy != 2) {
            holder.payFlagTv.visibility = View.VISIBLE
            holder.payFlagTv.text = PlayUtils.getString(if (radio.typeBuy == 3) R.string.play_buy else R.string.play_vip)
        } else {
            holder.payFlagTv.visibility = View.INVISIBLE
        }
    }

    /**
     * Looks up the four child views once when the holder is built, so binding does not search the
     * view tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTv = view.findViewById<TextView>(R.id.titleTv)
        val thumbnail = view.findViewById<ImageView>(R.id.thumbIv)
        val introTv = view.findViewById<TextView>(R.id.introTv)
        val payFlagTv = view.findViewById<TextView>(R.id.payFlagTv)
    }
}
