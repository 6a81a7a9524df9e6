package com.melnetor.radioplayer.database.search;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 搜索历史记录
 */
@Entity
public class SearchHistoryBean {
    @Id(autoincrement = true)
    private Long id;
    private String searchContent;//搜索内容

    public SearchHistoryBean(Long id, String searchContent) {
        this.id = id;
        this.searchContent = searchContent;
    }

    public SearchHistoryBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearchContent() {
        return this.searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
