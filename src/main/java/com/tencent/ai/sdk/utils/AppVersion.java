/*
 * Reads the app's version name and code from the package manager once and caches them, returning
 * "1.0" for either value that could not be read.
 */
package com.tencent.ai.sdk.utils;

import android.content.pm.PackageInfo;

import com.tencent.ai.sdk.control.SpeechManager;

public class AppVersion {
	
	private static String versionName;
	private static String versionCode;

	public static void ensureLoaded() {
		if (versionCode != null && versionName != null) {
			return;
		}
        try {
            PackageInfo info =
                    SpeechManager.getApplication().getPackageManager().getPackageInfo(
                            SpeechManager.getApplication().getPackageName(), 0);
            versionName = info.versionName;
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            // On failure both stay null, so the next getter call tries the lookup again.
            versionName = null;
            versionCode = null;
        }
	}

	public static String getVersionName() {
		ensureLoaded();
		return versionName == null ? "1.0" : versionName;
	}

	public static String getVersionCode() {
		ensureLoaded();
		return versionCode == null ? "1.0" : versionCode;
	}

}
