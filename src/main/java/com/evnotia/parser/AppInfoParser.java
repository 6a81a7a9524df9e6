/*
 * Contract for turning check-update JSON text into a VersionEntity, implemented by DefaultParser.
 */
package com.evnotia.parser;

import com.evnotia.bean.VersionEntity;

/**
 * 自定义Json解析接口
 */

public interface AppInfoParser {
    public VersionEntity parse(String json);
}
