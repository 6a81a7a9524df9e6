/*
 * Shows a centered location-permission prompt at 70% of the display width, with cancel and OK
 * buttons. Each call to showDialog builds and shows a fresh Dialog. dismissDialog and the
 * DialogInterface methods act on the latest one, and they do nothing before the first show.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;

/**
 * Description:精选电台首页-定位权限对话框
 */
public class LocationPermissionDialog implements DialogInterface {

    private Activity mActivity;
    private Dialog mDialog;
    private View.OnClickListener onClickListener;

    /**
     * Returns this for chaining. The OK lambda reads the field at click time, so the listener may
     * be set before or after showDialog.
     */
    public LocationPermissionDialog setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public LocationPermissionDialog(Activity activity) {
        mActivity = activity;
    }

    public LocationPermissionDialog showDialog() {

        View contentView = View.inflate(mActivity, R.layout.dialog_locate_permission, null);
        mDialog = new Dialog(mActivity, R.style.detail_dialog);
        mDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvCancel = contentView.findViewById(R.id.locate_tv_cancel);
        TextView tvOk = contentView.findViewById(R.id.locate_tv_ok);
        tvCancel.setOnClickListener(v -> dismissDialog());
        // OK only forwards the click and does not dismiss; the caller's listener decides whether
        // to close the dialog.
        tvOk.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a display 1080 pixels wide gives lp.width 756.
        lp.width = (int) (mActivity.getWindowManager().getDefaultDisplay().getWidth() * 0.7); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度根据内容
        mDialog.onWindowAttributesChanged(lp);
        // Touching outside cancels the dialog without reaching the OK listener.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        return this;
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
