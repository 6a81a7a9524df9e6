package com.actions.ibluz.ota.data.xml;

import java.util.List;

/**
 * 一个分区的配置：说明、分区id、参数和分区内的文件
 */
public class XmlPartConfig {
    private final String description;
    private final int partId;
    private final XmlPartParam param;
    private final List<XmlPartSub> subs;

    public XmlPartConfig(String description, int partId, XmlPartParam param, List<XmlPartSub> subs) {
        this.description = description;
        this.partId = partId;
        this.param = param;
        this.subs = subs;
    }

    public int getPartId() {
        return partId;
    }

    public XmlPartParam getParam() {
        return param;
    }

    public List<XmlPartSub> getSubs() {
        return subs;
    }
}
