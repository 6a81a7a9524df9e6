/*
 * Base for the app's activities, bundling lifecycle housekeeping with shared UI and payment
 * helpers. Each instance registers itself with AppManager on create and is removed on destroy,
 * together with its network observer if NetworkManager is initialized. It fixes the font scale to
 * the default through getResources, stops the Bluetooth find-phone ringtone on resume and on every
 * touch-down, and offers lazily created loading-state views, slide transitions and purchase
 * dialogs. In debug mode a double-tap near the top of the screen opens a log screen, and every
 * onStop runs a background check that can show a warning toast.
 */
package com.melnetor.radioplayer.baselibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lorsarex.logger.PrintLogHelper;
import com.billy.android.loading.Gloading;
import com.github.mikephil.charting.utils.Utils;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.gloading.MelneTorGLoadingAdapter;
import com.melnetor.radioplayer.baselibrary.listener.IPayAction;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.network.NetType;
import com.melnetor.radioplayer.baselibrary.network.Network;
import com.melnetor.radioplayer.baselibrary.network.NetworkManager;
import com.melnetor.radioplayer.baselibrary.pay.MaoPay;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AntiHijackingUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;

import main.player.Payment;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;

public abstract class BaseActivity extends SupportActivity implements IPayAction {

    private String TAG = "NETWORK";
    /**
     * Largest intrinsic height seen by getCompoundDrawable so far; it only grows.
     */
    private int drawableHeight;
    /**
     * Created on the first showPayDialog call with that call's listener and reused afterwards, so
     * listeners passed later are not handed to MaoPay.
     */
    MaoPay maoPay;
    /**
     * Loading-state wrapper around this activity, created once by initLoadingStatusView.
     */
    protected Gloading.Holder mHolder;


    /**
     * When true, showPayDialog returns without doing anything.
     */
    protected boolean isRechargePage = false;
    protected boolean isShowBabyPackageDialog = true;
    /**
     * Built on first use and reused; its buy button keeps the goodId, whichOne, buyItem and extra
     * of the call that built it.
     */
    UCDialog babyPackageDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default Gloading adapter is installed on every create, before any loading view can
        // be wrapped.
        Gloading.initDefault(new MelneTorGLoadingAdapter());
        AppManager.getAppManager().addActivity(this);
        setTranslucentStatus();
        if (PrintLogHelper.DEBUG) { // 在 debug 模式下，才开启双击功能
            // The detector exists only in debug mode, which is why dispatchTouchEvent checks it
            // for null.
            mDetector = new GestureDetector(this, new PrintLogGestureListener());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null event stops the find-phone ringtone unconditionally, so returning to any screen
        // silences it.
        stopFindPhoneRingTone(null);
    }

    /**
     * 注册网络变化监听
     */
    protected void setNetworkManager(boolean reg){
        // Only registers; passing false does nothing, and unregistration happens in onDestroy.
        if (reg && NetworkManager.getInstance().isInit()) {
            NetworkManager.getInstance().registerObserver(this);
        }
    }

