/*
 * Shows a centered notice that a device has gone to sleep, with an image and wake-up hint chosen
 * by device type. It closes itself a few seconds after each show.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.DownTimer;

/**
 * 设备休眠提示对话框
 */
public class DeviceSleepDialog extends BaseCenterDialog {

    /**
     * 0 picks the Wi-Fi image and hint, and 1 the Bluetooth ones. The one-argument constructor
     * leaves it at 0, and any other value keeps whatever the layout defines.
     */
    private int deviceType;

    private DownTimer mDownTimer;

    public DeviceSleepDialog(Context context) {
        mContext = context;
    }

    public DeviceSleepDialog(Context context, int deviceType) {
        mContext = context;
        this.deviceType = deviceType;
    }

    @Override
    public void initView() {
        View view = View.inflate(mContext, R.layout.dialog_device_sleep, null);
        ImageView ivDevice = view.findViewById(R.id.ivDevice);
        TextView tvWakeUpTip = view.findViewById(R.id.tvWakeUpTip);
        if (deviceType == 0) {
            ivDevice.setImageResource(R.mipmap.dialog_wifi_sleep_icon);
            tvWakeUpTip.setText(R.string.string_wifi_wake_up_tips);
        } else if (deviceType == 1) {
            ivDevice.setImageResource(R.mipmap.dialog_bt_sleep_icon);
            tvWakeUpTip.setText(R.string.string_bt_wake_up_tips);
        }
        setContentView(view, false);
    }

    @Override
    public void showDialog() {
        // The base show runs first and the timer starts after it, so the countdown is measured
        // from the moment the dialog is shown.
        super.showDialog();
        // A new timer is started on every show, and it dismisses after 3000 ms in 1000 ms steps;
        // repeated shows leave several timers running, and only the latest one dismisses.
        final DownTimer downTimer = new DownTimer();
        mDownTimer = downTimer;
        downTimer.setTotalTime(3000);
        downTimer.setIntervalTime(1000);
        downTimer.setTimerListener(new DownTimer.TimeListener() {
            @Override
            public void onInterval(long l) {

            }

            @Override
            public void onFinish() {
                if (downTimer == mDownTimer) {
                    dismissDialog();
                }
            }
        });
        downTimer.start();
    }
}
