/*
 * Shows a dialog built from the account layout whose confirm button only dismisses it; the view
 * reaches BaseDialog through the onCreateView override.
 */
package com.lorsarex.usercenter.ui.dialog;

import android.content.Context;
import android.view.View;

import com.lorsarex.usercenter.R;
import com.melnetor.radioplayer.baselibrary.widget.dialog.BaseDialog;

public class AccountDialog extends BaseDialog {

    public AccountDialog(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        View view = View.inflate(context, R.layout.uc_account_dialog_layout, null);
        view.findViewById(R.id.confirmBtn).setOnClickListener(v -> dismiss());
        return view;
    }

}
