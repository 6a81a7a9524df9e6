/*
 * Shows a web page inside a titled activity: the target URL and display flags come from the
 * launching intent, and an OhPlayWebView is wired with a JavaScript bridge named "android", chrome
 * and page clients, a download handler and an image long-press menu. initParamByUrl (run from
 * setTranslucentStatus) fills url, isOhplayHost, leftIcon and the screen flags that initTitle and
 * initData later read, so it has to run before them. Page loads move through the flags
 * isLoadSuccess, loadFailed, loadingFinished and redirect, and onPageFinished turns them into the
 * success or failure view after a short delay. Calls from native code into the page go through
 * evaluateJavascript. A pending file-chooser callback is kept in filePathCallback until a dialog
 * cancel or onActivityResult answers it, and payments started by the page run through a lazily
 * created MaoPay whose results come back through the PayResultListener methods.
 */
package com.lorsarex.webview;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.widget.ImageView;

import com.lorsarex.lib.webview.MWHitTestResult;
import com.lorsarex.lib.webview.MWSslErrorHandler;
import com.lorsarex.lib.webview.MWWebChromeClient;
import com.lorsarex.lib.webview.MWWebResourceError;
import com.lorsarex.lib.webview.MWWebViewClient;
import com.lorsarex.lib.webview.OhPlayWebView;
import com.annimon.stream.Stream;
import com.billy.android.loading.Gloading;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.helper.GlideEngine;
import com.melnetor.radioplayer.baselibrary.helper.ObtainPhotoHelper;
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.pay.MaoPay;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.ImageUtils;
import com.melnetor.radioplayer.baselibrary.util.SoftInputUtil;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteKt;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.BottomMenuDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.playercontrol.util.PlayUtil;
import com.eldavan.melnetor.third.pay.bean.PayWay;
import com.eldavan.melnetor.third.pay.bean.PaymentEvent;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Payment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayResultListener because it passes itself as the listener when it creates MaoPay for
 * payments that the page requests through the bridge.
 */
public class MKWebViewActivity extends BaseTitleActivity implements PayResultListener {
    public static final String TAG = "MKWebViewActivity";
    /**
     * Handed to permissionHelper by saveImage; when this code comes back in onActivityResult, the
     * save is retried with longClickImageUrl.
     */
    public static final int SAVE_PHOTO_RQCODE = 1117;
    /**
     * Request code for the multi-select EasyPhotos album; its result is turned into the Uri array
     * for filePathCallback.
     */
    public static final int SELECT_PHOTO_RQCODE = 105;
    protected String url;
    /**
     * Starts true and keeps that value when the intent has no URL; when false, query flags are
     * ignored and initTitle shows a text close button.
     */
    protected boolean isOhplayHost = true;

    /**
     * Set only through showLoadSuccess; while false, onBackPressedSupport never hands the back
     * step to the page.
     */
    protected boolean isLoadSuccess = false;
    /**
     * Raised by main-frame errors (and, below Android M, by error-like titles), cleared when a
     * page starts, and read after onPageFinished to choose the failure view.
     */
    protected boolean loadFailed = false;
    /**
     * False while a load is in progress; an http navigation that arrives while it is false is
     * treated as a redirect.
     */
    protected boolean loadingFinished = true;
    /**
     * When true, the next onPageFinished only clears this flag, so an intermediate page of a
     * redirect chain does not settle the loading view.
     */
    protected boolean redirect = false;
    //是否直接打开第三方app
    protected boolean openThridApp = false;

    /**
     * Read from the "webview_right_action" extra in initData and sent when the right text button
     * is tapped; a null value makes the tap do nothing.
     */
    protected PendingIntent rightPendingIntent;
    protected String rightText;
    protected OhPlayWebView mWebView;
    protected String mTitle;
    /**
     * Read from "webview_additional_param" and passed to the bridge; any non-zero value hides the
     * left text button.
     */
    protected int type;

    //是否显示右侧播放图标
    protected boolean showRightPlayIcon = false;
    //点击左上角返回键时，是否通知j2h5 执行回退；
    protected boolean requestGoBack = false;

