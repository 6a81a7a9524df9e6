package com.example.flutter_w1.notification.weixin;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;

public class NotificationUtils {


    /**
     * Action strings defined here for broadcasts carrying notification and music info.
     */
    public static final String ACTION_NOTIFICATION_INFO = "ohplay.Action.NOTIFICATION_INFO";
    public static final String ACTION_MUSIC_INFO = "ohplay.Action.MUSIC_INFO";
    public static final String ACTION_MUSIC_STATUS = "ohplay.Action.MUSIC_STATUS";

    /**
     * 获取电话通讯录联系人姓名
     *
     * @param context     上下文对象
     * @param phoneNumber 联系人电话
     * @return
     */
    public static String getContactNameByPhone(Context context, String phoneNumber) {
        String name = null;

        // With contact permission, the contacts provider is used. Otherwise, the name cached in
        // the call log is used.
        if (AndPermission.hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
            name = NotificationUtils.getContactNameByNumber(context, phoneNumber);
        } else {
            name = getNameByPhoneNumber(context, phoneNumber);
        }

        return name;
    }


    /**
     * 根据手机号查询手机联系人名字
     *
     * @param context
     * @param phoneNumber 手机号
     * @return 手机联系人
     */
    public static String getContactNameByNumber(Context context, String phoneNumber) {

        //获取联系人内容解析者
        //"content://com.android.contacts/data/phones/filter/" + 你需要查询的号码
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phoneNumber);
        ContentResolver resolver = context.getContentResolver();
        //内容访问者，指定需要返回那些内容，如果为null则表示返回全部内容
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        //默认的排序规则
        String sortOrder = null;
        Cursor cursor = resolver.query(uri, //查询的URi
                projection, //映射
                null, //查询的条件
                null, //条件参数
                sortOrder); //排列顺序
        String name = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    //获取联系人名字
                    name = (cursor.getString(0));
                }

                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // Returns the input number when no display name is found, so callers get null only if
        // phoneNumber was null.
        return !TextUtils.isEmpty(name) ? name : phoneNumber;
    }

    /**
     * 根据电话号码获取联系人姓名
     *
     * @param context
     * @param phoneNumber
     *
     * @return
     */
    public static String getNameByPhoneNumber(Context context, String phoneNumber) {
        String strPersonName = "";

        if (!TextUtils.isEmpty(phoneNumber)) {
            try {
                ContentResolver resolver = context.getContentResolver();
                //内容访问者，指定需要返回那些内容，如果为null则表示返回全部内容
                String[] projection = new String[]{CallLog.Calls.CACHED_NAME};
                //默认的排序规则
                String sortOrder = "_id asc LIMIT 1";
                // Exact match on the stored number. Differently formatted numbers will not match.
                String selection = CallLog.Calls.NUMBER + "=?";
                String[] selectionArgs = new String[]{phoneNumber};

                Cursor cursor = resolver.query(  CallLog.Calls.CONTENT_URI,
                        projection, selection, selectionArgs,
                        sortOrder);

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            //获取联系人姓名
                            strPersonName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                        }

                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
        }


        // As with the contacts lookup, an empty result falls back to the number passed in.
        return !TextUtils.isEmpty(strPersonName) ? strPersonName : phoneNumber;
    }

    public static void endCall(Context context) {
        // API 28 and later use TelecomManager and require ANSWER_PHONE_CALLS. Older versions check
        // CALL_PHONE instead.
        if (Build.VERSION.SDK_INT >= 28) {
            boolean hasPermission = AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
            if (hasPermission) {
                TelecomManager telephonyService = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);//获取系统服务
            }
        } else {
            boolean hasPermission = AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
            if (hasPermission) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    Class.forName(tm.getClass().getName());
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

    }



}
