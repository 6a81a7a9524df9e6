/*
 * Carries a network-change notice: whether a network is available, plus an integer source tag that
 * the constructor leaves at 0 until setEventFrom is called.
 */
package com.melnetor.radio.magichttplibrary.body;

/**
 * 描述：网络改变消息事件
 */

public class EventNetChange {

    private int eventFrom;
    private boolean haveNet;

    public void setEventFrom(int eventFrom) {
        this.eventFrom = eventFrom;
    }

    public void setHaveNet(boolean haveNet) {
        this.haveNet = haveNet;
    }

    public EventNetChange(boolean haveNet) {
        this.haveNet = haveNet;
    }

    public int getEventFrom() {
        return eventFrom;
    }

    public boolean isHaveNet() {
        return haveNet;
    }
}
