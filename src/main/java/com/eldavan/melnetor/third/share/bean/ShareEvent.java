/*
 * Pairs an integer event type with the ShareType it concerns; both values are set by the
 * constructor and can be replaced through setters, with no checks on either.
 */
package com.eldavan.melnetor.third.share.bean;

import com.eldavan.melnetor.third.share.ShareType;

public class ShareEvent {
    private int eventType;
    private ShareType shareType;

    public ShareEvent(int eventType, ShareType shareType) {
        this.eventType = eventType;
        this.shareType = shareType;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }
}
