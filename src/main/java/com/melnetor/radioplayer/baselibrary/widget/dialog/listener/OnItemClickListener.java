package com.melnetor.radioplayer.baselibrary.widget.dialog.listener;

import android.content.DialogInterface;

/**
 * 菜单对话框点击某一项
 */
public interface OnItemClickListener<T> {
    void onItemClick(DialogInterface dialog, int position, T item);
}
