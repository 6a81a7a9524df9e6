/*
 * Base for a dialog centered on screen at a share of the display width, with wrap-content height.
 * A subclass sets mContext and, in initView, calls setContentView, which builds the dialog and
 * applies the width, cancel flag, dismiss listener and cancel hook. showDialog calls initView on
 * first use and shows the dialog only while the Activity is not finishing.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melnetor.radioplayer.baselibrary.R;

/**
 * @Description App居中弹窗基类
 */
public abstract class BaseCenterDialog {


    private boolean canTouchOutside;

    protected Dialog mDialog;

    protected View contentView;

    protected Context mContext;

    /**
     * Read only when the dialog is built, so setWidthPercent must come before setContentView; 0.8
     * of a 1080px display gives 864px.
     */
    private float widthPercent = 0.8f;

    protected void setContentView(View view, boolean canTouchOutside) {
        this.contentView = view;
        this.canTouchOutside = canTouchOutside;
        initDialog();
    }

    private DialogInterface.OnDismissListener onDismissListener;


    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.detail_dialog);
        mDialog.setContentView(contentView);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Display display = windowManager.getDefaultDisplay();
            lp.width = (int) (display.getWidth() * widthPercent); //设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            mDialog.onWindowAttributesChanged(lp);
        }
        // One flag controls both back-press and outside-touch cancel.
        mDialog.setCancelable(canTouchOutside);
        mDialog.setCanceledOnTouchOutside(canTouchOutside);
        if (onDismissListener != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }

        mDialog.setOnCancelListener(dialog -> {
            onDialogCancel();
        });
    }

    protected void setWidthPercent(float widthPercent) {
        this.widthPercent = widthPercent;
    }

    public void showDialog() {
        // mContext is cast to Activity, so it must be one; a finishing Activity gets no dialog,
        // and initView is not run.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }

        if (mDialog == null) {
            initView();
        }
        if (!mDialog.isShowing() && mContext != null && !((Activity) mContext).isFinishing()) {
            mDialog.show();
        }
    }

    protected abstract void initView();


    protected void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing() && mContext != null && !((Activity) mContext).isFinishing()) {
            mDialog.dismiss();
        }

    }

    public boolean isSetDismissListener() {
        return onDismissListener != null;
    }

    /**
     * Hook run when the dialog is cancelled, as by back press or outside touch, and not on
     * dismissDialog.
     */
    protected void onDialogCancel() {

    }

    public Dialog getDialog() {
        return mDialog;
    }
}
