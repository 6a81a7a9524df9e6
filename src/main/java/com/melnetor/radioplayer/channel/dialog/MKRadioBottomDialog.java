/*
 * Shows a bottom sheet for rejecting a recommendation and reports the outcome to one listener as
 * an action code. It opens with a single entry, which expands into three reasons when tapped. The
 * Dialog is built once in the constructor and reused, and showDialog resets it to the collapsed
 * state each time. The flag clickUnLike links the view clicks with the cancel handler: closing
 * after expanding reports 0, while closing before expanding reports nothing.
 */
package com.melnetor.radioplayer.channel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.channel.R;

public class MKRadioBottomDialog {

    private Context mContext;
    private View contentView;

    private Dialog mDialog;

    private TextView tvNoRecommend;
    private LinearLayout llDetail;

    /**
     * True only after the entry row was tapped during the current showing; showDialog sets it back
     * to false.
     */
    private boolean clickUnLike;

    private OnDialogDismissListener onDialogDismissListener;


    public MKRadioBottomDialog(Context mContext) {
        this.mContext = mContext;
        clickUnLike = false;
        initDialog();
    }

    private void initDialog() {
        initContentView();

        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);

        mDialog.setContentView(contentView);

        // getAttributes returns WindowManager.LayoutParams, so the casts hold; full width, content
        // height and bottom gravity make the dialog a sheet along the bottom edge.
        Window win = mDialog.getWindow();
        if (win != null) {
            ViewGroup.LayoutParams params = win.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((WindowManager.LayoutParams) params).gravity = Gravity.BOTTOM;
            mDialog.onWindowAttributesChanged((WindowManager.LayoutParams) params);
        }

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // A back press or an outside touch cancels the dialog; dismissDialog does not trigger this
        // listener, so the reason buttons report only their own code.
        mDialog.setOnCancelListener(dialog -> {
            if (clickUnLike) {
                if (onDialogDismissListener != null) {
                    onDialogDismissListener.onDialogDismiss(0);
                }
            }
        });
    }

    private void initContentView() {
        contentView = View.inflate(mContext, R.layout.channel_dialog_mk_bottom, null);
        tvNoRecommend = contentView.findViewById(R.id.tvNoRecommend);
        llDetail = contentView.findViewById(R.id.llDetail);
        TextView tvUnLike = contentView.findViewById(R.id.tvUnLike);
        TextView tvUninterested = contentView.findViewById(R.id.tvUninterested);
        TextView tvRepeat = contentView.findViewById(R.id.tvRepeat);
        ImageView ivClose = contentView.findViewById(R.id.ivClose);

        // Swaps the entry for the reasons and sets the flag, so a later close reports 0.
        tvNoRecommend.setOnClickListener(v -> {
            tvNoRecommend.setVisibility(View.GONE);
            llDetail.setVisibility(View.VISIBLE);

            clickUnLike = true;
        });

        // The reasons report 1, 2 or 3 and then dismiss, whether or not a listener is set.
        tvUnLike.setOnClickListener(v -> {
            if (onDialogDismissListener != null) {
                onDialogDismissListener.onDialogDismiss(1);
            }

            dismissDialog();
        });

        tvUninterested.setOnClickListener(v -> {
            if (onDialogDismissListener != null) {
                onDialogDismissListener.onDialogDismiss(2);
            }
            dismissDialog();
        });

        tvRepeat.setOnClickListener(v -> {
            if (onDialogDismissListener != null) {
                onDialogDismissListener.onDialogDismiss(3);
            }
            dismissDialog();
        });

        // Follows the same rule as the cancel listener, then dismisses; before expanding it closes
        // without reporting.
        ivClose.setOnClickListener(v -> {
            if (clickUnLike) {
                if (onDialogDismissListener != null) {
                    onDialogDismissListener.onDialogDismiss(0);
                }
            }
            dismissDialog();
        });
    }

    /**
     * Ignored while already showing, so a second call does not reset an open sheet.
     */
    public void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            tvNoRecommend.setVisibility(View.VISIBLE);
            llDetail.setVisibility(View.GONE);
            clickUnLike = false;
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    /**
     * 对话框消失回调接口
     */
    public interface OnDialogDismissListener {
        /**
         * dialog消失时回调
         *
         * @param action 0：只是关闭对话框
         *               1：不喜欢
         *               2：不感兴趣
         *               3：不要重复
         */
        void onDialogDismiss(int action);
    }

}
