package com.example.flutter_w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPMessageInfo;
import com.example.flutter_w1.notification.NotificationService;
import com.example.flutter_w1.notification.NotifyService;
import com.example.flutter_w1.util.ActivityUtil;
import com.melnetor.radioplayer.MainActivity;
import com.melnetor.radioplayer.MainApplication;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The watch plugin on flutter_w1: connectDevice opens the watch's GATT link through the watch SDK
 * stand-in and reports connecting (1) and connected (2) to Dart; remove unbinds the watch. Scan
 * results, settings, queries and pushed messages go through the stand-in watch's values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class WatchPluginTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:07";
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.get().getFlutterEngine().getDartExecutor().invokeFromDart("flutter_w1", "remove", null);
        controller.pause().stop().destroy();
        ActivityUtil.getInstance().setActivity(null);
        ActivityUtil.getInstance().setHandler(null);
        ActivityUtil.getInstance().setMethod(null);
        ActivityUtil.getInstance().setBleClient(null);
        ActivityUtil.getInstance().setOpenPushed(false);
        CRPBleConnection.watch(WATCH).clear();
        com.melnetor.radioplayer.util.ActivityUtil.get().setMainActivity(null);
        com.melnetor.radioplayer.util.ActivityUtil.get().setMethod(null);
    }

    @Test
    public void connectDeviceReportsTheWatchConnected() {
        DartExecutor dart = start();

        assertEquals(true, dart.invokeFromDart("flutter_w1", "connectDevice", Collections.singletonMap("address", WATCH)).result);
        ShadowLooper.idleMainLooper();
        assertEquals("flutter_w1: connectDevice({address=" + WATCH + ", state=1})", dart.sent.get(dart.sent.size() - 1).toString());
        assertEquals(false, dart.invokeFromDart("flutter_w1", "isConnectedAndroid", null).result);

        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WATCH))
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ShadowLooper.idleMainLooper();
        assertEquals("flutter_w1: connectDevice({address=" + WATCH + ", state=2})", dart.sent.get(dart.sent.size() - 1).toString());
        assertEquals(true, dart.invokeFromDart("flutter_w1", "isConnectedAndroid", null).result);
    }

    @Test
    public void startScanReportsTheWatchesOfThatNameToDart() {
        DartExecutor dart = start();
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WATCH);
        shadowOf(watch).setName("MW-W1");
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:08");
        shadowOf(other).setName("MW-B5");

        assertEquals(true, dart.invokeFromDart("flutter_w1", "startScan", Collections.singletonMap("name", "MW-W1")).result);
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        scan.onLeScan(other, -60, new byte[0]);
        scan.onLeScan(watch, -50, new byte[0]);
        ShadowLooper.idleMainLooper();
        String found = "[{address=" + WATCH + ", name=MW-W1, isConnected=false, type=0}]";
        assertEquals(Arrays.asList("startScan({state=1, list=" + found + "})"), sentSince(dart, 0));

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("startScan({state=2, list=" + found + "})", sentSince(dart, 1).get(0));
    }

    @Test
    public void settingsAndQueriesReachTheWatch() {
        DartExecutor dart = connected();
        Map<String, Object> watch = CRPBleConnection.watch(WATCH);
        int before = dart.sent.size();

        assertEquals(true, dart.invokeFromDart("flutter_w1", "setTimeFormat", Collections.singletonMap("timeFormat", 1)).result);
        ShadowLooper.idleMainLooper();
        assertEquals(1, watch.get("timeSystem"));
        assertTrue(sentSince(dart, before).contains("setTimeFormat({state=1})"));

        watch.put("battery", 87);
        watch.put("version", "MOY-W1-1.2.3");
        assertEquals(0, dart.invokeFromDart("flutter_w1", "queryBattery", null).result);
        dart.invokeFromDart("flutter_w1", "getWatchVersion", null);
        ShadowLooper.idleMainLooper();
        assertTrue(sentSince(dart, before).contains("queryBattery({battery=87})"));
        assertTrue(sentSince(dart, before).contains("getWatchVersion({version=MOY-W1-1.2.3})"));
        assertEquals(123, ActivityUtil.getInstance().getVersionCode());
    }

    /** The heart rate and past steps that the watch reports reach Dart, with the measuring interval Dart set. */
    @Test
    public void heartRateAndPastStepsReachDart() {
        DartExecutor dart = connected();
        Map<String, Object> watch = CRPBleConnection.watch(WATCH);
        watch.put("heartRate", 72);
        watch.put("heartRates", Arrays.asList(70, 74));
        watch.put("steps2", 4321);
        int before = dart.sent.size();

        dart.invokeFromDart("flutter_w1", "startOnceHeartRate", null);
        dart.invokeFromDart("flutter_w1", "set24HourHeartRate", Collections.singletonMap("open", true));
        dart.invokeFromDart("flutter_w1", "getTodayHearRate", Collections.singletonMap("todayRate", 0));
        dart.invokeFromDart("flutter_w1", "getPastSteps", Collections.singletonMap("state", 2));
        ShadowLooper.idleMainLooper();
        List<String> sent = sentSince(dart, before);
        assertTrue(sent.toString(), sent.contains("stopOnceHeartRate({rates=72})"));
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("getPast24HeartRate(")
                && s.contains("timeInterval=5") && s.contains("hearList=[{rates=70}, {rates=74}]")));
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("getPastSteps({stepModels=[{")
                && s.contains("state=2") && s.contains("steps=4321")));
    }

    /** Push on: the watch's answer starts the notification service, which passes WeChat, SMS and calls on. */
    @Test
    public void openPushSendsNotificationsSmsAndCallsToTheWatch() {
        DartExecutor dart = connected();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotifyService.class).flattenToString());

        assertEquals(true, dart.invokeFromDart("flutter_w1", "openPushMessage", Collections.singletonMap("openPush", true)).result);
        ShadowLooper.idleMainLooper();
        assertTrue(sentSince(dart, 0).contains("openPushMessage({openPush=true})"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);

        Notification notification = new Notification();
        notification.extras.putString(Notification.EXTRA_TEXT, "Lunch at one?");
        Robolectric.buildService(NotifyService.class).create().get().onNotificationPosted(new StatusBarNotification(
                NotifyService.WX, NotifyService.WX, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0));
        CRPMessageInfo pushed = (CRPMessageInfo) CRPBleConnection.watch(WATCH).get("message");
        assertEquals("Lunch at one? 2", pushed.getMessage() + " " + pushed.getType());

        smsArrives(app);
        pushed = (CRPMessageInfo) CRPBleConnection.watch(WATCH).get("message");
        assertEquals("10086 : Your code is 4711 1", pushed.getMessage() + " " + pushed.getType());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10010");
        pushed = (CRPMessageInfo) CRPBleConnection.watch(WATCH).get("message");
        assertEquals("10010 0", pushed.getMessage() + " " + pushed.getType());
    }

    /** Once the notification service stops, an SMS or a call that comes in no longer reaches the watch. */
    @Test
    public void aStoppedNotificationServicePassesNoSmsOrCallOn() {
        DartExecutor dart = connected();
        Application app = RuntimeEnvironment.getApplication();
        dart.invokeFromDart("flutter_w1", "openPushMessage", Collections.singletonMap("openPush", true));
        ShadowLooper.idleMainLooper();
        Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).destroy();
        CRPBleConnection.watch(WATCH).remove("message");

        smsArrives(app);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10010");
        assertNull(CRPBleConnection.watch(WATCH).get("message"));
    }

    /** SMS 5 from 10086 lands in the inbox. */
    private static void smsArrives(Application app) {
        RoboCursor inbox = new RoboCursor();
        inbox.setColumnNames(Arrays.asList("_id", "protocol", "address", "person", "date", "type", "body"));
        inbox.setResults(new Object[][]{{5, 0, "10086", null, 1700000000000L, 1, "Your code is 4711"}});
        shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://sms/"), inbox);
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/5"), null);
        ShadowLooper.idleMainLooper();
    }

    /** Dart opens the notification-access page; when the user comes back, Dart hears openWatchPush. */
    @Test
    public void comingBackFromNotificationAccessTellsDart() {
        DartExecutor dart = start();
        assertEquals(true, dart.invokeFromDart("flutter_w1", "toOpenNLService", null).result);
        ShadowActivity.IntentForResult page = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, page.intent.getAction());
        shadowOf(controller.get()).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        DartExecutor.Sent sent = dart.sent.get(dart.sent.size() - 1);
        assertEquals("playerNotification openWatchPush", sent.call.method + " " + sent.call.arguments);
    }

    private DartExecutor start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get().getFlutterEngine().getDartExecutor();
    }

    private DartExecutor connected() {
        DartExecutor dart = start();
        dart.invokeFromDart("flutter_w1", "connectDevice", Collections.singletonMap("address", WATCH));
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WATCH))
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ShadowLooper.idleMainLooper();
        assertEquals(true, dart.invokeFromDart("flutter_w1", "isConnectedAndroid", null).result);
        return dart;
    }

    /** The calls made to Dart on flutter_w1 from the index on. */
    private static List<String> sentSince(DartExecutor dart, int from) {
        List<String> calls = new ArrayList<>();
        for (DartExecutor.Sent sent : dart.sent.subList(from, dart.sent.size())) {
            if (sent.channel.equals("flutter_w1")) calls.add(sent.call.toString());
        }
        return calls;
    }
}
