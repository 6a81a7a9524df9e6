package com.actions.ibluz.ota.data.xml;

/**
 * 分区参数：类型和允许的最大大小（十六进制或十进制写法，如"0x10000"）
 */
public class XmlPartParam {
    private final int type;
    private final int maxSize;

    public XmlPartParam(int type, String maxSize) {
        this.type = type;
        this.maxSize = maxSize == null ? 0 : Integer.decode(maxSize.trim());
    }

    public int getMaxSize() {
        return maxSize;
    }
}
