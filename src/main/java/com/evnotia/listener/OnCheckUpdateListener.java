/*
 * Callback for a finished update check, reporting a status from UpdateStatus, whether the check
 * ran silently, and the parsed result.
 */
package com.evnotia.listener;

import com.evnotia.bean.VersionEntity;

/**
 * 检查更新返回监听
 */
public interface OnCheckUpdateListener {

    boolean onCheckResult(int status, boolean isSilence, VersionEntity versionEntity);

    final class UpdateStatus {
        public final static int YES = 101;
        public final static int NO = 102;
        public final static int ERROR = 103;
    }
}