    protected void setTranslucentStatus() {
            // Draws the layout under the status bar, colors the bar with the theme background and
            // requests dark status-bar icons.
            getWindow().setStatusBarColor(getResources().getColor(R.color.app_theme_bg_color));
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    //-------通用的status view  加载start---
    protected void initLoadingStatusView(){
        if(mHolder == null){
            // Retry from the failed or empty view calls onLoadRetry, which shows the loading view
            // again on the UI thread.
            mHolder = Gloading.getDefault().wrap(this).withRetry(this::onLoadRetry);
        }
    }

    protected void onLoadRetry(){
        runOnUiThread(this::showLoading);
    }

    public void showLoading(){
        // Each show method initializes the holder first, so it can be called without a prior
        // initLoadingStatusView.
        initLoadingStatusView();
        mHolder.showLoading();
    }

    public void showLoadSuccess(){
        initLoadingStatusView();
        mHolder.showLoadSuccess();
    }

    public void showLoadFailed(){
        initLoadingStatusView();
        mHolder.showLoadFailed();
    }

    public void showEmpty(){
        initLoadingStatusView();
        mHolder.showEmpty();
    }
    //-------通用的status view  加载end----

    protected Drawable getCompoundDrawable(int drawable) {
        // Non-positive ids are not valid resources, so null is returned.
        if (drawable <= 0) return null;
        Drawable compoundDrawable;
        compoundDrawable = getResources().getDrawable(drawable);

        if (compoundDrawable != null) {
            int intrinsicWidth = compoundDrawable.getIntrinsicWidth();
            int intrinsicHeight = compoundDrawable.getIntrinsicHeight();
            if (intrinsicHeight > drawableHeight) {
                drawableHeight = intrinsicHeight;
            }
            // setCompoundDrawables needs drawables whose bounds are already set; a 24x32 icon gets
            // bounds (0, 0, 24, 32).
            compoundDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        }
        return compoundDrawable;
    }
    protected void goActivity(Class<?> mClass) {
        Intent intent = new Intent(this, mClass);
        startActivity(intent);
        // 默认跳转动画，可在单个Activity里面调用此方法，重新设置动画
        overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
    }

    protected void goActivity(Class<?> mClass, Bundle bundle) {
        Intent intent = new Intent(this, mClass);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
    }

    protected void goActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
    }

    protected void goActivityForResult(Class<?> mClass, int requestCode) {
        Intent intent = new Intent(this, mClass);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
    }

