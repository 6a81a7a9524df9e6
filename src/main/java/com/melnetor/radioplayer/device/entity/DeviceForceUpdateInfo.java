/*
 * Plain data holder for one update record: ten fields, each with a getter and setter named after
 * it in the same snake_case form, and no logic or checks. The int fields status, up_int and
 * is_constraint read 0 until set, while the String fields read null, so callers must tell an unset
 * value from a real 0 on their own.
 */
package com.melnetor.radioplayer.device.entity;

public class DeviceForceUpdateInfo {
    private String up_ver;
    private int status;
    private String uid;
    private String client_type_id;
    private String up_url;
    private String up_info;
    private int up_int;
    private String up_md5; //下载完成的固件md5码
    /**
     * Stored as an int rather than a boolean, so any number is accepted; this class gives no
     * meaning to particular values.
     */
    private int is_constraint;
    private String title;

    public String getUp_ver() {
        return up_ver;
    }

    public void setUp_ver(String up_ver) {
        this.up_ver = up_ver;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getClient_type_id() {
        return client_type_id;
    }

    public void setClient_type_id(String client_type_id) {
        this.client_type_id = client_type_id;
    }

    public String getUp_url() {
        return up_url;
    }

    public void setUp_url(String up_url) {
        this.up_url = up_url;
    }

    public String getUp_info() {
        return up_info;
    }

    public void setUp_info(String up_info) {
        this.up_info = up_info;
    }

    public int getUp_int() {
        return up_int;
    }

    public void setUp_int(int up_int) {
        this.up_int = up_int;
    }

    public String getUp_md5() {
        return up_md5;
    }

    public void setUp_md5(String up_md5) {
        this.up_md5 = up_md5;
    }

    public int getIs_constraint() {
        return is_constraint;
    }

    public void setIs_constraint(int is_constraint) {
        this.is_constraint = is_constraint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
