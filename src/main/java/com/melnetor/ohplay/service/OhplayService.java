/*
 * Runs as a foreground service with one persistent notification and listens for screen,
 * call-state, SMS and in-app local broadcasts. onCreate creates the notification channel, starts
 * foreground with the default notification, and registers the lock-screen receiver, the local
 * receiver and the call-state listener. It registers the SMS observer only when READ_SMS is
 * already granted. Local broadcasts and start commands switch the notification between a default
 * text and a live step count through updateNotification, or retry permission-dependent
 * registrations. onDestroy undoes the registrations through unRegister.
 */
package com.melnetor.ohplay.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorsarex.library.notifycationlistener.MWPhoneStateListener;
import com.lorsarex.library.notifycationlistener.MWSmsObserve;
import com.lorsarex.library.notifycationlistener.NotificationUtils;
import com.lorsarex.logger.PrintLogHelper;
import com.galtario.base.utils.SPUtil;
import com.lorsarex.usercenter.ui.activity.UCLogActivity;
import com.melnetor.ohplay.R;
import com.melnetor.ohplay.lockscreen.LockScreenActivity;
import com.melnetor.ohplay.util.ProgramUrlUtils;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.database.bluetooth.BlueToothSupportDBManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.local.LocalPlayInfoManager;
import com.orhanobut.logger.Logger;
import com.sysazo.lib.playerengine.lockscreen.LockScreenReceiver;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.device.DeviceManager;
import com.yanzhenjie.permission.AndPermission;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;

public class OhplayService extends Service {
    public static final String TAG = "OhplayService";

