package com.eldavan.melnetor.find.bean;

import java.util.List;

/**
 * A music magazine issue. In the review list type 0 is a month header (time holds the month
 * label and title its "yyyy-MM") and type 1 an issue.
 */
public class MusicMagazineBean {
    private int type;
    private int id;
    private String title;
    private String cover;
    private String des;
    private String time;
    private int num;
    private List<LabelBean> labels;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<LabelBean> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelBean> labels) {
        this.labels = labels;
    }
}
