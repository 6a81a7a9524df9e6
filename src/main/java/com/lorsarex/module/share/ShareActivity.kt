/*
 * Shows a share sheet for a ShareEntity passed in the intent: it picks which targets to list,
 * shows them in a horizontal list and routes each tap to platform sharing, link copying, poster
 * building or image saving. Before a platform share or a link copy, it asks the view model to
 * upload the entity while a loading dialog shows. The tapped action waits in runnable until the
 * uploadUrlLiveDate observer runs it on a true result. For posters, showPoster reveals and fills
 * the poster layout, the thumbnail load then calls buildPosterImage to render that layout to a
 * JPEG, and posterImagePath then gates sharing and saving through checkBulidPoster.
 */
package com.lorsarex.module.share

import android.Manifest
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity
import com.melnetor.radioplayer.baselibrary.entity.ShareEntity
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.BitmapUtils
import com.melnetor.radioplayer.baselibrary.util.DiskLruCacheUtil
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.QRCodeUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

const val TAG = "ShareActivity"

/**
 * Codes for list entries that are not platforms; they are negative so they cannot clash with
 * SHARE_MEDIA ordinals, which start at 0. The click handler in onCreate matches the literal values
 * -1, -2 and -3, not these names.
 */
const val LINK = -1
const val BUILD_POSTER = -2
const val SAVE_IMAGE = -3

class ShareActivity : BaseActivity() {

    /**
     * Ends with a separator so saveImage can append a file name directly.
     */
    val IMAGE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + File.separator + "OhPlay" + File.separator
    /**
     * Lookup table for shareEntity.shareTypes: each value there is an index into this list, so 0
     * gives the WEIXIN ordinal and 4 gives -1 (copy link); values outside 0..4 throw
     * IndexOutOfBoundsException.
     */
    val DEFAULT_TYPES = listOf(SHARE_MEDIA.WEIXIN.ordinal, SHARE_MEDIA.WEIXIN_CIRCLE.ordinal, SHARE_MEDIA.SINA.ordinal, SHARE_MEDIA.QQ.ordinal, -1)

    var permissionHelper: PermissionHelper? = null
    var loadingDialog: LoadingDialog? = null
    lateinit var viewModel: ShareViewModel

    lateinit var adapter: ShareItemAdapter

    lateinit var shareEntity: ShareEntity
    /**
     * Codes shown in the list, in order; showPoster overwrites index 4, so this needs at least
     * five entries whenever the poster is shown.
     */
    var typeList = mutableListOf(SHARE_MEDIA.WEIXIN.ordinal, SHARE_MEDIA.WEIXIN_CIRCLE.ordinal, SHARE_MEDIA.SINA.ordinal, SHARE_MEDIA.QQ.ordinal, -1)

    var posterImageUrl: String? = null
    /**
     * Set only by buildPosterImage once the capture is saved; while it is null or empty,
     * checkBulidPoster refuses poster share and save.
     */
    var posterImagePath: String? = null
    /**
     * Created on the first share, fed every activity result and released in onDestroy.
     */
    var mShareApi: UMShareAPI? = null

    /**
     * Action deferred until an upload result arrives; the uploadUrlLiveDate observer runs it on
     * success and clears it on any result.
     */
    var runnable: Runnable? = null

