package com.melnetor.radioplayer.baselibrary.adapter.delegate;

/**
 * MultiItemTypeAdapter 的一种条目类型：布局、是否处理该条目、绑定数据。
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
