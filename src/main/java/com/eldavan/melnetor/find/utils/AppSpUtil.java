package com.eldavan.melnetor.find.utils;

import android.content.Context;

/**
 * Flags of the find module kept in the app's shared preferences.
 */
public class AppSpUtil {
    private static final String SP_NAME = "find_app_sp";
    private static final String BABY_INFO_FLAG = "baby_info_flag";

    /** Whether the baby's info has been filled in, so the kids channel can open directly. */
    public static boolean getBabyInfoFlag(Context context, boolean defValue) {
        return getFlag(context, BABY_INFO_FLAG, defValue);
    }

    public static void putBabyInfoFlag(Context context, boolean value) {
        putFlag(context, BABY_INFO_FLAG, value);
    }

    /** Kids channel: exit confirmation and the guide dialog's choices (which device the child has). */

    public static boolean getBabyExitFlag(Context context, boolean defValue) {
        return getFlag(context, "baby_exit_flag", defValue);
    }

    public static void putBabyExitFlag(Context context, boolean value) {
        putFlag(context, "baby_exit_flag", value);
    }

    public static boolean getBGEnterFlag(Context context, boolean defValue) {
        return getFlag(context, "bg_enter_flag", defValue);
    }

    public static void putBGEnterFlag(Context context, boolean value) {
        putFlag(context, "bg_enter_flag", value);
    }

    public static boolean getBGNoRoleFlag(Context context, boolean defValue) {
        return getFlag(context, "bg_no_role_flag", defValue);
    }

    public static void putBGNoRoleFlag(Context context, boolean value) {
        putFlag(context, "bg_no_role_flag", value);
    }

    public static boolean getBGFlagForEar(Context context, boolean defValue) {
        return getFlag(context, "bg_flag_for_ear", defValue);
    }

    public static void putBGFlagForEar(Context context, boolean value) {
        putFlag(context, "bg_flag_for_ear", value);
    }

    public static boolean getBGFlagSmallTail(Context context, boolean defValue) {
        return getFlag(context, "bg_flag_small_tail", defValue);
    }

    public static void putBGFlagSmallTail(Context context, boolean value) {
        putFlag(context, "bg_flag_small_tail", value);
    }

    public static boolean getBGFlagP6(Context context, boolean defValue) {
        return getFlag(context, "bg_flag_p6", defValue);
    }

    public static void putBGFlagP6(Context context, boolean value) {
        putFlag(context, "bg_flag_p6", value);
    }

    public static boolean getBGFlagXWZ(Context context, boolean defValue) {
        return getFlag(context, "bg_flag_xwz", defValue);
    }

    public static void putBGFlagXWZ(Context context, boolean value) {
        putFlag(context, "bg_flag_xwz", value);
    }

    public static boolean getBGFlagForCNK(Context context, boolean defValue) {
        return getFlag(context, "bg_flag_for_cnk", defValue);
    }

    public static void putBGFlagForCNK(Context context, boolean value) {
        putFlag(context, "bg_flag_for_cnk", value);
    }

    public static boolean getBGFlagForP5(Context context, boolean defValue) {
        return getFlag(context, "bg_flag_for_p5", defValue);
    }

    public static void putBGFlagForP5(Context context, boolean value) {
        putFlag(context, "bg_flag_for_p5", value);
    }

    public static boolean getBGFlagB612(Context context, boolean defValue) {
        return getFlag(context, "bg_flag_b612", defValue);
    }

    public static void putBGFlagB612(Context context, boolean value) {
        putFlag(context, "bg_flag_b612", value);
    }

    private static boolean getFlag(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    private static void putFlag(Context context, String key, boolean value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
