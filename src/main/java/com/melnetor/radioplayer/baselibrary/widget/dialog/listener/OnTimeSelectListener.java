package com.melnetor.radioplayer.baselibrary.widget.dialog.listener;

import android.content.DialogInterface;

/**
 * 时间选择对话框点击完成
 */
public interface OnTimeSelectListener {
    void onFinishClick(DialogInterface dialog, boolean is24HourFormat, long timeInMillis);
}
