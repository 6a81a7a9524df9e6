/*
 * Binds the theme-music card of a delegate-based list. It fills in the date, weather and city,
 * title, description, background image and a horizontal tag row, and wires click handlers that
 * open a web page, open the recent-review screen, play or pause the track, and share a poster.
 * City, weather and the current track are held in fields set through setCityAndWeather and
 * setCurrentMusic. convert reads them only while binding, so the list must be rebound before a
 * change shows. Playing state comes from matching the current MusicBean against the item's theme
 * music, with the key chosen by device type and album-id content.
 */
package com.eldavan.melnetor.find.delegate

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.sharePoster
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.device.DeviceManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicLabelAdapter
import com.eldavan.melnetor.find.bean.FindMusicBean
import com.eldavan.melnetor.find.music.detail.activity.FindMusicThemeRecentReviewActivity
import com.eldavan.melnetor.find.utils.StartAcUtil

import main.player.FindMusic

/**
 * The activity is nullable and is used through safe calls for strings, drawables and starting
 * screens, so a null activity makes those steps do nothing.
 */
class FindMusicPastPeriodDelegate(private var mActivity: Activity?) : ItemViewDelegate<FindMusicBean> {
    /**
     * Replaced on every convert call, so it refers only to the adapter of the row bound most
     * recently.
     */
    private var mAdapter:FindMusicLabelAdapter?=null
    private var mCurrentMusic: MusicBean?=null
    /**
     * Empty city and weather are the unset state: weather is then hidden and the location text
     * cleared.
     */
    private var mCity:String=""
    private var mWeather:String=""
    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_music_past_period_delegate
    }

    /**
     * Claims only non-null items whose getType() is 0.
     */
    override fun isForViewType(item: FindMusicBean?, position: Int): Boolean {
        if(item!=null&&item?.getType()==0) return true
        return false
    }

    override fun convert(holder: ViewHolder?, item: FindMusicBean?, position: Int) {
        item?.also {
            it?.getThemeMusic()?.also {
                // Any theme music that reaches this point must carry a time, since the value is
                // forced non-null.
                val timeStamp=it?.getTime()!!
                // The weekday helper receives the timestamp multiplied by 1000, while the date
                // helper gets it unscaled; the two parts are joined by two spaces.
                var formatDate=StringFormatUtil.formatTimeToYyyyMmDd(timeStamp,"yyyy.MM.dd")+"  "+StringFormatUtil.formatTimeToWeekXQ(mActivity,timeStamp*1000)
                holder?.setText(R.id.tv_past_period_time,formatDate)
            }
        }

        var tv_weather = holder?.getView<TextView>(R.id.tv_weather)
        var tv_location = holder?.getView<TextView>(R.id.tv_location)
        // Weather collapses its view when empty, whereas the location view stays visible with
        // blank text.
        if (MagicUtil.isEmpty(mWeather)) {
            tv_weather?.text = ""
            tv_weather?.visibility = View.GONE
        } else {
            tv_weather?.text =
                mActivity?.getString(R.string.find_music_past_period_weather, mWeather)
            tv_weather?.visibility = View.VISIBLE
        }
        if (MagicUtil.isEmpty(mCity)) {
            tv_location?.text = ""
        } else {
            tv_location?.text = mCity
        }

        val tvPastPeriodTitle=holder?.getView<TextView>(R.id.tv_past_period_title)

        // Type 1 drops the trailing jump icon; any other type, including a missing theme, shows
        // ic_jump on the right, although only type 2 reacts to a click below.
        if(item!=null&&item?.getThemeMusic()?.getType()==1){
            tvPastPeriodTitle?.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
        }else{
            val drawable=mActivity?.resources?.getDrawable(R.drawable.ic_jump)
            tvPastPeriodTitle?.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null)
        }

        tvPastPeriodTitle?.text=item?.getThemeMusic()?.getTitle()
        holder?.setText(R.id.tv_past_period_describe,item?.getThemeMusic()?.getDescribe())
        holder?.setURLImage(R.id.iv_past_period_bg,item?.getThemeMusic()?.getPic())

        tvPastPeriodTitle?.setOnClickListener {
            // Only type 2 with a non-empty URL opens the web page, and with no network the click
            // returns without doing anything.
            if(item!=null&&item.getThemeMusic()?.getType()==2){
                if(!TextUtils.isEmpty(item?.getThemeMusic()?.getUrl())){
                    if (GeneralUtil.noNetwork(mActivity)) {
                        return@setOnClickListener
                    }
                    WebViewUtils.goWebViewAty(mActivity,item?.getThemeMusic()?.getTitle(),item?.getThemeMusic()?.getUrl(),"",null,false)
                }
            }
        }

        var rv_past_period_label = holder?.getView<RecyclerView>(R.id.rv_past_period_label)
        // The layout manager and adapter are rebuilt on each bind, so a recycled view gets the
        // labels of its new item.
        rv_past_period_label?.setLayoutManager(LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false))
        mAdapter = FindMusicLabelAdapter(item?.getLabel(), mActivity)
        rv_past_period_label?.setAdapter(mAdapter)

        mAdapter?.setOnItemClickListener { }

        var tv_past_period = holder?.getView<TextView>(R.id.tv_past_period)
        tv_past_period?.setOnClickListener {
            if (GeneralUtil.noNetwork(mActivity)) {
                return@setOnClickListener
            }
            if (mActivity != null) {
                mActivity?.startActivity(Intent(mActivity, FindMusicThemeRecentReviewActivity().javaClass))
            }
            // Runs after the start attempt, even when the activity is null and nothing was
            // started.
            ViewUtils.startActivityTransition(mActivity)
        }

        var ivPlay = holder?.getView<ImageView>(R.id.iv_play)
        var isPlyaing = false
        // Status 1 is the state that the play click treats as playing and answers with setPause.
        if (mCurrentMusic != null && PlayerInfoManager.getManagerInstance()
                .getPlayStatus() == 1
        ) {
            // The source tag "findMusicTheme" is the one passed to playMusic below, so it marks
            // tracks started from this card.
            if ("findMusicTheme".equals(mCurrentMusic?.getSongIP())) {
                isPlyaing = true
            }
        }
        if (isPlyaing) {
            // On a selected device of type 2, an album id containing "TrackMetaData" switches the
            // key to song info id versus the theme's song_id. For example, songInfoID "42" and
            // song_id 42 select the icon. Every other case compares the album id with the theme
            // id. A null id becomes the text "null" through toString.
            if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && DeviceManager.getInstance()
                    .getCheckedNewDeviceBean().getDeviceType() === 2
            ) {
                if (mCurrentMusic?.getSongAlbumID()?.contains("TrackMetaData")!!) {
                    ivPlay?.setSelected(
                        mCurrentMusic?.getSongInfoID()
                            ?.equals(item?.getThemeMusic()?.getSong_id().toString())!!
                    )
                } else {
                    ivPlay?.setSelected(
                        mCurrentMusic?.getSongAlbumID()
                            ?.equals(item?.getThemeMusic()?.getId().toString())!!
                    )
                }
            } else {
                ivPlay?.setSelected(
                    mCurrentMusic?.getSongAlbumID()
                        ?.equals(item?.getThemeMusic()?.getId().toString())!!
                )
            }
        } else {
            ivPlay?.setSelected(false)
        }

        ivPlay?.setOnClickListener {
            if (GeneralUtil.noNetwork(mActivity)) {
                return@setOnClickListener
            }
            // The match is recomputed at click time rather than reusing the bind result, because
            // setCurrentMusic may have changed the track since this row was bound.
            var bln_play_current: Boolean = false
            if (mCurrentMusic != null) {
                bln_play_current = "findMusicTheme".equals(mCurrentMusic?.getSongIP())
            }
            if (bln_play_current) {
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && DeviceManager.getInstance()
                        .getCheckedNewDeviceBean().getDeviceType() === 2
                ) {
                    if (mCurrentMusic?.getSongAlbumID()?.contains("TrackMetaData")!!) {
                        bln_play_current = mCurrentMusic?.getSongInfoID()
                            ?.equals(item?.getThemeMusic()?.getSong_id().toString())!!
                    } else {
                        bln_play_current = mCurrentMusic?.getSongAlbumID()
                            ?.equals(item?.getThemeMusic()?.getId().toString())!!
                    }
                } else {
                    bln_play_current = mCurrentMusic?.getSongAlbumID()
                        ?.equals(item?.getThemeMusic()?.getId().toString())!!
                }
            }
            // When this card's track is current, the click only toggles pause and play; otherwise
            // it starts this theme as new playback.
            if (bln_play_current) {
                if (PlayerInfoManager.getManagerInstance()
                        .getPlayStatus() == 1
                ) {
                    PlayerControlManager.getManagerInstance().setPause()
                } else {
                    PlayerControlManager.getManagerInstance().setPlay()
                }
            } else {
                // Playback takes a one-element list starting at index 0. The theme's id and
                // song_id are forced non-null when building the info, and the tag "findMusicTheme"
                // lets later binds recognise the track.
                var infos: MutableList<Any>  = ArrayList<Any>()
                var info =
                    FindMusic.ThemeMusicInfo.newBuilder().setContent(item?.getThemeMusic()?.getDescribe()).setId(item?.getThemeMusic()?.getId()!!).
                    setSongId(item?.getThemeMusic()?.getSong_id()!!).
                    setPic(item?.getThemeMusic()?.getPic()).
                    setTitle(item?.getThemeMusic()?.getTitle()).
                    build()
                infos.add(info)

                StartAcUtil.getInstance().playMusic(infos,0,item?.getThemeMusic()?.getPic(),item?.getThemeMusic()?.getId()!!,"findMusicTheme")
                LogUtil.i("findMusic","主题曲音乐播放    ---> ")
            }
        }

        var iv_share = holder?.getView<ImageView>(R.id.iv_share)
        iv_share?.setOnClickListener {
            // Keys are poster view ids; each inner bundle maps a setter name to its value
            var bundle= Bundle()
            // The date entry repeats the card's date format and also sets its text color to white.
            bundle.putBundle(com.melnetor.radioplayer.baselibrary.R.id.shareDateTv.toString(), Bundle().apply {
                item?.also {
                    it?.getThemeMusic()?.also {
                        val timeStamp=it?.getTime()!!
                        var formatDate= StringFormatUtil.formatTimeToYyyyMmDd(timeStamp,"yyyy.MM.dd")+"  "+StringFormatUtil.formatTimeToWeekXQ(mActivity,timeStamp*1000)
                        var date=formatDate
                        putString("setText",date)
                    }
                }
                var color= Color.WHITE
                putInt("setTextColor",color)
            });
            // Title, intro and QR tip entries each set only their text.
            bundle.putBundle(com.melnetor.radioplayer.baselibrary.R.id.shareTitleTv.toString(), Bundle().apply {
                putString("setText",item?.getThemeMusic()?.getTitle())
            });
            bundle.putBundle(com.melnetor.radioplayer.baselibrary.R.id.shareIntroTv.toString(), Bundle().apply {
                putString("setText",item?.getThemeMusic()?.getDescribe())
            });
            bundle.putBundle(com.melnetor.radioplayer.baselibrary.R.id.shareQrcodeTipTv.toString(), Bundle().apply {
                putString("setText","收听今日推荐")
            });
            // The poster link is built from the theme id, so a missing theme yields the text
            // "null" at its end.
            var url="https://poster.example/signature/"+ item?.getThemeMusic()?.getId()
            var headIfno=item?.getThemeMusic()?.getPic()
            var title=item?.getThemeMusic()?.getTitle()
            var desc=item?.getThemeMusic()?.getDescribe()
            // sharePoster receives the link, picture, title and description as well as the
            // per-view bundle.
            sharePoster(url, headIfno, title, desc, bundle)
        }
    }

    /**
     * Values are read only at the next convert call, so callers must refresh the list for them to
     * show.
     */
    fun setCityAndWeather(city: String,weather: String) {
        mCity = city
        mWeather = weather
    }

    /**
     * Drives both the play icon's selected state at bind time and the pause, resume or start
     * choice made on click.
     */
    fun setCurrentMusic(music: MusicBean) {
        mCurrentMusic = music
    }
}
