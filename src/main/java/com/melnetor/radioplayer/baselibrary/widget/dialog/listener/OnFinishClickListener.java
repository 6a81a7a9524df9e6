package com.melnetor.radioplayer.baselibrary.widget.dialog.listener;

import android.content.DialogInterface;

/**
 * 日期选择对话框点击完成，month 从 1 开始
 */
public interface OnFinishClickListener {
    void onFinishClick(DialogInterface dialog, int year, int month, int day);
}
