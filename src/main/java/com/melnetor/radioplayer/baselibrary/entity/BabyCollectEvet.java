/*
 * BaseEvent carrying a collected flag and an album id next to the event type; extras stay null and
 * ctrlType keeps BaseEvent's default of -1.
 */
package com.melnetor.radioplayer.baselibrary.entity;

public class BabyCollectEvet extends BaseEvent {

    private boolean collect;
    private long albumId;

    public BabyCollectEvet(int eventType, boolean collect, long albumId) {
        super(eventType);
        this.collect = collect;
        this.albumId = albumId;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
