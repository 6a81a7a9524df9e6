package com.eldavan.melnetor.find.baby.bean;

/**
 * 收藏接口返回的 data：收藏记录 id
 */
public class CollectIdInfo {
    private Long id;

    public Long getId() {
        return id;
    }
}
