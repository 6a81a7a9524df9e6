/*
 * Parses update-check JSON into a VersionEntity with org.json. parse reads the top-level data
 * object, wraps it in a VersionBody, and passes its update object to parserVersion. parserVersion
 * builds a Version from the optional force, notice and quiet entries through parserInfo. Missing
 * keys leave the matching fields unset rather than failing.
 */
package com.evnotia.parser;

import android.text.TextUtils;

import com.evnotia.bean.Version;
import com.evnotia.bean.VersionBody;
import com.evnotia.bean.VersionEntity;
import com.evnotia.bean.VersionInfo;
import com.evnotia.utils.UpdateLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认实现Json解析,如果需要用其他框架,可以去实现 {@link AppInfoParser}接口
 */

public class DefaultParser implements AppInfoParser {
    private static final String MSG = "msg";
    private static final String RET = "ret";
    private static final String CONTENT = "content";
    private static final String STATUS = "status";
    private static final String INFO = "info";

    @Override
    public VersionEntity parse(String json) {
        // Null or empty input gives null, the same result as malformed JSON below.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        VersionEntity update = new VersionEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or JSON-null data key gives an entity with no body, msg or err, which is
            // distinct from the null returned on errors.
            JSONObject responseObject = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");

            // 返回为空
            if (responseObject == null) {
                return update;
            }

            VersionBody data = new VersionBody();
            update.setData(data);

            if (!responseObject.isNull("update")) {
                Version version = parserVersion(responseObject.getJSONObject("update"));
                data.setUpdate(version);
            }

            // msg and err are read from inside data, not from the top level, and are stored on the
            // entity itself.
            if (!responseObject.isNull("msg")) {
                update.setMsg(responseObject.getString("msg"));
            }
            if (!responseObject.isNull("err")) {
                update.setErr(responseObject.getInt("err"));
            }

        } catch (JSONException e) {
            // A type mismatch or a missing required key anywhere below aborts the whole parse with
            // null.
            UpdateLog.d("DefaultParser", e.getMessage());
            return null;
        }
        return update;
    }

    private Version parserVersion(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Version version = new Version();
        if (!json.isNull("force")) {
            VersionInfo force = parserInfo(json.getJSONObject("force"));
            version.setForce(force);
        }
        if (!json.isNull("notice")) {
            VersionInfo force = parserInfo(json.getJSONObject("notice"));
            version.setNotice(force);
        }
        if (!json.isNull("quiet")) {
            VersionInfo force = parserInfo(json.getJSONObject("quiet"));
            version.setQuiet(force);
        }
        return version;
    }

    private VersionInfo parserInfo(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        // An entry counts only when both info and url are present, and then id, ver and add_time
        // are required too, with a missing one throwing out to parse; for example {"ver":"2"} on
        // its own gives null.
        if (!json.isNull("info") && !json.isNull("url")) {
            VersionInfo versionInfo = new VersionInfo();
            int id = json.getInt("id");
            String ver = json.getString("ver");
            String info = json.getString("info");
            String add_time = json.getString("add_time");
            String url = json.getString("url");

            versionInfo.setId(id);
            versionInfo.setVer(ver);
            versionInfo.setInfo(info);
            versionInfo.setAdd_time(add_time);
            versionInfo.setUrl(url);
            return versionInfo;
        }
        return null;
    }
}
