package com.melnetor.radioplayer.baselibrary.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;

/**
 * 资源跳转：推送、Banner、消息、搜索结果等按跳转类型与跳转内容打开对应页面。
 */
public class StartResUtil {

    /** 跳转类型：网页 */
    public static final String JUMP_WEB = "1";
    /** 跳转类型：专辑详情 */
    public static final String JUMP_ALBUM = "2";
    /** 跳转类型：分类详情（亲子模式打开亲子分类，其余打开主播分类详情） */
    public static final String JUMP_CATEGORY = "3";
    /** 跳转类型：歌单详情 */
    public static final String JUMP_SONG_SHEET = "4";
    /** 跳转类型：音乐杂志文章 */
    public static final String JUMP_MAGAZINE = "5";

    private static StartResUtil instance;

    private StartResUtil() {
    }

    public static StartResUtil getInstance() {
        if (instance == null) {
            instance = new StartResUtil();
        }
        return instance;
    }

    /**
     * 按跳转类型打开页面
     *
     * @param jumpContent 跳转内容：网页为地址，其他为资源 id
     * @param jumpType    跳转类型
     * @param title       标题（网页使用）
     */
    public void manageJump(Activity activity, String jumpContent, String jumpType, String title) {
        if (activity == null || TextUtils.isEmpty(jumpContent) || TextUtils.isEmpty(jumpType)) {
            return;
        }
        switch (jumpType) {
            case JUMP_WEB:
                WebViewUtils.goWebViewAty(title, jumpContent);
                break;
            case JUMP_ALBUM:
                goAlbumDetail(parseId(jumpContent));
                break;
            case JUMP_CATEGORY:
                Bundle bundle = new Bundle();
                bundle.putLong("id", parseId(jumpContent));
                bundle.putString("title", title);
                RouteUtils.getUtilInstance().goActivity(PathUtils.ANCHOR_CATEGORY_DETAIL, bundle);
                break;
            case JUMP_SONG_SHEET:
                goSongSheetDetail(parseId(jumpContent));
                break;
            case JUMP_MAGAZINE:
                goMagazineDetail(activity, parseId(jumpContent));
                break;
            default:
                break;
        }
    }

    /**
     * 亲子模式（isBaby）下分类跳转打开亲子分类详情，其余同 manageJump
     */
    public void manageJump(Activity activity, String jumpContent, String jumpType, String title, boolean isBaby) {
        if (isBaby && JUMP_CATEGORY.equals(jumpType) && activity != null && !TextUtils.isEmpty(jumpContent)) {
            Bundle bundle = new Bundle();
            bundle.putLong("categoryId", parseId(jumpContent));
            bundle.putString("title", title);
            RouteUtils.getUtilInstance().goActivity(PathUtils.BABY_CATEGORY_DETAIL, bundle);
            return;
        }
        manageJump(activity, jumpContent, jumpType, title);
    }

    public void goAlbumDetail(long albumId) {
        RouteUtils.getUtilInstance().goActivity(PathUtils.FIND_ALBUM, "id", albumId);
    }

    public void goSongSheetDetail(long songSheetId) {
        RouteUtils.getUtilInstance().goActivity(PathUtils.FIND_SONG_SHEET, "id", songSheetId);
    }

    public void goMagazineDetail(Activity activity, long articleId) {
        RouteUtils.getUtilInstance().goActivity(PathUtils.MUSIC_MAGAZINE_WEB, "id", String.valueOf(articleId));
    }

    /**
     * 记录当前选中的蓝牙设备（以蓝牙地址作为设备 UID）
     */
    public static void putSelectDeviceUID(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        PreferenceUtils.getInstance(ApplicationUtils.getContext()).putSelectDeviceUID(device.getAddress());
    }

    /**
     * 打开手表首页
     */
    public static void goWatchActivity(Context context) {
        RouteUtils.getUtilInstance().goActivity(PathUtils.WATCHES_HOME);
    }

    /**
     * 提示用户去系统设置里打开 / 配对蓝牙
     */
    public static void showGoBlueSettingDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("请前往系统设置打开蓝牙并连接设备")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS)))
                .show();
    }

    private static long parseId(String content) {
        try {
            return Long.parseLong(content.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
