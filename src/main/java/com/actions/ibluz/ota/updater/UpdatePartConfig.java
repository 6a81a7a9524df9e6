package com.actions.ibluz.ota.updater;

import android.util.Xml;

import com.actions.ibluz.ota.data.xml.XmlPartConfig;
import com.actions.ibluz.ota.data.xml.XmlPartParam;
import com.actions.ibluz.ota.data.xml.XmlPartSub;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 升级分区配置，来自OTA.xml或内置分区表
 * <pre>
 * &lt;ota&gt;
 *   &lt;part id="16" desc="..."&gt;
 *     &lt;param type="1" maxSize="0x100000"/&gt;
 *     &lt;sub name="alarm1.mp3"/&gt;
 *   &lt;/part&gt;
 * &lt;/ota&gt;
 * </pre>
 * A part with sub files is a file part; the others are firmware parts.
 */
public class UpdatePartConfig {
    private final List<XmlPartConfig> partConfigs;

    public UpdatePartConfig(InputStream is) throws Exception {
        partConfigs = new ArrayList<>();
        try {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        String desc = null;
        int partId = -1;
        XmlPartParam param = null;
        List<XmlPartSub> subs = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("part".equals(tag)) {
                    partId = Integer.decode(parser.getAttributeValue(null, "id"));
                    desc = parser.getAttributeValue(null, "desc");
                    param = null;
                    subs = null;
                } else if ("param".equals(tag)) {
                    String type = parser.getAttributeValue(null, "type");
                    param = new XmlPartParam(type == null ? 1 : Integer.decode(type),
                            parser.getAttributeValue(null, "maxSize"));
                } else if ("sub".equals(tag)) {
                    if (subs == null) {
                        subs = new ArrayList<>();
                    }
                    subs.add(new XmlPartSub(parser.getAttributeValue(null, "name")));
                }
            } else if (event == XmlPullParser.END_TAG && "part".equals(parser.getName())) {
                partConfigs.add(new XmlPartConfig(desc, partId, param, subs));
            }
            event = parser.next();
        }
        } finally {
            is.close();
        }
    }

    public UpdatePartConfig(List<XmlPartConfig> partConfigs) {
        this.partConfigs = partConfigs;
    }

    private XmlPartConfig find(int partId) {
        for (XmlPartConfig config : partConfigs) {
            if (config.getPartId() == partId) {
                return config;
            }
        }
        return null;
    }

    /**
     * 0 for a part that is not configured.
     */
    public int getPartMaxSize(int partId) {
        XmlPartConfig config = find(partId);
        if (config == null || config.getParam() == null) {
            return 0;
        }
        return config.getParam().getMaxSize();
    }

    public boolean isValidFilePartId(int partId) {
        XmlPartConfig config = find(partId);
        return config != null && config.getSubs() != null;
    }

    public boolean isValidFilePartSize(int partId, int size) {
        return size <= getPartMaxSize(partId);
    }

    public boolean isValidFilePartFileName(int partId, String fileName) {
        return getPartFileNames(partId).contains(fileName);
    }

    public List<String> getPartFileNames(int partId) {
        List<String> names = new ArrayList<>();
        XmlPartConfig config = find(partId);
        if (config != null && config.getSubs() != null) {
            for (XmlPartSub sub : config.getSubs()) {
                names.add(sub.getName());
            }
        }
        return names;
    }
}
