/*
 * Gives BaseRecyclerViewAdapter one item layout for MusicMagazineBean rows.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.MusicMagazineBean

class FindMusicMagazineAdapter(mBeans: MutableList<MusicMagazineBean>?, mContext: Context?) : BaseRecyclerViewAdapter<MusicMagazineBean>(mBeans, mContext) {
    /**
     * Every view type maps to the same layout, so viewType is ignored.
     */
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_musical_magazine_item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: MusicMagazineBean?, position: Int) {


    }
}
