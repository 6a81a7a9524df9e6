/*
 * Event object for a collect action on a song, holding whether it succeeded, whether it marks the
 * start or end, an optional message and the UI channel that started it.
 */
package com.eldavan.melnetor.find.baby.bean;

public class EventCollectSong {
    private boolean isSuccess;
    private int eventStart;//1 开始  2结束
    private int collectUiType;//收藏动作发起渠道  0默认 1：播放页面 2:收听页面触发取消收藏
    private String message;

    public EventCollectSong(boolean isSuccess, int eventStart, String message) {
        this.isSuccess = isSuccess;
        this.eventStart = eventStart;
        this.message = message;
    }


    /**
     * The three-argument constructor leaves collectUiType at 0, the default channel in the field
     * comment, so only this four-argument form can name another channel.
     */
    public EventCollectSong(boolean isSuccess, int eventStart, String message, int collectUiType) {
        this.isSuccess = isSuccess;
        this.eventStart = eventStart;
        this.message = message;
        this.collectUiType = collectUiType;
    }

    public int getCollectUiType() {
        return collectUiType;
    }

    public void setCollectUiType(int collectUiType) {
        this.collectUiType = collectUiType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int getEventStart() {
        return eventStart;
    }

    public void setEventStart(int eventStart) {
        this.eventStart = eventStart;
    }
}
