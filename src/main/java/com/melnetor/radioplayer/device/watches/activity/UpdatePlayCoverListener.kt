/*
 * Listens to the Glide load of the play cover. A failure is only logged with its message. A
 * success logs and then, on the UI thread, shows the circular watchPlayBg and hides watchPlayImg.
 * Both callbacks return false, so Glide still delivers the drawable or the error to the target as
 * usual.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView
import com.melnetor.radioplayer.device.R

class UpdatePlayCoverListener(private val activity: WatchHomeActivity) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        LogUtil.w(
            activity.TAG,
            "updatePlayCover 加载失败：" + (e?.message) + "  isFirstResource =" + isFirstResource
        )
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        LogUtil.i(activity.TAG, "updatePlayCover 加载成功")
        activity.runOnUiThread {
            // The view lookups use safe calls, so nothing happens if the current layout lacks
            // either view.
            val watchPlayBg = activity.findViewById<YLCircleImageView>(R.id.watchPlayBg)
            watchPlayBg?.visibility = View.VISIBLE
            val watchPlayImg = activity.findViewById<ImageView>(R.id.watchPlayImg)
            watchPlayImg?.visibility = View.GONE
        }
        return false
    }
}
