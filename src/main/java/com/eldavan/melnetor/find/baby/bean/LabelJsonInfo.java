package com.eldavan.melnetor.find.baby.bean;

/**
 * The label json the kids' filter saves, under a fixed id.
 */
public class LabelJsonInfo {

    private Long id;
    private String json;

    public void setId(Long id) {
        this.id = id;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
