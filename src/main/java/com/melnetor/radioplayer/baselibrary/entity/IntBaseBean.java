package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 成功时 error 位置放一个整数值（如播放百分比），data 为结果；失败时为错误码与错误信息。
 */
public class IntBaseBean<T> extends BaseBean<T> {

    public IntBaseBean(int value, T data) {
        super(value, "success", data);
    }

    public IntBaseBean(int error, String msg) {
        super(error, msg);
    }
}
