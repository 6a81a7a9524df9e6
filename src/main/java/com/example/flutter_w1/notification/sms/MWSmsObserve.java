package com.example.flutter_w1.notification.sms;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.example.flutter_w1.notification.weixin.NotificationUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the SMS provider and, on each change, reports the newest unread received message to the
 * listener.
 */
public class MWSmsObserve {

    public static final String TAG = "MWSmsObserve";

    /**
     * Root SMS URI. Registration below also covers its child URIs, so one observer sees every SMS
     * table change.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    Context mContext;
    private SmsObserver smsObserver;

    MWSmsListener mwSmsListener;

    Handler handler = new Handler();

    public MWSmsObserve(Context context, MWSmsListener smsListener) {
        this.mContext = context;
        this.mwSmsListener = smsListener;
    }

    public void registerObserver() {
        Log.e(TAG, "获取短信内容===111111====");
        if (smsObserver == null) {
            smsObserver = new SmsObserver(handler);
        }

        try {
            mContext.getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the observer to null so a later registerObserver creates and registers a fresh
     * instance.
     */
    public void unRegisterObserver() {
        if (smsObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }

    }

    class SmsObserver extends ContentObserver {

        public SmsObserver(Handler handler) {
            super(handler);
            Log.e(TAG, "获取短信内容===2222====");
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);

            Log.e(TAG, "获取短信内容===3333====");
            // The raw path is skipped. Querying it gives nothing useful, and the real inbox change
            // arrives as a separate notification.
            if (uri.toString().equals("content://sms/raw")) {
                return;
            }

            Log.e(TAG, "获取短信内容===44444====");
            Map<String, String> map = getNewSmsContent();

            Log.e(TAG, "获取短信内容===6666====" + map.toString());
            // getNewSmsContent always returns a map. When no unread message is found, both values
            // are empty strings, so the listener is still called, with "" and "".
            if (mwSmsListener != null && map != null) {
                mwSmsListener.onSmsReceive(map.get("person"), map.get("content"));
            }
        }
    }


    /**
     * 查询新（最近）短信内容
     */
    public Map<String, String> getNewSmsContent() {

        String body = null;
        String person = null;

        ContentResolver resolver = mContext.getContentResolver();

        // Type 1 (received) and read 0 (unread) are written straight into the selection.
        String selection = "type = 1 AND read = 0 ";
        String[] selectionArgs = new String[]{"1", "0"};
        // LIMIT is appended to the sort order, so the provider returns at most one row: the most
        // recent one.
        String sortOrder = " date desc LIMIT 1";
        String[] projection = new String[]{"_id", "protocol", "address", "person", "date", "type", "body"};
        Cursor cursor = resolver.query(SMS_INBOX, projection, selection, null, sortOrder);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {

                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int protocol = cursor.getInt(cursor.getColumnIndex("protocol"));//0为普通短信,其它按彩信处理
                    int type = cursor.getInt(cursor.getColumnIndex("type"));//返回的类型,接收为1,发送为2
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    String phone = cursor.getString(cursor.getColumnIndex("address"));

                    String name;
                    // With contact permission, the name comes from the contacts lookup, which
                    // returns the number itself when no contact matches. Without it, the row's
                    // person column is used.
                    if (AndPermission.hasPermissions(mContext, Manifest.permission.READ_CONTACTS)) {
                        name = NotificationUtils.getContactNameByNumber(mContext, phone);
                    } else {
                        name = cursor.getString(cursor.getColumnIndex("person"));
                    }
                    // Protocol 0 is a plain SMS, so its body is read. Any other value is reported
                    // as the fixed MMS label.
                    if (protocol == 0) {
                        body = cursor.getString(cursor.getColumnIndex("body"));
                    } else {
                        body = "[彩信]";
                    }
                    // Falls back to the sender address when no name is available.
                    if (!TextUtils.isEmpty(name)) {
                        person = name;
                    } else {
                        person = phone;
                    }
                }

                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();

                Log.e(TAG, "获取短信内容===5555====" + e.toString());
            }
        }

        Map<String, String> map = new HashMap<>();

        // person is tied to body. If no row was read, body is null and both entries become "".
        map.put("person", body == null ? "" : person);
        map.put("content", body == null ? "" : body);
        return map;
    }


}
