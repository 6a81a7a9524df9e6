/*
 * Click callback that passes a single int instead of a View.
 */
package com.melnetor.radioplayer.baselibrary.listener;

public interface OnClickLister {
    public void onClick(int num);
}
