/*
 * Shows the coupon rule layout as a dialog through BaseDialog's onCreateView hook, with a close
 * icon that dismisses it and no other interaction.
 */
package com.lorsarex.usercenter.ui.dialog;

import android.content.Context;
import android.view.View;

import com.lorsarex.usercenter.R;
import com.melnetor.radioplayer.baselibrary.widget.dialog.BaseDialog;

public class CouponRuleDialog extends BaseDialog {

    public CouponRuleDialog(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        View view = View.inflate(context, R.layout.uc_coupon_rule_layout, null);
        view.findViewById(R.id.closeIv).setOnClickListener(v -> dismiss());
        return view;
    }
}
