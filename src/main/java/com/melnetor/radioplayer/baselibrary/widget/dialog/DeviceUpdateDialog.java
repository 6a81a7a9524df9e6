/*
 * Shows a centered update prompt with a title, release notes, and a confirm button wired to the
 * caller's listener. Unless the update is forced, it also shows a cancel button that only
 * dismisses.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;

/**
 * description：版本更新提示框
 */
public class DeviceUpdateDialog extends BaseCenterDialog {

    private String title;
    private String updateInfo;
    /**
     * Left false by the three-argument constructor; true hides the cancel button, so confirm is
     * the only action offered.
     */
    private boolean forceUpdate;
    private View.OnClickListener onConfirmClick;

    public DeviceUpdateDialog(Context context, String title, String updateInfo) {
        mContext = context;
        this.title = title;
        this.updateInfo = updateInfo;
    }

    public DeviceUpdateDialog(Context context, boolean forceUpdate, String title, String updateInfo) {
        mContext = context;
        this.forceUpdate = forceUpdate;
        this.title = title;
        this.updateInfo = updateInfo;
    }

    /**
     * The field is read when initView builds the view, so the listener must be set before then to
     * reach tvConfirm. Confirm does not dismiss the dialog on its own.
     */
    public void setOnConfirmClick(View.OnClickListener onConfirmClick) {
        this.onConfirmClick = onConfirmClick;
    }

    @Override
    public void initView() {
        View view = View.inflate(mContext, R.layout.dialog_device_update, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvUpdateInfo = view.findViewById(R.id.tvUpdateInfo);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvConfirm = view.findViewById(R.id.tvConfirm);
        if (forceUpdate) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
        }
        // A null or empty title keeps the layout's default text, while updateInfo is applied as
        // given.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        tvCancel.setOnClickListener(v -> dismissDialog());
        tvUpdateInfo.setText(updateInfo);
        tvConfirm.setOnClickListener(onConfirmClick);
        setWidthPercent(0.7f);
        setContentView(view, true);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
