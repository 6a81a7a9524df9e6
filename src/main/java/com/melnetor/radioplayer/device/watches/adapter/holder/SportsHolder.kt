/*
 * Base for per-sport record views: construction inflates the layout a subclass names, and bingView
 * later fills that view from a SportEntity.
 */
package com.melnetor.radioplayer.device.watches.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melnetor.radioplayer.baselibrary.entity.SportEntity

abstract class SportsHolder(parent: ViewGroup) {
    /**
     * getLayoutResId runs here, before any subclass field exists, so it must return a constant.
     */
    val view: View = LayoutInflater.from(parent.context).inflate(getLayoutResId(), parent, false)
    abstract fun getLayoutResId(): Int

    abstract fun bingView(data:SportEntity)
}
