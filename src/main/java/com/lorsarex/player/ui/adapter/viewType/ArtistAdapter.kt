/*
 * Shows a horizontally scrolled set of artists, where each cell has a thumbnail, a name and a
 * count line. The owning holder in ArtistItemViewBinder sets type and artistList and then calls
 * notifyDataSetChanged, and each bind reads both values.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.entity.TrackArtist
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

class ArtistAdapter(val glide: GlideRequests) : RecyclerView.Adapter<ArtistAdapter.ViewHolder>() {
    /**
     * Assigning this list does not notify the adapter, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    var artistList: List<TrackArtist> = listOf()
    /**
     * A value of 0 selects the album-count label and any other value selects the FM-count label.
     * Only 2 sends clicks to the anchor list screen. For example, type 1 shows the FM label but
     * still opens the musician detail screen.
     */
    var type = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.play_item_artist_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return artistList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val artist = artistList[position]
        glide.load(artist.url).centerCrop()
            .placeholder(R.mipmap.ic_place_holder)
            .error(R.mipmap.ic_place_holder)
            .into(holder.thumbnail)
        holder.nameTv.text = artist.name
        // For example, with type 0 and albumNum 8, the text is the album-count string followed by
        // "8".
        holder.numTv.text = StringBuilder().append(PlayUtils.getString(if (type == 0) R.string.play_album_num else R.string.play_fm_num)).append(artist.albumNum).toString()

        // The lambda reads the adapter's type when the click happens, not when the row was bound.
        holder.itemView.setOnClickListener {
            if (type == 2) {
                RouteUtils.getUtilInstance().goActivity("/find/AnchorAllActivity", artist.name, artist.id, artist.url)
            } else {
                RouteUtils.getUtilInstance().goActivity("/find/MusicianDetailActivity", "id", artist.id, 0, 0)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)  {
        val thumbnail = view.findViewById<ImageView>(R.id.thumbIv)
        val nameTv = view.findViewById<TextView>(R.id.nameTv)
        val numTv = view.findViewById<TextView>(R.id.numTv)
    }
}
