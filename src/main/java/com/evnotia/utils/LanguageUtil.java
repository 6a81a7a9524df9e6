/*
 * Holds the user-visible texts of the update flow in public static fields, which other classes
 * such as UpdateDialog read at the moment they build their UI. init first sets built-in defaults
 * through initDef, switching to English when isChinese is false and otherwise keeping the current
 * values, which start as the Chinese initializers. It then replaces each text that has a
 * same-named string resource in the host package's R.string, found by reflection through
 * getString. init should therefore run before any update UI is shown.
 */
package com.evnotia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.melnetor.radioplayer.baselibrary.util.ReflectUtil;

public class LanguageUtil {
    private static final String TAG = "LanguageUtil";

    /**
     * R.string 中可覆盖默认文案的字段名
     */
    private static final String FIELD_STRING_UPDATE_TITLE = "UpdateTitle";
    private static final String FIELD_STRING_UPDATE_MESSAGE = "UpdateMessage";
    private static final String FIELD_STRING_UPDATE_NOW = "UpdateNow";
    private static final String FIELD_STRING_NOT_NOW = "NotNow";

    private static final String FIELD_STRING_DOWNLOAD_START = "DownloadStart";
    private static final String FIELD_STRING_DOWNLOAD_FINISHED = "DownloadFinished";
    private static final String FIELD_STRING_DOWNLOAD_FAILED = "DownloadFailed,Please try again later.";

    private static final String FIELD_STRING_APP_UPDATE = "AppUpdate";

    // 对话框
    public static String TEXT_DIALOG_TITLE = "发现新版本";
    /**
     * Contains a %1$s placeholder, so any code that uses this text as a format must supply one
     * argument.
     */
    public static String TEXT_DIALOG_MESSAGE = "更新内容：\n%1$s";
    public static String TEXT_DIALOG_POSITIVE_BTN = "马上更新";
    public static String TEXT_DIALOG_NEGATIVE_BTN = "暂时不用";
    /**
     * Shown in place of the negative label for a forced update; neither initDef nor init changes
     * it, so it is the same in every language.
     */
    public static String TEXT_DIALOG_NEGATIVE_BTN_FORCE = "退出App";
    public static String TEXT_DIALOG_TITLE_FORMAT = "更新%1$s";

    //其他
    public static String TEXT_DOWNLOAD_START = "开始下载";
    public static String TEXT_DOWNLOADING = "正在下载……";
    public static String TEXT_DOWNLOAD_FINISHED = "下载完成";
    public static String TEXT_DOWNLOAD_FAILED = "下载失败,请稍后重试";
    /**
     * The install texts and TEXT_DIALOG_TITLE_FORMAT are never touched by initDef or init.
     */
    public static String TEXT_INSTALL_STARTING = "正在安装...";
    public static String TEXT_INSTALL_FINISHED = "安装完成";
    public static String TEXT_INSTALL_FAILED = "安装失败";
    public static String TEXT_VERSION_UPDATE = "版本更新";


    /**
     * initDef runs first so that each later getString call receives the language default as its
     * fallback.
     */
    public static void init(String packageName, Context context, boolean isChinese) {
        initDef(isChinese);
        Class rString = ReflectUtil.findClassInR(packageName, "string");

        // All lookups share one try, so an exception in one of them stops the rest: fields already
        // assigned keep their resource values and the remaining ones keep their defaults.
        try {
            TEXT_DIALOG_TITLE = getString(context, rString, FIELD_STRING_UPDATE_TITLE, TEXT_DIALOG_TITLE);
            TEXT_DIALOG_MESSAGE = getString(context, rString, FIELD_STRING_UPDATE_MESSAGE, TEXT_DIALOG_MESSAGE);
            TEXT_DIALOG_POSITIVE_BTN = getString(context, rString, FIELD_STRING_UPDATE_NOW, TEXT_DIALOG_POSITIVE_BTN);
            TEXT_DIALOG_NEGATIVE_BTN = getString(context, rString, FIELD_STRING_NOT_NOW, TEXT_DIALOG_NEGATIVE_BTN);

            TEXT_DOWNLOAD_FINISHED = getString(context, rString, FIELD_STRING_DOWNLOAD_FINISHED, TEXT_DOWNLOAD_FINISHED);
            TEXT_DOWNLOAD_FAILED = getString(context, rString, "DownloadFailed", TEXT_DOWNLOAD_FAILED);
            TEXT_VERSION_UPDATE = getString(context, rString, FIELD_STRING_APP_UPDATE, TEXT_VERSION_UPDATE);
            TEXT_DOWNLOAD_START = getString(context, rString, FIELD_STRING_DOWNLOAD_START, TEXT_DOWNLOAD_START);
        } catch (NoSuchFieldException e) {
            // Failures are only logged at debug level or dropped, so init passes no Exception on
            // to its caller.
            Log.d(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Log.d(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.d(TAG, e.getMessage());
        } catch (Resources.NotFoundException e) {
            Log.d(TAG, e.getMessage());
        } catch (Exception ignored) {

        }
    }

    /**
     * When isChinese is true nothing changes here. TEXT_DOWNLOADING is only set in this method,
     * because init has no resource name for it.
     */
    private static void initDef(boolean isChinese) {
        if (!isChinese) {
            TEXT_DIALOG_TITLE = "New Version";
            TEXT_DIALOG_MESSAGE = "New version found, Update now?";
            TEXT_DIALOG_POSITIVE_BTN = "Update now";
            TEXT_DIALOG_NEGATIVE_BTN = "Not now";

            TEXT_DOWNLOAD_FINISHED = "Download Finished";
            TEXT_DOWNLOAD_FAILED = "Download Failed";
            TEXT_DOWNLOAD_START = "Download start";

            TEXT_VERSION_UPDATE = "Version update";

            TEXT_DOWNLOADING = "Downloading……";
        }
    }

    /**
     * Resolves filedName to an id in rString through ReflectUtil and loads that string from the
     * context's resources; an id that is not positive counts as absent, so defValue is returned.
     * Example: if the lookup of UpdateNow yields 0, the default label comes back unchanged.
     */
    private static String getString(Context context, Class rString, String filedName, String defValue)
            throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException, Resources.NotFoundException {
        int id = ReflectUtil.getIntInClassR(context, rString, filedName);
        return id > 0 ? context.getResources().getString(id) : defValue;
    }
}
