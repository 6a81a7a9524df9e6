/*
 * Shows a scrolling list whose first row is a brand banner image and whose other rows are goods
 * images, each opening a web page when tapped. Goods sit in googsList at one less than their
 * adapter position, so every position-to-list conversion shifts by one for the banner. setList
 * replaces the goods and resets pageIndex to 1, while submitList appends a further page and
 * records its number. Both ignore an empty list and leave the current rows in place.
 */
package com.melnetor.radioplayer.device.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils
import com.melnetor.radioplayer.device.R

import main.player.Device

class BrandPublicityAdapter(val glide: GlideRequests) : RecyclerView.Adapter<BrandPublicityAdapter.Holder>() {

    val googsList = ArrayList<Device.device_good>()
    private var brandUrl = ""
    var pageIndex = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)
        return Holder(view)
    }


    override fun getItemCount(): Int {
        // The extra row is the banner, so the count is 1 even when no goods are held.
        return googsList.size + 1
    }

    /**
     * Position 0 loads brandUrl, which stays empty until setBrandUrl receives a non-empty value;
     * positions from 1 read googsList[position - 1].
     */
    override fun onBindViewHolder(holder: Holder, positon: Int) {
        if (positon == 0) {
            glide.load(brandUrl).placeholder(R.drawable.icon_place_holder)
                .error(R.drawable.icon_place_holder).into(holder.imageView)
            return
        }
        val device_good = googsList[positon-1]
        glide.load(device_good.goodPicUrl).placeholder(R.drawable.icon_place_holder)
            .error(R.drawable.icon_place_holder).into(holder.imageView)
        holder.imageView.setOnClickListener { WebViewUtils.goWebViewAty("", device_good.jumpUrl) }
    }

    fun setBrandUrl(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        this.brandUrl = url!!
        // Rebinding only row 0 reloads the banner without touching the goods rows.
        notifyItemChanged(0)
    }

    fun submitList(list: List<Device.device_good>, page: Int){
        if (list.isEmpty()) {
            return
        }
        this.pageIndex = page
        val oldNum = googsList.size
        googsList.addAll(list)
        // Goods start at adapter position 1, so with 10 goods already held and 5 added, rows 11
        // through 15 are inserted.
        notifyItemRangeInserted(oldNum+1, list.size)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            // The layout id doubles as the view type, and onCreateViewHolder inflates it directly.
            return R.layout.device_band_publicity_item_layout
        }
        return  R.layout.device_goods_item_layout
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
    }

    fun setList(list: List<Device.device_good>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        this.pageIndex = 1
        googsList.clear()
        googsList.addAll(list)
        notifyDataSetChanged()
    }
}