    /**
     * One id is shared by startForeground and every notify call, so each update replaces the same
     * notification instead of adding a new one.
     */
    int notifyID = 102;
    /**
     * The same id is used when creating the channel and when building both notifications. On
     * Android O and later, a notification posted to a channel that was never created is not shown.
     */
    String CHANNEL_ID = "MW_channel_08";
    private LockScreenReceiver mReceiver;
    private LocalReceiver mLocalReceiver;
    private TelephonyManager mTelephonyManager;  //电话管理者对象
    MWPhoneStateListener mwPhoneStateListener; //电话状态监听
    MWSmsObserve mwSmsObserve;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * These are the two notification modes compared in updateNotification: a default text, or a
     * step-count text.
     */
    private static final int NOTIFY_MODE_DEFAULT = 0;
    private static final int NOTIFY_MODE_STEP = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Starting in the default mode matches the default notification built below, so the first
        // updateNotification call compares against what is actually shown.
        mNotifyMode = NOTIFY_MODE_DEFAULT;
        // This must run first, because it assigns notificationManager, which is used a few lines
        // below. On O and later it also creates the channel the notification needs.
        createNotificationChannel();
        Notification notification = buildDefaultNotification();
        startForeground(notifyID, notification);
        notificationManager.notify(notifyID, notification);
        registerLockScreenReceiver();
        registerLocalReceiver();
        mTelephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        mwPhoneStateListener = new MWPhoneStateListener(BlueToothDeviceManager.getInstance().getMoblieCallStateListener());
        // Call-state callbacks are forwarded to the Bluetooth device manager's call listener from
        // here on.
        mTelephonyManager.listen(mwPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mwSmsObserve = new MWSmsObserve(this, BlueToothDeviceManager.getInstance().getMwSmsListener());
        checkStartSmsObserver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing action does no work. START_NOT_STICKY keeps the system from
        // recreating the service just to redeliver nothing.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        switch (action) {
            case "ohplay.Action.BOOT_COMPLETED":
                Log.e("BootCompleted", "OhplayService onStartCommand intent  = " + intent);
                initDevice();
                break;
            // Both actions fall through to the same handling: switch to the step notification and
            // try to start the notification listener service.
            case "ohplay.Action.WATCH_CONNECTED":
            case "ohplay.Action.OPEN_NOTIFICATION_PERMISSION":
                //通知权限
                updateNotification(NOTIFY_MODE_STEP);
                checkStartNotificationListenerService();
                break;
        }
        return START_NOT_STICKY;
    }

    int mNotifyMode = NOTIFY_MODE_DEFAULT;

    /**
     * When the mode is unchanged, only notify runs, which refreshes the content, such as a new
     * step count, in place. When the mode changes, stopForeground(true) removes the old
     * notification and startForeground reposts the new one. For example, in default mode a
     * STEP_CHANGED restarts foreground with mode 1, and the next STEP_CHANGED only calls notify.
     */
    void updateNotification(int notifyMode) {
        Notification notification;
        if (notifyMode == NOTIFY_MODE_STEP) {
            notification = buildStepNotification();
        } else {
            notification = buildDefaultNotification();
        }
        if (notifyMode != mNotifyMode) {
            mNotifyMode = notifyMode;
            stopForeground(true);
            startForeground(notifyID, notification);
            notificationManager.notify(notifyID, notification);
        } else {
            notificationManager.notify(notifyID, notification);
        }

    }

    /**
     * This is set only by MusicControlConnection's callbacks.
     */
    boolean isConnect = false;

    /**
     * Works only after the user has granted notification-listener access in system settings. The
     * listener service is started by explicit component name, and a local broadcast then asks
     * receivers to register the remote controller. Without access this does nothing, and a later
     * BIND_MUSIC_SERVICE broadcast retries it.
     */
    void checkStartNotificationListenerService() {
        boolean hasRight = NotificationUtils.isNotificationListenerEnabled(this);
        if (hasRight) {
            ComponentName localComponentName = new ComponentName("com.melnetor.radioplayer", "com.lorsarex.library.notifycationlistener.MusicNotificationListenerService");
            Intent service = new Intent();
            service.setComponent(localComponentName);
            this.startService(service);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.lorsarex.remote.controller.register"));
        }
    }

    public void checkStartSmsObserver() {
        // Without READ_SMS nothing is registered here. The OPEN_SMS_PERMISSION local broadcast
        // calls this again once the permission is granted.
        boolean hasPremission = AndPermission.hasPermissions(this, Manifest.permission.READ_SMS);
        Logger.t("MWSmsObserve").w("checkStartSmsObserver 是否有READ_SMS权限 hasPremission = " + hasPremission);
        if (hasPremission) {
            mwSmsObserve.registerObserver();
        }
    }

    private NotificationManager notificationManager;

    void createNotificationChannel() {

        // The manager is fetched on every API level, while the channel is only created on O and
        // later, where channels exist.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance together with a null sound keeps this persistent notification silent.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Ohplay猫王妙播", importance);
            channel.setSound(null, null);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }

    }

    Notification buildDefaultNotification() {
        Intent intent = getLaunchIntent();
        // Both notifications use request code 0 with FLAG_UPDATE_CURRENT, so they share one
        // PendingIntent that always carries the latest launch intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder newBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        newBuilder.setSmallIcon(R.drawable.icon_drawable)
                .setTicker("猫王妙播")
                .setWhen(System.currentTimeMillis())
                .setContentTitle("猫王妙播")
                .setContentText("听到的就是你喜欢的")
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false);
        return newBuilder.build();
    }

    public Intent getLaunchIntent() {
        // Debug builds open the log activity in a new task instead of the app's launch activity.
        if (PrintLogHelper.DEBUG) {
            Intent launchIntent = new Intent(this, UCLogActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return launchIntent;
        } else {
            return getPackageManager().getLaunchIntentForPackage("com.melnetor.radioplayer");
        }
    }

    Notification buildStepNotification() {
        Intent intent = getLaunchIntent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // The step count stays 0 when BleServer has no current step info. For example, with 1234
        // steps the text becomes "当前步数：1234。".
        int step = 0;
        if (BleServer.getInstance().getNowStepInfo() != null) {
            step = BleServer.getInstance().getNowStepInfo().getSteps();
        }
        String content = "当前步数：" + step + "。";
        builder.setSmallIcon(R.drawable.icon_drawable)
                .setTicker("猫王妙播")
                .setWhen(System.currentTimeMillis())
                .setContentTitle("猫王妙播")
                .setContentText(content)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        return builder.build();
    }

    void registerLockScreenReceiver() {
        // SCREEN_ON and SCREEN_OFF are delivered only to receivers registered at runtime, which is
        // why this receiver is registered in code and not in the manifest.
        mReceiver = new LockScreenReceiver();
        //初始化过滤器（过滤屏幕亮灭和解锁的广播）
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.setPriority(1000);
        //注册广播接收者
        registerReceiver(mReceiver, intentFilter);
        // Only SCREEN_ON acts here: it stops any find-phone ringtone and asks BleServer to sync
        // sleep data. SCREEN_OFF and USER_PRESENT are only logged.
        mReceiver.setScreenOffListener(action -> {
            LogUtil.i(TAG, "LockScreenReceiver action = " + action);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                BleServer.getInstance().stopFindPhoneRingTone();
                BleServer.getInstance().syncSleep();
            }
        });
    }

    void registerLocalReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ohplay.Action.WATCH_UNBIND");
        intentFilter.addAction("ohplay.Action.STEP_CHANGED");
        intentFilter.addAction("ohplay.Action.OPEN_SMS_PERMISSION");
        intentFilter.addAction("ohplay.Action.OPEN_PHONE_PERMISSION");
        intentFilter.addAction("ohplay.Action.BIND_MUSIC_SERVICE");
        mLocalReceiver = new LocalReceiver();
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process, so other
        // apps cannot trigger these actions.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, intentFilter);
    }


    /**
     * Maps each local action to a service method. WATCH_UNBIND and STEP_CHANGED drive the
     * notification mode, and the other three retry registrations that depend on permissions or
     * access.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "ohplay.Action.WATCH_UNBIND":
                    updateNotification(NOTIFY_MODE_DEFAULT);
                    break;
                case "ohplay.Action.STEP_CHANGED":
                    updateNotification(NOTIFY_MODE_STEP);
                    break;
                case "ohplay.Action.OPEN_SMS_PERMISSION":
                    checkStartSmsObserver();
                    break;
                case "ohplay.Action.OPEN_PHONE_PERMISSION":
                    //开启权限
                    Logger.t("MWPhoneStateListener").w("开启电话监听");
                    // Both objects are set in onCreate, so this early return covers a broadcast
                    // arriving when either is missing.
                    if (mTelephonyManager == null || mwPhoneStateListener == null) {
                        return;
                    }
                    // Switching to LISTEN_NONE and then back to LISTEN_CALL_STATE re-registers the
                    // same listener, so call states are reported once the phone permission has
                    // just been granted.
                    mTelephonyManager.listen(mwPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                    mTelephonyManager.listen(mwPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    break;
                case "ohplay.Action.BIND_MUSIC_SERVICE":
                    checkStartNotificationListenerService();
                    break;
            }
        }
    }

    /**
     * Tracks whether the bound service is connected in isConnect. On each connection it re-sends
     * the remote-controller register broadcast.
     */
    class MusicControlConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.t("MWServiceNotification").e("onServiceConnected");
            isConnect = true;
            LocalBroadcastManager.getInstance(OhplayService.this).sendBroadcast(new Intent("com.lorsarex.remote.controller.register"));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.t("MWServiceNotification").e("onServiceDisconnected");
            isConnect = false;
        }
    }


    /**
     * The receivers and the call listener are released only if they were created. The SMS observer
     * is unregistered without a null check and relies on onCreate having created it.
     */
    void unRegister() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mLocalReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
        }
        if (mTelephonyManager != null && mwPhoneStateListener != null) {
            mTelephonyManager.listen(mwPhoneStateListener, PhoneStateListener.LISTEN_NONE);   //取消电话状态监听
        }
        mwSmsObserve.unRegisterObserver();
    }

    @Override
    public void onDestroy() {
        unRegister();
        // Foreground state is dropped explicitly only on O and later, before the superclass
        // teardown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();

    }

    /**
     * Runs the same initialization as ResumePlayReceiver.init for the boot action. It also
     * installs a listener that can show the lock screen when the screen turns off during playback.
     */
    void initDevice() {
        DeviceDBManager.getInstance().initDeviceDBManager(ApplicationUtils.getContext());
        BlueToothSupportDBManager.getInstance().initSupportDBManager(ApplicationUtils.getContext());
        PlayerInfoManager playerInfoManager = PlayerInfoManager.getManagerInstance();
        PlayerControlManager playControlManager = PlayerControlManager.getManagerInstance();
        playControlManager.initBleAndSpeechHelp();
        Log.e("BootCompleted", "OhplayService initDevice");
        DeviceManager.getInstance().initService(5, ApplicationUtils.getContext(), false);
        LocalPlayInfoManager.getManagerInstance().initMusicPlayManager();
        ProgramUrlUtils.getInstance().init(playControlManager);
        //播放中熄屏：设置打开时显示锁屏页
        playControlManager.setOnScreenLockOffListener(musicUrl -> {
            // The lock screen opens only when the preference allows it, which defaults to true
            // when unset, and local playback is active. FLAG_ACTIVITY_NEW_TASK is required to
            // start an activity from a service context.
            if (SPUtil.INSTANCE.getBoolean(ZConstant.IS_SHOW_LOCK_SCREEN, true) && playControlManager.isLocalPlaying()) {
                startActivity(new Intent(this, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

}
