/*
 * Shows a loading indicator as a ProgressDialog with its own layout. The constructors only store
 * settings. onCreate runs init after the platform setup, and init applies the cancel flags, swaps
 * in dialog_load, picks a dark or light background, sets the optional message and sizes the window
 * to its content. Because this happens at creation, these values can only be set through a
 * constructor.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;

/**
 * description：加载自定义Dialog
 */

public class LoadingDialog extends ProgressDialog {

    /**
     * The stored flag is applied in init(), so true lets Back cancel the dialog.
     */
    private boolean cancelable = true;
    /**
     * No constructor or setter changes this, so touching outside never cancels the dialog.
     */
    private boolean canceledOnTouchOutside = false;
    private String msg;
    /**
     * true selects shape_dialog_dark_bg for the loading box, and false selects shape_dialog_bg.
     */
    private boolean dark = false;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.CustomDialog);
        this.cancelable = cancelable;
    }

    public LoadingDialog(Context context, boolean cancelable, String msg) {
        super(context, R.style.CustomDialog);
        this.cancelable = cancelable;
        this.msg = msg;
    }


    /**
     * Package-private overloads that take a theme in place of CustomDialog.
     */
    LoadingDialog(Context context, int theme, String msg, boolean cancelable) {
        super(context, theme);
        this.msg = msg;
        this.cancelable = cancelable;
    }

    LoadingDialog(Context context, int theme, String msg, boolean cancelable, boolean dark) {
        super(context, theme);
        this.msg = msg;
        this.dark = dark;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The cancelable argument decides whether Back cancels the dialog.
        setCancelable(cancelable);//设置是否可以通过点击Back键取消
        setCanceledOnTouchOutside(canceledOnTouchOutside);//设置在点击Dialog外是否取消Dialog进度条
        setContentView(R.layout.dialog_load);
        LinearLayout llLoading = findViewById(R.id.llLoading);
        if (dark) {
            llLoading.setBackgroundResource(R.drawable.shape_dialog_dark_bg);
        } else {
            llLoading.setBackgroundResource(R.drawable.shape_dialog_bg);
        }
        TextView tv_load_dialog = findViewById(R.id.tv_load_dialog);
        // A null or empty msg keeps the text defined in dialog_load.
        if (!TextUtils.isEmpty(msg)) {
            tv_load_dialog.setText(msg);
        }
        // Runs after setContentView, so the window wraps the inflated layout in both directions.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
    }

}
