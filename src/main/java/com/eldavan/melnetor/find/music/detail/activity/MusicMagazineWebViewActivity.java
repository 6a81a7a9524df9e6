/*
 * Shows a music magazine article in a WebView and ties the page to the player, the
 * collect-to-channel action and sharing. initTitle reads the intent extras into bundle and sets up
 * the title and right button. initData reads the same bundle, which only initTitle assigns, so
 * initTitle must run first; initData then builds or checks the URL and starts loading. A
 * JavaScript bridge registered as "android" reports collect results, share data and the page's
 * audio list, and the activity answers by evaluating H5Callback or H5play in the page. Player
 * callbacks push the current audio's play state back to the page while the player's channel number
 * is 12, and page file-chooser requests go through a camera/gallery dialog answered in
 * onActivityResult.
 */
package com.eldavan.melnetor.find.music.detail.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.google.gson.Gson;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.WebAudio;
import com.melnetor.radioplayer.baselibrary.helper.ObtainPhotoHelper;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteKt;
import com.melnetor.radioplayer.baselibrary.widget.dialog.BottomMenuDialog;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.JsInteraction;
import com.eldavan.melnetor.find.utils.TigerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Magic;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens to the player through IPlayInfoListener and handles clicks on the bottom bar's collect
 * and share buttons through View.OnClickListener.
 */
public class MusicMagazineWebViewActivity extends BaseTitleActivity implements IPlayInfoListener, View.OnClickListener {

    /**
     * Found in initView, wrapped by the loading holder, and destroyed in onDestroy after the
     * bridge is removed.
     */
    protected WebView mWebView;
    private LinearLayout mAddChannel;
    private LinearLayout mBottomLayout;
    private ImageView mIvAddChannel;
    private TextView mTvAddChannel;
    /**
     * Opens the camera or gallery and turns the activity result into a Uri for the page's file
     * chooser.
     */
    ObtainPhotoHelper obtainPhotoHelper;

    /**
     * A value of 1 makes the right text button act as back instead of opening another screen.
     */
    protected int fromType = 0;
    protected String title;
    private Bundle bundle;
    protected String rightText;
    protected String url;
    /**
     * Read from the extras in initData; when set, the right button sends it instead of opening the
     * review screen.
     */
    protected PendingIntent rightPendingIntent;
    /**
     * Pending answer for a page file-chooser request, set in showPhotoDialog; each failure path
     * answers it with null and then clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private JsInteraction webAppBridge;
    /**
     * Reset at every page start and set by the error callbacks or the failure title; checked one
     * second after a page finishes.
     */
    private boolean loadFailed = false;

    private String mArticleName;
    private String mArticleId;
    /**
     * Description and image start as "" so page-supplied share data only fills them when the
     * extras leave them empty.
     */
    private String mArticleDesc = "";
    private String mArticleImage = "";

