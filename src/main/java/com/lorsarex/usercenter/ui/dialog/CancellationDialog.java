/*
 * Shows a cancellation dialog whose single clickable text closes it and then notifies an optional
 * listener passed to the constructor.
 */
package com.lorsarex.usercenter.ui.dialog;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.lorsarex.usercenter.R;
import com.melnetor.radioplayer.baselibrary.listener.OnClickLister;
import com.melnetor.radioplayer.baselibrary.widget.dialog.BaseDialog;

public class CancellationDialog extends BaseDialog {

    private OnClickLister onNegativeClickListener;

    public CancellationDialog(Context context, OnClickLister negativeClickListener) {
        super(context);
        onNegativeClickListener = negativeClickListener;
    }

    @Override
    protected View onCreateView(Context context) {
        View view = View.inflate(context, R.layout.uc_cancellation_dialog_layout, null);
        AppCompatTextView clickTv = view.findViewById(R.id.cancellation_dialog_click);
        // The dialog is dismissed before the callback runs, and the listener always receives -1 as
        // its argument; with a null listener the click only closes the dialog.
        clickTv.setOnClickListener(v -> {
            dismiss();
            if (onNegativeClickListener != null)
                onNegativeClickListener.onClick(-1);
        });
        return view;
    }

}
