/*
 * Shows the detail of one daily signature entry, chosen by the Long "id" intent extra, and lets
 * the user play its song or share a poster of it. onCreateActivity starts a Baidu location
 * request, marks the play button selected if the current program belongs to this id, shows the
 * loading state and requests the detail. The success callback stores the returned ThemeMusicInfo
 * in mPlayBean and fills the image, date, title and text on the UI thread. The share and play
 * buttons read those views and mPlayBean, so they depend on that load having finished. Player
 * callbacks keep the play button's selected state matched to whether the current program's
 * songAlbumID equals mId as a string.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.aroute.sharePoster
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.activity.BaseFindBlackActivity
import com.eldavan.melnetor.find.bean.ThemeMusicBean
import com.eldavan.melnetor.find.utils.StartAcUtil
import com.zhy.android.percent.support.PercentRelativeLayout
import com.bumptech.glide.Glide
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView
import main.player.FindMusic
import main.player.Magic

/**
 * Detail screen built on BaseFindBlackActivity, which supplies mTvTitle, the loading holder and
 * the player-change callbacks overridden here.
 */
class FindMusicDailySignatureDetailsActivity : BaseFindBlackActivity() {

    private var mCity = ""
    /**
     * Empty until a detail load succeeds; it is then passed as the poster image when sharing.
     */
    private var mImgUrl = ""
    /**
     * Stays 0 if the intent has no "id" extra; everywhere it is compared to songAlbumID via
     * toString(), so an id of 12 matches "12".
     */
    private var mId = 0L
    /**
     * Null until a successful load; playMusic silently does nothing while it is null.
     */
    private var mPlayBean: FindMusic.ThemeMusicInfo? = null
    var mLocationClient: LocationClient? = null
    private var mDetailCount = 0
    /**
     * One instance is kept so the same listener object registered in initBaiduLocation is the one
     * unregistered in onDestroy.
     */
    private var myListener = MyLocationListener()

    override fun setLayoutId(): Int {
        return R.layout.find_activity_music_daily_signatue_details
    }

