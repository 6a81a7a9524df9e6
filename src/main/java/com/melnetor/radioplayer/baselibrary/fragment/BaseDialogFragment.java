/*
 * Base class for dialogs that sit at the bottom of the screen at full width, with a loading-state
 * holder supplied by subclasses. The style is applied in onCreate, before the dialog is built, and
 * the window is laid out in onActivityCreated, once the dialog exists. Each show* method first
 * calls the subclass's initLoadingStatusView, so that hook can create mHolder on demand. The
 * holder is dropped in onDestroyView.
 */
package com.melnetor.radioplayer.baselibrary.fragment;

import android.view.View;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.R;

/**
 *@description：基类Dialog
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set by subclasses in initLoadingStatusView; while it is null, the show* calls change
     * nothing.
     */
    protected Gloading.Holder mHolder;

    /**
     * Runs showLoading on the calling thread, so a retry triggered off the main thread must be
     * posted there first.
     */
    protected void onLoadRetry() {
        showLoading();
    }

    /**
     * initLoadingStatusView runs on every show* call, so a subclass implementation must tolerate
     * repeated calls. If it leaves mHolder null, the state change is skipped.
     */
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStyle();
    }

    @Override
    public void onDestroyView() {
        // Cleared together with the view; the next show* call goes through initLoadingStatusView
        // again.
        mHolder = null;
        super.onDestroyView();
    }

    protected void initStyle(){
        // setStyle only takes effect when called before the dialog is created, which is why this
        // runs from onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ActionSheetDialogStyle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setWindowAttributes();
    }

    protected void setWindowAttributes() {
        // Needs getDialog() to be non-null, so the fragment must be shown as a dialog. The window
        // is anchored to the bottom, spans the full width and takes its content's height.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }
    public final void runOnUiThread(Runnable runnable){
           Activity activity = getActivity();
           // The runnable is dropped when the fragment has no activity or its activity is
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
