package com.actions.ibluz.ota.data.xml;

/**
 * 分区内的一个文件名
 */
public class XmlPartSub {
    private final String name;

    public XmlPartSub(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
