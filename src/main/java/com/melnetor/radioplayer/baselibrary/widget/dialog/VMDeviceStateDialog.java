/*
 * Shows one of three device dialogs chosen by type: a receive notice with the device name coloured
 * (0), an infinite-battery notice (1) or a switch-device prompt (2). initView picks the layout and
 * the cancel flag, then shows or hides sections and sets the texts and image for that type. The OK
 * button reports a true choice before dismissing, while the cancel hook reports false. For type 0,
 * showDialog also starts a dismiss timer.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.DownTimer;

public class VMDeviceStateDialog extends BaseCenterDialog
{
    //0:接收瞄电设备 1:瞄电无限电量 2:切换瞄电设备
    private int type;
    private String deviceName;
    private OnChoiceVMDevice onChoiceVMDevice;
    private DownTimer downTimer;

    //接收委托瞄电
    public VMDeviceStateDialog(Context mContext, String deviceName)
    {
        this.mContext = mContext;
        this.deviceName =deviceName;
    }

    //无限电量 和 切换瞄电设备
    public VMDeviceStateDialog(Context mContext, int type)
    {
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    protected void initView()
    {
        // These defaults cover any other type value: the state layout, not cancelable, and no
        // branch below changes the texts, so the layout's own texts show.
        int res = R.layout.device_dialog_vm_state;
        boolean cancelable = false;
        if(type == 0)
        {
            res = R.layout.device_dialog_vm_state;
            cancelable = false;
        }
        else if(type == 1)
        {
            res = R.layout.device_dialog_vm_free;
            cancelable = true;
        }else if(type == 2){
            res = R.layout.device_dialog_vm_state;
            cancelable = true;
        }

        View inflate = View.inflate(mContext, res, null);


        // The same ids are looked up in whichever layout was inflated; the sections are then shown
        // or hidden per type.
        ConstraintLayout clState = inflate.findViewById(R.id.clState);
        TextView tvTitle = inflate.findViewById(R.id.tvTitle);
        TextView tvContent = inflate.findViewById(R.id.tvContent);
        TextView tvOk = inflate.findViewById(R.id.tvOk);


        ConstraintLayout clReceive = inflate.findViewById(R.id.clReceive);
        TextView tvVMName = inflate.findViewById(R.id.tvVMName);
        ImageView ivVM = inflate.findViewById(R.id.ivVM);


        if(type == 0)
        {
            clState.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            clReceive.setVisibility(View.VISIBLE);
            // Builds the congratulations text followed by the device name, with only the appended
            // name in the highlight colour.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mContext.getResources().getString(R.string.string_receive_congratulations));
            SpannableString spannableString = new SpannableString(deviceName);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_7E4AA3)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
            ivVM.setImageResource(R.mipmap.device_home_dialog_vm_icon);
            tvVMName.setText(spannableStringBuilder);
        }
        else if(type == 1)
        {
            tvTitle.setVisibility(View.VISIBLE);
            clState.setVisibility(View.VISIBLE);
            clReceive.setVisibility(View.GONE);
            ivVM.setImageResource(R.mipmap.dialog_vm_infinite_icon);
            tvTitle.setText(R.string.dialog_vm_infinite_title);
            tvContent.setText(R.string.dialog_vm_infinite_tips);
            tvOk.setText(R.string.ok);
        }else if(type == 2) {

            tvTitle.setVisibility(View.VISIBLE);
            clState.setVisibility(View.VISIBLE);
            clReceive.setVisibility(View.GONE);
            ivVM.setImageResource(R.mipmap.dialog_switch_vm_icon);
            tvTitle.setText(R.string.dialog_switch_vm_title);
            tvContent.setText(R.string.dialog_switch_vm_tips);
            tvOk.setText(R.string.dialog_string_switch);
        }

        // The choice is reported before dismissing, so the listener gets true even though the
        // dialog then closes.
        tvOk.setOnClickListener(v -> {
            if(onChoiceVMDevice != null)
            {
                onChoiceVMDevice.onChoice(true);
            }
            dismissDialog();
        });


        setContentView(inflate, cancelable);
    }

    /**
     * Counterpart of the OK button: reports false whenever this cancel hook runs.
     */
    @Override
    protected void onDialogCancel()
    {
        if(onChoiceVMDevice != null)
        {
            onChoiceVMDevice.onChoice(false);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener)
    {
        super.setOnDismissListener(onDismissListener);

    }

    @Override
    public void showDialog()
    {
        super.showDialog();

        // The receive dialog dismisses itself after 5 seconds, ticking each second; a new timer
        // starts on every show, it is not stopped if the dialog closes earlier, and only the
        // latest timer dismisses.
        if(type == 0)
        {
            // The listener captures this local copy so onFinish can compare it with the field.
            final DownTimer downTimer = new DownTimer();
            this.downTimer = downTimer;
            downTimer.setTotalTime(5 * 1000);
            downTimer.setIntervalTime(1000);
            downTimer.setTimerListener(new DownTimer.TimeListener()
            {
                @Override
                public void onInterval(long second)
                {

                }

                @Override
                public void onFinish()
                {
                    if(VMDeviceStateDialog.this.downTimer == downTimer)
                    {
                        dismissDialog();
                    }
                }
            });
            downTimer.start();
        }


    }

    public void setOnChoiceVMDevice(OnChoiceVMDevice onChoiceVMDevice)
    {
        this.onChoiceVMDevice = onChoiceVMDevice;
    }

    public interface OnChoiceVMDevice
    {
        void onChoice(boolean isChoice);
    }


}
