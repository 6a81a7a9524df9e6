/*
 * Two-string holder, jump and jump_type, with plain accessors. Both start null, and the setters
 * store any value, including null.
 */
package com.melnetor.radioplayer.baselibrary.entity;

/**
 *@description：推送点击收到的数据
 */
public class UMPushInfo {

    //跳转目标及跳转类型
    private String jump;
    private String jump_type;

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }
}
