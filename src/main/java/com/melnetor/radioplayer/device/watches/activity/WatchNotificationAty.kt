/*
 * Shows switches that decide which notifications are pushed: one switch per installed app in a
 * list, plus separate switches for phone calls and SMS. initView builds the adapter with the
 * current notification-listener access and wires every switch. initData then loads the non-system
 * apps off the main thread and syncs the phone and SMS switches with their permissions. Turning an
 * app on without listener access opens a dialog that sends the user to system settings and stores
 * the package in mPackageName. onRestart checks access again, enables that package and clears the
 * field.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.Manifest
import android.arch.lifecycle.Lifecycle
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.text.HtmlCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.lorsarex.library.notifycationlistener.NotificationUtils
import com.billy.android.loading.Gloading
import com.bluetooth.utils.BluetoothUtils
import com.bumptech.glide.Glide
import com.github.promeg.pinyinhelper.Pinyin
import com.galtario.base.utils.SPUtil
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils
import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.entity.PackageEntity
import com.melnetor.radioplayer.device.watches.adapter.NotificationListAdapter
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider
import com.yanzhenjie.permission.AndPermission

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/*
    查看app的推送通知
 */
class WatchNotificationAty : BaseTitleActivity() {

    /**
     * Request code handed to PermissionHelper, which runs the phone and SMS permission requests
     * below.
     */
    val SETING_QRCODE = 1207
    /**
     * Priority given to each PackageEntity in loadData; the two listed packages get 0 and 1, and
     * any package not in this map gets 100.
     */
    val PRIORITY_PKG: Map<String, Int> = hashMapOf(
            "com.tencent.mm" to 0,  //微信优先
            "com.tencent.mobileqq" to 1 //QQ第二
    )
    /**
     * Created on first use, so no helper exists until a phone or SMS switch needs a permission
     * request.
     */
    val permissionHelper: PermissionHelper by lazy {
        PermissionHelper(SETING_QRCODE)
    }

