package com.eldavan.melnetor.find.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;

public class BaseResFragment extends BaseLazyFragment {
    private long lastClickTime;
    /**
     * Minimum gap in milliseconds between two clicks for isFastClick to accept the second one.
     */
    private int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    protected void initLoadingStatusView() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 距上次点击已超过最小间隔时返回true
     *
     */
    protected boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // The time is recorded even for rejected clicks, so tapping every 600 ms keeps returning
        // false: each tap is measured from the previous tap, not from the last accepted one. The
        // first call returns true because lastClickTime starts at 0.
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * 获取状态栏高度
     *
     */
    protected int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own dimen by name; getIdentifier returns 0 when no such resource
        // exists, and the method then returns 0 instead of throwing.
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = Resources.getSystem().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected void setNoCopyright(View vError, View vLoading,
                                  View vNoCopyright, View vNoNet,
                                  View vEmpty, RecyclerView recyclerView) {
        if (vError != null) {
            vError.setVisibility(View.VISIBLE);
            vLoading.setVisibility(View.GONE);
            vNoCopyright.setVisibility(View.VISIBLE);
            vNoNet.setVisibility(View.GONE);
            recyclerView.setVisibility(View.INVISIBLE);
            vEmpty.setVisibility(View.GONE);
        }
    }

    protected void setLoadState(View vError,
                                View vLoading, View vNoCopyRight,
                                View vNoNet, RecyclerView recyclerView) {
        if (vError != null) {
            vError.setVisibility(View.VISIBLE);
            vLoading.setVisibility(View.VISIBLE);
            vNoCopyRight.setVisibility(View.GONE);
            recyclerView.setVisibility(View.INVISIBLE);
            vNoNet.setVisibility(View.GONE);
        }
    }

    /**
     * Success state hides every status view and shows vContent if it is given; a null vContent is
     * allowed here, unlike in setLoadState.
     */
    protected void setLoadOver(View vError,
                               View vLoading, View vNoCopyRight,
                               View vNoNet, RecyclerView vContent) {
        if (vError != null) {
            vError.setVisibility(View.GONE);
            vLoading.setVisibility(View.GONE);
            vNoCopyRight.setVisibility(View.GONE);
            if (vContent != null) {
                vContent.setVisibility(View.VISIBLE);
            }
            vNoNet.setVisibility(View.GONE);
        }
    }

    protected void setLoadError(View vError,
                                View vLoading, View vNoCopyRight,
                                View vNoNet, RecyclerView vContent) {
        if (vError != null) {
            vError.setVisibility(View.VISIBLE);
            vLoading.setVisibility(View.GONE);
            vNoCopyRight.setVisibility(View.VISIBLE);
            if (vContent != null) {
                vContent.setVisibility(View.INVISIBLE);
            }
            vNoNet.setVisibility(View.GONE);
        }
    }

    /**
     * There is no list parameter, so the content list keeps whatever visibility the previous state
     * gave it.
     */
    protected void setLoadNoNet(View vError, View vLoading,
                                View vNoCopyRight, View vNoNet) {
        if (vError != null) {
            vError.setVisibility(View.VISIBLE);
            vLoading.setVisibility(View.GONE);
            vNoCopyRight.setVisibility(View.GONE);
            vNoNet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page and click tracking hooks have no body here; subclasses override them.
     */
    protected void startPage(String pageId) {
    }

    protected void endPage(String page_id, String topPageId, String pageId) {
    }

    protected void setViewClick(String clickName, String widgetId) {
    }
}
