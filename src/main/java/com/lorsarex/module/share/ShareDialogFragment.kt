/*
 * Shows a bottom sheet for sharing a ShareEntity passed in the arguments under "SHARE_DATA". It
 * offers a row of share targets and, when the entity's type is not 0, a QR code and a poster.
 * Tapping the poster target reveals the poster layout, loads its thumbnail with Glide and fills
 * its texts from the entity's data bundle. When the thumbnail load ends either way,
 * buildPosterImage captures the layout to a cached JPEG. disposable and posterImagePath hold that
 * capture state, and checkBulidPoster reads them before WeChat sharing or saving to DCIM goes
 * ahead.
 */
package com.lorsarex.module.share

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.melnetor.radioplayer.baselibrary.entity.ShareEntity
import com.melnetor.radioplayer.baselibrary.fragment.BaseDialogFragment
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.BitmapUtils
import com.melnetor.radioplayer.baselibrary.util.DiskLruCacheUtil
import com.melnetor.radioplayer.baselibrary.util.QRCodeUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.collections.mutableListOf

class ShareDialogFragment : BaseDialogFragment() {

    lateinit var shareEntity : ShareEntity
    lateinit var adapter : ShareItemAdapter1
    val TAG = "ShareDialogFragment"
    /**
     * Index 4 is the slot that changes: link here, poster when the entity type is not 0, and image
     * after showPoster runs; the adapter renders this list in order.
     */
    var typeList = mutableListOf<ShareType>(ShareType.wechat,ShareType.friend,ShareType.weibo,ShareType.QQ,ShareType.link)
    override fun initStyle() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDialogStyle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments this block is skipped and shareEntity stays uninitialized, which the
        // check below catches; with arguments but no SHARE_DATA parcelable, the !! throws instead.
        arguments?.let{
            shareEntity = it.getParcelable("SHARE_DATA")!!
            if (shareEntity.type != 0){
                typeList = mutableListOf<ShareType>(ShareType.wechat,ShareType.friend,ShareType.weibo,ShareType.QQ,ShareType.poster)
            }
        }
        // isInitialized on the property reference tests a lateinit without the throw that reading
        // it would cause.
        if(!::shareEntity.isInitialized){
            ToastUtil.showToast(R.string.share_no_param)
            dismiss()
        }
    }

    override fun initLoadingStatusView() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_share_layout,container,false)
    }

    override fun setWindowAttributes() {
        // Gravity BOTTOM with MATCH_PARENT in both directions stretches the window over the
        // screen; the !! calls assume the dialog and its window exist when this runs.
        val win = dialog!!.window
        val params = win!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        win.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One listener serves both the background view and the close button, so tapping either
        // dismisses the dialog.
        val clickListener = View.OnClickListener {
            dismiss()
        }
        requireView().findViewById<View>(R.id.bgView).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.closeBtn).setOnClickListener(clickListener)
        initQrCode()
        val layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.shareRecyclerView)
        recyclerView.layoutManager = layoutManager
        adapter = ShareItemAdapter1()
        adapter.typeList = typeList
        recyclerView.adapter = adapter
        // Every target except link and poster acts only while posterLayout is visible, which only
        // happens after showPoster; before that, taps on them do nothing.
        adapter.itemClickCallback = {
            when (it) {
                ShareType.wechat -> {
                    if (requireView().findViewById<ConstraintLayout>(R.id.posterLayout).visibility == View.VISIBLE){
                        if(checkBulidPoster() == true)
                        {
                            // posterImagePath is non-empty here because checkBulidPoster returned
                            // true; ShareAction sends that file as an image to WeChat with the
                            // fixed text.
                            var umImage = UMImage(context, File(posterImagePath!!))
                            ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .withText("hello")
                                .withMedia(umImage)
                                .share()
                        }
                    }

                }
                ShareType.friend -> {
                    if (requireView().findViewById<ConstraintLayout>(R.id.posterLayout).visibility == View.VISIBLE){
                        checkBulidPoster()
                    }
                }
                ShareType.weibo -> {
                    if (requireView().findViewById<ConstraintLayout>(R.id.posterLayout).visibility == View.VISIBLE){
                        checkBulidPoster()
                    }
                }
                ShareType.QQ -> {
                    if (requireView().findViewById<ConstraintLayout>(R.id.posterLayout).visibility == View.VISIBLE){
                        checkBulidPoster()
                    }
                }
                ShareType.link -> {

                }
                ShareType.poster -> {
                    // Revealing the poster also swaps this target for image, so a second tap on
                    // the same slot saves the poster instead.
                    showPoster()
                }
                // Saving copies the already captured poster file, so it waits on checkBulidPoster
                // just as the WeChat branch does.
                ShareType.image-> {
                    if (requireView().findViewById<ConstraintLayout>(R.id.posterLayout).visibility == View.VISIBLE){
                        if(checkBulidPoster() == true)
                        {
                            saveImage()
                        }
                    }
                }
            }
        }
    }

    private fun initQrCode(){
        // Type 0 entities get no QR code; otherwise shareEntity.url is encoded at the dp_44
        // dimension size.
        if (shareEntity.type == 0)
            return
        val bitmap = QRCodeUtil.createQRCode(shareEntity.url,ApplicationUtils.getDimension(R.dimen.dp_44))
        requireView().findViewById<ImageView>(R.id.qrCodeIv).setImageBitmap(bitmap)
    }

    fun initPosterByData(){
        // Failure and success both start the capture, so a poster is still built, showing the
        // placeholder, when the thumbnail cannot load.
        Glide.with(this)
            .load(shareEntity.thmub)
            .placeholder(R.mipmap.ic_place_holder)
            .error(R.mipmap.ic_place_holder)
            .listener(object :RequestListener<Drawable>{
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    buildPosterImage()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide put the drawable into the target itself; the
                    // capture runs after this, and the file is written on the io thread.
                    buildPosterImage()
                    return false
                }

            })
            .into(requireView().findViewById<ImageView>(R.id.shareThumbIv))
        // Each view's settings sit in a nested Bundle keyed by that view's resource id as a
        // decimal string; a missing nested Bundle leaves the view as the layout set it, and a
        // missing setText key clears the text.
        val bundle = shareEntity.data
        bundle.getBundle(R.id.shareDateTv.toString())?.let{
            requireView().findViewById<TextView>(R.id.shareDateTv).text = it.getString("setText","")
            // 0xFFFFFFFF.toInt() is opaque white, used when setTextColor is absent.
            requireView().findViewById<TextView>(R.id.shareDateTv).setTextColor(it.getInt("setTextColor",0xFFFFFFFF.toInt()))
        }
        bundle.getBundle(R.id.shareTitleTv.toString())?.let{
            requireView().findViewById<TextView>(R.id.shareTitleTv).text = it.getString("setText","")
        }
        bundle.getBundle(R.id.shareIntroTv.toString())?.let{
            requireView().findViewById<TextView>(R.id.shareIntroTv).text = it.getString("setText","")
        }
        bundle.getBundle(R.id.shareQrcodeTipTv.toString())?.let{
            requireView().findViewById<TextView>(R.id.shareQrcodeTipTv).text = it.getString("setText","")
        }
    }

    fun showPoster(){
        // The click handler gates every other target on this visibility, so setting it marks that
        // the poster has been requested.
        requireView().findViewById<ConstraintLayout>(R.id.posterLayout).visibility = View.VISIBLE
        initPosterByData()
        // With a type other than 0 this replaces poster with image at index 4, and
        // notifyItemChanged redraws only that cell.
        typeList[4] = ShareType.image
        adapter.typeList = typeList
        adapter.notifyItemChanged(4)
    }

    /**
     * Set while a capture is pending; RxJava marks a lambda subscription disposed once it
     * completes or errors, so isDisposed == false means a capture is still running.
     */
    var disposable: Disposable? = null
    /**
     * Cache path of the captured poster; null until a capture succeeds and not cleared afterwards.
     */
    var posterImagePath : String? = null
    fun buildPosterImage(){
        // Allows one capture at a time and none after a success, so repeated listener calls do
        // nothing.
        if (!TextUtils.isEmpty(posterImagePath) || disposable?.isDisposed == false) {
            return
        }
        // The 200 ms delay runs on the main thread, so the view is drawn into a bitmap there.
        // Writing the file and recycling run on the io scheduler, and the path is stored back on
        // the main thread, where the click handler reads it. The fixed name posterTemp.jpg means
        // each capture overwrites the same cache file.
        disposable =
            Observable.just(requireView().findViewById<ConstraintLayout>(R.id.posterLayout))
                // 等待图片加载完成
                .delay(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map { BitmapUtils.getViewBitmap(it, false) }
                .observeOn(Schedulers.io())
                .map<String> { viewBitmap ->
                    val imagePath = BitmapUtils.saveCacheFile(viewBitmap, "posterTemp.jpg")
                    // The bitmap is not used after the save, so its memory is released right away.
                    viewBitmap.recycle()
                    imagePath
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    posterImagePath = it
                    // The toast shows the saved path.
                    ToastUtil.showToast(it)
                }, Consumer {
                    ToastUtil.showToast("挂了")
                })
    }

    //返回true表示可以分享
    fun checkBulidPoster():Boolean{

        // Checked before the path, so a running capture is reported even though no path exists
        // yet.
        if (disposable?.isDisposed == false){
            ToastUtil.showToast("正在生成海报，请稍后")
            return false

        }
        // With no path, the capture has not started, because the thumbnail load has not yet
        // reported success or failure, or the capture failed.
        if (TextUtils.isEmpty(posterImagePath)){
            ToastUtil.showToast("正在获取日签图片，请稍后")
            return false
        }
        // True only when a path exists and no capture is pending; checkBulidPoster itself never
        // starts a capture.
        return true
    }

    fun saveImage(){
        val ask:Runnable = Runnable {
            // Name is TimeUtil.getNowDate() plus the MD5 of the url, so saving the same url again
            // under the same date string hits the exists branch and reports the earlier file
            // instead of copying.
            val fileName = TimeUtil.getNowDate()+"-"+ DiskLruCacheUtil.getMD5(shareEntity.url)+".jpg"
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath+File.separator+fileName)
            if (file.exists()){
                ToastUtil.showToast("图片已经保存在${file.absolutePath}")
            }
            else{
                // The empty string only starts the chain. The copy runs on io, while the result
                // toast and the media scanner broadcast run on the main thread. The broadcast asks
                // the system scanner to index the new file so galleries list it.
                Observable.just("")
                    .map {
                        BitmapUtils.copyFile(File(posterImagePath!!),file)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        ToastUtil.showToast("图片已经保存在${file.absolutePath}")
                        context?.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + file.absolutePath)
                            )
                        )
                    }, Consumer {
                        ToastUtil.showToast("挂了")
                    })
            }
        }
        // Created on the first save and kept in a field so onActivityResult forwards to the same
        // instance; 1119 is its request code.
        if (permissionHelper == null){
            permissionHelper = PermissionHelper(1119)
        }
        // ask goes to the helper together with the read and write storage permissions, with the
        // first argument as the label.
        permissionHelper!!.requestPermission("保存图片",this,ask,"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")
    }


    var permissionHelper : PermissionHelper ? =null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the helper can act on results of screens it opened; permissionHelper stays
        // null until the first save, so nothing is forwarded before then.
        permissionHelper?.onActivityResult(requestCode,resultCode,data)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Frees what the QR ImageView holds, which initQrCode filled for types other than 0.
        BitmapUtils.releaseImageViewResouce(requireView().findViewById(R.id.qrCodeIv))

    }
}