    override fun onCreateActivity() {
        mTvTitle.setText(getString(R.string.daily_signature_details))
        findViewById<ImageView>(R.id.black_iv_share).visibility = View.VISIBLE
        mId = intent.getLongExtra("id", 0)
        LogUtil.i("findMusic", "findMusic  mId    ---> $mId")
        initBaiduLocation()
        val mPlayerInfoManager = PlayerInfoManager.getManagerInstance()
        // The play button starts selected only when playStatus is 1 and the current program's
        // songAlbumID matches this id; every other case leaves it unselected.
        if (mPlayerInfoManager.playStatus == 1){
            mPlayerInfoManager.currentProgram?.let {
                if (it.songAlbumID == mId.toString()){
                    findViewById<ImageView>(R.id.iv_play).isSelected = true
                }
            }
        }
        // The loading view is shown before the request, and getThemeDetails later replaces it with
        // success, empty or failed.
        showLoading()
        getThemeDetails()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.black_iv_share).setOnClickListener {
            // Each entry maps a view id, as a string, to a bundle of attribute name and value that
            // the poster applies to that view; the texts are copied from the views filled by the
            // detail load.
            val viewContainer: Bundle = Bundle()
            val bundle = Bundle()
            bundle.putString("setText", findViewById<TextView>(R.id.tv_past_period_time).text.toString())
            bundle.putInt("setTextColor", Color.WHITE)
            viewContainer.putBundle(com.melnetor.radioplayer.baselibrary.R.id.shareDateTv.toString(), bundle)

            val bundle2 = Bundle()
            bundle2.putString("setText", findViewById<TextView>(R.id.tv_past_period_title).text.toString())
            viewContainer.putBundle(com.melnetor.radioplayer.baselibrary.R.id.shareTitleTv.toString(), bundle2)

            val bundle3 = Bundle()
            bundle3.putString("setText", findViewById<TextView>(R.id.tv_past_period_describe).text.toString())
            viewContainer.putBundle(com.melnetor.radioplayer.baselibrary.R.id.shareIntroTv.toString(), bundle3)

            val bundle4 = Bundle()
            bundle4.putString("setText", "收听今日推荐")
            viewContainer.putBundle(com.melnetor.radioplayer.baselibrary.R.id.shareQrcodeTipTv.toString(), bundle4)
            // Sharing before the detail loads sends an empty image URL and whatever the views held
            // at that moment.
            sharePoster(
                "https://share.example/signature/" + mId,
                mImgUrl,
                findViewById<TextView>(R.id.tv_past_period_title).text.toString(),
                findViewById<TextView>(R.id.tv_past_period_describe).text.toString(),
                viewContainer
            )
        }
        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            val mPlayerInfoManager = PlayerInfoManager.getManagerInstance()
            // The let block ends in if/else branches whose value is Unit, never null, so the elvis
            // branch runs only when there is no current program.
            mPlayerInfoManager.currentProgram?.let {
                if (it.songAlbumID == mId.toString()){
                    // If this entry's song is current, the click toggles: status 1 pauses, any
                    // other status resumes.
                    if (mPlayerInfoManager.playStatus == 1){
                        PlayerControlManager.getManagerInstance().setPause()
                    }
                    else{
                        PlayerControlManager.getManagerInstance().setPlay()
                    }
                }
                else{
                    playMusic(0)
                }
            }?:playMusic(0)

        }
    }

    /**
     * Builds a one-element list from mPlayBean, so pos must be 0 (the only caller passes 0).
     */
    private fun playMusic(pos: Int) {
        mPlayBean?.let {
            val list = ArrayList<Any>()

            list.add(it)

            // The cover image and mId go along with the list so the player can link the track back
            // to this entry.
            StartAcUtil.getInstance().playMusic(list, pos, it.pic, mId, "findMusicTheme")
            LogUtil.i("findMusic", "日签详情音乐播放    ---> ")
        }

    }

    override fun initLoadingStatusView() {
        if (mHolder == null) {
            // The holder is created only once; its retry action calls onLoadRetry, which repeats
            // the detail request.
            mHolder =
                Gloading.getDefault().wrap(findViewById<PercentRelativeLayout>(R.id.rl_root))
                    .withData(object :
                        HashMap<String, Any>() {
                        init {
                            put(
                                "empty",
                                StatusConstant.EMPTY_MUSIC
                            )
                        }
                    })
                    .withRetry(Runnable {
                        onLoadRetry()
                    })
        }
    }

    private fun initBaiduLocation() {
        MagicLog.d("----开始定位   3")
        mLocationClient = LocationClient(this)
        if (mLocationClient != null) {
            mLocationClient!!.registerLocationListener(myListener) //注册监听函数
        }
        val option = LocationClientOption()
        // Address data is requested so that onReceiveLocation can read province, city and
        // district.
        option.isNeedAddress = true
        if (mLocationClient != null) {
            mLocationClient!!.locOption = option
            mLocationClient!!.start()
        }
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        // Retry refetches the same mId; success or failure again updates the loading state.
        getThemeDetails()
    }

    override fun onDestroy() {
        // The listener is removed and the client stopped before super.onDestroy, so no location
        // callback reaches the destroyed views.
        mLocationClient?.unRegisterLocationListener(myListener)
        mLocationClient?.stop()
        super.onDestroy()
    }

    private fun getThemeDetails() {
        // The request carries only the entry id; the response comes back as raw bytes to
        // onSuccess.
        val build = FindMusic.theme_music_detail_rsp.newBuilder().setId(mId).build()
        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(this, build.toByteString(), 5, 4403),
            object :
                SocketListener {
                override fun onSuccess(result: ByteArray) {
                    try {
                        LogUtil.i("findMusic", "findMusic  成功    ---> ")

                        // The reply is unwrapped twice, first the MsgBody envelope and then
                        // ThemeMusicRsp from its body, and a parse error falls into the catch and
                        // shows the failed state.
                        val body = Magic.MsgBody.parseFrom(result)
                        val themeMusicRsp = FindMusic.ThemeMusicRsp.parseFrom(body.body)
                        val errInfo: FindMusic.errorinfo = themeMusicRsp.errInfo
                        LogUtil.i("findMusic", "findMusic   errorCode     ---> ${errInfo.errorCode}")
                        LogUtil.i(
                            "findMusic",
                            "findMusic   errorMessage  ---> ${MagicUtil.convertText(errInfo.errorInfo)}"
                        )
                        val data = themeMusicRsp.data

                        // Only errorCode 0 with non-null data counts as success; any other code
                        // shows the empty state, which is configured as
                        // StatusConstant.EMPTY_MUSIC.
                        if (errInfo.errorCode == 0 && data != null) {
                            LogUtil.i("findMusic", "findMusic   title     ---> ${data.title}")
                            LogUtil.i("findMusic", "findMusic   content     ---> ${data.content}")
                            LogUtil.i("findMusic", "findMusic   pic     ---> ${data.pic}")
                            LogUtil.i(
                                "findMusic",
                                "findMusic   releaseDate     ---> ${data.releaseDate}"
                            )
                            LogUtil.i("findMusic", "findMusic   url     ---> ${data.url}")

                            // Assigned before the UI update is posted, so a play click can use the
                            // bean even while the views are still being filled.
                            mPlayBean = data
                            val todayMusicBean = ThemeMusicBean()
                            todayMusicBean.describe = data.content
                            todayMusicBean.id = data.id
                            todayMusicBean.pic = data.pic
                            todayMusicBean.song_id = data.songId
                            todayMusicBean.time = data.releaseDate
                            todayMusicBean.type = data.type
                            todayMusicBean.url = data.url
                            todayMusicBean.title = data.title
                            // All view changes are posted with runOnUiThread because this callback
                            // is not assumed to run on the main thread.
                            runOnUiThread {
                                Glide.with(this@FindMusicDailySignatureDetailsActivity)
                                    .load(data.pic)
                                    .into(findViewById<YLCircleImageView>(R.id.iv_past_period_bg))
                                mImgUrl = data.pic
                                // The date formatter gets releaseDate as is, while the weekday
                                // formatter gets it times 1000, so 1700000000 becomes
                                // 1700000000000; the two parts are joined with two spaces.
                                val time = StringFormatUtil.formatTimeToYyyyMmDd(
                                    data.releaseDate,
                                    "yyyy.MM.dd"
                                ) + "  " + StringFormatUtil.formatTimeToWeekXQ(
                                    this@FindMusicDailySignatureDetailsActivity,
                                    data.releaseDate * 1000
                                )
                                findViewById<TextView>(R.id.tv_past_period_time).text = time
                                findViewById<TextView>(R.id.tv_past_period_title).text =
                                    data.title
                                findViewById<TextView>(R.id.tv_past_period_describe).text =
                                    data.content
                                // Records an analytics event with the entry title each time the
                                // detail is shown.
                                DataCollectionManager.getInstance()
                                    .dayTagEvent(this@FindMusicDailySignatureDetailsActivity,data.title)
                                showLoadSuccess()
                            }
                        } else {
                            runOnUiThread {
                                showEmpty()
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        runOnUiThread {
                            showLoadFailed()
                        }
                    }

                }

                override fun onFailed(message: String) {
                    showLoadFailed()
                }
            })
    }

    /**
     * A null music or one from another entry gives false, so the button is selected only while
     * this entry's song is current.
     */
    override fun onMusicChange(music: MusicBean?) {
        super.onMusicChange(music)
        LogUtil.i("findMusic","onMusicChange   $mId  ")
        LogUtil.i("findMusic","onMusicChange   ${music?.songAlbumID}    ")
        runOnUiThread {
           findViewById<ImageView>(R.id.iv_play).isSelected = (music?.songAlbumID == mId.toString())
        }
    }

    override fun onPlayStatusChange(status: Int) {
        super.onPlayStatusChange(status)
        runOnUiThread {
            // Status 2 always clears the selection; any other status reselects only if the current
            // program matches mId.
            if (status == 2) {
                findViewById<ImageView>(R.id.iv_play).isSelected = false
            }else{
                val program = PlayerInfoManager.getManagerInstance().currentProgram
                LogUtil.i("findMusic", "acceptMusicState   mId         ---> $mId")
                findViewById<ImageView>(R.id.iv_play).isSelected = ((program != null && program.songAlbumID == mId.toString()))
            }
        }
    }
    /**
     * Inner class so the callback can reach the activity's views through findViewById.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            var province: String?
            var city: String?
            var district: String?
            province = location?.province
            city = location?.city
            district = location?.district
            MagicLog.d("----定位getLocType：" + location?.locType)
            MagicLog.d("----定位province：$province")
            MagicLog.d("----定位city：$city")
            MagicLog.d("----定位district：$district")
            // The text view is updated only when a city is present, so an empty or null result
            // leaves the previous text in place.
            if (!MagicUtil.isEmpty(city)) {
                findViewById<TextView>(R.id.tv_location).text = city
            }
        }
    }
}
