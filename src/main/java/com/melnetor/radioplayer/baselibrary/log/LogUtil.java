/*
 * Static logging helpers that send each message to two sinks, the Logger library and
 * PrintLogHelper, unless isRelease is set, in which case every logging method returns before doing
 * any work. Most methods build a tag from the calling code's class, method and line via
 * generateTag, using it either as the log tag or, when the caller supplies its own tag, as a
 * prefix inside the message. Variants taking a Throwable either append its stack trace text or
 * pass the Throwable itself to Logger or Log.wtf. getBundleContent is a separate formatter that
 * ignores isRelease.
 */
package com.melnetor.radioplayer.baselibrary.log;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lorsarex.logger.Level;
import com.lorsarex.logger.PrintLogHelper;
import com.melnetor.radioplayer.baselibrary.application.BaseApplication;
import com.orhanobut.logger.Logger;

public class LogUtil {
    /**
     * When non-empty, generateTag prepends this and a colon, e.g. prefix "app" turns
     * "Player.play(L:42)" into "app:Player.play(L:42)"; it is public and mutable, so a change
     * affects every later call.
     */
    public static String customTagPrefix = "";
    /**
     * Private so LogUtil is never instantiated; all members are static.
     */
    private LogUtil() {
    }
    /**
     * Evaluated once at class initialisation from BaseApplication.getSdkKeyFlag(); the field is
     * public and non-final, so it can also be set directly. When true, every logging method
     * returns at once.
     */
    public static boolean isRelease = BaseApplication.getSdkKeyFlag();
    private static String generateTag() {
        // Frame 0 is generateTag and frame 1 the LogUtil method that called it, so index 2 is the
        // code that called LogUtil; this holds only while each public method calls generateTag
        // directly, as any helper in between would shift the frame.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // Keeps only the simple class name, and nested classes keep their $ part, e.g.
        // com.a.Player$Inner becomes Player$Inner.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
        return tag;
    }


    /**
     * 通用的接口
     * @param content
     */
    public static void d(String content){
        // Uses the fixed tag "kiwi" and no caller location; logcat gets the message at info level
        // while PrintLogHelper records it as debug.
        if(isRelease)
            return;
        Log.i("kiwi",content);
        PrintLogHelper.getInstance().log(Level.D,"kiwi", content);
    }

    public static void debug(String content) {
        // Logs under the fixed tag "terry_log", with the caller location in front of the message.
        if(isRelease)
            return;
        String tagName = generateTag();
        Logger.t("terry_log").d(tagName + "  " + content);
        PrintLogHelper.getInstance().log(Level.D,"terry_log",tagName + "  " + String.valueOf(content));
    }

    public static void d(String tag, String content) {
        // The given tag names the log in both sinks, and the generated caller location goes in
        // front of the message.
        if(isRelease)
            return;
        String tagName = generateTag();
        Logger.t(tag).d(tagName + "  " + content);
        PrintLogHelper.getInstance().log(Level.D,tag,tagName + "  " + String.valueOf(content));
    }

    public static void d(String content, Throwable tr) {
        // Writes only to Logger, using the caller location as the tag and appending the stack
        // trace text to the message.
        if(isRelease)
            return;
        Logger.t(generateTag()).d(content + " " +
                Log.getStackTraceString(tr));
    }



    public static void e(String content) {
        // The caller location serves as the tag in both sinks and the message is passed unchanged.
        if(isRelease)
            return;
        String tagName = generateTag();
        Logger.t(tagName).e(content);
        PrintLogHelper.getInstance().log(Level.E,tagName, content);
    }

    public static void e(String tag, String content) {
        if(isRelease)
            return;
        String tagName = generateTag();
        Logger.t(tag).e(tagName + "  " + content);
        PrintLogHelper.getInstance().log(Level.E,tag,tagName + "  " + String.valueOf(content));
    }


    public static void e(String content, Throwable tr) {
        // Logger receives the Throwable itself, while PrintLogHelper receives only the message
        // text.
        if(isRelease)
            return;
        String tagName = generateTag();
        Logger.t(tagName).e(tr, content);
        PrintLogHelper.getInstance().log(Level.E,tagName, content);
    }

    public static void e(String tag, String content, Throwable tr) {
        // Same split between Logger and PrintLogHelper as above, but under the given tag with the
        // caller location prefixed to the message.
        if(isRelease)
            return;
        String tagName = generateTag();
        Logger.t(tag).e(tr, tagName + "  " + content);
        PrintLogHelper.getInstance().log(Level.E,tag,tagName + "  " + String.valueOf(content));
    }