    /**
     * Makes the status bar transparent and lays content out full screen and stable, so the layout
     * draws behind the status bar.
     */
    override fun setTranslucentStatus() {
        window.statusBarColor = ApplicationUtils.getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent)
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = option
    }

    /**
     * The layout manager and adapter are set before getShareDataByIntent because setupViews
     * attaches the adapter; the final updatePlayUrl starts an upload as soon as the sheet opens,
     * so a later tap often finds the result already true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_layout)

        viewModel = ViewModelProviders.of(this).get(ShareViewModel::class.java)

        findViewById<RecyclerView>(R.id.shareRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter = ShareItemAdapter()

        getShareDataByIntent(intent)

        val onClickListener = View.OnClickListener {
            onBackPressed()
        }

        findViewById<View>(R.id.bgView).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.closeBtn).setOnClickListener(onClickListener)
        adapter.itemClickCallback = {
            when (it) {
                -2 -> { // 生成分享海报
                    // One PermissionHelper with request code 1119 is shared by poster, share and
                    // save, so onActivityResult reaches it whichever action asked.
                    if (permissionHelper == null) {
                        permissionHelper = PermissionHelper(1119)
                    }
                    permissionHelper!!.requestPermission(
                            getString(R.string.share_build_poster),
                            this,
                            { showPoster() },
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                -1 -> { // 复制链接
                    // If the upload has already succeeded the link is copied at once; otherwise,
                    // with a network, the copy waits in runnable and the upload is retried; with
                    // no network the tap does nothing.
                    if (viewModel.uploadUrlLiveDate.value != null && viewModel.uploadUrlLiveDate.value!!) {
                        saveToClipboard(this@ShareActivity, shareEntity.url)
                    } else if (!GeneralUtil.noNetwork(this)) {
                        runnable = Runnable { saveToClipboard(this@ShareActivity, shareEntity.url) }
                        updatePlayUrl()
                    }
                }
                -3 -> { // 保存海报
                    // Saving needs the poster to be on screen and its file ready; false skips the
                    // uploaded-URL check.
                    val posterLayout = findViewById<ConstraintLayout>(R.id.posterLayout)
                    if (posterLayout.visibility == View.VISIBLE && checkBulidPoster(false)) {
                        saveImage()
                    }
                }
                else -> {
                    // A platform code is passed as-is to doShare; with no network the tap does
                    // nothing, otherwise it shares now or after a new upload, as with copy link.
                    if (!GeneralUtil.noNetwork(this)) {
                        if (viewModel.uploadUrlLiveDate.value != null && viewModel.uploadUrlLiveDate.value!!) {
                            doShare(it)
                        } else {
                            runnable = Runnable { doShare(it) }
                            updatePlayUrl()
                        }
                    }
                }
            }
        }

        // Every result dismisses the dialog; a null value changes nothing else, false shows a
        // failure toast and drops the pending action, true runs it, so each deferred action runs
        // at most once.
        viewModel.uploadUrlLiveDate.observe(this, Observer {
            loadingDialog?.dismiss()
            it?.run {
                if (!it) {
                    ToastUtil.showToast("分享链接失败，请重试")
                } else {
                    runnable?.run()
                }
                runnable = null
            }
        })

        updatePlayUrl()
    }

    /**
     * The dialog is created once and reused; the upload result comes back only through
     * uploadUrlLiveDate, not a return value.
     */
    private fun updatePlayUrl() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }

        loadingDialog?.show()
        viewModel.uploadUrl(shareEntity)
    }

    /**
     * A successful share shows a toast and closes the sheet on the UI thread; an error only shows
     * a toast, and cancel or start only log.
     */
    val shareListener = object : UMShareListener {
        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            Log.w(TAG, "UMShareListener onError $platform  Throwable = ${Log.getStackTraceString(throwable)} ")
            ToastUtil.showToast(R.string.share_failed)
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            LogUtil.i(TAG, "UMShareListener onCancel $platform")
        }

        override fun onResult(platform: SHARE_MEDIA?) {
            LogUtil.i(TAG, "UMShareListener onResult $platform")
            ToastUtil.showToast(R.string.share_success)
            runOnUiThread { finish() }
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            LogUtil.i(TAG, "UMShareListener onStart $platform")
        }
    }

    /**
     * Turns the ordinal back into SHARE_MEDIA and stops at once when viewModel.isInstall reports
     * false for it; otherwise it calls uploadShare, then builds the share action for the current
     * case.
     */
    private fun doShare(typeCode: Int) {
        val platform = intToUMEnum(typeCode)

        if (!viewModel.isInstall(this, platform)) return
        viewModel.uploadShare()

        var shareAction: ShareAction? = null

        val time = System.currentTimeMillis()
        // With the poster on screen, the poster file is shared as an image, but only when
        // checkBulidPoster passes; otherwise shareAction stays null and nothing is shared.
        if (findViewById<ConstraintLayout>(R.id.posterLayout).visibility == View.VISIBLE) {
            if (checkBulidPoster(false)) {
                val image = UMImage(this, File(posterImagePath))
                image.setThumb(UMImage(this, File(posterImagePath)))
                shareAction = ShareAction(this)
                        .setPlatform(platform)
                        .withMedia(image)
            }
        } else {
            // Type 2 shares the URL itself as an image with an empty analytics text; other types
            // share the entity's thumbnail, or the placeholder when thmub is empty.
            val useText: String
            if (shareEntity.type == 2) {
                val image = UMImage(this, shareEntity.url)
                image.setThumb(UMImage(this, shareEntity.url))
                shareAction = ShareAction(this)
                        .setPlatform(platform)
                        .withMedia(image)
                useText = ""
            } else {
                val image = if (TextUtils.isEmpty(shareEntity.thmub)) {
                    UMImage(this, R.mipmap.ic_place_holder)
                } else {
                    UMImage(this, shareEntity.thmub)
                }

                // The first value of the pair is only sent to analytics; the second becomes the
                // share title, or the text for SHARE_MEDIA.SINA, which gets image plus text
                // instead of a web card.
                val titlePair = viewModel.getShareTitle(shareEntity, platform)
                useText = titlePair.first
                if (platform == SHARE_MEDIA.SINA) {
                    shareAction = ShareAction(this)
                            .setPlatform(platform)
                            .withMedia(image)
                            .withText(titlePair.second)
                } else {
                    val web = UMWeb(shareEntity.url)
                    web.title = titlePair.second//标题
                    web.setThumb(image)  //缩略图
                    web.description = viewModel.getShareDescribe(shareEntity, platform)

                    shareAction = ShareAction(this)
                            .setPlatform(platform)
                            .withMedia(web)
                }
            }

            // Any platform not listed is counted as "qq"; this event is sent only for non-poster
            // shares.
            val shareMediaName = when (platform) {
                SHARE_MEDIA.WEIXIN -> "微信"
                SHARE_MEDIA.WEIXIN_CIRCLE -> "朋友圈"
                SHARE_MEDIA.SINA -> "微博"
                else -> "qq"
            }

            DataCollectionManager.getInstance().shareEvent(shareEntity.title,
                    shareMediaName, useText)
        }

        // The real share runs inside the storage permission callback, so it happens only once
        // permission is granted; the log shows the milliseconds since doShare began.
        shareAction?.run {
            val doShare = Runnable {
                if (mShareApi == null) {
                    mShareApi = UMShareAPI.get(this@ShareActivity)
                }

                mShareApi!!.doShare(this@ShareActivity, shareAction, shareListener)
                LogUtil.e(TAG, "doShare time = ${System.currentTimeMillis() - time}")
            }

            if (permissionHelper == null) {
                permissionHelper = PermissionHelper(1119)
            }

            permissionHelper!!.requestPermission(
                    getString(R.string.share_image),
                    this@ShareActivity,
                    doShare,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    }

    /**
     * Reads the entity from the "SHARE_DATA" extra and picks the list: type 0 maps shareTypes
     * through DEFAULT_TYPES (for example [0, 2, 4] gives WEIXIN, SINA and copy link) or keeps the
     * default when the list is null or empty; type 2 lists the four platforms only; any other type
     * lists them plus build poster at index 4.
     */
    private fun getShareDataByIntent(intent: Intent?) {
        if (intent != null) {
            shareEntity = intent.getParcelableExtra("SHARE_DATA") as ShareEntity
            LogUtil.i(TAG, "getShareDataByIntent shareEntity = $shareEntity")

            if (shareEntity.type == 0) { // 根据用户传递的分享海报状态设置
                if (shareEntity.shareTypes != null && shareEntity.shareTypes.size > 0) {
                    typeList = shareEntity.shareTypes.map { DEFAULT_TYPES[it] }.toMutableList()
                }
            } else if (shareEntity.type == 2) { // 分享图片时不提供生成海报
                typeList = mutableListOf(SHARE_MEDIA.WEIXIN.ordinal, SHARE_MEDIA.WEIXIN_CIRCLE.ordinal, SHARE_MEDIA.SINA.ordinal, SHARE_MEDIA.QQ.ordinal)
            } else {
                typeList = mutableListOf(SHARE_MEDIA.WEIXIN.ordinal, SHARE_MEDIA.WEIXIN_CIRCLE.ordinal, SHARE_MEDIA.SINA.ordinal, SHARE_MEDIA.QQ.ordinal, -2)
            }
        }

        // Reached without an entity only when the intent is null; the sheet then closes and
        // setupViews is skipped.
        if (!::shareEntity.isInitialized) { // 无分享参数
            ToastUtil.showToast(R.string.share_no_param)
            onBackPressed()
            return
        }

        setupViews()
    }

    /**
     * Attaches the adapter on the first call and only refreshes it on later calls.
     */
    private fun setupViews() {
        adapter.typeList = typeList
        if (findViewById<RecyclerView>(R.id.shareRecyclerView).adapter == null) {
            findViewById<RecyclerView>(R.id.shareRecyclerView).adapter = adapter
        } else {
            adapter.notifyDataSetChanged()
        }

        initQrCode()
    }

    /**
     * The QR code encodes the share URL at the dp_44 size; for type 2 the QR view is left as it
     * is.
     */
    private fun initQrCode() {
        if (shareEntity.type != 2) { // 非分享图片时，需要显示分享二维码
            val bitmap = QRCodeUtil.createQRCode(shareEntity.url, ApplicationUtils.getDimension(R.dimen.dp_44))
            findViewById<ImageView>(R.id.qrCodeIv).setImageBitmap(bitmap)
        }
    }

    /**
     * shareEntity.data must be non-null; each poster view reads a sub-bundle keyed by its view id
     * as a string, taking "setText" and, for the date only, "setTextColor" with white as the
     * default.
     */
    private fun initPosterByData() {
        val bundle = shareEntity.data
        val dateBundle = bundle!!.getBundle(R.id.shareDateTv.toString())
        if (dateBundle != null) {
            findViewById<TextView>(R.id.shareDateTv).text = dateBundle.getString("setText", "")
            findViewById<TextView>(R.id.shareDateTv).setTextColor(dateBundle.getInt("setTextColor", Color.WHITE))
        }

        val titleBundle = bundle.getBundle(R.id.shareTitleTv.toString())
        if (titleBundle != null) {
            findViewById<TextView>(R.id.shareTitleTv).text = titleBundle.getString("setText", "")
        }

        val contentBundle = bundle.getBundle(R.id.shareIntroTv.toString())
        if (contentBundle != null) {
            findViewById<TextView>(R.id.shareIntroTv).text = contentBundle.getString("setText", "")
        }

        val qrcode = bundle.getBundle(R.id.shareQrcodeTipTv.toString())
        if (qrcode != null) {
            findViewById<TextView>(R.id.shareQrcodeTipTv).text = qrcode.getString("setText", "")
        }

        val thumbBundle = bundle.getBundle(R.id.shareThumbIv.toString())

        // A thumbnail bundle without "getImageUrl", or no bundle at all, falls back to
        // shareEntity.thmub.
        val thumbUrl = thumbBundle?.getString("getImageUrl") ?: shareEntity.thmub

        // Both a failed and a finished load lead to buildPosterImage, so the poster is captured
        // even with the placeholder; a finished load waits 200 ms on the thumbnail view first, and
        // returning false lets Glide set the image or error drawable itself.
        Glide.with(this).load(thumbUrl)
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        buildPosterImage()
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        findViewById<ImageView>(R.id.shareThumbIv).postDelayed({
                            buildPosterImage()
                        }, 200)
                        return false
                    }
                })
                .into(findViewById<ImageView>(R.id.shareThumbIv))
    }

    /**
     * Position 4 is changed from build poster to save image, and only that item is redrawn.
     */
    private fun showPoster() {
        findViewById<ConstraintLayout>(R.id.posterLayout).visibility = View.VISIBLE

        initPosterByData()

        typeList[4] = -3
        adapter.typeList = typeList
        adapter.notifyItemChanged(4)
    }

    /**
     * Holds the capture subscription; a value that is not yet disposed makes checkBulidPoster
     * report a capture in progress.
     */
    var disposable: Disposable? = null

    /**
     * Captures only while no path is stored, so the poster is rendered once per activity. No
     * scheduler is set, so drawing, saving "posterTemp.jpg" under DCIM and recycling the bitmap
     * all run on the calling thread before subscribe returns.
     */
    private fun buildPosterImage() {
        if (TextUtils.isEmpty(posterImagePath)) {
            if (disposable != null && !disposable!!.isDisposed) return

            disposable = Observable.just(findViewById<ConstraintLayout>(R.id.posterLayout))
                    .map {
                        val bitmap = BitmapUtils.getViewBitmap(it, false)
                        val savePath = BitmapUtils.saveFile(bitmap, "posterTemp.jpg", Environment.DIRECTORY_DCIM)
                        bitmap.recycle()
                        savePath
                    }
                    .subscribe({
                        posterImagePath = it
                    }, {
                        ToastUtil.showToast("挂了")
                    })
        }
    }

    /**
     * Checks run in order and stop at the first failure with its own toast: capture still running,
     * no poster file, then, only when isUrl is true, no uploaded poster URL.
     */
    private fun checkBulidPoster(isUrl: Boolean): Boolean {
        if (disposable != null && !disposable!!.isDisposed) {
            ToastUtil.showToast(R.string.share_build_postering)
            return false
        }

        // An empty path means no capture was started, or a finished capture saved no file.
        if (TextUtils.isEmpty(posterImagePath)) {
            ToastUtil.showToast(R.string.share_get_poster_bg)
            return false
        }

        if (isUrl && TextUtils.isEmpty(posterImageUrl)) {
            ToastUtil.showToast(R.string.share_upload_posterimage)
            return false
        }

        return true
    }

    /**
     * The file name is the current date string, "-", the MD5 of the share URL and ".jpg", so the
     * same URL with the same date string maps to one file; if that file exists nothing is copied.
     */
    private fun saveImage() {
        val saveImage = Runnable {
            val imageName = TimeUtil.getNowDate() + "-" + DiskLruCacheUtil.getMD5(shareEntity.url) + ".jpg"
            val path = IMAGE_PATH + imageName

            val destFile = File(path)

            if (destFile.exists()) {
                ToastUtil.showToast(R.string.share_image_save_tip1)
            } else {
                // The copy runs on the io scheduler and its result on the main thread; after a
                // successful copy the new file is passed to the media scanner.
                Observable.just("")
                        .map {
                            val file = File(IMAGE_PATH)

                            if (!file.exists()) { // 判断文件目录是否存在
                                file.mkdirs()
                            }

                            val srcFile = File(posterImagePath)
                            BitmapUtils.copyFile(srcFile, destFile)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            ToastUtil.showToast(R.string.share_image_save_tip1)
                            // 更新相册
                            MediaScannerConnection.scanFile(this, arrayOf(destFile.absolutePath), null, null)
                        }, {
                            LogUtil.e(TAG, "saveImage error = ${Log.getStackTraceString(it)}")
                            ToastUtil.showToast("保存失败，请重试")
                        })
            }
        }

        if (permissionHelper == null) {
            permissionHelper = PermissionHelper(1119)
        }

        permissionHelper!!.requestPermission(
                getString(R.string.share_save_image),
                this,
                saveImage,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Forwards every result to both the permission helper and the share API; each is skipped while
     * it is still null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        permissionHelper?.onActivityResult(requestCode, resultCode, data)
        mShareApi?.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Adds the slide-down animation pair after the default back handling.
     */
    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out)
    }

    /**
     * Releases the QR code image and the share API as the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        BitmapUtils.releaseImageViewResouce(findViewById<ImageView>(R.id.qrCodeIv))
        mShareApi?.release()
    }
}
