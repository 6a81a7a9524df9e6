/*
 * Static helpers for call handling. They check whether this app's notification listener access is
 * granted, resolve a phone number to a display name, and end or answer the ringing call. Name
 * lookup uses the contacts provider when READ_CONTACTS is granted and the call log's cached name
 * otherwise; both paths return the number itself when no name is found. Call control uses a public
 * TelecomManager method on newer API levels and a reflective ITelephony call below them, each only
 * after its permission check passes.
 */
package com.lorsarex.library.notifycationlistener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationManagerCompat;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.AndPermission;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * 创建 Notification 工具类
 */
public class NotificationUtils {

    public static final String ACTION_NOTIFICATION_INFO = "ohplay.Action.NOTIFICATION_INFO";
    public static final String ACTION_MUSIC_INFO = "ohplay.Action.MUSIC_INFO";
    public static final String ACTION_MUSIC_STATUS = "ohplay.Action.MUSIC_STATUS";

    /**
     * 判断用户是否开启通知权限（服务能不能正常获取数据）
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        // True whenever any listener component of this package is enabled in settings, not only
        // one particular service.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public static String getContactNameByPhone(Context context, String incomeNumber) {
        // With contacts permission the contacts provider is queried; otherwise the lookup falls
        // back to names cached in the call log.
        if (AndPermission.hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
            return NotificationUtils.getContactNameByNumber(context, incomeNumber);
        } else {
            return NotificationUtils.getNameByPhoneNumber(context, incomeNumber);
        }
    }

    public static String getNameByPhoneNumber(Context context, String incomeNumber) {

        String contactName = null;
        // An empty or null number skips the query and is returned unchanged.
        if (!TextUtils.isEmpty(incomeNumber)) {
            Cursor cursor = null;
            try {
                // Matches the number exactly. Appending LIMIT 1 to the ascending _id sort yields
                // the earliest call-log entry for that number.
                cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        new String[]{CallLog.Calls.CACHED_NAME},
                        CallLog.Calls.NUMBER + "=?", new String[]{incomeNumber}, "_id asc LIMIT 1");
            } catch (SecurityException e) {
                // Without call-log access the query throws, the cursor stays null, and the input
                // number is returned.
                e.printStackTrace();
            }
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        contactName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                        Logger.t("MWPhoneStateListener").i("onCallStateChanged name = " + contactName + " , phoneNumber = " + incomeNumber);
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Example: a matching entry whose cached name is empty still returns the input number.
        return !TextUtils.isEmpty(contactName) ? contactName : incomeNumber;
    }


    public static void endCall(Context context) {
        // 挂断电话
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28 and later the public TelecomManager call is used, gated on
            // ANSWER_PHONE_CALLS. If a permission is missing the method does nothing and reports
            // nothing.
            if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS)) {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (telecomManager != null) {
                    boolean endCallFlag = telecomManager.endCall();
                    Logger.t("MWPhoneStateListener").i("endCall success = " + endCallFlag);
                }
            }
        } else {
            if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // Below API 28 the hidden getITelephony method of the runtime TelephonyManager
                    // class is reached by reflection; setAccessible is needed because it is not
                    // public. Any failure along the way is printed and ignored.
                    @SuppressLint("PrivateApi") Method getITelephonyMethod = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");

                    getITelephonyMethod.setAccessible(true);

                    ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(telephonyManager);
                    boolean endCallFlag = iTelephony.endCall();
                    Logger.t("MWPhoneStateListener").i("endCall success = " + endCallFlag);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void answerCall(Context context) {
        // 接听电话
        if (Build.VERSION.SDK_INT >= 26) {
            // TelecomManager.acceptRingingCall is available from API 26, so this cutoff is lower
            // than the one in endCall.
            if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS)) {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (telecomManager != null) {
                    telecomManager.acceptRingingCall();
                    Logger.t("MWPhoneStateListener").i("acceptRingingCall");
                }
            }
        } else {
            if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // Same reflective ITelephony path as endCall, here calling answerRingingCall.
                    @SuppressLint("PrivateApi") Method getITelephonyMethod = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");

                    getITelephonyMethod.setAccessible(true);

                    ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(telephonyManager);
                    iTelephony.answerRingingCall();
                    Logger.t("MWPhoneStateListener").i("answerRingingCall");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getContactNameByNumber(Context context, String incomeNumber) {
        String phoneNumber = incomeNumber;
        // The number is appended unencoded as the last path segment of the phones filter URI.
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phoneNumber);
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME};
        // Not wrapped in a try, so callers need READ_CONTACTS, which getContactNameByPhone checks
        // before calling.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String name = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Column 0 is DISPLAY_NAME, the only column in the projection; only the first
                    // matching row is read.
                    name = cursor.getString(0);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Falls back to the input number when no row or only an empty name was found.
        if (!TextUtils.isEmpty(name)) {
            phoneNumber = name;
        }
        Logger.t("MWPhoneStateListener").i("getContactNameByNumber name = " + phoneNumber);
        return phoneNumber;
    }

}
