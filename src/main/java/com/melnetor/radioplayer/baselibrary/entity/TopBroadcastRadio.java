package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 发现页的热门广播电台
 */
public class TopBroadcastRadio {

    private long id;
    private String name;
    private String thumb;
    private String description;
    /** 列表中显示的排名图标 */
    private int iconId;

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

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
