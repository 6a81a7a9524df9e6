package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 发现页的精选 FM 专题
 */
public class FindSpecialBean {

    private long id;
    private String name;
    private String thumb;
    private String description;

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
}
