/*
 * Downloads a watch face file picked on an earlier screen, then sends it over Bluetooth to the
 * connected watch, showing progress for both stages. initView reads the WatchFaceInfo extra and
 * wires the download button, which asks for storage permission before calling downloadFile. The
 * download callback drives the shared progress views through setRoundProgress and, once progress
 * reached 100, hands the file to sendWatchFace. The transfer listener updates the same views and
 * sets isTransCompleted, and a later connection change to state 18 after completion closes the
 * screen. initData registers the connection listener and onDestroy removes it and cancels any
 * running download.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Environment
import android.os.Parcelable
import android.support.constraint.Group
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.hjq.toast.ToastUtils
import com.melnetor.radio.magichttplibrary.entity.WatchFaceInfo
import com.melnetor.radio.magichttplibrary.network.MagicUrl
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.melnetor.radioplayer.device.R
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import com.zhy.http.okhttp.request.RequestCall

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import okhttp3.Call

import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnWatchFaceTransListener

/**
 * 设置手表表盘
 */
class SetWatchFaceActivity : BaseTitleActivity(),
    OnBleConnectionStateListener {
    val TAG = "SetWatchFaceActivity"

    lateinit var watchFaceInfo: WatchFaceInfo

    val bleServer: BleServer = BleServer.getInstance()
    private val permissionHelper by lazy {
        PermissionHelper()
    }

    var mRequestCall: RequestCall? = null

    override fun getContentLayoutId(): Int = R.layout.device_aty_watchface_set

    override fun initView() {
        // The extra must be present and hold a WatchFaceInfo: a missing extra throws at the !! and
        // another type throws at the cast on the next line.
        val watchface = intent.getParcelableExtra<Parcelable?>("watchFaceInfo")!!
        watchFaceInfo = watchface as WatchFaceInfo
        GlideApp.with(this)
            .load(watchFaceInfo.preview)
            .centerCrop()
            .placeholder(R.mipmap.device_header_item_w3)
            .error(R.mipmap.device_header_item_w3)
            .into(findViewById<CircleImageView>(R.id.thumbIv))


        findViewById<TextView>(R.id.downloadTv).setOnClickListener {
            // Returns early when TimeUtil reports a repeat tap within 800, so quick repeated taps
            // do not start several downloads.
            if (TimeUtil.isFastDoubleClick(800)) {
                return@setOnClickListener
            }
            // The download runs inside the Runnable handed to the helper together with the read
            // and write storage permissions, so it starts only when the helper invokes it.
            permissionHelper.requestPermission(
                getString(R.string.device_download_sdcard_permission), this,
                Runnable {
                    LogUtil.d(TAG, "-----downloadFile  requestPermission")
                    val id = watchFaceInfo.id
                    val file = watchFaceInfo.file
                    downloadFile(id, file)
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    }

    override fun initTitle() {
        setTitleText("表盘下载")
    }

    override fun initData() {
        bleServer.addOnConnectionStateChangeListener(this)
    }


    internal fun downloadFile(id: Int, path: String) {
        LogUtil.i(TAG, "downloadFirmwareVersion path:$path")
        findViewById<Group>(R.id.loadingGroup)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.downloadTv)?.visibility = View.GONE
        findViewById<TextView>(R.id.progressHintTv)?.text = "正在下载表盘文件"
        mRequestCall = OkHttpUtils.get().url(MagicUrl.of(path)).build()
        // The file name is the last path segment, e.g. "faces/12/w.bin" gives "w.bin"; a path
        // ending in "/" gives an empty name.
        val pathSplit = path.split("/")
        val fileName = pathSplit[pathSplit.size - 1]
        LogUtil.i(TAG, "downloadFirmwareVersion fileName:$fileName")
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        val absolutePath = externalStorageDirectory.absolutePath
        // Files go into a folder per deviceUid, e.g. <external storage>/radioplayer/<uid>/w.bin.
        val dirPath = absolutePath + "/radioplayer/" + BleServer.getInstance().deviceUid + "/"
        val file = File(File(dirPath), fileName)
        // Removes an earlier copy under the same name before the new download writes it.
        if (file.exists()) {
            file.delete()
        }

        mRequestCall?.execute(object : FileCallBack(dirPath, fileName) {
            var progress: Int = 0

            override fun onResponse(file_: File, id_: Int) {
                LogUtil.i(TAG, "downloadFile onResponse getAbsolutePath:" + file_.absolutePath)

                // The response can arrive after the screen has closed; the transfer then never
                // starts.
                if (!isFinishing && !isDestroyed) {
                    // The file is sent only if the last inProgress call reported 100; otherwise
                    // nothing happens and the loading views stay shown.
                    if (progress == 100) {
                        sendWatchFace(file_)
                    }
                }

            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                LogUtil.e(TAG, "downloadFile onError: " + Log.getStackTraceString(e))
                runOnUiThread {
                    if (!isFinishing && !isDestroyed) {
                        findViewById<Group>(R.id.loadingGroup)?.visibility = View.GONE
                        findViewById<TextView>(R.id.downloadTv)?.visibility = View.VISIBLE
                        ToastUtil.showToast("下载表盘文件出错")
                    }
                }
            }

            override fun inProgress(progress_: Float, total: Long, id: Int) {
                // Scales the fraction to a whole percent, truncating, e.g. 0.456 becomes 45.
                val progressI = (progress_ * 100).toInt()
                progress = progressI
                setRoundProgress(progressI)
            }
        })

    }

    internal fun setRoundProgress(progress: Int) {
        runOnUiThread(object : Runnable {
            override fun run() {
                // Values outside 0..100 are dropped, leaving the bar and text unchanged.
                if (progress in 0..100) {
                    findViewById<ProgressBar>(R.id.progressBar)?.progress = progress
                    findViewById<TextView>(R.id.progressTv)?.text = "$progress%"
                }
            }
        })
    }

    /**
     * Set only by onTransCompleted and read by onBleConnectionStateChange; it is never reset to
     * false.
     */
    var isTransCompleted = false
    val onWatchFaceTransListener = object : OnWatchFaceTransListener {
        override fun onTransProgressChanged(progress: Int) {
            setRoundProgress(progress)
        }

        override fun onTransCompleted() {
            isTransCompleted = true
            runOnUiThread { findViewById<TextView>(R.id.progressHintTv)?.text = "传输表盘文件成功"
                setRoundProgress(100) }
        }

        override fun onTransProgressStarting() {
            runOnUiThread { findViewById<TextView>(R.id.progressHintTv)?.text = "正在传输表盘文件" }
        }

        // A null error is ignored entirely: nothing is logged and the hint text stays as it was.
        override fun onError(error: String?) {
            if (error != null) {
                LogUtil.i(TAG, "OnWatchFaceTransListener onError: $error")
                runOnUiThread {  findViewById<TextView>(R.id.progressHintTv)?.text = "传输表盘文件出错"
                    ToastUtils.show(error) }
            }
        }
    }

    override fun onBleConnectionStateChange(device: BluetoothDevice?, bleName: String, state: Int, isRealChange: Boolean) {
        // All four conditions must hold, so a connection change before the transfer completes, or
        // one that is not a real change, keeps the screen open.
        if (isRealChange && state == 18 && isTransCompleted && !isFinishing) {
            ToastUtil.showToast("设置第6个表盘成功！")
            finish()
        }
    }

    fun sendWatchFace(file: File) {
        findViewById<TextView>(R.id.progressHintTv)?.text = "正在传输表盘文件"
        setRoundProgress(0)
        // The file goes to slot 6, the same number the success toast names; progress and
        // completion arrive on onWatchFaceTransListener.
        bleServer.sendWatchFace(6, file, onWatchFaceTransListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed to the permission helper after the base class handles them.
        permissionHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Cancelling stops a running download so its callbacks no longer update this screen, and
        // clearing the field drops the finished request.
        mRequestCall?.cancel()
        mRequestCall = null
        // Balances the registration in initData so the shared BleServer stops calling back into
        // this finished screen.
        bleServer.removeOnConnectionStateChangeListener(this)
        super.onDestroy()
    }

}
