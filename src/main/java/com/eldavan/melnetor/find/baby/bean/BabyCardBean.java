/*
 * Serializable holder for one card's data: a text id and number, a name, info and picture strings,
 * numeric source, type, listen count, state and free codes, a nullable collection id, a tag, a
 * program count and a check flag. The accessors copy values in and out with no checks, so the code
 * ranges given in the field comments are not enforced.
 */
package com.eldavan.melnetor.find.baby.bean;

import java.io.Serializable;

public class BabyCardBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized cards readable after compatible edits to the
     * class; changing it makes earlier serialized copies fail with an InvalidClassException.
     */
    private static final long serialVersionUID = 105623482556017632L;
    /**
     * cardState : 0 没有编辑权限   1显示编辑状态
     */

    private String no;
    private String name;
    private String info;
    private String pic;
    /**
     * outer_id is a String here while BabyAlbumBean stores its outer_id as a long, so moving a
     * value between the two needs a conversion.
     */
    private String outer_id;
    private int source;
    /**
     * coll_id is a boxed Long, so unlike the int fields it can be null, and unboxing it without a
     * check throws NullPointerException.
     */
    private Long coll_id;
    /**
     * 1，节目;2，活动;3，专辑;4，公告;5，歌播放列表;6，给孩子读;7，故事电台;8，综合;9，图文消息 x，自定义卡片类型
     */
    private int type;
    private int listen_count;
    /**
     * Holds the 0 or 1 codes described near the top of the class; nothing in the setter rejects
     * other values.
     */
    private int cardState;
    private String tag;
    private int is_free;  //0: 免费   1：收费
    private int program_count;
    /**
     * isCheck starts false; with the isCheck and setCheck pair, JavaBeans naming exposes it as a
     * property called check.
     */
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getProgram_count() {
        return program_count;
    }

    public void setProgram_count(int program_count) {
        this.program_count = program_count;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCardState() {
        return cardState;
    }

    public void setCardState(int cardState) {
        this.cardState = cardState;
    }

    public int getListen_count() {
        return listen_count;
    }

    public void setListen_count(int listen_count) {
        this.listen_count = listen_count;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getOuter_id() {
        return outer_id;
    }

    public void setOuter_id(String outer_id) {
        this.outer_id = outer_id;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public Long getColl_id() {
        return coll_id;
    }

    public void setColl_id(Long coll_id) {
        this.coll_id = coll_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
