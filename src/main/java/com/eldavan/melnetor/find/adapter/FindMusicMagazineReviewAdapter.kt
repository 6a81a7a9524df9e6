/*
 * Lists music magazine issues grouped under month headers, on top of a PinnedHeaderAdapter. Each
 * bean's type picks its row: 0 is a month header that shows its time text and is reported as
 * pinned, and any other value uses the issue layout. Issue rows show time, cover, title,
 * description and an issue number formatted through a string resource, and pass taps to the item
 * listener.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.MusicMagazineBean
import com.eldavan.melnetor.find.view.pinnedview.PinnedHeaderAdapter

class FindMusicMagazineReviewAdapter(mBeans: MutableList<MusicMagazineBean>?, mContext: Context?) : PinnedHeaderAdapter<MusicMagazineBean>(mBeans, mContext) {


    override fun getItemViewType(position: Int): Int {
        // Type 0 maps to view type 0; every other value, such as 1 or 2, maps to 1.
        when(mBeans[position].type) {
            0 -> {
                return 0
            }

            else -> {
                return 1
            }

        }
    }

    override fun getItemLayoutId(viewType: Int): Int {
        when (viewType) {
            0 -> {
                return R.layout.find_item_music_magazine_review_month_
            }

            else -> {
                return R.layout.find_item_music_magazine_review
            }
        }
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: MusicMagazineBean?, position: Int) {
        if (bean?.type == 0) {
            holder?.setText(R.id.tv_music_magazine_month, bean?.time)
        } else if (bean?.type == 1){
            holder?.setText(R.id.tv_music_magazine_time, bean?.time)
            holder?.loadNetImage(R.id.iv_music_magazine_cover, bean?.cover)
            holder?.setText(R.id.tv_music_magazine_title, bean?.title)
            holder?.setText(R.id.tv_music_magazine_des, bean?.des)
            holder?.setText(R.id.tv_number_of_periods, mContext.getString(R.string.find_magazine_vol_num, bean?.num))
            holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mListener?.onItemClick(position)
                }
            })
        }

    }

    /**
     * Matches getItemViewType, so exactly the month headers are pinned.
     */
    override fun isPinnedPosition(position: Int): Boolean {
        return mBeans[position].type == 0
    }

}
