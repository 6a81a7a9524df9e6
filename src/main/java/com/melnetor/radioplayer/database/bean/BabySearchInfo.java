package com.melnetor.radioplayer.database.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 宝宝频道搜索历史，关键字唯一，重复搜索时替换旧记录
 */
@Entity
public class BabySearchInfo {
    @Id(autoincrement = true)
    private Long id;
    @Unique
    private String title;//搜索关键字

    public BabySearchInfo(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public BabySearchInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
