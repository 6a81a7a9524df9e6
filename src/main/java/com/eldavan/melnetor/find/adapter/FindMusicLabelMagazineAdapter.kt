/*
 * Binds tag-related articles to rows showing a cover and a title, and forwards a tap on the whole
 * row to the inherited item listener with the bound position.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View

import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R

import main.player.MainFindMusic

/**
 * 音乐标签类别信息的
 */
class FindMusicLabelMagazineAdapter(mBeans: MutableList<MainFindMusic.ArticleTagInfo>?, mContext: Context?) : BaseRecyclerViewAdapter<MainFindMusic.ArticleTagInfo>(mBeans, mContext) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_label_detail_magazine
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: MainFindMusic.ArticleTagInfo?, position: Int) {
        // Both the cover address and the title pass through MagicUtil.convertText before display,
        // so the views get the converted text rather than the raw fields.
        holder?.loadNetImage(R.id.iv_magazine_cover,MagicUtil.convertText(bean?.coverPic))
        holder?.setText(R.id.tv_magazine_name,MagicUtil.convertText(bean?.title))
        holder?.itemView?.setOnClickListener(View.OnClickListener {
            if (mListener != null) {
                mListener.onItemClick(position)
            }
        })
    }
}
