package com.eldavan.melnetor.find.view.wheelview;

/**
 * 滚轮停下时回调选中的下标。
 */
public interface LoopScrollListener {
    void onItemSelect(int item);
}
