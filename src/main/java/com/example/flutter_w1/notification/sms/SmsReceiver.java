package com.example.flutter_w1.notification.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 监听收到短信广播
 *
 */

public class SmsReceiver extends BroadcastReceiver {

    public static final String TAG  = "SmsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the PDUs of an incoming SMS broadcast. The results are only logged and are not
        // passed to any listener.
        Bundle bundle = intent.getExtras();
        SmsMessage message = null;

        Log.e(TAG, "获取短信监听内容===0000====");
        if (bundle != null) {
            // "pdus" is the standard extra holding one byte[] per message part. A long SMS arrives
            // as several parts.
            Object[] smsBundle = (Object[]) bundle.get("pdus");
            for (Object object : smsBundle) {
                message = SmsMessage.createFromPdu((byte[]) object);
                Date date = new Date(message.getTimestampMillis());//时间
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String receiveTime = format.format(date);
                Log.i("smslog", "address:" + message.getOriginatingAddress() + "   body:" + message.getDisplayMessageBody() + "  time:" + message.getTimestampMillis());
            }

        }
        // message holds the last part processed, or null if the bundle was missing.
        Log.e(TAG, "获取短信监听内容===111111====" + message);
    }
}
