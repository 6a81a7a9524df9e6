package com.melnetor.radioplayer.baselibrary.network;

/**
 * 网络类型；AUTO 用于注解时表示任意网络变化都回调
 */
public enum NetType {
    AUTO,
    WIFI,
    MOBILE,
    NONE
}
