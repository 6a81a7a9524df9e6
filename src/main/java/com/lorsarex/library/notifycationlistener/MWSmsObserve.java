/*
 * Watches the SMS content provider and reports each newly arrived unread inbox message to an
 * MWSmsListener. registerObserver attaches a ContentObserver to the SMS URI tree. On every non-raw
 * change, the observer reads the newest unread inbox row through getNewSmsContent, resolves a
 * display name and builds an SmsEntity. Each entity is compared with the previous one, so repeated
 * change notifications for one message reach the listener once.
 */
package com.lorsarex.library.notifycationlistener;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.lorsarex.logger.LogManager;
import com.yanzhenjie.permission.AndPermission;

import java.util.Objects;

/**
 * 监听短信
 */
public class MWSmsObserve {
    public static final String TAG = "MWPhoneAndSMS";
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    /**
     * The Handler binds to the constructing thread's Looper, and onChange runs on that thread, so
     * the instance must be built on a thread that has a Looper.
     */
    Handler handler = new Handler();
    private SmsObserver smsObserver;
    Context mContext;
    MWSmsListener mwSmsListener;
    /**
     * Holds the last entity seen and is used only to drop duplicates. While it is null, the next
     * non-null message is delivered.
     */
    SmsEntity lastSmsEntity = null;

    public MWSmsObserve(Context context, MWSmsListener mwSmsListener) {
        mContext = context;
        this.mwSmsListener = mwSmsListener;
    }

    public void registerObserver() {
        LogManager.w(TAG, "注册监听 smsRregisterObserver");
        if (smsObserver == null)
            smsObserver = new SmsObserver(handler);
        lastSmsEntity = null;
        try {
            // Passing true also watches descendant URIs under the SMS root. Any exception is
            // caught and logged, which leaves the observer unregistered.
            mContext.getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
        } catch (Exception e) {
            LogManager.e(TAG, "注册监听失败 smsRregisterObserver", new IllegalArgumentException("注册监听失败"));
            e.printStackTrace();
        }
    }

    public void unRegisterObserver() {
        LogManager.w(TAG, "解除注册监听 smsUnRegisterObserver");
        if (smsObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
    }

    /**
     * 获取短信内容
     */
    public SmsEntity getNewSmsContent() {
        SmsEntity entity = null;
        ContentResolver cont = mContext.getContentResolver();
        String[] projection = new String[]{"_id", "protocol", "address", "person",
                "date", "type", "body"};

        // Matches only received (type 1) rows that are still unread. Together with the sort clause
        // below, the cursor holds at most the newest such message.
        String selection = "type = 1 AND read = 0 ";
        String[] selectionArgs = new String[]{"1","0"};
        Cursor cur = cont.query(SMS_INBOX, projection, selection, null, " date desc LIMIT 1");

        String content = null;
        if (null != cur) {
            try {
                if (cur.moveToFirst()) {
                    int id = cur.getInt(cur.getColumnIndex("_id"));
                    int protocol = cur.getInt(cur.getColumnIndex("protocol"));
                    int type = cur.getInt(cur.getColumnIndex("type"));
                    long date = cur.getLong(cur.getColumnIndex("date"));
                    String address = cur.getString(cur.getColumnIndex("address"));
                    String person;
                    // With READ_CONTACTS granted, the name is looked up by address; otherwise the
                    // stored person column is used. An empty result falls back to the raw address.
                    if (AndPermission.hasPermissions(mContext, Manifest.permission.READ_CONTACTS))
                        person = NotificationUtils.getContactNameByNumber(mContext, address);
                    else person = cur.getString(cur.getColumnIndex("person"));
                    // Protocol 0 rows carry a text body. Any other protocol is reported with a
                    // fixed placeholder instead of its content.
                    if (protocol == 0)
                        content = cur.getString(cur.getColumnIndex("body"));
                    else content = "[彩信]";
                    if (TextUtils.isEmpty(person))
                        person = address;
                    LogManager.w(TAG, "getNewSmsContent id= " + id + " , protocol = " + protocol + " , type = "
                            + type + " , date = " + date);
                    entity = new SmsEntity(id, date, person, content);
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (content == null) return null;
        return entity;
    }

    class SmsObserver extends ContentObserver {
        public SmsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            if (uri == null) return;
            LogManager.w(TAG, "sms onChange selfChange = " + selfChange + " uri = " + uri);
            // Raw URIs are skipped. Any other change re-reads the newest unread message instead of
            // using the row the URI names.
            if (!uri.toString().startsWith("content://sms/raw")) { //忽略 raw 短信 uri
                SmsEntity smsEntity = getNewSmsContent();
                //避免同一内容多次回调
                if (mwSmsListener != null && smsEntity != null && !smsEntity.equals(lastSmsEntity))
                    mwSmsListener.onSmsReciver(smsEntity.person, smsEntity.content);
                // The entity is recorded even when null, so an empty or failed query clears the
                // duplicate memory. For example, two changes that both yield id 5 with the same
                // date, sender and body notify once.
                lastSmsEntity = smsEntity;
            }
        }

    }

    public static class SmsEntity {
        int id;
        long date;
        String person;
        String content;

        public SmsEntity(int id, long date, String person, String content) {
            this.id = id;
            this.date = date;
            this.person = person;
            this.content = content;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SmsEntity smsEntity = (SmsEntity) o;
            // All four fields must match, so the same id re-read with a different resolved sender
            // counts as a new message.
            return id == smsEntity.id
                    && date == smsEntity.date
                    && Objects.equals(person, smsEntity.person)
                    && Objects.equals(content, smsEntity.content);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, date, person, content);
        }
    }
}
