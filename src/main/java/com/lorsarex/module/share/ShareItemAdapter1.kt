/*
 * Shows each ShareType in typeList as an icon and label in the same item layout as
 * ShareItemAdapter, passing the tapped ShareType to itemClickCallback. The list is read only
 * through getItemCount and onBindViewHolder, so after replacing typeList the caller must notify
 * the adapter. Each bind sets the label and icon from a when over the enum.
 */
package com.lorsarex.module.share

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * 微信图标	分享到微信
 * 朋友圈图标	分享到微信朋友圈
 * 微博图标	分享到微博
 * QQ图标	分享到QQ
 */
class ShareItemAdapter1 : RecyclerView.Adapter<ShareItemAdapter1.ShareItemHolder>() {

    /**
     * type: 对应ShareType枚举
     */
    var typeList: List<ShareType> = listOf()
    /**
     * Gets the enum value of the tapped item; while it is null, taps do nothing.
     */
    var itemClickCallback: ((type: ShareType) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareItemHolder {
        return ShareItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.share_item_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return typeList.size
    }

    /**
     * The listener is replaced on every bind, so a recycled holder reports the type bound now.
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
         * Each of the seven ShareType constants has a branch, so the empty else is reached by none
         * of them.
         */
        fun bingViewHolder(type: ShareType) {
            when (type) {
                ShareType.wechat -> {
                    shareTv.setText(R.string.share_wechat)
                    shareIcon.setImageResource(R.mipmap.share_icon_wechat)
                }
                ShareType.friend -> {
                    shareTv.setText(R.string.share_friend)
                    shareIcon.setImageResource(R.mipmap.share_icon_circle)
                }
                ShareType.weibo -> {
                    shareTv.setText(R.string.share_weibo)
                    shareIcon.setImageResource(R.mipmap.share_icon_weibo)
                }
                ShareType.QQ -> {
                    shareTv.setText(R.string.share_qq)
                    shareIcon.setImageResource(R.mipmap.share_icon_qq)
                }
                ShareType.link -> {
                    shareTv.setText(R.string.share_copy_link)
                    shareIcon.setImageResource(R.mipmap.share_icon_link)
                }
                ShareType.poster -> {
                    shareTv.setText(R.string.share_poster)
                    shareIcon.setImageResource(R.mipmap.share_icon_poster)
                }
                ShareType.image -> {
                    shareTv.setText(R.string.share_save_image)
                    shareIcon.setImageResource(R.mipmap.share_icon_save)
                }
                else -> {
                }
            }
        }


    }

}
