/*
 * Shows a web page and drives one action button. When the screen is opened for a scanned key, the
 * first tap redeems the key with the server and loads the returned page, and the next tap moves on
 * to the baby section. Intent extras supply the scan code, the start URL and the entry mode, and
 * giftState records whether redemption succeeded. goBaby chooses the next screen from a local flag
 * or a server lookup, opening BabyHomeActivity when data exists and BabyInfoActivity otherwise.
 * The WebView starts with cleared cookies, cache and history, and a loading overlay is hidden once
 * the page is mostly loaded or fails.
 */
package com.eldavan.melnetor.find.baby;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ConstantUtils;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.AppSpUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;

import main.player.Baby;

import org.greenrobot.eventbus.EventBus;

public class BabyKeyGiftActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout mRlTitle;
    ImageButton mIvBack;
    WebView mWebView;
    TextView mTvKeyState;
    RelativeLayout mRlLoading;
    /**
     * Code read from the intent and passed to babyCDKeyExchange.
     */
    private String mScanResult = "";
    /**
     * Becomes true only after a successful exchange; it switches the button from redeeming to
     * goBaby.
     */
    private boolean giftState = false;
    private String url;
    /**
     * 0 means the button first redeems mScanResult; 1 means it goes straight to goBaby and shows
     * the begin-listen label from the start.
     */
    private int enterFlag = 0;
    private long expirationTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_key_gift);
        initTitle();
        initData();
    }

    protected void initTitle() {
        mIvBack = findViewById(R.id.babyKG_iv_back);
        mRlTitle = findViewById(R.id.babyKG_rl_title);
        mWebView = findViewById(R.id.babyKG_webView);
        mTvKeyState = findViewById(R.id.babyKG_tv_key_state);
        mRlLoading = findViewById(R.id.loadKG_rl_loading);
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TigerUtil.dpToPixel(50f));
        params.topMargin = DisplayUtil.getStatusBarHeight();
        mRlTitle.setLayoutParams(params);
        mTvKeyState.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    protected void initData() {
        // getExtras is dereferenced directly, so the activity must be started with extras; a
        // missing enterFlag defaults to 0.
        mScanResult = getIntent().getExtras().getString("scanResult");
        url = getIntent().getExtras().getString("url");
        enterFlag = getIntent().getExtras().getInt("enterFlag", 0);
        expirationTime = getIntent().getExtras().getLong("expirationTime");
        if (enterFlag == 1) {
            mTvKeyState.setText(getString(R.string.baby_begin_listen));
        }
        initWebView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.babyKG_iv_back) {
            finish();
            TigerUtil.finishActivityTransition(this);
        } else if (view.getId() == R.id.babyKG_tv_key_state) {
            // With enterFlag 0, the first tap redeems and a tap after success goes on; failed or
            // empty exchanges leave giftState false, so the next tap retries.
            if (enterFlag == 0) {
                if (!giftState) {
                    getBabyGift(mScanResult);
                } else {
                    goBaby();
                }
            } else {
                goBaby();
            }
        }
    }

    private void goBaby() {
        // When ConstantUtils.babyPlay is set, this screen only closes and returns to whatever
        // screen is below it.
        if (ConstantUtils.babyPlay) {
            finish();
            return;
        }
        // A locally stored flag skips the server lookup and opens the home screen directly.
        if (AppSpUtil.getBabyInfoFlag(this, false)) {
            Intent intent = new Intent(BabyKeyGiftActivity.this, BabyHomeActivity.class);
            startActivity(intent);
            TigerUtil.startActivityTransition(this);
            finish();
        } else {
            // The server lookup decides the next screen. Existing data stores the "-1" marker and
            // opens home, while empty or failed lookups send the user to BabyInfoActivity to enter
            // data.
            BabyNetWorkHelper.getHelper().getQZMessage(UserInfoManager.INSTANCE.getUserId(), new OnResponseState() {
                @Override
                public void onResponseSuccess(Object response) {
                    SPUtil.INSTANCE.putString("baby_basic_info", "-1");
                    Intent intent = new Intent(BabyKeyGiftActivity.this, BabyHomeActivity.class);
                    startActivity(intent);
                    TigerUtil.startActivityTransition(BabyKeyGiftActivity.this);
                    finish();
                }

                @Override
                public void onResponseEmpty() {
                    Intent intent = new Intent(BabyKeyGiftActivity.this, BabyInfoActivity.class);
                    startActivity(intent);
                    TigerUtil.startActivityTransition(BabyKeyGiftActivity.this);
                    finish();
                }

                @Override
                public void onResponseFailed() {
                    Intent intent = new Intent(BabyKeyGiftActivity.this, BabyInfoActivity.class);
                    startActivity(intent);
                    TigerUtil.startActivityTransition(BabyKeyGiftActivity.this);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressedSupport() {
        finish();
        TigerUtil.finishActivityTransition(this);
    }

    private void initWebView() {
        // Session cookies, cache and history are cleared before any load, so each visit starts
        // without earlier web state.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.setBackgroundColor(getResources().getColor(R.color.global_background));
        mWebView.getBackground().setAlpha(255);
        mWebView.setInitialScale(0);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled for the loaded page; a wide viewport with
        // overview mode fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true);//开启JS
        webSettings.setBuiltInZoomControls(false);//禁用缩放按钮
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); //支持http
        }
        webSettings.setDomStorageEnabled(true); // 设置DOM缓存
        // A missing or empty url extra falls back to a fixed default page.
        if (TextUtils.isEmpty(url)) {
            url = "https://radio.example/qinzi";
        }
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading overlay is hidden at 90 percent progress, on page finish, or on
                // either error callback, whichever comes first.
                if (newProgress >= 90) {
                    mRlLoading.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时不加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mRlLoading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                mRlLoading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mRlLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 根据扫描结果领取亲子卡密
     *
     * @param scanResult
     */
    private void getBabyGift(String scanResult) {
        ProgressDialogUtil.showDialog(this, true);
        BabyNetWorkHelper.getHelper().babyCDKeyExchange(scanResult, 2, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object response) {
                ProgressDialogUtil.dismissDialog();
                // The page URL is the cdkey with the expiration time appended as a time query
                // parameter; for example, cdkey X with expiration 100 gives X?time=100.
                Baby.QinziCDKeyExchangeRsp result = (Baby.QinziCDKeyExchangeRsp) response;
                String url = result.getCdkey() + "?time=" + result.getExpirationTime();
                mWebView.loadUrl(url);
                // Setting giftState and the begin-listen label makes the next tap call goBaby, and
                // a BaseEvent with code 3007 is posted on the default EventBus for its
                // subscribers.
                giftState = true;
                mTvKeyState.setText(getString(R.string.baby_begin_listen));
                EventBus.getDefault().post(new BaseEvent(3007));
            }

            @Override
            public void onResponseFailed() {
                giftState = false;
                ProgressDialogUtil.dismissDialog();
                ToastUtil.showToast("领取失败");
            }

            // An empty response only closes the progress dialog and shows no toast, unlike the
            // failure path.
            @Override
            public void onResponseEmpty() {
                giftState = false;
                ProgressDialogUtil.dismissDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
