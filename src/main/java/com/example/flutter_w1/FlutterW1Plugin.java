/*
 * Bridges the Dart side's "flutter_w1" method channel to the watch's Bluetooth code on Android. On
 * engine attach the plugin creates the channel, hands it to ActivityUtil and registers itself as
 * the handler. On activity attach it stores the activity, a main-thread Handler and a CRPBleClient
 * built from that activity in the same ActivityUtil singleton, which is the state the lifecycle
 * callbacks share. Each incoming call is switched on its method name, its arguments are read out
 * and passed to the WatchScan, WatchConnect, WatchCommand or NotificationUtil singletons, and a
 * reply is sent at once.
 */
package com.example.flutter_w1;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.caltenex.ble.CRPBleClient;
import com.example.flutter_w1.business.WatchCommand;
import com.example.flutter_w1.business.WatchConnect;
import com.example.flutter_w1.business.WatchScan;
import com.example.flutter_w1.notification.NotificationUtil;
import com.example.flutter_w1.util.ActivityUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance is both the channel's call handler and the engine and activity lifecycle listener,
 * so the channel field links the two roles.
 */
public class FlutterW1Plugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private static final String TAG = "FlutterW1Plugin";


    /**
     * Created in onAttachedToEngine and not cleared on detach, so a second attach on the same
     * instance reuses it because of the null check there.
     */
    private MethodChannel channel;

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
      // Every branch replies exactly once and then breaks; a method name matching no case goes to
      // notImplemented.
      switch (call.method) {
          case "startScan":
              // The name is passed on as read, so a missing "name" argument reaches scanDevice as
              // null.
              final String name = call.argument("name");
              WatchScan.getInstance().scanDevice(name);
              result.success(true);
              break;

          case "toOpenNLService":
              NotificationUtil.toOpenNLService();
              result.success(true);
              break;
          case "isNLServiceEnabled":
              // Unlike most branches, the reply is the queried boolean rather than a constant
              // true.
              boolean isOpenNo = NotificationUtil.isNLServiceEnabled();
              result.success(isOpenNo);

              break;
          case "connectDevice":
              final String address = call.argument("address");
              WatchConnect.getInstance().toConnection(address);
              result.success(true);
              break;
          case "isConnectedAndroid":
              boolean isConnected = WatchConnect.getInstance().isConnected();
              result.success(isConnected);
              break;
          case "stopScan":
              WatchScan.getInstance().stopScan();
              result.success(true);
              break;
          case "disConnect":
          // Both method names fall through to the same unBind call and reply.
          case "remove":
                   WatchCommand.getInstance().unBind();
                   result.success(true);
                   break;
          case "openPushMessage":
              // Arguments read into primitives are auto-unboxed, so a missing or null key throws
              // NullPointerException here, before the command runs and before this branch replies.
              boolean openPush = call.argument("openPush");
              WatchCommand.getInstance().openPushMessage(openPush);
              result.success(true);
               break;
          case "pushMessage":
              final String message = call.argument("message");
              // type, versionCode, isHs and isSmallScreen are unboxed in the same way, while
              // message alone may stay null; all five go to pushMessage in this order.
              final int messageType = call.argument("type");
              int versionCode = call.argument("versionCode");
              boolean isHs = call.argument("isHs");
              boolean isSmallScreen = call.argument("isSmallScreen");


              WatchCommand.getInstance().pushMessage(message,messageType,versionCode,isHs,isSmallScreen);
              result.success(true);
              break;
          case "syncTime":
              WatchCommand.getInstance().syncTime();
              result.success(true);

              break;
          case "startService":
               WatchCommand.getInstance().start();
               result.success(true);
              break;
          case "getWatchVersion":
              WatchCommand.getInstance().getWatchVersion();
              result.success(true);
              break;
          case "setUserInformation":
              final int weight = call.argument("weight");
              final int height = call.argument("height");
              final int gender = call.argument("gender");
              final int age = call.argument("age");
              WatchCommand.getInstance().setUserInformation(weight, height, gender, age);
              result.success(true);
              break;
          case "getPast24HeartRate":
              WatchCommand.getInstance().getPast24HeartRate();
              result.success(true);
              break;
          case "setWatchLanguage":
              final int language = call.argument("language");
              WatchCommand.getInstance().setWatchLanguage(language);
              result.success(true);

              break;
          case "getPastSteps":
              // The day value is read from the key "state", not a key named after days.
              final int day = call.argument("state");
              WatchCommand.getInstance().getPastSteps(day);
              result.success(true);
              break;
          case "queryBattery":
              WatchCommand.getInstance().queryBattery();
              // Replies with the constant 0 as soon as the query is issued, so the reply holds no
              // battery level read from the watch.
              result.success(0);
              break;
          case "takeHandLight":
              final boolean opened = call.argument("opened");
              WatchCommand.getInstance().takeHandLight(opened);
              result.success(true);
              break;
          case "setTimeFormat":
              int timeFormat = call.argument("timeFormat");
              Log.e(TAG, "设置时间====0000=" + timeFormat);
              WatchCommand.getInstance().setTimeFormat(timeFormat);
              result.success(true);
              break;
          case "targetSteps":
              int targetStep = call.argument("steps");
              Log.e(TAG, "targetSteps===000==" + targetStep);
              WatchCommand.getInstance().setTargetSteps(targetStep);
              result.success(true);
              break;
          case "setNotDisturb":
              final int startHour = call.argument("startHour");
              final int startMinute = call.argument("startMinute");
              final int endHour = call.argument("endHour");
              final int endMinute = call.argument("endMinute");
              WatchCommand.getInstance().setNotDisturb(startHour, startMinute, endHour, endMinute);
              result.success(true);
              break;
          case "setQuickViewTime":
              int quickStartHour = call.argument("startHour");
              int quickStartMinute = call.argument("startMinute");
              int quickEndHour = call.argument("endHour");
              int quickEndMinute = call.argument("endMinute");
              WatchCommand.getInstance().setQuickViewTime(quickStartHour, quickStartMinute, quickEndHour, quickEndMinute);
              result.success(true);
              break;
          case "startHeartRate":
              WatchCommand.getInstance().startHeartRate();
              result.success(true);
              break;
          case "getStep":
              int currentRate = call.argument("state");
              WatchCommand.getInstance().getStep(currentRate);
              // The reply is a new empty map that nothing here fills, so no step data comes back
              // through this result.
              result.success(new HashMap<>());
              break;
          case "getLastHearRate":
              // The value comes from the key "heartRate" and is passed to getLastHearRate
              // unchanged.
              int lastRate = call.argument("heartRate");
              WatchCommand.getInstance().getLastHearRate(lastRate);
              // As with getStep, the reply is a new empty list and carries no heart-rate readings.
              result.success(new ArrayList<>());
              break;
          case "getTodayHearRate":
              // Read from the key "todayRate"; the reply is true regardless of what the command
              // does.
              int todayRate = call.argument("todayRate");
              WatchCommand.getInstance().getTodayHearRate(todayRate);
              result.success(true);
              break;
          case "set24HourHeartRate":
              boolean isOpenHourRate = call.argument("open");
              WatchCommand.getInstance().set24HourHeartRate(isOpenHourRate);
              result.success(true);
              break;
          case "stopHeartRate":
              WatchCommand.getInstance().stopHeartRate();
              result.success(true);
              break;
          case "startOnceHeartRate":
              WatchCommand.getInstance().startOnceHeartRate();
              result.success(true);
              break;
          case "stopOnceHeartRate":
              WatchCommand.getInstance().stopOnceHeartRate();
              result.success(true);
              break;
          case "getConnectedDevices":
              // Replies true without querying any device or calling another class.
              result.success(true);
              break;
          default:
              result.notImplemented();
              break;
      }
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
      if (channel == null) {
          // The channel name must match the one the Dart side uses, or its calls never reach
          // onMethodCall.
          channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_w1");
          // The channel is stored in ActivityUtil before this instance is registered as its
          // handler.
          ActivityUtil.getInstance().setMethod(channel);
          channel.setMethodCallHandler(this);
      }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Unregisters through this instance's own channel, leaving other engines' channels untouched.
    if (channel != null) {
        // Only the handler is removed; the channel field keeps its value.
        channel.setMethodCallHandler(null);
    }
  }


    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // The activity must be stored first, because the client built two lines below is created
        // from the activity read back through getActivity.
        ActivityUtil.getInstance().setActivity(binding.getActivity());
        // A Handler on the main looper runs whatever is posted to it on the UI thread, whichever
        // thread posts.
        ActivityUtil.getInstance().setHandler(new Handler(Looper.getMainLooper()));
        ActivityUtil.getInstance().setBleClient(CRPBleClient.create(ActivityUtil.getInstance().getActivity()));
    }

    /**
     * Nothing is cleared here, so the old activity stays in ActivityUtil until
     * onReattachedToActivityForConfigChanges replaces it.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    /**
     * Stores the recreated activity. The handler and client stay, so a reconnect posted or a scan
     * started before the change can still be cancelled through them.
     */
    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        ActivityUtil.getInstance().setActivity(binding.getActivity());
    }

    /**
     * Only logs; the activity, handler and client stored in ActivityUtil are left in place.
     */
    @Override
    public void onDetachedFromActivity() {
        Log.e(TAG,"获取短信内容===kkkkkk====");
    }
}
