/*
 * Shows a detail screen built from three intent extras, "url", "name" and "desc". The image at url
 * is loaded three times: twice blurred as backgrounds and once into a round thumbnail, while name
 * and desc fill two text views. The title bar is sized to 50dp plus the status-bar height so it
 * sits under the transparent status bar. Two overlay images start invisible and fade in as the
 * scroll view moves through its first 40dp. The back button, the close button and the system back
 * press each finish the activity with the same exit transition, while the music icon opens another
 * screen.
 */
package com.eldavan.melnetor.find.radio.detail

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.utils.GlideBlurTransformation
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.eldavan.melnetor.find.utils.TigerUtil

class DescDetailActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.find_activity_intro_detail)
        initData()
    }

    /**
     * Sets the status bar fully transparent so the blurred header image shows through behind it.
     */
    override fun setTranslucentStatus() {
        super.setTranslucentStatus()
        window.statusBarColor = resources.getColor(R.color.transparent)
    }

    fun initData() {
        val detailRlTitle =  findViewById<RelativeLayout>(R.id.detail_rl_title)
        val params = detailRlTitle.layoutParams as RelativeLayout.LayoutParams
        // The header height is converted from dp and added to the status-bar height. For example,
        // if dp_50 resolves to 150px and the status bar is 72px, the height is 222px; toInt drops
        // any fractional pixel.
        params.height = (resources.getDimension(R.dimen.dp_50) + DisplayUtil.getStatusBarHeight()).toInt()
        findViewById<RelativeLayout>(R.id.detail_rl_title).layoutParams = params

        // Any of these extras may be null if the caller did not supply them.
        val url = intent.getStringExtra("url")
        val name = intent.getStringExtra("name")
        val desc = intent.getStringExtra("desc")
        // The two blurred loads share the url and the transformation. This one fills the static
        // background, and the next fills the overlay that fades in on scroll.
        Glide.with(this).load(url)
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .apply(RequestOptions.bitmapTransform(GlideBlurTransformation(this@DescDetailActivity)))
                .into( findViewById<ImageView>(R.id.introDD_iv_bg))
        Glide.with(this).load(url)
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .apply(RequestOptions.bitmapTransform(GlideBlurTransformation(this@DescDetailActivity)))
                .into( findViewById<ImageView>(R.id.detail_iv_bg_last_mb))
        Glide.with(this).load(url)
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into( findViewById<YLCircleImageView>(R.id.introDD_iv_thumb))
        findViewById<TextView>(R.id.introDD_tv_title).text = name
        findViewById<TextView>(R.id.introDD_tv_desc).text = desc
        findViewById<ImageView>(R.id.detail_iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.introDD_iv_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.detail_iv_music).setOnClickListener(this)
        // Both overlays start fully transparent, and the scroll listener below raises their alpha.
        findViewById<ImageView>(R.id.detail_iv_bg_last_mb).alpha = 0f
        findViewById<ImageView>(R.id.detail_iv_bg_last_mb2).alpha = 0f
        // Fade distance in pixels, captured once and read by the listener on every scroll event.
        val height = resources.getDimension(R.dimen.dp_40)
        findViewById<NestedScrollView>(R.id.introDD_NestedScrollView).setOnScrollChangeListener(object :NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Alpha grows linearly with scroll, so with height 120px, scrollY 0 gives 0, 60
                // gives 0.5 and 120 gives 1. Any larger offset is held at 1 by the else branch.
                if(scrollY <= height){
                    val imageAlpha = scrollY.toFloat() / height
                    findViewById<ImageView>(R.id.detail_iv_bg_last_mb).alpha = imageAlpha
                    findViewById<ImageView>(R.id.detail_iv_bg_last_mb2).alpha = imageAlpha
                }else{
                    findViewById<ImageView>(R.id.detail_iv_bg_last_mb).alpha = 1f
                    findViewById<ImageView>(R.id.detail_iv_bg_last_mb2).alpha = 1f
                }
            }

        })
    }

    /**
     * Only the three views registered in initData use this listener, and any other id falls
     * through without effect.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.detail_iv_back -> {
                // The activity finishes first and then the transition helper runs, the same order
                // used in every exit path here.
                finish()
                TigerUtil.finishActivityTransition(this@DescDetailActivity)
            }
            R.id.introDD_iv_close -> {
                finish()
                TigerUtil.finishActivityTransition(this@DescDetailActivity)
            }
            R.id.detail_iv_music ->{
                StartAcUtil.getInstance().goMusic(this@DescDetailActivity)
            }
        }
    }

    /**
     * Runs the base back handling, then finishes with the same exit transition as the back and
     * close buttons.
     */
    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        finish()
        TigerUtil.finishActivityTransition(this@DescDetailActivity)
    }
}
