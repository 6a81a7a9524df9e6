package com.evnotia.bean;

public class VersionEntity {
    private VersionBody data;
    private String msg;
    private int err;

    public VersionBody getData() {
        return data;
    }

    public void setData(VersionBody data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }
}
