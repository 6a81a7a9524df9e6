/*
 * Shows a fixed battery-charging notice from its layout, whose confirm button only dismisses it;
 * the view is built in the initView hook.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.content.Context;
import android.view.View;

import com.melnetor.radioplayer.baselibrary.R;

public class VMDeviceBatteryChargingDialog extends BaseCenterDialog
{
    public VMDeviceBatteryChargingDialog(Context mContext)
    {
        this.mContext = mContext;
    }

    @Override
    protected void initView()
    {
        View inflate = View.inflate(mContext, R.layout.device_dialog_vm_battery_charging, null);

        inflate.findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            dismissDialog();
        });

        setContentView(inflate, true);
    }
}
