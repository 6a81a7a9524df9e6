/*
 * Shows each int code in typeList as an icon and label: SHARE_MEDIA ordinals for the four
 * platforms and the negative LINK, BUILD_POSTER and SAVE_IMAGE codes for other actions. A tap
 * passes the code, not the position, to itemClickCallback. Setting typeList does not refresh the
 * list, so ShareActivity calls the notify methods itself.
 */
package com.lorsarex.module.share

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 微信图标	分享到微信
 * 朋友圈图标	分享到微信朋友圈
 * 微博图标	分享到微博
 * QQ图标	分享到QQ
 */
class ShareItemAdapter : RecyclerView.Adapter<ShareItemAdapter.ShareItemHolder>() {

    /**
     * type: 对应SHARE_MEDIA枚举
     */
    var typeList: List<Int> = listOf()
    /**
     * Receives the tapped code; while it is null, taps do nothing.
     */
    var itemClickCallback: ((type: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareItemHolder {
        return ShareItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.share_item_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return typeList.size
    }

    /**
     * The listener is set again on each bind and holds the code bound now, so a recycled holder
     * reports its current item.
     */
    override fun onBindViewHolder(holder: ShareItemHolder, position: Int) {
        val type = typeList[position]
        holder.bingViewHolder(type)
        holder.itemView.setOnClickListener {
            itemClickCallback?.invoke(type)
        }
    }

    class ShareItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val shareIcon: ImageView = view.findViewById(R.id.shareIcon)
        val shareTv: TextView = view.findViewById(R.id.shareTv)

        /**
         * A code that matches no branch leaves the text and icon from the holder's last bind, or
         * the layout defaults.
         */
        fun bingViewHolder(type: Int) {
            when {
                type == SHARE_MEDIA.WEIXIN.ordinal -> {
                    shareTv.setText(R.string.share_wechat)
                    shareIcon.setImageResource(R.mipmap.share_icon_wechat)
                }
                type == SHARE_MEDIA.WEIXIN_CIRCLE.ordinal -> {
                    shareTv.setText(R.string.share_friend)
                    shareIcon.setImageResource(R.mipmap.share_icon_circle)
                }
                type == SHARE_MEDIA.SINA.ordinal -> {
                    shareTv.setText(R.string.share_weibo)
                    shareIcon.setImageResource(R.mipmap.share_icon_weibo)
                }
                type == SHARE_MEDIA.QQ.ordinal -> {
                    shareTv.setText(R.string.share_qq)
                    shareIcon.setImageResource(R.mipmap.share_icon_qq)
                }
                type == LINK -> {
                    shareTv.setText(R.string.share_copy_link)
                    shareIcon.setImageResource(R.mipmap.share_icon_link)
                }
                type == BUILD_POSTER -> {
                    shareTv.setText(R.string.share_poster)
                    shareIcon.setImageResource(R.mipmap.share_icon_poster)
                }
                type == SAVE_IMAGE -> {
                    shareTv.setText(R.string.share_save_image)
                    shareIcon.setImageResource(R.mipmap.share_icon_save)
                }
            }
        }


    }

}
