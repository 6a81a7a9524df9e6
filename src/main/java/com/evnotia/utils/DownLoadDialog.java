/*
 * Shows download progress in a Dialog whose layout and view ids are looked up by name at run time
 * through ReflectUtil in the host package's R classes. The constructor builds the dialog and sizes
 * it to a fraction of the screen width taken from UpdateAgent. setProgress updates the bar and a
 * text label. dialogDismiss either closes the dialog or, in force mode, installs the APK or ends
 * the process. If the layout resource is not found, mDialog stays null and the show and dismiss
 * calls do nothing.
 */
package com.evnotia.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnotia.core.UpdateAgent;
import com.melnetor.radioplayer.baselibrary.util.ReflectUtil;

/**
 * 下载进度对话框
 */
public class DownLoadDialog {
    private static final String CONTENT_LAYOUT_NAME = "layout_melnetor_download_dialog";      // 自定义dialog布局的name
    /**
     * 对话框组件id的name
     */
    private static final String TV_DIALOG_TITLE = "tv_download_dialog_title";
    private static final String TV_DIALOG_TIP = "tv_download_dialog_content";
    private static final String PB_DOWNLOAD_PROGRESS = "cpb_download_progress";
    private static final String IV_DIALOG_CLOSE = "iv_download_dialog_close";

    private Context context;
    private Dialog mDialog;
    /**
     * 下载进度条
     */
    private ProgressBar mProgressBar;
    private String apkPath;
    private TextView mTitle;
    private ImageView mDialogClose;
    private TextView mContent;
    private OnBtnClickListener mListener = null;
    /**
     * 强制升级
     */
    private boolean isForce = false;
    private String packageName;

    /**
     * packageName selects whose R classes are searched for the layout and ids, so it must be the
     * package where those resources live.
     */
    public DownLoadDialog(Context context, boolean isForce, String packageName) {
        this.isForce = isForce;
        this.context = context;
        this.packageName = packageName;
        initDialog(context);
    }

    private void initDialog(Context context) {
        View customLayout = getCustomLayout();
        // Without the layout nothing else is built, so mTitle, mContent and mProgressBar stay
        // null.
        if (customLayout == null) {
            return;
        }
        mDialog = new Dialog(context);
        mDialog.setContentView(customLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        initView(customLayout);
        // 设置dialog宽度 & dialog点击外部的效果
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The width is the screen width times the agent's ratio, for example 1080 pixels at 0.8
        // gives 864.
        p.width = (int) (d.widthPixels * UpdateAgent.getUpdateDialogRatio());
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(p);
        // Force mode blocks cancelling by back press and by outside touch, which leaves the close
        // icon as the user's way out.
        if (isForce) {
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        } else {
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
        }
    }

    public void initView(View view) {
        Class<?> clazz = ReflectUtil.findClassInR(packageName, "id");

        mTitle = (TextView) view.findViewById(getViewId(clazz, TV_DIALOG_TITLE));
        mDialogClose = (ImageView) view.findViewById(getViewId(clazz, IV_DIALOG_CLOSE));
        mContent = (TextView) view.findViewById(getViewId(clazz, TV_DIALOG_TIP));

        mProgressBar = (ProgressBar) view.findViewById(getViewId(clazz, PB_DOWNLOAD_PROGRESS));
        setProgress(0);

        // The listener runs before the dismissal, so in force mode it acts before the APK install
        // or the process kill.
        mDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseClick();
                }
                // 自定义关闭点击事件的业务处理后，关闭dialog
                dialogDismiss();
            }
        });
    }

    /**
     * 通过反射获取自定义的dialog布局
     */
    private View getCustomLayout() {
        Class<?> clazz = ReflectUtil.findClassInR(packageName, "layout");
        int customLayoutId = ReflectUtil.getIntInClassR(context, clazz, CONTENT_LAYOUT_NAME);

        // Only a positive id is inflated, and any other value is treated as no layout.
        if (customLayoutId > 0) {
            return LayoutInflater.from(context).inflate(customLayoutId, null);
        }
        return null;
    }

    /**
     * 获取自定义布局中的view Id
     */
    private int getViewId(Class<?> clazz, String valueName) {
        return ReflectUtil.getIntInClassR(context, clazz, valueName);
    }

    //显示Dialog
    public void showDialog() {
        try {
            // Showing is skipped when the dialog is already visible, and any exception from show
            // is printed instead of thrown.
            if (mDialog != null && !mDialog.isShowing() && null != context) {
                mDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //是否显示Dialog
    public boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    //Dialog消失
    public void dialogDismiss() {
        try {
            if (mDialog != null) {
                // In force mode the dialog is not dismissed here. A full bar plus a path set by
                // dialogDismiss(String) starts the install, and anything else kills the app's
                // process: progress 100 of max 100 with a path installs, while 60 of 100 exits.
                if (isForce) {
                    if (mProgressBar.getProgress() == mProgressBar.getMax()
                            && apkPath != null) {
                        ApkInstaller.installApk(context, apkPath);
                    } else {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                } else {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("ohPlay", "关闭下载进度对话框出现异常");
        }
    }

    /**
     * Stores the downloaded APK path first so that the force-mode branch can install it.
     */
    public void dialogDismiss(String apkPath) {
        this.apkPath = apkPath;
        dialogDismiss();
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // The label shows the bare number, for example 42, with no percent sign, and
        // setSingleDialogContent writes to the same label.
        mContent.setText(String.valueOf(progress));
        mProgressBar.setProgress(progress);
    }

    public void setSingleDialogContent(String content) {
        mContent.setText(content);
    }

    /**
     * These override the cancel settings chosen from isForce in initDialog.
     */
    public void setDialogOnTouchOutside(boolean isCancel) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(isCancel);
        }
    }

    public void setDialogCancelable(boolean isCancelable) {
        if (mDialog != null) {
            mDialog.setCancelable(isCancelable);
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onCloseClick();
    }
}
