/*
 * Base for a full-width dialog pinned to the top of the window, whose content is pushed below an
 * anchor view. A subclass sets mContext and appointView, then its initView calls setContentView,
 * which builds the dialog. The child with id view is sized from the window top down to the
 * anchor's bottom edge, and the window height is capped at 62% of the display unless the content
 * is shorter. showDialog runs initView on first use and shows the dialog only while the Activity
 * is not finishing.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;

/**
 * @Description App内指定View顶部弹窗基类 如：内容，遮罩
 */
public abstract class BaseAppointViewBottomDialog {


    private boolean canTouchOutside;

    protected Dialog mDialog;

    protected View contentView;

    protected Context mContext;


    protected View appointView;

    /**
     * mContext and appointView must be set first, and appointView must be laid out, since its
     * position and height are read at once. canTouchOutside controls both back-press and
     * outside-touch cancel.
     */
    protected void setContentView(View view, boolean canTouchOutside) {
        contentView = view;
        this.canTouchOutside = canTouchOutside;
        initDialog();
    }

    private DialogInterface.OnDismissListener onDismissListener;


    private void initDialog() {
        this.mDialog = new Dialog(mContext, R.style.detail_dialog);
        final int statusBarHeight = Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
        int[] locationParent = new int[2];
        //view.getLocationOnScreen(locationParent) : 获取当前view在整个屏幕内的绝对坐标
        //view.getLocationInWindow(locationParent) : 获取当前view在其所在window内的绝对坐标，减statubar就是Popuwindow的相对坐标
        appointView.getLocationInWindow(locationParent);
        appointView.getLocationOnScreen(locationParent);
        // Bottom of the anchor minus the status bar: an anchor at screen y 300 that is 120 tall,
        // with a 72px status bar, gives 348.
        int pupLayoutHeight = locationParent[1] + appointView.getHeight() - statusBarHeight;


        View view = contentView.findViewById(R.id.view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = pupLayoutHeight;
        view.setLayoutParams(layoutParams);


        mDialog.setContentView(contentView);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // For a 2000px-high display this caps the window at 1240px.
            int dialogHeight = (int) (display.getHeight() * 0.62);
            LogUtil.debug("屏幕高度*0.62：" + dialogHeight);
            // If the content is shorter than 62% of the display, the dialog wraps its content.
            // The content is not laid out yet, so it is measured against the display width here.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(display.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (contentView.getMeasuredHeight() < dialogHeight) {
                dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            LogUtil.debug("dialog最终高度：" + dialogHeight);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //设置宽度
            lp.height = dialogHeight;
            lp.gravity = Gravity.TOP;
            mDialog.onWindowAttributesChanged(lp);
        }
        mDialog.setCancelable(canTouchOutside);
        mDialog.setCanceledOnTouchOutside(canTouchOutside);
        // Only a listener set before setContentView is attached; one set later is just stored.
        if (onDismissListener != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }

        // onDialogCancel runs when the dialog is cancelled, as by back press or outside touch, and
        // not on a plain dismissDialog.
        mDialog.setOnCancelListener(dialog -> {
            onDialogCancel();
        });
    }


    protected abstract void initView();

    /**
     * initView must reach setContentView, since mDialog is used right after. mContext is cast to
     * Activity, so it must be one.
     */
    public void showDialog() {
        if (mDialog == null) {
            initView();
        }
        if (!mDialog.isShowing() && mContext != null && !((Activity) mContext).isFinishing()) {
            mDialog.show();
        }
    }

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

    protected void onDialogCancel() {

    }

    public Dialog getDialog() {
        return mDialog;
    }
}
