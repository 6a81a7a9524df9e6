/*
 * Standalone UI-change event, not a BaseEvent, tagged with an int source. Each constructor sets
 * the source plus one payload: a collect count, an album id with collect state, or a visit flag.
 * The other payloads stay at their defaults, so receivers should read only the payload that
 * matches the source.
 */
package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 乐听UI更改事件
 */
public class EventBabyChangeUi {

    /**
     * Set only through setSuccess; every constructor leaves it false.
     */
    private boolean isSuccess;

    private int eventFrom;

    private int totalCollectCount;
    private long albumId;
    /**
     * Starts true, so only the album constructor or setCollect can make it false.
     */
    private boolean isCollect=true;

    public EventBabyChangeUi(int eventFrom) {
        this.eventFrom = eventFrom;
    }

    public EventBabyChangeUi(int eventFrom, int totalCollectCount) {
        this.eventFrom = eventFrom;
        this.totalCollectCount = totalCollectCount;
    }

    public EventBabyChangeUi(int eventFrom, long albumId, boolean iscollect) {
        this.eventFrom = eventFrom;
        this.albumId = albumId;
        this.isCollect=iscollect;
    }



    /**
     * The boolean here is likeVisit; isCollect stays true.
     */
    public EventBabyChangeUi(int eventFrom, boolean likeVisit) {
        this.eventFrom = eventFrom;
        this.likeVisit = likeVisit;
    }

    private boolean likeVisit;




    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int getEventFrom() {
        return eventFrom;
    }

    public void setEventFrom(int eventFrom) {
        this.eventFrom = eventFrom;
    }

    public int getTotalCollectCount() {
        return totalCollectCount;
    }

    public void setTotalCollectCount(int totalCollectCount) {
        this.totalCollectCount = totalCollectCount;
    }



    public boolean isLikeVisit() {
        return likeVisit;
    }

    public void setLikeVisit(boolean likeVisit) {
        this.likeVisit = likeVisit;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }
}
