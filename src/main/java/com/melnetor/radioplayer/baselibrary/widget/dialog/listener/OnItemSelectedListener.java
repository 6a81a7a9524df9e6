package com.melnetor.radioplayer.baselibrary.widget.dialog.listener;

import com.melnetor.radioplayer.baselibrary.widget.dialog.WheelPickerDialog;

/**
 * 滚轮对话框某一列选中项改变
 */
public interface OnItemSelectedListener<T> {
    void onItemSelected(WheelPickerDialog<?, ?, ?> dialog, T data, int position);
}
