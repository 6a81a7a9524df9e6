/*
 * An activity that shows a YouzanWebView inside a pull-to-refresh layout under a custom title bar.
 * It loads the "url" intent extra, falling back to HOME_PAGE when the extra is missing or empty.
 * Gloading wraps the web view to show loading, failed and success states, and both retry and
 * pull-to-refresh reload the page. Lifecycle calls are forwarded to the web view, which is
 * destroyed in onDestroy.
 */
package com.lorsarex.module_youzan;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lorsarex.lib.webview.YouzanWebView;
import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class YouzanActivity extends BaseTitleActivity{
    public static final String MYTAG = "YouzanActivity";
    /**
     * Default page, used when no usable "url" extra is given.
     */
    public static final String HOME_PAGE = "https://shop.example/wscshop/showcase/homepage?kdt_id=00000000";
    YouzanWebView mWebView;
    SmartRefreshLayout refreshLayout;
    String url = HOME_PAGE;
    private boolean loadFailed = false;
    protected ImageView ivLeft;
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void setTranslucentStatus() {
        // Style 0 uses the base behaviour. Any other style makes the status bar transparent with
        // light-mode icons and lays content out underneath it.
        if (mTitleStyle == 0) {
            super.setTranslucentStatus();
        } else {
            Window window = getWindow();
            //设置系统栈状态栏的颜色
            window.setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
            //添加Flag把状态栏设为可绘制模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 给mWebView设置多状态加载
     */
    @Override
    protected void initLoadingStatusView() {
        // The holder is created only once. It wraps mWebView, so mWebView must already be
        // assigned. The "failed" state gets a message resource and 0, and retry calls onLoadRetry.
        if (mHolder == null) {
            Map<String, int[]> data = new HashMap<>();
            data.put("failed", new int[]{com.melnetor.radioplayer.baselibrary.R.string.webview_load_failed,
                    0
            });
            mHolder = Gloading.getDefault().wrap(mWebView).withData(data).withRetry(this::onLoadRetry);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.youzan_activity_main_layout;
    }

    @Override
    protected int getTitleLayoutId() {
        return R.layout.svg_common_title_layout;
    }

    @Override
    protected void initView() {
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        mWebView = (YouzanWebView) findViewById(R.id.youzanWebview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pulling reloads the page; load-more is off. The header is closed in showLoadSuccess and
        // showLoadFailed.
        refreshLayout.setRefreshHeader(new CustomMainHeader(this, true));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> mWebView.reload());
    }

    @Override
    protected void initTitle() {
        // Adds 90 dp of padding on both sides, which narrows the area available to the title text.
        int pandding = DisplayUtil.dip2px(90);
        tvTitle.setPadding(pandding, 0, pandding, 0);
        setTitleText("喵乐商城");
        setRightText("");
        tvLeft.setVisibility(View.VISIBLE);
        ivLeft.setVisibility(View.VISIBLE);
        // The icon goes through back handling, while the text finishes the activity directly.
        ivLeft.setOnClickListener(v -> {
            onBackPressedSupport();
        });
        tvLeft.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void initData() {
        // An extra that is present but null or empty is replaced by HOME_PAGE by the isEmpty check
        // below.
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }
        if (TextUtils.isEmpty(url)) {
            url = HOME_PAGE;
        }
        // Shows the loading state before the load starts; success or failure is reported later
        // through the overrides below.
        showLoading();
        mWebView.loadUrl(url);
    }

    @Override
    public void showLoadFailed() {
        // Posted to the UI thread so it works from any thread. It also ends a pull-to-refresh in
        // progress.
        runOnUiThread(() -> {
            super.showLoadFailed();
            refreshLayout.closeHeaderOrFooter();
        });
    }

    @Override
    public void showLoadSuccess() {
        runOnUiThread(() -> {
            super.showLoadSuccess();
            refreshLayout.closeHeaderOrFooter();
        });
    }

    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        // Reloads on the UI thread after the base retry handling.
        runOnUiThread(() -> mWebView.reload());
    }

    @Override
    public void onResume() {
        // The web view is resumed before super.onResume and paused after super.onPause.
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The null check and reset to null keep a repeated call from destroying the view twice.
        if(mWebView!=null){
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

}