    /**
     * Provider used in loadData to stop the app-list subscription at ON_DESTROY.
     */
    val provder: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)
    /**
     * Subscription of the latest loadData run, kept so that a new load or onDestroy can cancel one
     * still in flight.
     */
    var disposable: Disposable? = null
    /**
     * Taken from the "isInit" intent extra; when true, a finish button is shown, and the
     * permission dialog opens at once if listener access is missing.
     */
    var isInit = false
    lateinit var adapter : NotificationListAdapter
    /**
     * Package whose switch was turned on without listener access; set when the dialog is
     * confirmed, read and reset to null in onRestart.
     */
    var mPackageName : String? = null

    override fun getContentLayoutId(): Int = R.layout.device_aty_watch_notifycation

    /**
     * The status view is built only while mHolder is null, so repeated calls keep the first
     * holder.
     */
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            createLoadStatusView()
        }
    }

    /**
     * Wraps the recycler view in a Gloading holder that has an "empty" status and whose retry goes
     * to onLoadRetry; if the view is not found, mHolder is left as it was.
     */
    fun createLoadStatusView() {
        val params = HashMap<String, IntArray>()
        params.put("empty", StatusConstant.EMPTY_DATA)
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            mHolder = Gloading.getDefault().wrap(this).withData(params).withRetry(Runnable { onLoadRetry() })
        }
    }

    /**
     * Retry always goes through loadData on the UI thread, which cancels any earlier load first.
     */
    override fun onLoadRetry() {
        runOnUiThread { loadData() }
    }

    /**
     * hasPermission is read once here; later changes reach the adapter only through onRestart.
     */
    override fun initView() {
        isInit = intent.getBooleanExtra("isInit", false)
        var hasPermission =  NotificationUtils.isNotificationListenerEnabled(this)
        adapter = NotificationListAdapter(this, hasPermission)
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)

        if (isInit) {
            findViewById<TextView>(R.id.finishBtn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.finishBtn).setOnClickListener {
                RouteUtils.getUtilInstance().goActivity("/device/WatchHomeActivity")
                finish()
            }
        }

        // Example: launched with isInit=true and no listener access, the dialog opens with
        // position -1 and no package, so cancelling it refreshes no row.
        if (isInit && !hasPermission) {
            showNotificationPermissionDialog(-1, null)
        }

        // If the call or messaging package is missing, getApplictionInfo returns null; placeholder
        // and error are the same drawable, so the bundled icon shows either way.
        Glide.with(this).load(getApplictionInfo("com.android.incallui")).placeholder(R.drawable.svg_phone).error(R.drawable.svg_phone).into(findViewById<YLCircleImageView>(R.id.phoneIcon))
        Glide.with(this).load(getApplictionInfo("com.android.mms")).placeholder(R.drawable.svg_mms).error(R.drawable.svg_mms).into(findViewById<YLCircleImageView>(R.id.smsIcon))
        adapter.switchViewChangedLintener = object : NotificationListAdapter.SwitchViewChangedLintener {

            // Turning an app on stores the choice and refreshes the row with "open" only when
            // listener access exists; otherwise the dialog takes over and the row is not refreshed
            // here. Turning off needs no check.
            override fun switchViewChanged(position: Int, packageEntity: PackageEntity, isToggleToOn: Boolean) {
                if (isToggleToOn) {
                    //开启
                    if (NotificationUtils.isNotificationListenerEnabled(this@WatchNotificationAty)) {
                        BluetoothUtils.setOtherPushOpen(packageEntity.packageInfo.packageName, true)
                        adapter.notifyItemChanged(position, "open")
                    } else {
                        //对话框处理逻辑
                        showNotificationPermissionDialog(position, packageEntity.packageInfo.packageName)
                    }
                } else {
                    BluetoothUtils.setOtherPushOpen(packageEntity.packageInfo.packageName, false)
                    adapter.notifyItemChanged(position, "close")
                }
            }
        }
        findViewById<SwitchView>(R.id.phoneCb).setOnStateChangedListener(object : SwitchView.OnStateChangedListener {

            // From Android O the list also holds ANSWER_PHONE_CALLS, so four permissions are
            // checked instead of three. When any is missing, the switch is forced off first, and
            // only the Runnable given to requestPermission turns the push on, opens the switch and
            // sends the local broadcast.
            override fun toggleToOn(view: SwitchView) {
                //打开
                val ss = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    arrayOf(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                } else {
                    arrayOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                }
                if (AndPermission.hasPermissions(this@WatchNotificationAty, ss)) {
                    BluetoothUtils.setPhonePushOpen(true)
                    view.setOpened(true)
                } else {
                    view.setOpened(false)
                    permissionHelper.requestPermission("向手表推送来电通知",this@WatchNotificationAty, Runnable {
                        BluetoothUtils.setPhonePushOpen(true)
                        var phoneView = findViewById<SwitchView>(R.id.phoneCb)
                        phoneView.setOpened(true)
                        LocalBroadcastManager.getInstance(this@WatchNotificationAty).sendBroadcast(Intent("ohplay.Action.OPEN_PHONE_PERMISSION"))

                    }, * ss)
                }
            }

            // Turning off needs no permission check; the switch and the stored state are both set
            // off.
            override fun toggleToOff(view: SwitchView) {
                //关闭
                view.setOpened(false)
                BluetoothUtils.setPhonePushOpen(false)
            }
        })
        findViewById<SwitchView>(R.id.msCb).setOnStateChangedListener(object : SwitchView.OnStateChangedListener {

            // SMS push needs both READ_SMS and READ_CONTACTS; as with the phone switch, the switch
            // stays off unless the Runnable passed to requestPermission runs.
            override fun toggleToOn(view: SwitchView) {
                //打开
                if (AndPermission.hasPermissions(this@WatchNotificationAty, *arrayOf(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS))) {
                    BluetoothUtils.setSmsPushOpen(true)
                    view.setOpened(true)
                } else {
                    view.setOpened(false)
                    permissionHelper.requestPermission("向手表推送短信通知",this@WatchNotificationAty, Runnable {
                        BluetoothUtils.setSmsPushOpen(true)
                        var smsView = findViewById<SwitchView>(R.id.msCb)
                        smsView.setOpened(true)
                        LocalBroadcastManager.getInstance(this@WatchNotificationAty).sendBroadcast(Intent("ohplay.Action.OPEN_SMS_PERMISSION"))
                    }, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS)
                }
            }

            override fun toggleToOff(view: SwitchView) {
                //关闭
                view.setOpened(false)
                BluetoothUtils.setSmsPushOpen(false)
            }
        })
    }

    override fun initTitle() {
        setTitleText("消息推送")
        setRootLayoutBackground(ApplicationUtils.getColor(R.color.base_statusbar_color))
        // Opens the system notification-listener settings directly, with a toast telling the user
        // what to do there.
        findViewById<TextView>(R.id.notificationPermissionTv).setOnClickListener {
            //跳转到通知使用权限页面
            ToastUtil.showToast("找到猫王妙播，然后重启服务即可")
            startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
        }
        findViewById<TextView>(R.id.keeyAliveTv).setOnClickListener {
            // Opens the keep-alive guide in a web view titled with the watch_guide string.
            WebViewUtils.goWebViewAty(getString(R.string.watch_guide), "https://app.example/guide")
        }
    }

    /**
     * The app list loads asynchronously, while the two switch states are set synchronously right
     * after the load starts.
     */
    override fun initData() {
        loadData()
        updateMmsState()
        updatePhoneState()
    }

    /**
     * Runs when the user comes back, for example from the listener settings. Example: the user
     * turned on package X, confirmed the dialog (mPackageName = X) and granted access; X is then
     * stored as open, its entity gets isOpen = true, and the adapter learns the new access state.
     * Without access, nothing is stored. mPackageName is cleared in both branches, so a later
     * restart does not apply X again.
     */
    override fun onRestart() {
        super.onRestart()
        if (NotificationUtils.isNotificationListenerEnabled(this)) {
            val entity = adapter.findItemByPackageName(mPackageName)
            if (entity != null) {
                BluetoothUtils.setOtherPushOpen(mPackageName, true)
                entity.isOpen = true
            }
            adapter.setNotificationPermission(true)
        } else {
            adapter.setNotificationPermission(false)
        }
        mPackageName = null
    }

    /**
     * Cancels any active load and shows the loading view before starting. On the io thread it
     * keeps packages without FLAG_SYSTEM, other than this app's own package, turns each into a
     * PackageEntity and emits one sorted list. The result comes back on the main thread.
     */
    private fun loadData() {
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        showLoading()
        disposable = Observable.create(ObservableOnSubscribe<List<PackageEntity>> { emitter ->
                    //@1-1加载所有APK
                    packageManager.getInstalledPackages(0)
                            //@1-2过滤非系统app
                            .filter {
                                (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) && ("com.melnetor.radioplayer" != it.packageName)
                            }
                            //@1-3数据转换
                            .map {
                                // The label is also turned into pinyin with no separator between
                                // syllables.
                                var name = it.applicationInfo.loadLabel(packageManager).toString()
                                // The last argument is the saved switch state under "WATCH_" plus
                                // the package name, for example "WATCH_com.example.app", and is
                                // false when nothing was saved.
                                PackageEntity(it,
                                        name,
                                        Pinyin.toPinyin(name, ""),
                                        PRIORITY_PKG.get(it.packageName) ?: 100,
                                        it.lastUpdateTime,
                                        SPUtil.getSpBoolean("WATCH_" + it.packageName, false))
                            }
                            .let {
                                // sorted() uses PackageEntity's own ordering; the list is emitted
                                // once and onComplete is never called.
                                emitter.onNext(it.sorted())
                            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provder.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe({
                    // On success the adapter gets the list and the loading view is hidden; on
                    // error the failure is logged and the failed view, whose retry calls
                    // onLoadRetry, is shown.
                    adapter.setData(it)
                    showLoadSuccess()
                }, {
                    LogUtil.w(it)
                    showLoadFailed()
                }, {
                    disposable?.dispose()
                })
    }

    /**
     * The phone switch shows the stored state only when every permission for this SDK level is
     * granted; otherwise it is forced off. The list repeats the one in toggleToOn, so both must
     * change together.
     */
    fun updatePhoneState() {
        val ss = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            arrayOf(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
        } else {
            arrayOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
        }
        if (AndPermission.hasPermissions(this@WatchNotificationAty, ss)) {
            findViewById<SwitchView>(R.id.phoneCb).setOpened(BluetoothUtils.isPhonePushOpen())
        } else {
            findViewById<SwitchView>(R.id.phoneCb).setOpened(false)
        }
    }

    /**
     * The SMS switch shows the stored state only when READ_SMS and READ_CONTACTS are both granted;
     * otherwise it is forced off.
     */
    fun updateMmsState() {
        if (AndPermission.hasPermissions(this@WatchNotificationAty, * arrayOf(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS))) {
            findViewById<SwitchView>(R.id.msCb).setOpened(BluetoothUtils.isSmsPushOpen())
        } else {
            findViewById<SwitchView>(R.id.msCb).setOpened(false)
        }
    }

    /**
     * Cancels a load still in flight before the activity is torn down.
     */
    override fun onDestroy() {
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        super.onDestroy()
    }

    /**
     * position -1 and a null package mean that no row started the dialog. Cancelling refreshes the
     * row with "close" only for a non-negative position. Confirming opens settings and stores the
     * package for onRestart; a null package clears any pending one.
     */
    fun showNotificationPermissionDialog(position: Int, packageName : String?) {
        UCDialog(this)
                .setTitle("开启通知使用权限")
                .create()
                .setContentText(HtmlCompat.fromHtml(getString(R.string.notification_permission_tip), HtmlCompat.FROM_HTML_MODE_LEGACY), R.style.textView_black_sp12)
                .setContentGravity(Gravity.START)
                .setOnCancelListener(DialogInterface.OnCancelListener {
                    if (position >= 0 && position <= adapter.getItemCount()) {
                        adapter.notifyItemChanged(position, "close")
                    }
                })
                .setPositiveButton("确定") { dialog, _ ->
                    dialog.dismiss()
                    ToastUtil.showToast("找到猫王妙播，然后打开即可")
                    startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
                    mPackageName = packageName
                }.show()
    }

    /**
     * Returns null when the package cannot be looked up; the exception is printed and swallowed.
     */
    fun getApplictionInfo(pkgName: String): ApplicationInfo? {
        try {
            return packageManager.getApplicationInfo(pkgName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
