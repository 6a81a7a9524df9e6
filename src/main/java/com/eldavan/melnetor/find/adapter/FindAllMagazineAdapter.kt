/*
 * Binds magazine article rows, showing the cover, title and summary, and passes each value through
 * MagicUtil.convertText before display. A tap anywhere on a row reports its bound position to the
 * inherited item listener, and the adapter keeps no state of its own.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View

import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R

import main.player.MainFindMusic

class FindAllMagazineAdapter(mBeans: MutableList<MainFindMusic.ArticleTagInfo>,mContext: Context) : BaseRecyclerViewAdapter<MainFindMusic.ArticleTagInfo>(mBeans,mContext) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_all_music_magazine
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: MainFindMusic.ArticleTagInfo?, position: Int) {
        holder?.loadNetImage(R.id.iv_music_magazine_cover, MagicUtil.convertText(bean?.coverPic))
        holder?.setText(R.id.tv_music_magazine_title, MagicUtil.convertText(bean?.title))
        holder?.setText(R.id.tv_music_magazine_des, MagicUtil.convertText(bean?.summary))
        // The listener is set again on each bind, so a recycled row reports the position from its
        // latest bind.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(mListener != null){
                    mListener?.onItemClick(position)
                }
            }
        })
    }
}
