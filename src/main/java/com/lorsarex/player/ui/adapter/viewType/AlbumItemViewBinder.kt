/*
 * Binds a TrackAlbum to a row whose layout and click targets depend on album.type: 0 is an album,
 * 1 a radio category entry and 2 an anchor's radio. onBindViewHolder first sets the shared fields,
 * then fills the type-specific fields in a when block. It then attaches two click listeners, one
 * on the count label and one on the whole row, each using its own type check.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.entity.TrackAlbum
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.DateUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

import me.drakeet.multitype.ItemViewBinder

class AlbumItemViewBinder(val glide: GlideRequests) : ItemViewBinder<TrackAlbum, AlbumItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.play_item_album_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, album: TrackAlbum) {
        holder.nameTv.text = album.name
        glide.load(album.albumUrl).centerCrop()
            .placeholder(R.mipmap.ic_place_holder)
            .error(R.mipmap.ic_place_holder)
            .into(holder.thumbnail)
        // Only type 2 turns the pay flag back on, so it is hidden first to stop a recycled row
        // from keeping the flag of an earlier item.
        holder.payFlagTv.visibility = View.INVISIBLE
        // For a type outside 0 to 2, only the name, the thumbnail and the hidden pay flag are set
        // here.
        when (album.type) {
            0 -> {
                with(holder) {
                    title.text = PlayUtils.getString(R.string.play_from_album)
                    title.visibility = View.VISIBLE
                    introTv.text = PlayUtils.getString(R.string.play_album_release_data) + DateUtils.secondsToCNStr(album.releaseDate)
                    // Drawables are cleared because type 1 puts an arrow on this same label, and a
                    // recycled holder would otherwise keep that arrow.
                    numTv.setCompoundDrawables(null, null, null, null)
                    // A track count of zero or less hides the label; for example, a trackNum of 12
                    // shows "12" followed by the song-count string.
                    if (album.trackNum <= 0) {
                        numTv.visibility = View.GONE
                    } else {
                        numTv.visibility = View.VISIBLE
                        numTv.text = album.trackNum.toString() + PlayUtils.getString(R.string.play_song_num)
                    }
                }

            }
            // Type 1 shows the category as a clickable label with a right arrow. category.second
            // is the visible text, and a null category leaves the label empty.
            1 -> {
                with(holder) {
                    title.visibility = View.GONE
                    introTv.text = album.intro ?: ""
                    val category = album.category
                    numTv.text = category?.second ?: ""
                    numTv.setCompoundDrawables(null, null, ApplicationUtils.getCompoundDrawable(R.drawable.right_arrow), null)
                    numTv.isClickable = true
                    numTv.visibility = View.VISIBLE
                }
            }
            // Type 2 follows the same count rule as type 0 but uses the radio-count string, and it
            // also applies the pay flag rule: typeBuy 2 hides it, 3 shows buy and anything else
            // shows VIP.
            2 -> {
                with(holder) {
                    title.text = PlayUtils.getString(R.string.play_from_radio)
                    title.visibility = View.VISIBLE
                    introTv.text = album.intro ?: ""
                    numTv.setCompoundDrawables(null, null, null, null)
                    if (album.trackNum <= 0) {
                        numTv.visibility = View.GONE
                    } else {
                        numTv.visibility = View.VISIBLE
                        numTv.text = album.trackNum.toString() + PlayUtils.getString(R.string.play_radio_num)
                    }

                    if (album.typeBuy != 2) {
                        payFlagTv.visibility = View.VISIBLE
                        payFlagTv.text = PlayUtils.getString(if (album.typeBuy == 3) R.string.play_buy else R.string.play_vip)
                    } else {
                        payFlagTv.visibility = View.INVISIBLE
                    }
                }

            }
        }

        // The listener is attached for every type but acts only for type 1 with a non-null
        // category, opening the radio-type detail screen with category.second as the title and
        // category.first as the id.
        holder.numTv.setOnClickListener {
            if (album.type == 1) {
                album.category?.let {
                    RouteUtils.getUtilInstance().goActivity("/find/RadioTypeDetailActivity", it.second, it.first, "")
                }
            }
        }

        // Row clicks open the album detail screen for type 0, the broadcast radio detail screen
        // for type 1 and the anchor detail screen for type 2, all keyed by album.id; other types
        // do nothing.
        holder.itemView.setOnClickListener {
            when (album.type) {
                0 -> {
                    RouteUtils.getUtilInstance().goActivity("/find/AlbumDetailActivity", "id", album.id, 0, 0)
                }
                1 -> {
                    RouteUtils.getUtilInstance().goActivity("/find/BroadRadioDetailActivity", "", album.id, "")
                }
                2 -> {
                    RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", "", album.id, "")
                }
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.textView)
        val thumbnail = view.findViewById<ImageView>(R.id.albumThumbIv)
        val nameTv = view.findViewById<TextView>(R.id.nameTv)
        val introTv = view.findViewById<TextView>(R.id.introTv)
        val numTv = view.findViewById<TextView>(R.id.numTv)
        val payFlagTv = view.findViewById<TextView>(R.id.payFlagTv)
    }
}
