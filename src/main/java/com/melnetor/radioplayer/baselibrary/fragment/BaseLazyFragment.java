package com.melnetor.radioplayer.baselibrary.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 懒加载 Fragment：页面第一次对用户可见时回调 onFirstUserVisible，之后每次可见 / 不可见时
 * 回调 onUserVisible / onUserInvisible。
 * 支持 ViewPager（setUserVisibleHint）与 show/hide（onHiddenChanged）两种切换方式，
 * 以及所在 Activity 的 onResume / onPause。
 */
public class BaseLazyFragment extends BaseFragment {

    /** 视图已创建完成 */
    private boolean isPrepared;
    /** 还没有对用户可见过 */
    private boolean isFirstVisible = true;
    /** 第一次 onResume 紧跟在 onActivityCreated 之后，那次可见已经分发过 */
    private boolean isFirstResume = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        if (isVisibleToUser()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isPrepared) {
            return;
        }
        realUserVisibleNotResume(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchVisible();
        } else if (!isFirstVisible) {
            onUserInvisible();
        } else {
            onFirstUserInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isPrepared) {
            return;
        }
        realUserVisibleNotResume(!hidden);
        if (!hidden) {
            dispatchVisible();
        } else if (!isFirstVisible) {
            onUserInvisible();
        } else {
            onFirstUserInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        if (isPrepared && !isFirstVisible && isVisibleToUser()) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPrepared && !isFirstVisible && isVisibleToUser()) {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        isPrepared = false;
        isFirstVisible = true;
        isFirstResume = true;
        super.onDestroyView();
    }

    private boolean isVisibleToUser() {
        return getUserVisibleHint() && !isHidden();
    }

    private void dispatchVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    /**
     * 第一次对用户可见，适合在这里加载数据
     */
    public void onFirstUserVisible() {
    }

    /**
     * 第一次可见之前就被切走（对用户不可见）
     */
    public void onFirstUserInvisible() {
    }

    /**
     * 再次对用户可见
     */
    public void onUserVisible() {
    }

    /**
     * 对用户不可见
     */
    public void onUserInvisible() {
    }

    /**
     * ViewPager 切换或 show/hide 造成的可见性变化（不含 onResume / onPause）
     */
    public void realUserVisibleNotResume(boolean isRealVisible) {
    }

    /**
     * 状态栏文字颜色：dark 为 true 时用深色文字
     */
    protected static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 默认不使用加载状态视图，需要时子类覆盖并给 mHolder 赋值
     */
    @Override
    protected void initLoadingStatusView() {
    }
}
