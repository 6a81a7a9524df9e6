/*
 * Builds and shows the update prompt and can close it again later. show looks for a custom layout
 * in the host package through reflection. If one is found, it fills the title, content, confirm,
 * cancel and close views by their id names. If not, it builds an AlertDialog. On both paths the
 * caller's single listener receives the dialog together with BUTTON_POSITIVE or BUTTON_NEGATIVE.
 * Button labels are read from LanguageUtil at call time, and the dialog that was created is kept
 * in a field so that dismissDialog can close it.
 */
package com.evnotia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotia.core.UpdateAgent;
import com.melnetor.radioplayer.baselibrary.util.ReflectUtil;

/**
 * Shows the update prompt, using the host app's layout_melnetor_single_dialog if it exists and a
 * plain AlertDialog otherwise.
 */
public class UpdateDialog {

    /**
     * Resource names looked up by reflection in the host's R.layout and R.id; each view is
     * null-checked, so a host layout that lacks one of them only leaves that part unset.
     */
    private static final String CONTENT_LAYOUT_NAME = "layout_melnetor_single_dialog";
    private static final String FILED_TITLE_TV = "single_dialog_title";
    private static final String FILED_MSG_TV = "single_dialog_content";
    private static final String FILED_POSITIVE_BTN = "single_dialog_confirm";
    private static final String FILED_CLOSE_BTN = "single_dialog_cancel";
    private static final String FILED_NEGATIVE_BTN = "tv_single_dialog_cancel";


    private Context context;
    /**
     * The button listeners read this field when clicked, not when they are created.
     */
    private Dialog dialog;
    private String packageName;
    /**
     * Set only on the AlertDialog path; dismissDialog checks both fields.
     */
    private AlertDialog alertDialog;

    public UpdateDialog(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * cancelable controls dismissal by the back key and by outside touches. forceUpdate is
     * honoured only on the custom layout path, where it overrides cancelable and relabels the
     * cancel button.
     */
    public void show(String title, String message, final DialogInterface.OnClickListener onClickListener, boolean cancelable, boolean forceUpdate) {
        View customLayout = getCustomLayout();
        if (customLayout == null) {// 如果没有自定义layout，使用系统默认样式
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // Both buttons share one listener, and AlertDialog tells them apart by passing
            // BUTTON_POSITIVE or BUTTON_NEGATIVE as the which argument.
            builder.setPositiveButton(LanguageUtil.TEXT_DIALOG_POSITIVE_BTN, onClickListener);
            builder.setNegativeButton(LanguageUtil.TEXT_DIALOG_NEGATIVE_BTN, onClickListener);
            builder.setCancelable(cancelable);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(cancelable);
            alertDialog.show();
        } else {// 使用自定义layout
            dialog = new Dialog(context);
            // A forced update must not be dismissible by the back key or by an outside touch.
            if (forceUpdate) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            } else {
                dialog.setCancelable(cancelable);
            }
            // Must run before setContentView, because window features have to be requested before
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Class rID = ReflectUtil.findClassInR(packageName, "id");

            {//标题
                TextView titleTV = (TextView) customLayout.findViewById(getViewId(rID, FILED_TITLE_TV));
                if (titleTV != null) {
                    titleTV.setText(title);
                }
            }

            {//内容
                // Cast to EditText, so the host's single_dialog_content view must be an EditText
                // or a subclass of it, or this cast throws.
                EditText contentTV = (EditText) customLayout.findViewById(getViewId(rID, FILED_MSG_TV));
                if (contentTV != null) {
                    contentTV.setText(message);
                }
            }

            {//确定按钮
                TextView confirmBtn = (TextView) customLayout.findViewById(getViewId(rID, FILED_POSITIVE_BTN));
                if (confirmBtn != null) {
                    confirmBtn.setText(LanguageUtil.TEXT_DIALOG_POSITIVE_BTN);
                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm does not dismiss the dialog; what happens next is left to
                            // the listener.
                            onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }

            {//取消按钮
                TextView cancelBtn = (TextView) customLayout.findViewById(getViewId(rID, FILED_NEGATIVE_BTN));
                if (cancelBtn != null) {
                    cancelBtn.setText(LanguageUtil.TEXT_DIALOG_NEGATIVE_BTN);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissed before the listener runs, so the listener sees a dialog
                            // that is already closed.
                            dialog.dismiss();
                            onClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                    // Applied after the normal label, so a forced update shows the exit text
                    // instead.
                    if (forceUpdate) {
                        cancelBtn.setText(LanguageUtil.TEXT_DIALOG_NEGATIVE_BTN_FORCE);
                    }
                }
            }

            {//关闭弹窗按钮
                // The close icon behaves like the cancel button: it dismisses, then reports
                // BUTTON_NEGATIVE.
                ImageView closeBtn = (ImageView) customLayout.findViewById(getViewId(rID, FILED_CLOSE_BTN));
                if (closeBtn != null) {
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            onClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }

            // This cast assumes that context is an Activity on this path. Returning here skips
            // setContentView and show, so no window is opened for a finishing Activity.
            if (context == null || ((Activity) context).isFinishing()) {
                return;//Activity 已结束时不显示
            }

            dialog.setContentView(customLayout);

            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the custom layout's own shape show instead
                // of the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                // The width is a fraction of the screen width; for example, 1080 px with a ratio
                // of 0.8 gives 864 px. It is set on the window because the layout was inflated
                // without a parent, so its root layout params are not applied.
                params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * UpdateAgent.getUpdateDialogRatio());
                window.setAttributes(params);
            }
            dialog.show();
        }
    }


    /**
     * Returns null when the layout id is not positive, and show then uses the AlertDialog path.
     */
    private View getCustomLayout() {
        int layoutId;
        Class rLayout = ReflectUtil.findClassInR(packageName, "layout");
        layoutId = ReflectUtil.getIntInClassR(context, rLayout, CONTENT_LAYOUT_NAME);
        return layoutId > 0 ? LayoutInflater.from(context).inflate(layoutId, null) : null;
    }

    private int getViewId(Class rID, String filedName) {
        return ReflectUtil.getIntInClassR(context, rID, filedName);
    }

    /**
     * Closes whichever dialog is showing. An IllegalArgumentException from dismiss, which Android
     * throws when the window is no longer attached, is printed and not rethrown.
     */
    public void dismissDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales by densityDpi / 160, the ratio to the 160 dpi baseline, and adds 0.5 before the int
     * cast so that positive results round to the nearest integer. Example: 10 dp at 420 dpi gives
     * 10 × 2.625 = 26.25, plus 0.5 is 26.75, which casts to 26.
     */
    public static int dp2px(float dpValue, Context context) {
        float density = context.getResources().getDisplayMetrics()
                .densityDpi;
        return (int) (dpValue * (density / 160) + 0.5f);
    }


}
