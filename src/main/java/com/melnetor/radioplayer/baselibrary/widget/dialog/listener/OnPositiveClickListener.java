package com.melnetor.radioplayer.baselibrary.widget.dialog.listener;

import com.melnetor.radioplayer.baselibrary.widget.dialog.WheelPickerDialog;

/**
 * 滚轮对话框点击确定，传回左、中、右三列的选中项
 */
public interface OnPositiveClickListener<L, M, R> {
    void onPositiveClick(WheelPickerDialog<L, M, R> dialog, L leftData, M middleData, R rightData);
}