    public static void i(String content) {
        if(isRelease)
            return;
        String tagName = generateTag();
        Logger.t(tagName).i(content);
        PrintLogHelper.getInstance().log(Level.I,tagName, content);
    }

    public static void i(String tag, String content) {
        if(isRelease)
            return;
        String tagName = generateTag();
        Logger.t(tag).i(tagName + "  " + content);
        PrintLogHelper.getInstance().log(Level.I,tag,tagName + "  " + String.valueOf(content));
    }

    public static void i(String content, Throwable tr) {
        // Both sinks get the message followed by two spaces and the stack trace text.
        if(isRelease)
            return;
        String tagName = generateTag();
        String contentOther = content + "  " + Log.getStackTraceString(tr);
        Logger.t(tagName).i(contentOther);
        PrintLogHelper.getInstance().log(Level.I,tagName, String.valueOf(contentOther));
    }

    public static void v(String content) {
        if(isRelease)
            return;
        String tagName = generateTag();
        Logger.t(tagName).v(content);
        PrintLogHelper.getInstance().log(Level.V,tagName, content);
    }

    public static void v(String content, Throwable tr) {
        // Same message layout as i(String, Throwable), logged at verbose level.
        if(isRelease)
            return;
        String tagName = generateTag();
        String contentOther = content + "  " + Log.getStackTraceString(tr);
        Logger.t(tagName).v(contentOther);
        PrintLogHelper.getInstance().log(Level.V,tagName, String.valueOf(contentOther));
    }

    public static void w(String content) {
        if(isRelease)
            return;
        String tagName = generateTag();
        Logger.t(tagName).w(content);
        PrintLogHelper.getInstance().log(Level.W,tagName, content);
    }

    public static void w(String tag, String content) {
        if(isRelease)
            return;
        String tagName = generateTag();
        Logger.t(tag).w(tagName + "   " + content);
        PrintLogHelper.getInstance().log(Level.W,tag,tagName + "  " + String.valueOf(content));
    }

    public static void w(String content, Throwable tr) {
        // Same message layout as i(String, Throwable), logged at warning level.
        if(isRelease)
            return;
        String tagName = generateTag();
        String contentOther = content + "  " + Log.getStackTraceString(tr);
        Logger.t(tagName).w(contentOther);
        PrintLogHelper.getInstance().log(Level.W,tagName, String.valueOf(contentOther));
    }

    public static void w(Throwable tr) {
        // The logged message is the stack trace text alone.
        if(isRelease)
            return;
        String tagName = generateTag();
        String content =  Log.getStackTraceString(tr);
        Logger.t(tagName).w(content);
        PrintLogHelper.getInstance().log(Level.W,tagName, String.valueOf(content));
    }

    public static void wtf(String content) {
        // Goes to Log.wtf rather than Logger, and PrintLogHelper records it at error level.
        if(isRelease)
            return;
        String tagName = generateTag();
        Log.wtf(tagName,content);
        PrintLogHelper.getInstance().log(Level.E,tagName, content);
    }

    public static void wtf(String content, Throwable tr) {
        // Here content serves as the tag for both Log.wtf and PrintLogHelper, no caller location
        // is generated, and the logged message is the stack trace text.
        if(isRelease)
            return;
        Log.wtf(content,tr);
        String contentOther = Log.getStackTraceString(tr);
        String tagName = content;
        PrintLogHelper.getInstance().log(Level.E,tagName, String.valueOf(contentOther));
    }

    public static void wtf(Throwable tr) {
        // Logs the Throwable under the caller-location tag, and PrintLogHelper gets its stack
        // trace text at error level.
        if(isRelease)
            return;
        String tagName = generateTag();
        Log.wtf(tagName,tr);
        String content = Log.getStackTraceString(tr);
        PrintLogHelper.getInstance().log(Level.E,tagName, String.valueOf(content));
    }

    /**
     * Bundle转String
     *
     * @param bundle
     * @return
     */
    public static String getBundleContent(Bundle bundle) {

        // Not guarded by isRelease, so it formats even when logging is off; a null bundle yields
        // this placeholder instead of an exception.
        if (bundle == null) {
            return "bundle is null";
        }

        // For an empty bundle only this header line is returned.
        StringBuilder stringBuilder = new StringBuilder("Bundle Content : \n");
        for (String key : bundle.keySet()) {
            // String.valueOf turns a null value into "null"; e.g. keys id=5 and name=null give
            // "Bundle Content : \nid:5\nname:null\n", in keySet iteration order.
            String value = String.valueOf(bundle.get(key));
            stringBuilder.append(key + ":" + value + "\n");
        }
        return stringBuilder.toString();
    }
}
