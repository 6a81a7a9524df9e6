/*
 * Builds a permission prompt with a negative and a positive button, each wired to an optional
 * DialogInterface listener given through the chained setters. The listeners are read at click
 * time, so they can be set before or after the view is created. Cancelling is switched off through
 * setCancelable and setCancelableOnTouchOutside.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;

/**
 * 权限提示弹框
 */
public class PermissionDialog extends BaseDialog {

    private TextView negativeButton, positiveButton;

    private DialogInterface.OnClickListener onNegativeClickListener, onPositiveClickListener;

    public PermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        View inflate = View.inflate(context, R.layout.layout_init_permission_dialog, null);
        negativeButton = inflate.findViewById(R.id.negativeButton);
        positiveButton = inflate.findViewById(R.id.positiveButton);

        // The null checks let the layout leave out either button without a crash.
        if (negativeButton != null) {
            negativeButton.setOnClickListener(view -> {
                // The negative button cancels the dialog before it notifies its listener. The
                // positive button below does not close the dialog, so its listener decides whether
                // to dismiss.
                cancel();
                if (onNegativeClickListener != null) {
                    onNegativeClickListener.onClick(PermissionDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

        if (positiveButton != null) {
            positiveButton.setOnClickListener(view -> {
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onClick(PermissionDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        setCancelable(false);
        setCancelableOnTouchOutside(false);
        return inflate;
    }

    public PermissionDialog setNegativeButton(DialogInterface.OnClickListener onNegativeClickListener) {
        this.onNegativeClickListener = onNegativeClickListener;
        return this;
    }

    public PermissionDialog setPositiveButton(DialogInterface.OnClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    @Override
    protected float getWidthPercent() {
        return 1.0f;
    }

}
