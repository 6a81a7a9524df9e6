/*
 * Static wrappers around SharedPreferences that use two private-mode files: "magicConfig" for the
 * plain methods and "magic_setting" for the Sp-named ones. Each put opens an editor, writes one
 * key and commits it synchronously; each get returns the stored value or the caller's default. A
 * value must be read back with the getter for the same file, because a key put in one file is not
 * visible in the other. clear empties only "magicConfig".
 */
package com.melnetor.radio.magichttplibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的工具类
 */
public class MagicSPUtil {


    private static final String fileName = "magicConfig";
    private static final int mode = Context.MODE_PRIVATE;
    /**
     * Unlike fileName, this name is public.
     */
    public static final String spName = "magic_setting";




    // ============================================ Boolean ============================================
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(fileName, mode).edit();
        preferences.putBoolean(key, value);
        // commit writes to disk synchronously and blocks the calling thread until it finishes.
        preferences.commit();
    }
    public static void putSpBoolean(Context context, String key, boolean value) {
        // Writes to "magic_setting", so getBoolean, which reads "magicConfig", will not see this
        // key.
        SharedPreferences.Editor preferences = context.getSharedPreferences(spName, mode).edit();
        preferences.putBoolean(key, value);
        preferences.commit();
    }

    // ============================================ Int ============================================
    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(fileName, mode).edit();
        preferences.putInt(key, value);
        preferences.commit();
    }

    // ============================================ String ============================================
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(fileName, mode).edit();
        preferences.putString(key, value);
        preferences.commit();
    }

    public static void putSpString(Context context, String key, String value) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(spName, mode).edit();
        preferences.putString(key, value);
        preferences.commit();
    }
    // ============================================ Long ============================================
    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(fileName, mode).edit();
        preferences.putLong(key, value);
        preferences.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, mode);
        // Returns defValue when the key is absent; a value of another type stored under the key
        // makes SharedPreferences throw ClassCastException.
        return preferences.getBoolean(key, defValue);
    }

    public static boolean getSpBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(spName, mode);
        return preferences.getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, mode);
        return preferences.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, mode);
        return preferences.getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        // Only the two String getters check for a null context, and they return "" rather than
        // defValue, so getString(null, k, "x") gives "". The other methods would throw on a null
        // context.
        if (context == null){
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(fileName, mode);
        return preferences.getString(key, defValue);
    }

    public static String getSpString(Context context, String key, String defValue) {
        if (context == null){
            return "";
        }
        // Reads from "magic_setting", which pairs with putSpString.
        SharedPreferences preferences = context.getSharedPreferences(spName, mode);
        return preferences.getString(key, defValue);
    }
    public static void clear(Context context) {
        // Logged at error level through MagicLog, so it appears only while isDebug is true.
        MagicLog.e("MagicSPUtil clearAll");
        SharedPreferences.Editor preferences = context.getSharedPreferences(fileName, mode).edit();
        // Removes every key in "magicConfig"; keys in "magic_setting" survive.
        preferences.clear();
        preferences.commit();
    }


}