    protected void goActivityForResult(Class<?> mClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, mClass);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        // This overload uses the push-up transition instead of the slide-in used by the others.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    protected static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // setSystemUiVisibility replaces all flags, so dark=false clears LIGHT_STATUS_BAR, giving
        // light icons, and sets LAYOUT_STABLE instead.
        if (dark) {
            decor.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    @Network(netType = NetType.AUTO)
    public void onNetChanged(NetType netType) {
        switch (netType) {
            case AUTO:
                break;
            case WIFI:
                break;
            case NONE:
                break;
        }
    }

    @Network(netType = NetType.WIFI)
    public void onWifiChanged(NetType netType) {
        // WIFI calls wifiConnect and NONE calls wifiDisConnect; any other value is ignored, and
        // subclasses override the hooks.
        switch (netType) {
            case WIFI:
                wifiConnect();
                break;
            case NONE:
                wifiDisConnect();
                break;
        }
    }

    protected void wifiDisConnect() {
        LogUtil.debug("Base Wifi网络已断开来连接");
    }

    protected void wifiConnect() {
        LogUtil.debug("Base Wifi网络已连接");
    }

    @Network(netType = NetType.MOBILE)
    public void onMobileChanged(NetType netType) {
        // Same dispatch for mobile; the default hooks are empty.
        switch (netType) {
            case MOBILE:
                mobileConnect();
                break;
            case NONE:
                mobileDisConnect();
                break;
        }
    }

    protected void mobileConnect() {

    }

    protected void mobileDisConnect() {

    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal mirrors the addActivity in onCreate; the observer is unregistered only when
        // NetworkManager is initialized, matching setNetworkManager's check.
        AppManager.getAppManager().removeAc(this);
        if (NetworkManager.getInstance().isInit()) {
            NetworkManager.getInstance().unRegisterObserver(this);
        }
    }

    /**
     * 系统字体缩放变化时，重新取一次资源以恢复默认缩放
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources resets the configuration when the new font scale is not the
        // default.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 固定字体缩放为默认值
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any non-default font scale, larger or smaller, is replaced by a fully default
        // Configuration, so text is not scaled by the system font size; the whole default config
        // is applied, not just fontScale.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    private static class PrintLogGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // 监听屏幕双击事件
            if (PrintLogHelper.DEBUG) {
                // Only double-taps within 75dp of the top of the screen open the log screen route.
                if (e.getRawY() <= Utils.convertDpToPixel(75f)) {
                    RouteUtils.getUtilInstance().goActivity("/mine/UCLogActivity");
                }
            }
            return super.onDoubleTapEvent(e);
        }
    }

    GestureDetector mDetector;

    // 在应用的任何一个界面，当有新的事件发生的时候，就会触发此方法，所以把它当做一个监听事件的入口
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs for every touch in the activity before normal dispatch; super is always called, so
        // events still reach the views.
        stopFindPhoneRingTone(event);
        if (PrintLogHelper.DEBUG) { // 在 debug 模式下，才开启双击功能
            if (mDetector != null) {
                mDetector.onTouchEvent(event);//把触摸事件交个GestureDetector处理
            }
        }
        return super.dispatchTouchEvent(event);
    }

    void stopFindPhoneRingTone(MotionEvent event) {
        if (event == null) {
            BleServer.getInstance().stopFindPhoneRingTone();
            return;
        }
        // Only ACTION_DOWN stops the ringtone, so each gesture triggers one stop instead of one
        // per move event.
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            BleServer.getInstance().stopFindPhoneRingTone();
        }
    }


    @Override
    public void showPayDialog(long goodId, String whichOne, String buyItem, Payment.good_type goodType, String extraJson, boolean needSaveWallet, PayResultListener listener) {
        if (isRechargePage) {
            return;
        }
        if (maoPay == null) {
            maoPay = new MaoPay(this, listener);
        }
        maoPay.showPayDialog(goodId, whichOne, buyItem, goodType, extraJson, needSaveWallet);
    }


    @Override
    public void showBabyPackageDialog(long goodId, String whichOne, String buyItem, String extra, boolean needDialog) {
        if (!isShowBabyPackageDialog) {
            return;
        }
        // No dialog is shown on an activity that is finishing.
        if (isFinishing()) {
            return;
        }
        // With needDialog false the purchase page opens directly; otherwise the dialog is shown
        // and, when the app is in the background, a spoken tip is played as well.
        if (needDialog) {
            if (babyPackageDialog == null) {
                babyPackageDialog = new UCDialog(this)
                        .setTitle(null)
                        .setIcon(R.mipmap.baby_package)
                        .setContentText("免费试听结束，购买亲子礼包 \n可解锁全部亲子节目", R.style.textView_gray_sp15)
                        .setNegativeButton(null, null)
                        .setCancelable(true)
                        .setPositiveButton("立即购买", (dialog, which) -> {
                            dialog.dismiss();
                            PlayInfoUtil.gotoQinziPkgBuyAty(goodId, whichOne, buyItem, extra);
                        })
                        .create();
            }
            babyPackageDialog.show();
            if (ApplicationUtils.isBackground(this)) {
                ApplicationUtils.speecTTS(getString(R.string.pay_program_tips));
            }
        } else {
            PlayInfoUtil.gotoQinziPkgBuyAty(goodId, whichOne, buyItem, extra);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The checks are handed to ThreadPoolManager rather than run inline in onStop.
        ThreadPoolManager.executeThread(new Runnable() {
            @Override
            public void run() {

                boolean safe = AntiHijackingUtil.checkActivity(ApplicationUtils.getApplication());
                boolean home = AntiHijackingUtil.isHome(ApplicationUtils.getApplication());
                boolean reflect = AntiHijackingUtil.isReflectScreen(ApplicationUtils.getApplication());
                LogUtil.w("AntiHijackingUtil", ",safe = " + safe + " , isHome = " + home + ",isReflectScreen =" + reflect+ " , Name = " + BaseActivity.this.getClass().getSimpleName());
                // A warning toast appears only when checkActivity fails and isReflectScreen is
                // false; isHome is only logged.
                if (!safe && !reflect) {
                    ToastUtil.showToast(R.string.activity_safe_warning);
                }
            }
        });

    }
}
