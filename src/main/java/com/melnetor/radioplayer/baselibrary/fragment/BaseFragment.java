/*
 * Base fragment on Fragmentation's SupportFragment, using the same loading-state pattern.
 * Subclasses create mHolder in initLoadingStatusView, which each show* call invokes first, and the
 * holder is released in onDestroyView.
 */
package com.melnetor.radioplayer.baselibrary.fragment;

import android.view.View;
import android.app.Activity;

import com.billy.android.loading.Gloading;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {

    protected Gloading.Holder mHolder;

    protected void onLoadRetry() {
        // Posts showLoading to the UI thread through _mActivity, so retry callbacks from a worker
        // thread can change views. _mActivity must already be set, meaning the fragment is
        // attached.
        _mActivity.runOnUiThread(this::showLoading);
    }

    public void showLoading() {
        initLoadingStatusView();
        if (mHolder != null) {
            mHolder.showLoading();
        }
    }

    public void showLoadSuccess() {
        initLoadingStatusView();
        if (mHolder != null) {
            mHolder.showLoadSuccess();
        }
    }

    public void showLoadFailed() {
        initLoadingStatusView();
        if (mHolder != null) {
            mHolder.showLoadFailed();
        }
    }


    public void showEmpty() {
        initLoadingStatusView();
        if (mHolder != null) {
            mHolder.showEmpty();
        }
    }

    /**
     * 初始化加载状态视图
     */
    protected abstract void initLoadingStatusView();

    @Override
    public void onDestroyView() {
        // Nulled before the parent tears down the view; a later show* call goes through
        // initLoadingStatusView again.
        mHolder = null;
        super.onDestroyView();
    }

    public final void runOnUiThread(Runnable runnable){
        Activity activity = getActivity();
        // Drops the runnable instead of posting it when there is no activity or the activity is
        // finishing.
        if(null != activity && !activity.isFinishing()){
            activity.runOnUiThread(runnable);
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