    protected ObtainPhotoHelper obtainPhotoHelper;
    protected PermissionHelper permissionHelper;

    //文件选择器回调
    protected ValueCallback<Uri[]> filePathCallback;

    protected ImageView ivLeft;
    /**
     * Bound to the main looper so the delayed load-result check in onPageFinished runs on the UI
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Optional bundle from the "webview_extra" intent extra; getDeviceBeanExtra reads parcelables
     * from it.
     */
    protected Bundle mExtra;

    /**
     * Created on the first payment request from the bridge and released in onDestroy.
     */
    protected MaoPay mMaoPay;

    //是否全屏
    protected boolean isFullScreen = false;
    //是否状态为深
    public boolean isDark = true;
    /**
     * 1 selects the close icon for the left button; any other value, including the default 0,
     * selects the back icon.
     */
    protected int leftIcon = 0;

    /**
     * Parses the URL first because the full-screen and dark flags it sets decide between the base
     * status-bar setup and a transparent bar with content laid out under it.
     */
    @Override
    protected void setTranslucentStatus() {
        initParamByUrl();
        if (!isFullScreen) {
            super.setTranslucentStatus();
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            // isDark true adds the light-status-bar flag, giving dark status icons over a light
            // page; false keeps the layout stable with light icons.
            if (isDark) {
                /**设置状态栏黑色字体**/
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * Reads the URL from the intent and, only for the app's own host, applies its query flags; for
     * other hosts the field defaults stay as they are.
     */
    public void initParamByUrl() {
        url = getIntent().getStringExtra("webview_url");
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        isOhplayHost = WebViewUtils.isOhplayHost(uri);
        if (isOhplayHost) {
            String isFullScreen = uri.getQueryParameter("isFullScreen");
            String isDark = uri.getQueryParameter("isDark");
            // Full screen is forced by isFullScreen=1 or by an existing title style 1, and either
            // way the title style ends as 1. Example: title style 1 with no isDark parameter
            // switches to light content, while "?isFullScreen=1&isDark=1" keeps isDark true.
            if ("1".equals(isFullScreen) || mTitleStyle == 1) {
                this.isFullScreen = true;
                if (mTitleStyle == 1 && isDark == null) {
                    this.isDark = false;
                }
                mTitleStyle = 1;
            }

            // An explicit isDark=0 turns dark content off in every case, also when the page is not
            // full screen.
            if ("0".equals(isDark)) {
                this.isDark = false;
            }
            this.leftIcon = GeneralUtil.stringToInt(uri.getQueryParameter("leftIcon"));

            String isRequestGoBack = uri.getQueryParameter("isRequestGoBack");
            // Only the exact value "1" enables page-handled back; a missing parameter disables it.
            requestGoBack = "1".equals(isRequestGoBack);

        }
    }

    /**
     * Builds the loading holder once around loadingView; the "failed" entry supplies the failure
     * text resource, and retry goes to onLoadRetry.
     */
    @Override
    protected void initLoadingStatusView() {
        if (null == mHolder) {
            Map data = new HashMap<>();
            data.put("failed", new int[]{R.string.webview_load_failed, 0});
            mHolder = Gloading.getDefault().wrap(loadingView)
                    .withData(data).withRetry(() -> {
                                onLoadRetry();
                            }
                    );
        }
    }

    @Override
    protected int getTitleLayoutId() {
        return com.lorsarex.module_youzan.R.layout.svg_common_title_layout;
    }

    @Override
    protected int getContentLayoutId() {
        return com.lorsarex.module_youzan.R.layout.mk_activity_web_view;
    }


    /**
     * A non-empty left text hides the icon, so the text and the icon never show together after
     * this call.
     */
    @Override
    protected void setLeftText(String text) {
        super.setLeftText(text);
        if (!TextUtils.isEmpty(text)) {
            ivLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the text button and sets the icon image; the icon's own visibility is not changed
     * here.
     */
    @Override
    protected void setLeftButton(int res) {
        tvLeft.setVisibility(View.GONE);
        ivLeft.setImageResource(res);
    }

    protected View loadingView;

    /**
     * The photo and permission helpers are created before initWebView because the chooser, save
     * and activity-result paths all use them.
     */
    @Override
    protected void initView() {
        obtainPhotoHelper = new ObtainPhotoHelper();
        permissionHelper = new PermissionHelper();

        ivLeft = findViewById(com.lorsarex.module_youzan.R.id.ivLeft);
        // Routes the left icon through onBackPressedSupport, so it follows the same page-history
        // and page-handled back rules as the system back key.
        ivLeft.setOnClickListener(view -> onBackPressedSupport());

        mWebView = findViewById(com.lorsarex.module_youzan.R.id.webView);
        loadingView = findViewById(com.lorsarex.module_youzan.R.id.loadingView);

        initWebView();

        SoftInputUtil m_SoftInputUtil = new SoftInputUtil();
        // Each keyboard change is reported to the page in dp: with a conversion result of 300, the
        // page receives getKeyboardHeight('{"keyboardHeight":"300"}').
        m_SoftInputUtil.attachSoftInput(mWebView, (isSoftInputShow, softInputHeight, viewOffset) -> {
            //获取的键盘高度转为dp单位
            int height = (int) Utils.convertPixelsToDp(softInputHeight);

            LogUtil.i(TAG, "attachSoftInput onchanged isSoftInputShow = " + isSoftInputShow + " , softInputHeight = " + softInputHeight + ", viewOffset =" + viewOffset + " , softInputHeightDp =" + height);

            Map params = new HashMap<>();
            params.put("keyboardHeight", String.valueOf(height));
            evaluateJavascript("getKeyboardHeight", new Gson().toJson(params));
        });
    }

    /**
     * Sets up the title bar from intent extras: title text, either a play icon or an optional
     * right text button, the left icon style and content colours, and a close button for outside
     * hosts.
     */
    @Override
    protected void initTitle() {
        mTitle = getIntent().getStringExtra("webview_title");
        // A missing or empty "webview_title" falls back to the app's default name.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.default_program_name);
        }

        setWebTitleText(mTitle);

        if (mTitleStyle == 1) {
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.sp_12));
        }

        showRightPlayIcon = getIntent().getBooleanExtra("webview_show_play", false);
        // The play icon and the right text button are exclusive; the text button is only set up
        // when no play icon is requested and the text is not empty.
        if (showRightPlayIcon) {
            ivRight.setVisibility(View.VISIBLE);
            setImageView(ivRight);
        } else {
            ivRight.setVisibility(View.GONE);
            //初始化titlebar的右侧文字
            rightText = getIntent().getStringExtra("webview_right_text");
            if (TextUtils.isEmpty(rightText)) {
                tvRight.setVisibility(View.GONE);
            } else {
                tvRight.setVisibility(View.VISIBLE);
                setRightText(rightText);
                tvRight.setOnClickListener(v -> {
                    if (rightPendingIntent != null) {
                        try {
                            rightPendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        if (leftIcon == 1) {
            setLeftButton(com.lorsarex.module_youzan.R.drawable.svg_ic_close);
        } else {
            setLeftButton(com.lorsarex.module_youzan.R.drawable.svg_ic_back);
        }
        setTitleContentStyle(isDark);

        type = getIntent().getIntExtra("webview_additional_param", 0);
        // The close button and title padding apply only when type is 0 and the host is not the
        // app's own; the equal padding on both sides keeps the title centred between the left
        // controls.
        if (type != 0) {
            tvLeft.setVisibility(View.GONE);
        }else if (!isOhplayHost){
            //非Ohplay 域名显示关闭按钮
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(v -> finish());
            if (ivLeft.getVisibility() == View.VISIBLE) {
                int padding = ApplicationUtils.getDimension(com.lorsarex.module_youzan.R.dimen.dp_80);
                tvTitle.setPadding(padding, 0, padding, 0);
            }
        }
    }

    /**
     * Reads the remaining extras and starts the first load, finishing the activity at once when
     * the URL is unusable.
     */
    @Override
    protected void initData() {
        rightPendingIntent = getIntent().getParcelableExtra("webview_right_action");
        mExtra = getIntent().getBundleExtra("webview_extra");
        LogUtil.i(TAG, "initData mExtra = " + mExtra);

        // Rejects a null or empty URL and any URL not starting with "http"; https URLs pass
        // because they share that prefix.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            ToastUtil.showToast(R.string.webview_url_illegal);
            finish();
        } else {
            // Compares the trimmed URL with one fixed recharge address to mark the recharge page.
            if ("https://pay.example/recharge".equals(url.trim())) {
                isRechargePage = true;
            }
            LogUtil.i("WebViewActivity", "initData url = " + url);
            mWebView.loadUrl(url);
            showLoading();
        }
    }

    /**
     * Records the successful load in addition to the base view change, which enables page-handled
     * back.
     */
    @Override
    public void showLoadSuccess() {
        super.showLoadSuccess();
        isLoadSuccess = true;
    }

    protected void onReceivedTitle(String title) {
        setWebTitleText(title);
    }

    /**
     * Stores the flag right away and applies the status-bar style on the UI thread, so it can be
     * called from bridge threads.
     */
    public void setNativeLightStatusBar(boolean isDark) {
        this.isDark = isDark;
        runOnUiThread(() -> setAndroidNativeLightStatusBar(this, isDark));
    }

    /**
     * Both colours are parsed on the calling thread, so an unrecognised colour string makes
     * Color.parseColor throw before any UI change is posted; the text colour also tints the left
     * and right icons.
     */
    public void setTitleBarColor(String textColor, String backgroundColor) {
        final int textC = Color.parseColor(textColor);
        final int backgC = Color.parseColor(backgroundColor);

        runOnUiThread(() -> {
            tvLeft.setTextColor(textC);
            ColorStateList colorStateList = ColorStateList.valueOf(textC);
            tvTitle.setTextColor(textC);
            ivLeft.setImageTintList(colorStateList);
            tvRight.setTextColor(textC);
            ivRight.setImageTintList(colorStateList);

            titleLayout.setBackgroundColor(backgC);
        });
    }

    /**
     * false gives white title text and icons for dark backgrounds; true gives dark grey text and
     * icons.
     */
    public void setTitleContentStyle(boolean isDark) {
        if (!isDark) {
            setTitleTextColor(getResources().getColor(com.lorsarex.module_youzan.R.color.white));
            ivLeft.setImageTintList(ApplicationUtils.getColorStateList(com.lorsarex.module_youzan.R.color.white));
            ivRight.setImageTintList(ApplicationUtils.getColorStateList(com.lorsarex.module_youzan.R.color.white));
        } else {
            setTitleTextColor(getResources().getColor(com.lorsarex.module_youzan.R.color.clr_353535));
            ivLeft.setImageTintList(ApplicationUtils.getColorStateList(com.lorsarex.module_youzan.R.color.color_434343));
            ivRight.setImageTintList(ApplicationUtils.getColorStateList(com.lorsarex.module_youzan.R.color.color_434343));
        }
    }

    /**
     * Configures the web view once: cache clearing, page scaling, the bridge and all callbacks.
     */
    protected void initWebView() {
        //清理缓存数据
        mWebView.cleanCacheData(this);
        mWebView.getBackground().setAlpha(255);

        //设置为0版面适应屏幕
        mWebView.setInitialScale(0);

        MKWebAppBridge appBridge = getWebAppBridge();
        // Page scripts reach MKWebAppBridge under the global name "android".
        mWebView.addJavascriptInterface(appBridge, "android");

        //处理标题与文件选择
        mWebView.setWebChromeClient(new MWWebChromeClient() {
            //设置头部
            @Override
            public void onReceivedTitle(String title) {
                LogUtil.i(TAG, "onReceivedTitle title= " + title);
                //避免把错误信息显示到标头
                if (TextUtils.isEmpty(title) || (!(title.contains("404") || title.contains("500") ||
                        title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")))) {
                    if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                        MKWebViewActivity.this.onReceivedTitle(title);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        loadFailed = true;
                        runOnUiThread(MKWebViewActivity.this::showLoadFailed);
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A null params object leaves mode at 0, the value of MODE_OPEN, so the chooser
                // then offers single selection.
                int mode = 0;
                if (fileChooserParams != null) {
                    mode = fileChooserParams.getMode();
                }
                LogUtil.i(TAG, "onShowFileChooser url = " + url + " ,fileChooserParams mode = " + mode);

                showChoicePhotoDialog(callback, mode);
                // Returning true means this activity now owns the callback and must answer it,
                // with a result or with null, before the page can open another chooser.
                return true;
            }
        });

        //处理各种通知 & 请求事件
        mWebView.setWebViewClient(new MWWebViewClient() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                // Resets the load state for each new page so that flags from the previous page
                // cannot decide the new result.
                isLoadSuccess = false;
                loadFailed = false;
                loadingFinished = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final String uri) {
                LogUtil.w(TAG, "shouldOverrideUrlLoading url = " + uri);

                // http and https links stay in this web view; a link that arrives before the
                // previous load finished is marked as a redirect.
                if (uri.startsWith("http")) {
                    if (!loadingFinished) {
                        redirect = true;
                    }

                    loadingFinished = false;
                    mWebView.loadUrl(uri);
                    return true;
                } else {
                    // Other schemes go to the third-app handler, and returning false leaves them
                    // to the web view's default handling.
                    return tryOpenThridAtyByUrl(uri);
                }
            }

            @Override
            public void onReceivedSslError(MWSslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onReceivedError(int errorCode, String errMsg, String sourceUrl) {
                LogUtil.w(TAG, "onReceivedError Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " , errorCode = " + errorCode + ",description = " + errMsg + ",failingUrl = " + sourceUrl);

                // From Android M on, the request-based overload below decides failures, so this
                // older callback only counts below M.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;

                // Failures for third-app URLs are ignored because those links are handed off
                // instead of loaded.
                if (WebViewUtils.isThridAppByUrl(sourceUrl))
                    return;

                loadFailed = true;
            }

            @Override
            public void onReceivedError(WebResourceRequest req, MWWebResourceError resError) {
                if (resError != null) {
                    LogUtil.w(TAG, "onReceivedError error = " + resError.getErrorCode() + " , errMsg = " + resError.getDescription());
                }

                if (req != null) {

                    LogUtil.w(TAG, "onReceivedError URI = " + req.getUrl());
                    if (req.getUrl()!=null && WebViewUtils.isThridAppByUrl(req.getUrl().toString())) {
                        return;
                    }
                }

                // Only main-frame failures mark the page as failed; a broken image or script
                // leaves the load successful.
                if (req != null && req.isForMainFrame()) {
                    loadFailed = true;
                }
            }

            @Override
            public void onPageFinished(String url) {
                LogUtil.i(TAG, "onPageFinished loadFailed= " + loadFailed + " , redirect = " + redirect + " , url = " + url);
                if (!redirect) {
                    loadingFinished = true;
                    // Deciding after 300 ms lets an error reported just after the finish still
                    // switch the result to the failure view.
                    handler.postDelayed(() -> {
                        if (!loadFailed) {
                            LogUtil.i(TAG, "加载网页成功");
                            showLoadSuccess();
                        } else {
                            showLoadFailed();
                        }
                    }, 300);
                } else {
                    redirect = false;
                }
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the app; the URL goes out as a browsable VIEW
                // intent.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        // Long-press on an image opens the save/share menu; returning false keeps the web view's
        // own long-press handling.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MWHitTestResult result = mWebView.getMWHitTestResult();
                // 5 为图片类型
                if (result != null && result.getType() == 5) {
                    String url = result.getExtra();
                    LogUtil.i(TAG, "长安识别为图片  MWHitTestResult url = " + url);
                    if (!TextUtils.isEmpty(url)) {
                        // Kept in a field so that saveImage can be retried with the same URL when
                        // the permission flow returns SAVE_PHOTO_RQCODE.
                        longClickImageUrl = url;
                        showHandlePhotoDialog(url);
                    }
                }
                return false;
            }
        });
    }

    protected String longClickImageUrl;

    /**
     * The bridge's payment callback creates MaoPay on first use with this activity as both context
     * and result listener, then shows the payment dialog on the UI thread. A payment of 10000 uses
     * a float price and a fixed goods type, while any other value is mapped through
     * Payment.good_type.forNumber and passed with the price as text and payFlag.
     */
    protected MKWebAppBridge getWebAppBridge() {
        return new MKWebAppBridge(this, type, (goodsId, goodsName, price, payment, payFlag) -> {
            if (mMaoPay == null) {
                mMaoPay = new MaoPay(this, this);
            }
            if (payment == 10000) {
                runOnUiThread(() -> {
                    LogUtil.d("============goodID:" + goodsId);
                    mMaoPay.showPayDialog(goodsId, goodsName, (float) price, Payment.good_type.GOOD_SHUMI);
                });
            } else {
                Payment.good_type good_type = Payment.good_type.forNumber(payment);
                LogUtil.i(TAG, "payment good_type = " + good_type + " , goodsId = " + goodsId);
                runOnUiThread(() -> mMaoPay.showPayDialog(goodsId, goodsName, String.valueOf(price), good_type, "", payFlag));
            }
        });
    }


    /**
     * Changes the right title button on the UI thread at the page's request. For "share", the
     * share icon goes into tvRight as a left drawable when the play icon already takes ivRight,
     * and otherwise into ivRight. Other types need non-empty text: "pushPage" with content opens
     * that page, and any other type reports the tap to nativeBtnClick with its type. Empty text
     * for a non-share type leaves the button unchanged.
     */
    public void replaceRightBtn(String type, String text, JSONObject billContent) {
        runOnUiThread(() -> {
            if ("share".equals(type)) {
                if (showRightPlayIcon) {
                    int padding = ApplicationUtils.getDimension(com.lorsarex.module_youzan.R.dimen.dp_80);
                    tvTitle.setPadding(padding, 0, padding, 0);
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setCompoundDrawables(ApplicationUtils.getCompoundDrawable(R.drawable.icon_share), null, null, null);
                    tvRight.setOnClickListener((View v) -> {
                        Map params = new HashMap<>();
                        params.put("type", "share");
                        evaluateJavascript("nativeBtnClick", new Gson().toJson(params));
                    });
                } else {
                    ivRight.setVisibility(View.VISIBLE);
                    ivRight.setImageResource(R.drawable.icon_share);
                    ivRight.setOnClickListener((View v) -> {
                        Map params = new HashMap<>();
                        params.put("type", "share");
                        evaluateJavascript("nativeBtnClick", new Gson().toJson(params));
                    });
                }
            } else {
                if (!TextUtils.isEmpty(text)) {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText(text);
                    if ("pushPage".equals(type) && billContent != null) {
                        //pushPage 时跳转指定页面
                        tvRight.setOnClickListener((View v) -> {
                            try {
                                WebViewUtils.goWebViewPage(billContent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        tvRight.setOnClickListener((View v) -> {
                            Map params = new HashMap<>();
                            params.put("type", type);
                            evaluateJavascript("nativeBtnClick", new Gson().toJson(params));
                        });
                    }
                }
            }
        });

    }

    /**
     * Runs on the UI thread so that a retry triggered from any thread can reset the loading view
     * and reload the current page.
     */
    @Override
    protected void onLoadRetry() {
        runOnUiThread(() -> {
            super.onLoadRetry();
            mWebView.reload();
        });
    }


    /**
     * Builds a call string for a page function. Example: method "nativeBtnClick" with
     * '{"type":"share"}' gives nativeBtnClick('{"type":"share"}'), and null or empty params give a
     * bare call such as requestGoBack(). The returned value is only logged.
     */
    protected void evaluateJavascript(String method, String params) {
        String str = method + "()";
        if (!TextUtils.isEmpty(params)) {
            str = method + "('" + params + "')";
        }
        mWebView.evaluateJavascript(str, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtil.i("evaluateJavascript", "onReceiveValue value =" + value);
                if (!TextUtils.isEmpty(value)) {
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the two fixed codes and for the album code, a non-OK result answers the chooser with
        // null and clears the callback so the page can open the chooser again.
        if ((requestCode == 1565 || requestCode == 1656)
                && resultCode != RESULT_OK) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else if (requestCode == 1656
                && resultCode != RESULT_OK) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else if (requestCode == SAVE_PHOTO_RQCODE) {
            saveImage(longClickImageUrl);
        } else if (requestCode == SELECT_PHOTO_RQCODE) {
            if (requestCode == SELECT_PHOTO_RQCODE && resultCode != RESULT_OK) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            } else {
                // The album result lists the picked photos; their URIs are passed to the page in
                // selection order.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (photos != null && !photos.isEmpty()) {
                    List<Uri> uris = Stream.of(photos)
                            .map(photo -> photo.uri).toList();
                    Uri[] results = uris.toArray(new Uri[photos.size()]);
                    filePathCallback.onReceiveValue(results);
                } else {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        }

        // Every result is also offered to obtainPhotoHelper, which turns camera or single-pick
        // results into one URI; that URI reaches the page only while a callback is still pending.
        Uri uri = obtainPhotoHelper.getPhotoByAtyResult(this, requestCode, resultCode, data);
        if (null != uri && null != filePathCallback) {
            filePathCallback.onReceiveValue(new Uri[]{uri});
        }

    }

    /**
     * Called when the page has handled its own back step; clearing requestGoBack first stops
     * onBackPressedSupport from handing the step back to the page again.
     */
    public void goBack() {
        runOnUiThread(() -> {
            requestGoBack = false;
            onBackPressed();
        });
    }

    /**
     * Back order: the page decides when it asked to and has loaded, then web history is walked,
     * and only then does the activity go back.
     */
    @Override
    public void onBackPressedSupport() {
        if (requestGoBack && isLoadSuccess) {
            evaluateJavascript("requestGoBack", null);
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    /**
     * Sets the slide-out animation and detaches the payment helper's listener and event bus
     * registration if a payment was started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        overridePendingTransition(R.anim.i_slide_in_right, R.anim.i_slide_out_right);

        if (mMaoPay != null) {
            mMaoPay.removeListener();
            mMaoPay.unregisterEventBus();
        }
    }

    @Override
    public void paySuccess(PayWay payWay) {
        LogUtil.i(TAG, "paySuccess payWay=" + payWay);
        LogUtil.d("===MKWebView===界面===支付成功===payWay:" + payWay);
        // Goods id 9 refreshes the music list and finishes the activity on the UI thread once that
        // update reports back; any other id shows the recharge toast and posts a PaymentEvent.
        if (mMaoPay != null) {
            LogUtil.d("支付成功GoodsID:" + mMaoPay.getGoodsId() + "  支付成功类型:" + mMaoPay.getGoodsType());
            if (mMaoPay.getGoodsId() == 9) {
                ToastUtil.showToast(getString(com.lorsarex.module_youzan.R.string.play_pay_success));
                PlayUtil.updateBabyVipMusicList(isSuccess -> {
                    runOnUiThread(() -> finish());
                });
            } else {
                ToastUtil.showToast(getString(com.lorsarex.module_youzan.R.string.recharge_success));
                EventBus.getDefault().post(new PaymentEvent(16029, -1, true));
            }
        }
    }

    @Override
    public void payFailed(String message) {
        LogUtil.i(TAG, "payFailed message=" + message);
    }

    @Override
    public void payCancel(boolean isRecharge) {
        LogUtil.i(TAG, "payCancel isRecharge=" + isRecharge);
    }

    @Override
    public void payOpen() {
        LogUtil.i(TAG, "payOpen");
    }


    /**
     * Stores the chooser callback and offers camera or gallery; cancelling the dialog answers
     * null. The lambdas given to obtainPhotoHelper answer null and clear the callback when the
     * helper calls them. A chooser that is not single-open uses the multi-select album, up to 9
     * items, whose result arrives under SELECT_PHOTO_RQCODE.
     */
    protected void showChoicePhotoDialog(ValueCallback<Uri[]> callback, int mode) {
        filePathCallback = callback;

        new BottomMenuDialog<>(this).setPadding(0)
                .setItems(new String[]{ApplicationUtils.getString(R.string.uc_camera), ApplicationUtils.getString(R.string.uc_photo)})
                .setCancelButton(ApplicationUtils.getString(R.string.cancel), R.style.textView_gray_sp15, null)
                .setOnCancelListener((dialog1) -> {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                })
                .setItemClickListener((dialog1, which, item) -> {
                    dialog1.dismiss();
                    if (which == 0) {
                        obtainPhotoHelper.openCamera(MKWebViewActivity.this, () -> {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        });
                    } else {
                        if (mode == WebChromeClient.FileChooserParams.MODE_OPEN) {
                            obtainPhotoHelper.pickImage(MKWebViewActivity.this, () -> {
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                            });
                        } else {
                            //多选
                            EasyPhotos.createAlbum(MKWebViewActivity.this, false, GlideEngine.getInstance())
                                    .setCount(9)//参数说明：最大可选数9
                                    .setGif(true)//显示gif
                                    .setPuzzleMenu(false)
                                    .setCleanMenu(false)
                                    .start(SELECT_PHOTO_RQCODE);
                        }
                    }
                }).show();
    }


    /**
     * Posts the menu to the UI thread; the first item saves the image and the second shares it by
     * URL.
     */
    protected void showHandlePhotoDialog(String url) {
        runOnUiThread(() -> {
            new BottomMenuDialog<>(this).setPadding(0)
                    .setItems(new String[]{"保存图片", "分享图片"})
                    .setCancelButton(ApplicationUtils.getString(R.string.cancel), R.style.textView_gray_sp15, null)
                    .setItemClickListener((dialog1, which, item) -> {
                        dialog1.dismiss();
                        if (which == 0) {
                            saveImage(url);
                        } else {
                            RouteKt.shareImage(url);
                        }
                    }).show();
        });
    }

    /**
     * An empty URL does nothing; otherwise the download-to-gallery runnable is handed to
     * permissionHelper with the storage permissions, and a toast reports success when a path comes
     * back and failure when it is empty.
     */
    public void saveImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Runnable runnable = () -> {
            ToastUtil.showToast("正在下载");
            ImageUtils.saveBitmapToGallery(url, path -> {
                if (!TextUtils.isEmpty(path)) {
                    ToastUtil.showToast("下载成功");
                } else {
                    ToastUtil.showToast("下载失败");
                }
            });
        };
        // The request code links a later onActivityResult back to saveImage with
        // longClickImageUrl.
        permissionHelper.setRequestCode(SAVE_PHOTO_RQCODE);
        permissionHelper.requestPermission("保存图片", this, runnable,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Returns true for any URL recognised as a third-app link, installed or not, so the web view
     * never tries to load it; other URLs return false. An installed app opens directly when
     * openThridApp is set, otherwise after a confirmation naming the app, and launch failures are
     * only logged.
     */
    public boolean tryOpenThridAtyByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        //h5 跳转第三方应用
        if (WebViewUtils.isThridAppByUrl(url)) {
            boolean isThirdAppInstalled = WebViewUtils.isThridAppInstalled(this, url);
            if (isThirdAppInstalled) {
                if (!openThridApp) {
                    String message = "请求打开" + WebViewUtils.getThridAppNameByUrl(url);

                    UCDialog dialog = new UCDialog(this);
                    dialog.setContentText(message)
                            .setPositiveButton((dialog1, which) -> {
                                dialog1.dismiss();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).show();
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null when there is no extra bundle or when the key holds no parcelable.
     */
    public NewDeviceBean getDeviceBeanExtra(String key) {
        NewDeviceBean deviceBean = null;
        if (mExtra != null) {
            deviceBean = mExtra.getParcelable(key);
        }
        return deviceBean;
    }
}
