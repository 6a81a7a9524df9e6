/*
 * Base fragment that moves a Gloading holder between the loading, success, failure and empty
 * states, and gives a root-view accessor that throws instead of returning null. Each show method
 * first calls the subclass's initLoadingStatusView so the subclass can create mHolder there. While
 * mHolder is still null, the state change is skipped.
 */
package com.eldavan.melnetor.find.base;

import android.view.View;
import com.billy.android.loading.Gloading;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {
    /**
     * Left null until a subclass assigns it; while it is null, none of the show methods change
     * anything.
     */
    protected Gloading.Holder mHolder;

    /**
     * 初始化加载状态布局
     */
    protected abstract void initLoadingStatusView();

    /**
     * 点击重新加载
     */
    protected void onLoadRetry() {
        // The base retry only switches back to the loading state and starts no request of its own.
        showLoading();
    }

    /**
     * 显示加载中状态
     */
    public void showLoading() {
        // Runs on every state change, so an implementation must cope with repeated calls, for
        // example by creating mHolder only when it is still null.
        initLoadingStatusView();
        if (mHolder != null) {
            mHolder.showLoading();
        }
    }

    /**
     * 显示加载成功状态
     */
    public void showLoadSuccess() {
        initLoadingStatusView();
        if (mHolder != null) {
            mHolder.showLoadSuccess();
        }
    }

    /**
     * 显示加载失败状态
     */
    public void showLoadFailed() {
        initLoadingStatusView();
        if (mHolder != null) {
            mHolder.showLoadFailed();
        }
    }

    /**
     * 显示加载成功，但是数据为空
     */
    public void showEmpty() {
        initLoadingStatusView();
        if (mHolder != null) {
            mHolder.showEmpty();
        }
    }

    /**
     * The fragment's root view; throws when called before onCreateView or after onDestroyView.
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        }
        return view;
    }
}
