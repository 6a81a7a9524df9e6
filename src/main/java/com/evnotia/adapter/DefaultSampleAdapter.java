/*
 * Turns a parsed VersionEntity into the IVersionAdapter view that UpdateAgent reads. The
 * constructor keeps one VersionInfo from the response's update section, and only when the error
 * code is 0. It prefers force, then notice, then quiet. The getters all read that one choice and
 * return empty text when nothing was kept. Only the force branch sets isForce.
 */
package com.evnotia.adapter;

import android.text.TextUtils;

import com.evnotia.bean.Version;
import com.evnotia.bean.VersionBody;
import com.evnotia.bean.VersionEntity;
import com.evnotia.bean.VersionInfo;
import com.evnotia.utils.UpdateLog;

public class DefaultSampleAdapter extends IVersionAdapter {

    private static final String TAG = "DefaultSampleAdapter";
    private VersionInfo version;
    private boolean isForce;

    public DefaultSampleAdapter(VersionEntity entity) {
        if (entity == null) {
            UpdateLog.e("UpdateEngine", "json解析错误！");
        } else {
            VersionBody data = entity.getData();
            UpdateLog.e("UpdateEngine", "entity.getErr()" + entity.getErr());
            // A missing body, a nonzero error code or an absent update section leaves version
            // null. The three string getters then return empty text, so UpdateAgent classifies the
            // result as no update.
            if (data != null && entity.getErr() == 0 && data.getUpdate() != null) {
                Version update = data.getUpdate();
                if (update.getForce() != null) {
                    version = update.getForce();
                    isForce = true;
                } else if (update.getNotice() != null) {
                    version = update.getNotice();
                } else if (update.getQuiet() != null) {
                    version = update.getQuiet();
                }
            }
        }
    }

    @Override
    public String getVersionDescription() {
        return version == null ? "" : version.getInfo();
    }

    @Override
    public String getDownloadUrl() {
        String downloadUrl = "";
        if (version != null && !TextUtils.isEmpty(version.getUrl())) {
            downloadUrl = version.getUrl();
        } else {
            UpdateLog.e("UpdateEngine", "获取下载链接失败");
        }
        return downloadUrl;
    }

    @Override
    public String getVersionNumber() {
        return version == null ? "" : version.getVer();
    }

    @Override
    public boolean isForce() {
        return isForce;
    }
}
