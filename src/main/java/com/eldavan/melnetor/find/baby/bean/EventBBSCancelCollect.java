/*
 * Event object that reports the outcome of a cancel-collect action together with whatever extra
 * data the sender has: an id, a custom card id, an origin code, a replacement play list with its
 * total count, or a failure message. Each of the eight constructors sets success plus a different
 * subset of fields; the rest keep their defaults, null for objects and 0 for ints. Receivers
 * should therefore check eventFrom and test for null before reading the optional fields.
 */
package com.eldavan.melnetor.find.baby.bean;

import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;

import java.util.List;

public class EventBBSCancelCollect {

    private String columnId;//自定义卡片的id
    /**
     * id is a boxed Long, so events built without it return null from getId, and unboxing that
     * value unchecked throws NullPointerException.
     */
    private Long id;
    private boolean success;
    /**
     * eventFrom stays 0, outside the listed codes, when the event comes from a constructor without
     * that parameter, such as the (boolean), (boolean, Long) or (boolean, String) forms.
     */
    private int eventFrom;//1.儿童收听页面删除自定义卡片 2，儿童搜索页面删除数据
    private List<BabyDetailProgramBean> playList;
    private int totalCount;
    private String message;//取消收藏失败返回的提示内容,成功时为空

    public EventBBSCancelCollect(boolean success) {
        this.success = success;
    }

    public EventBBSCancelCollect(boolean success, Long id) {
        this.success = success;
        this.id = id;
    }

    /**
     * A bare null second argument matches both this constructor and the (boolean, Long) one, so
     * such a call does not compile without a cast; note too that this form stores its String as
     * message, while the (boolean, int, String) form stores it as columnId.
     */
    public EventBBSCancelCollect(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public EventBBSCancelCollect(boolean success, Long id, int eventFrom) {
        this.success = success;
        this.id = id;
        this.eventFrom = eventFrom;
    }

    public EventBBSCancelCollect(boolean success, int eventFrom, String columnId) {
        this.success = success;
        this.eventFrom = eventFrom;
        this.columnId = columnId;
    }

    public EventBBSCancelCollect(boolean success, Long id, int eventFrom, String columnId) {
        this.success = success;
        this.id = id;
        this.eventFrom = eventFrom;
        this.columnId = columnId;
    }

    /**
     * playList is stored as the given reference, not copied, so later changes the sender makes to
     * that list show through getPlayList.
     */
    public EventBBSCancelCollect(boolean success, List<BabyDetailProgramBean> playList,int totalCount,int eventFrom) {
        this.success = success;
        this.playList = playList;
        this.totalCount = totalCount;
        this.eventFrom = eventFrom;

    }

    public EventBBSCancelCollect(boolean success, List<BabyDetailProgramBean> playList,int totalCount,int eventFrom,String columnId) {
        this.success = success;
        this.playList = playList;
        this.totalCount = totalCount;
        this.eventFrom = eventFrom;
        this.columnId = columnId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public List<BabyDetailProgramBean> getPlayList() {
        return playList;
    }

    public void setPlayList(List<BabyDetailProgramBean> playList) {
        this.playList = playList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getEventFrom() {
        return eventFrom;
    }

    public void setEventFrom(int eventFrom) {
        this.eventFrom = eventFrom;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
