package com.evnotia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装下载好的 apk：installApk 交给系统安装界面，installApkAuto 用 pm 静默安装（需要系统权限）。
 */
public class ApkInstaller {

    public static void installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
