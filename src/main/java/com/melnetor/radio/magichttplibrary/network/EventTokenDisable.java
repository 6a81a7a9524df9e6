package com.melnetor.radio.magichttplibrary.network;

/**
 * token 不可用（被踢下线、注销账号或退出登录）时通过 EventBus 发出的事件
 */
public class EventTokenDisable {
    private String msg;

    public EventTokenDisable() {
    }

    public EventTokenDisable(String msg) {
        this.msg = msg;
    }
}
