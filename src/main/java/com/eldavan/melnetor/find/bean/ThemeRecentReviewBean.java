package com.eldavan.melnetor.find.bean;

/**
 * A past daily theme in the recent review grid.
 */
public class ThemeRecentReviewBean {
    private long id;
    private String pic;
    private long releaseTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }
}
