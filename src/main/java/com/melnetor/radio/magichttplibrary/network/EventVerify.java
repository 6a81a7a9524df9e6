/*
 * Carries a verification outcome as a boolean, together with an integer source tag; the
 * constructor sets both and the setters can change them.
 */
package com.melnetor.radio.magichttplibrary.network;

public class EventVerify {
    private int eventFrom;
    private boolean isVerify;

    public EventVerify(int eventFrom, boolean isVerify) {
        this.eventFrom = eventFrom;
        this.isVerify = isVerify;
    }

    public int getEventFrom() {
        return eventFrom;
    }

    public void setEventFrom(int eventFrom) {
        this.eventFrom = eventFrom;
    }

    public boolean isVerify() {
        return isVerify;
    }

    public void setVerify(boolean verify) {
        isVerify = verify;
    }
}
