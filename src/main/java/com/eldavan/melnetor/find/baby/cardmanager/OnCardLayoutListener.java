package com.eldavan.melnetor.find.baby.cardmanager;

/**
 * 卡片堆的状态与滑动回调
 */
public interface OnCardLayoutListener {
    void onStateChanged(CardLayoutHelper.State state);

    void onSwipe(float dx, float dy);
}
