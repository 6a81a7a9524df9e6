package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 精选电台
 */
public class MKFeaturedBean {

    private long id;
    private String name;
    private String thumb;
    private String description;
    /** 节目开始 / 结束时间（一天中的秒数） */
    private long startTime;
    private long endTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
