package com.evnotia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的 apk：installApk 交给系统安装界面，installApkAuto 用 pm 静默安装（需要系统权限）。
 */
public class ApkInstaller {

    public static void installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 7.0 及以上不能把 file:// 交给其他应用，改用 FileProvider 的 content://
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, "com.melnetor.radioplayer.ohplay.fileprovider", new File(filePath))
                : Uri.fromFile(new File(filePath));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static boolean installApkAuto(Context context, String filePath) {
        try {
            Process process = new ProcessBuilder("pm", "install", "-r", filePath).redirectErrorStream(true).start();
            return process.waitFor() == 0;
        } catch (Exception e) {
            UpdateLog.e("ApkInstaller", "installApkAuto failed: " + e.getMessage());
            return false;
        }
    }
}