    @Override
    protected void initLoadingStatusView() {
        // The holder is built only once; the map supplies the loading library with the text for
        // its "failed" state, and retry runs onLoadRetry.
        if (null == mHolder) {
            Map<String, int[]> map = new HashMap<>();
            map.put(
                    "failed", new int[] {
                            R.string.webview_load_failed, 0
                    }
            );
            mHolder = Gloading.getDefault().wrap(mWebView)
                    .withData(map)
                    .withRetry(this::onLoadRetry);
        }
    }

    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        // WebView calls belong on the UI thread, so the reload is posted through runOnUiThread.
        runOnUiThread( () -> mWebView.reload() );
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_magazine_web_view;
    }

    @Override
    protected void initView() {
        LogUtil.d("音乐杂志啦啦啦===============AAA>");
        setImageView(ivRight);
        mWebView = (WebView)findViewById(R.id.webView);
        mBottomLayout = (LinearLayout)findViewById(R.id.ll_magazine_bottom);
        mAddChannel = findViewById(R.id.ll_add_to_channel);
        mIvAddChannel = findViewById(R.id.iv_collect);
        mTvAddChannel = findViewById(R.id.tv_collect);
        // The collect button stays disabled until the page reports at least one audio through
        // onSetAudioCall, which is also the only place its click listener is attached.
        mIvAddChannel.setEnabled(false);

        obtainPhotoHelper = new ObtainPhotoHelper();
        //添加桥梁
        webAppBridge = new JsInteraction(this);
        // Every bridge callback is answered with a JSON object holding the type and, per type, the
        // data, passed to the page as H5Callback('json'). For example collectAudio with data 42L
        // and status 1 sends type collectAudio and data {audioId:42,status:1}. isCollect forwards
        // data unchanged, and any other type sends only the type.
        webAppBridge.setWebJsCallBack(new JsInteraction.WebJsCallBack() {
            @Override
            public void callBack(String type, Object data, int status) {
                Map<String, Object> map = new HashMap<>();
                map.put("type", type);
                JsData jsdata = new JsData();
                switch (type) {
                    //是否收藏回调
                    case "isCollect":
                        map.put("data", data);
                        break;
                    //收藏音频回调
                    case "collectAudio":
                        //取消收藏回调
                    case "cancelCollectAudio":
                        // The cast requires data to be a Long here; collect and cancel both share
                        // this branch through fall-through.
                        jsdata.setAudioId((long) data);
                        jsdata.setStatus(status);
                        map.put("data", jsdata);
                        break;
                }
                String json = new Gson().toJson(map);
                LogUtil.debug("网页收藏回调json：" + json);
                initJsInterface("H5Callback('" + json + "')");
            }

            @Override
            public void onSetAudioCall(List<WebAudio.AudioBean> mAudioBeans) {
              if (mAudioBeans != null && mAudioBeans.size() > 0) {
                  MusicMagazineWebViewActivity.this.mAudioBeans = mAudioBeans;
                  runOnUiThread( () -> {
                      mAddChannel.setOnClickListener(MusicMagazineWebViewActivity.this);
                      mIvAddChannel.setEnabled(true);
                      mTvAddChannel.setEnabled(true);
                  });
             }

                //如果是在播放的音频频道且是当前播放位置
                if (PlayerInfoManager.getManagerInstance().getChannelNumber() == 12 && webAppBridge != null && webAppBridge.getAudioBeans() != null) {
                    long currentId = 0;
                    //获取当前播放id
                    try {
                        String currentProgramId = PlayerInfoManager.getManagerInstance().getCurrentProgramId();
                        // If the program id is missing or not numeric, currentId stays 0 and then
                        // only matches an audio whose id is 0.
                        currentId = Long.parseLong(currentProgramId);
                    } catch (Exception e) {
                    }

                    Map<String, Object> map = new HashMap<>();
                    boolean isPlaying = PlayerInfoManager.getManagerInstance().getPlayStatus() == 1;
                    // Play status 1 maps to 1 and every other status to 0; only the first matching
                    // audio is reported, for example {id:1005,status:1}.
                    int status = isPlaying ? 1 : 0;
                    for (int i = 0; i < webAppBridge.getAudioBeans().size(); i++) {
                        if (currentId == webAppBridge.getAudioBeans().get(i).getAudioId()) {
                            map.put("id", currentId);
                            map.put("status", status);
                            String json = new Gson().toJson(map);

                            LogUtil.debug("网页播放状态回调json：" + json);
                            initJsInterface("H5play('" + json + "')");
                            break;
                        }
                    }
                }
            }
        });
        // Page-supplied share data fills only the fields still empty, so values from the intent
        // extras win; the third value is kept as the share image.
        webAppBridge.setCallBackShareData( (title, desc, url) -> {
            if (TextUtils.isEmpty(mArticleName)) {
                mArticleName = title;
            }

            if (TextUtils.isEmpty(mArticleImage)) {
                mArticleImage = url;
            }
            if (TextUtils.isEmpty(mArticleDesc)) {
                mArticleDesc = desc;
            }

        });
        LinearLayout shareBtn = (LinearLayout)findViewById(R.id.ll_share);
        shareBtn.setOnClickListener(this);
        initWebView();
    }

    @Override
    protected void initTitle() {
        //音频后臺自动播放的字段接收
        bundle = getIntent().getExtras();
        // autoPlay defaults to true; only an explicit false posts the NOT_AUTO_PLAY event.
        boolean isAutoPlay = bundle.getBoolean("autoPlay", true);
        if(!isAutoPlay) {
            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.NOT_AUTO_PLAY));
        }

        title = bundle.getString("webview_title");

        mArticleName = bundle.getString("name");
        mArticleId = bundle.getString("id");

        fromType = bundle.getInt("webview_from_type", 0);
        mArticleDesc = bundle.getString("desc", "");
        mArticleImage = bundle.getString("image", "");
        // A missing or empty title falls back to the default program name string.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.default_program_name);
        }
        //设置标题
        setTitleText(title);
        boolean isShowPlay = bundle.getBoolean("webview_show_play", false);
        // With webview_show_play the right text view is only made visible; no text or click
        // listener is set on this path.
        if (isShowPlay) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            rightText = bundle.getString("webview_right_text");
            if (TextUtils.isEmpty(rightText)) {
                tvRight.setVisibility(View.GONE);
            } else {
                tvRight.setVisibility(View.VISIBLE);
                //设置右按键名称
                setRightText(rightText);
                tvRight.setOnClickListener(v -> {
                    // fromType 1 goes back; otherwise the pending intent from the extras is sent,
                    // or the review screen opens when there is none.
                    if (fromType == 1) {
                        onBackPressedSupport();
                    } else {
                        if (rightPendingIntent != null) {
                            try {
                                rightPendingIntent.send();
                                //过度动画
                                TigerUtil.startActivityTransition(this);
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        } else {
                            //默认跳转到音乐杂志评论页面
                            startActivity(new Intent(MusicMagazineWebViewActivity.this, FindMusicMagazineReviewActivity.class));
                            //过度动画
                            TigerUtil.startActivityTransition(this);
                        }
                    }
                });
            }
        }
        // Padding values are raw pixels, not density-scaled.
        tvRight.setPadding(30, 0, 10, 0);

        ivRight.setVisibility(View.VISIBLE);
        // The name is normalized to "" before the article detail event, while mArticleId may still
        // be null.
        if(mArticleName == null) mArticleName = "";
        LogUtil.i("WebViewActivity", "initData mArticleName = " + mArticleName);
        DataCollectionManager.getInstance().articleDetailEvent(mArticleId, mArticleName);
    }

    @Override
    protected void initData() {
        PlayerInfoManager.getManagerInstance().setIPlayInfoListener(this);
        // Reads the bundle that initTitle filled.
        rightPendingIntent = bundle.getParcelable("webview_right_action");
        url = bundle.getString("webview_url");
        // An explicit URL wins; the id is only used to build the detail page URL when no URL was
        // given.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(mArticleId)) {
            // opened with the magazine's id alone (now playing's magazines, a push): its page
            url = WebViewUtils.MUSIC_MAGZINE_DETAIL + mArticleId;
        }
        // The URL must start with "http", which covers https too; anything else shows a toast and
        // stops without loading or showing the loading view.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            ToastUtil.showToast(R.string.webview_url_illegal);
            return;
        }
        LogUtil.i("WebViewActivity", "initData url = " + url);
        mWebView.loadUrl(url);
        // The loading view stays until onPageFinished reports success or an error callback
        // switches it to the failed state.
        showLoading();
        // Play status 1 is the playing state, so the title animation starts only while audio is
        // playing.
        if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
            startAnimate();
        }
    }

    /**
     * Runs at the end of initView, after webAppBridge is created, because addJavascriptInterface
     * below registers that object.
     */
    protected void initWebView() {
        LogUtil.d("音乐杂志=========TTTTT=========>");
        //初始化cookies同步管理器
        CookieSyncManager.createInstance(this);
        //同步cookies
        CookieSyncManager.getInstance().startSync();
        //移除session的所有cookie
        CookieManager.getInstance().removeSessionCookie();
        //清除缓存和历史记录
        mWebView.clearCache(true);
        mWebView.clearHistory();
        Drawable drawable = mWebView.getBackground();
        drawable.setAlpha(255);
        // Scale 0 leaves the initial zoom to the WebView, which then follows the wide viewport and
        // overview settings below.
        mWebView.setInitialScale(0);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//js支持
        webSettings.setBuiltInZoomControls(false);//是否支持缩放
        webSettings.setUseWideViewPort(true);//任意比例缩放
        webSettings.setLoadWithOverviewMode(true);//is fully zoomed out
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置https js加载http的图片资源
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //设置应用缓存
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        // Page scripts reach the bridge as window.android; onDestroy removes the same name.
        mWebView.addJavascriptInterface(webAppBridge, "android");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtil.debug("WebChromeClient title:" + title);

                super.onReceivedTitle(view, title);
                // A page title equal to this fixed string marks the load as failed so the delayed
                // success check skips.
                if ("网页无法打开".equals(title)) {
                    loadFailed = true;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.i("WebViewActivity", "setWebChromeClient onProgressChanged progress = " + newProgress);
            }

            //For Android  >= 5.0
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                LogUtil.i("WebViewActivity", "onShowFileChooser url = " + url);
                showPhotoDialog(filePathCallback);
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("WebViewActivity", "shouldOverrideUrlLoading url = " + url);
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing the flag here keeps a failure from an earlier page from blocking the
                // success view of this one.
                loadFailed = false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.i("WebViewActivity", "shouldOverrideUrlLoading error = " + error);
                //拒绝无效证书
                handler.cancel();
            }

            //webview完成加载时调用，可能此时界面中的图片等资源还未加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.i("WebViewActivity", "onPageFinished url = " + url);
                // Success shows after a 1000 ms delay and only if no error or failure title
                // arrived meanwhile; the Handler is bound to the looper of the thread running this
                // callback.
                new Handler().postDelayed( () -> {
                    if (!loadFailed) {
                        LogUtil.debug("加载网页成功");
                        mBottomLayout.setVisibility(View.VISIBLE);
                        //加载成功
                        showLoadSuccess();
                    }
                }, 1000);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                //加载异常时页面空白的问题
                //但是器官方源码中提到 这个方法只有在api 为23 及其以上才会被调用，和获得浏览器标题用法一样
                super.onReceivedError(view, request, error);
                LogUtil.i("WebViewActivity", "onReceivedError error = " + error);
                // Marks failure so the pending delayed success check does not override the failed
                // view.
                loadFailed = true;
                showLoadFailed();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //加载异常时页面空白的问题
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.i("WebViewActivity", "onReceivedError errorCode = " + errorCode + ",description = " + description + ",failingUrl = " + failingUrl);
                // The older overload does the same work, so failure is handled on both old and new
                // platform levels.
                loadFailed = true;
                //加载异常时要做的任务，重新加载或者进行其他交互等
                showLoadFailed();
            }

        });
    }

    @Override
    public void onBackPressedSupport() {
        // Back steps through page history first and leaves the activity only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    /**
     * The parameter is a complete script, such as H5play('json'), run in the page through
     * evaluateJavascript; its returned value is only logged.
     */
    private void initJsInterface(String map) {
        //JS方法的返回值可以通过ValueCallback来获得：
        Map<String, String> param = new HashMap<>();
        param.put("id", "666");
        param.put("msg", "native 调用js");
        String json = new Gson().toJson(param);
        mWebView.evaluateJavascript(map, value -> {
            LogUtil.i("evaluateJavascript", "网页onReceiveValue value =" + value);
            if (!TextUtils.isEmpty(value)) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops player callbacks from reaching this activity and its WebView after
        // destroy.
        super.onDestroy();
        PlayerInfoManager.getManagerInstance().removeIPlayInfoListener(this);
        overridePendingTransition(R.anim.i_slide_in_right, R.anim.i_slide_out_right);
        if (mWebView != null) {
            mWebView.removeJavascriptInterface("android");
            mWebView.destroy();
        }

    }

    @Override
    public void callBackPlayInfo(String playCommand, String errorMsg) {

    }

    @Override
    public void callBackPlayErr(int errCode, MusicBean musicBean) {

    }

    @Override
    public void callBackChannelNumber(int channelNumber, boolean isRadio) {
        if (channelNumber !=12) {
            webAppBridge.updatePlayAudioId();
        }
    }

    @Override
    public void callBackPlayUrl(String playFrom, String playUrl) {

    }

    @Override
    public void callBackPlayResourceFromAndId(String resourceFrom, String resourceId, int channelNumber) {

    }

    @Override
    public void callBackPlayStatus(int playStatus) {
        //如果是在播放的音频频道
        if (PlayerInfoManager.getManagerInstance().getChannelNumber() == 12 && webAppBridge != null && webAppBridge.getAudioBeans() != null) {
            long currentId = 0;
            //获取当前播放id
            try {
                String currentProgramId = PlayerInfoManager.getManagerInstance().getCurrentProgramId();
                currentId = Long.parseLong(currentProgramId);
            } catch (Exception e) {
            }

            Map<String, Object> map = new HashMap<>();
            boolean isPlaying = (playStatus == 1);
            int status = isPlaying ? 1 : 0;
            for (int i = 0; i < webAppBridge.getAudioBeans().size(); i++) {
                if (currentId == webAppBridge.getAudioBeans().get(i).getAudioId()) {
                    map.put("id", currentId);
                    map.put("status", status);
                    String json = new Gson().toJson(map);

                    LogUtil.debug("网页播放状态回调json：" + json);
                    initJsInterface("H5play('" + json + "')");
                    break;
                }
            }
        }

    }

    @Override
    public void callBackPlayProgress(String playProgress, String hashCode) {

    }

    @Override
    public void callBackSongChange(MusicBean currentSong) {

    }

    @Override
    public void callBackSongAutoChange(boolean isAlbum) {

    }

    @Override
    public void callBackCheckUrl(String urlState, MusicBean songsInfo) {

    }

    /* 收藏音乐到频道 */
    private List<WebAudio.AudioBean> mAudioBeans;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_add_to_channel) {
            if (mAudioBeans != null && mAudioBeans.size() > 0){
                long[] audioIds = new long[mAudioBeans.size()];
                for (int i = 0; i < mAudioBeans.size(); i++) {
                    audioIds[i] = mAudioBeans.get(i).getAudioId();
                }
                RouteKt.collectToChannel(mAudioBeans.get(0).getAudioImage(), mAudioBeans.get(0).getAudioName(), Magic.audio_type.MUSIC_PROGRAM, audioIds);
            } else {
                ToastUtil.showToast(R.string.have_no_music);
            }
        } else if (id == R.id.ll_share) {
            String shareLink = "https://share.example/magazine/" + mArticleId;
            RouteKt.shareLink(mArticleName, mArticleImage, mArticleDesc, shareLink);
        }
    }

    //传递给js交互
    public class JsData {
        long audioId;
        int status;

        public long getAudioId() {
            return audioId;
        }

        public void setAudioId(long audioId) {
            this.audioId = audioId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A failed camera or gallery result answers the page with null and clears the callback, so
        // the delivery check below is skipped.
        super.onActivityResult(requestCode, resultCode, data);
        //选图或拍照未成功时回传空值
        if ((requestCode == ObtainPhotoHelper.CAMERA_RQCODE || requestCode == ObtainPhotoHelper.GALLERY_RQCODE)
                && resultCode != RESULT_OK) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        // A successful result is turned into a Uri by the helper and handed to the page as a
        // one-element array.
        Uri uri = obtainPhotoHelper.getPhotoByAtyResult(this, requestCode, resultCode, data);
        if (uri != null && filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{uri});
        }
    }

    void showPhotoDialog(ValueCallback<Uri[]> filePathCallback) {
        // The callback is stored first because cancel, camera and gallery paths all answer it
        // later; cancelling the dialog answers null.
        this.filePathCallback = filePathCallback;
        new BottomMenuDialog<>(this).setPadding(0)
                .setItems(new String[] {
                        ApplicationUtils.getString(com.melnetor.radioplayer.baselibrary.R.string.uc_camera),
                        ApplicationUtils.getString(com.melnetor.radioplayer.baselibrary.R.string.uc_photo)})
                .setCancelButton(
                        ApplicationUtils.getString(com.melnetor.radioplayer.baselibrary.R.string.cancel),
                        com.melnetor.radioplayer.baselibrary.R.style.textView_gray_sp15,
                        null)
                .setOnCancelListener( dialog -> {
                    this.filePathCallback.onReceiveValue(null);
                    this.filePathCallback = null;
                })
                .setItemClickListener( (dialog, position, itemView) -> {
                    dialog.dismiss();
                    // Item 0 is the camera entry and any other position the gallery, matching the
                    // item order above; the lambdas given to the helper answer null and clear the
                    // callback when it calls them.
                    if (position == 0) {
                        obtainPhotoHelper.openCamera(this, () -> {
                            this.filePathCallback.onReceiveValue(null);
                            this.filePathCallback = null;
                        });
                    } else {
                        obtainPhotoHelper.pickImage(this, () -> {
                            this.filePathCallback.onReceiveValue(null);
                            this.filePathCallback = null;
                        });
                    }
                })
                .show();
    }
}
