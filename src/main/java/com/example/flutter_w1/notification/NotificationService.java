/*
 * Background service that turns incoming SMS, phone calls and QQ or WeChat notifications into
 * pushes to the watch through WatchCommand.pushMessage. onCreate wires the SMS content observer,
 * the telephony call-state listener and the NotifyHelper registration. Every handler returns early
 * unless ActivityUtil reports that pushing is on. The push type is 0 for calls, 1 for SMS, 2 for
 * WeChat and 3 for QQ. onDestroy unregisters the observer and the telephony listener.
 */
package com.example.flutter_w1.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.example.flutter_w1.business.WatchCommand;
import com.example.flutter_w1.notification.phone.MWPhoneStateListener;
import com.example.flutter_w1.notification.phone.MoblieCallStateListener;
import com.example.flutter_w1.notification.sms.MWSmsListener;
import com.example.flutter_w1.notification.sms.MWSmsObserve;
import com.example.flutter_w1.notification.weixin.NotificationUtils;
import com.example.flutter_w1.util.ActivityUtil;

/// @Description 消息模块监听服务类
public class NotificationService extends Service implements NotifyListener {

    public static final String TAG = "OhPlayService";

    MWSmsListener mwSmsListener;
    MWSmsObserve mSmsObserve; // 短信观察者

    MoblieCallStateListener mwPhoneStateListener;
    MWPhoneStateListener mPhoneStateListener;
    private TelephonyManager mTelephonyManager;

    // 创建的时候
    @Override
    public void onCreate() {
        super.onCreate();

        sms();
        phone();
        weiXinAndQQ();
    }

    // 短信监听
    private void sms(){

        mwSmsListener = null;
        mwSmsListener = ((phone, message) -> {

                Log.e(TAG,"获取短信内容===aaaa====");
                // The push switch is read on every message, so turning it off takes effect without
                // unregistering the observer.
                if (!ActivityUtil.getInstance().getOpenPushed()) {
                    return;
                }
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                String msg = message;
                // With phone "12345" and message "hi" the push text is "12345 : hi"; with no
                // number it is just "hi".
                if (!TextUtils.isEmpty(phone)) {
                    msg = phone + " : " + message;

                }
                Log.e(TAG,"获取短信内容===bbbb===="+msg);
                // 推送类型 1：短信
                WatchCommand.getInstance().pushMessage(msg,1,ActivityUtil.getInstance().getVersionCode(), false, false);

        });
        // The observer is built with the activity held by ActivityUtil rather than this service as
        // its context, and starts reporting only after registerObserver.
        mSmsObserve = new MWSmsObserve(ActivityUtil.getInstance().getActivity(), mwSmsListener);
        mSmsObserve.registerObserver();
    }

    // 来电监听
    private void phone(){

        mwPhoneStateListener = null;
        mwPhoneStateListener  = (state, phoneNumber) -> {
                Log.e(TAG,"打电话测试===1111===="+state+"===="+phoneNumber);
                switch (state) {

                    /*
                     响铃：来电
                     */
                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.e(TAG,"打电话测试===22222====");
                        if (!ActivityUtil.getInstance().getOpenPushed()) {
                            return;
                        }
                        if (TextUtils.isEmpty(phoneNumber)) {
                            return;
                        }
                        Log.e(TAG,"打电话测试===333====");
                        // The contact name looked up for the number, not the number itself, is
                        // what gets pushed.
                        String contactName = NotificationUtils.getContactNameByPhone(ActivityUtil.getInstance().getActivity(), phoneNumber);
                        Log.e(TAG,"打电话测试===444===="+contactName);
                        // 推送类型 0：来电
                        WatchCommand.getInstance().pushMessage(contactName,0,ActivityUtil.getInstance().getVersionCode(), false, false);

                        break;

                    /*
                    接通&挂断
                     */
                    case TelephonyManager.CALL_STATE_IDLE:
                    // Idle and off-hook both end ringing, whether the call was hung up or
                    // answered, so either one stops the watch vibrating; as with ringing, this is
                    // skipped when pushing is off or the number is empty.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (!ActivityUtil.getInstance().getOpenPushed()) {
                            return;
                        }
                        if (TextUtils.isEmpty(phoneNumber)) {
                            return;
                        }
                        WatchCommand.getInstance().stopWatchShake();
                        break;
                    default:
                        break;
                }

        };

        mPhoneStateListener = new MWPhoneStateListener(mwPhoneStateListener);
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registers for call-state changes only; onDestroy passes LISTEN_NONE with the same
        // listener object to undo this.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    // 微信QQ通知
    private void weiXinAndQQ(){

        NotificationUtil.toggleNotificationListenerService();

        // Registers this service with NotifyHelper so notifications seen by NotifyService reach
        // onReceiveMessage.
        NotifyHelper.getInstance().setNotifyListener(this);
    }

    // 停止时销毁
    @Override
    public void onDestroy() {
        // Both fields are set in onCreate, which the system calls before onDestroy.
        mSmsObserve.unRegisterObserver();
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onReceiveMessage(int flag, StatusBarNotification statusBarNotification) {
        Log.e(TAG,"微信测试===啊啊啊啊====");
        if (TextUtils.isEmpty(statusBarNotification.getPackageName())) {
            return;
        }
        if (statusBarNotification.getNotification() == null) {
            return;
        }
        Notification notification = statusBarNotification.getNotification();
        if (notification == null) {
            return;
        }
        Bundle extras = notification.extras;
        if (extras == null) {
            return;
        }
        if (!ActivityUtil.getInstance().getOpenPushed()) {
            return;
        }
        // The "" default covers a missing title or text, and String.valueOf turns the CharSequence
        // into a String.
        String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
        String content = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));
        Log.e(TAG,"微信测试===000===="+title+"==="+content);
        // Flags come from NotifyService: 2 is QQ and is pushed as type 3, and 3 is WeChat and is
        // pushed as type 2. Flags 0 and 1 fall through, since SMS and calls reach the watch
        // through the observer and the phone listener instead.
        switch (flag) {
            case 2:
                // QQ，推送类型 3
                if (!TextUtils.isEmpty(content)) {
                    WatchCommand.getInstance().pushMessage(content,3,ActivityUtil.getInstance().getVersionCode(), false, false);
                }
                break;
            case 3:
                // 微信，推送类型 2
                if (!TextUtils.isEmpty(content)) {
                    WatchCommand.getInstance().pushMessage(content,2,ActivityUtil.getInstance().getVersionCode(), false, false);
                }
                break;
        }
    }

    /**
     * Removal events are ignored, so clearing a notification on the phone sends nothing to the
     * watch.
     */
    @Override
    public void onRemovedMessage(int flag) {
    }

    @Override
    public void onRemovedMessage(StatusBarNotification statusBarNotification) {

    }
}
