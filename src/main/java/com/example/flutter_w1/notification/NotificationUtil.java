package com.example.flutter_w1.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telecom.TelecomManager;

import androidx.core.app.NotificationManagerCompat;

import com.example.flutter_w1.util.ActivityUtil;
import com.example.flutter_w1.util.ConstantUtil;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils;

/**
 * Notification access for the watch push (NotifyService), the watch's firmware version number and
 * ending a call from the watch; all on the activity that ActivityUtil holds.
 */
public class NotificationUtil {

    public static boolean isNLServiceEnabled() {
        Context context = ActivityUtil.getInstance().getActivity();
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** Opened for result 300: MainActivity tells Dart openWatchPush when the user comes back. */
    public static void toOpenNLService() {
        ActivityUtil.getInstance().getActivity().startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), ConstantUtil.notificationBack);
    }

    /** Disables and enables NotifyService, so that the system binds the listener again. */
    public static void toggleNotificationListenerService() {
        Context context = ActivityUtil.getInstance().getActivity();
        PackageManager pm = context.getPackageManager();
        ComponentName service = new ComponentName(context, NotifyService.class);
        pm.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static int parseVersion(String version) {
        return BTUtils.parseVersion(version);
    }

    @SuppressWarnings("MissingPermission")
    public static void killPhoneCall() {
        TelecomManager telecom = (TelecomManager) ActivityUtil.getInstance().getActivity().getSystemService(Context.TELECOM_SERVICE);
        telecom.endCall();
    }
}
