/*
 * Contract for an extendable pull header: it exposes its state, receives a callback with each pull
 * distance, and reports its content height.
 */
package com.melnetor.radioplayer.device.widget.pullextend;

public interface IExtendLayout {


    // 外部調用時獲取狀態
    public State getState();
    public void setState(State state);

    // 下拉時會調用該方法，傳入滑動距離
    public void onPull(int scrollValue);

    // 易听试图区域高度
    public int getContentSize();

    public enum State {
        NONE,RESET,beyondListHeight,startShowList,arrivedListHeight
    }
}
