package com.melnetor.radioplayer.baselibrary.util;

/**
 * 公共常量
 */
public class ConstantUtils {

    /** 没有选中设备时（手机本地播放）使用的设备 UID */
    public static final String DEFAULT_DEVICE_UID = "default_device_uid";

    /** 频道名称，按频道序号取值（闹钟选择频道等） */
    public static final String[] channelNames = {
            "频道0", "频道1", "频道2", "频道3", "频道4", "频道5", "频道6", "频道7", "频道8", "频道9"
    };

    /** 当前是否在播放亲子内容 */
    public static boolean babyPlay = false;
}
