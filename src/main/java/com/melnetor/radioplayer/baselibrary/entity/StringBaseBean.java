package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 带一个附加字符串（如场景图片地址）的结果。
 */
public class StringBaseBean<T> extends BaseBean<T> {

    private String string;

    public StringBaseBean(int error, String msg) {
        super(error, msg);
    }

    public StringBaseBean(int error, String msg, String string, T data) {
        super(error, msg, data);
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
