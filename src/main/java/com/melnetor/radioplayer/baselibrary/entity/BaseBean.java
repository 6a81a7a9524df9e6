package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 通用结果：error 为 0 表示成功，msg 为提示信息，data 为结果数据。
 */
public class BaseBean<T> {

    private int error;
    private String msg;
    private T data;

    public BaseBean(int error) {
        this(error, "", null);
    }

    public BaseBean(int error, String msg) {
        this(error, msg, null);
    }

    public BaseBean(int error, String msg, T data) {
        this.error = error;
        this.msg = msg;
        this.data = data;
    }

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseBean{error=" + error + ", msg='" + msg + "', data=" + data + '}';
    }
}
