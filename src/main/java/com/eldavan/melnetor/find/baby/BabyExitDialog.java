/*
 * Shows a confirmation dialog for leaving the activity that created it. initView builds, sizes and
 * immediately shows the dialog; until it has run, showDialog and dismissDialog do nothing because
 * no dialog exists yet. Confirming stores the checkbox state as the exit flag, closes the dialog,
 * finishes the activity and applies an exit transition. Cancelling only closes the dialog.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.AppSpUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;

public class BabyExitDialog {

    private Activity mActivity;
    private Dialog mDialog;

    public BabyExitDialog(Activity activity) {
        this.mActivity = activity;
    }

    public void initView() {
        View view = View.inflate(mActivity, R.layout.dialog_baby_exit, null);
        mDialog = new Dialog(mActivity, R.style.detail_dialog);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        initListener(view);

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is 70 percent of the display width, cut to an int; a display 1080 pixels wide
        // gives 756.
        attributes.width = (int) (mActivity.getWindowManager().getDefaultDisplay().getWidth() * 0.7);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the changed width and height to the dialog's window before it is shown.
        mDialog.onWindowAttributesChanged(attributes);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    private void initListener(View view) {
        final CheckBox checkBox = view.findViewById(R.id.babyE_check_box);
        TextView sureBtn = view.findViewById(R.id.babyE_tv_sure);
        TextView cancelBtn = view.findViewById(R.id.babyE_tv_cancel);
        final BabyExitVerifyDialog exitVerifyDialog = new BabyExitVerifyDialog(mActivity);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is written on every confirm, so unticking the box replaces a previously
                // stored true.
                if (checkBox.isChecked()) {
                    AppSpUtil.putBabyExitFlag(mActivity, true);
                } else {
                    AppSpUtil.putBabyExitFlag(mActivity, false);
                }

                dismissDialog();
                mActivity.finish();
                TigerUtil.finishActivityTransition(mActivity);
            }
        });
    }

    public void showDialog() {
        // Reuses the single dialog built by initView instead of inflating a new layout, so the
        // checkbox keeps its last state.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
