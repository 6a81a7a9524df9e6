package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 带操作类型的结果（如删除收藏时区分全部删除与部分删除）。
 */
public class BaseTypeBean<T> extends BaseBean<T> {

    private int type;

    public BaseTypeBean(int error, String msg, T data, int type) {
        super(error, msg, data);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
