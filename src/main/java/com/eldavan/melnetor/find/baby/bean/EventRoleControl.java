/*
 * Event object pairing an origin code with an action code, both set at construction and changeable
 * later through setters; neither value is checked against the listed codes.
 */
package com.eldavan.melnetor.find.baby.bean;

public class EventRoleControl {
    private int eventFrom;//1.编辑按钮操作以及收听页面添加卡片点击，2：退出编辑界面，3：设置儿童模式，4：给孩子播放歌曲，发现儿童收听卡片占位卡片隐藏,5：儿童播放富媒体节目
    private int action;//1 进入编辑，2退出编辑

    public EventRoleControl(int eventFrom, int action) {
        this.eventFrom = eventFrom;
        this.action = action;
    }

    public int getEventFrom() {
        return eventFrom;
    }

    public void setEventFrom(int eventFrom) {
        this.eventFrom = eventFrom;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
