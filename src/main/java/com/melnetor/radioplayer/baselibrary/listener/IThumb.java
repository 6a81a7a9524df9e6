/*
 * Supplies a thumbnail URL and a title text as strings.
 */
package com.melnetor.radioplayer.baselibrary.listener;

/**
 * 占位图 标题文字 点击接口
 */

public interface IThumb {
    public String getThumbUrl();
    public String getTitleText();
}
