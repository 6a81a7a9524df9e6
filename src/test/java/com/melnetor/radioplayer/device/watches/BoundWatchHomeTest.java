package com.melnetor.radioplayer.device.watches;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.caltenex.ble.conn.CRPBleConnection;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.watches.activity.WatchHomeActivity;
import com.melnetor.radioplayer.device.watches.activity.WatchesSettingActivity;

import java.lang.reflect.Field;

import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;

/**
 * A watch bound before is linked again at the app's start; its home shows the battery and steps
 * that the watch reports, and the sedentary reminder switched on in its settings reaches the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class BoundWatchHomeTest {
    private static final String MAC = "C4:7C:8D:6A:11:22";

    @After
    public void stop() throws Exception {
        forgetWatch(MAC);
        // a new process holds no steps of the watch
        Field steps = BleServer.class.getDeclaredField("nowStepInfo");
        steps.setAccessible(true);
        steps.set(BleServer.getInstance(), null);
        AppStart.stop();
    }

    @Test
    public void homeShowsTheWatchAndItsReminderReachesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CRPBleConnection.watch(MAC).put("battery", 76);
        CRPBleConnection.watch(MAC).put("steps", 5432);
        bootLinkedTo(MAC, "MW-W1", "MC Watch");

        StartResUtil.goWatchActivity(app);
        Intent home = shadowOf(app).getNextStartedActivity();
        ActivityController<WatchHomeActivity> controller = Robolectric.buildActivity(WatchHomeActivity.class, home);
        WatchHomeActivity activity = controller.setup().get();
        TextView battery = activity.findViewById(R.id.tvBattery);
        TextView steps = activity.findViewById(R.id.stepTv);
        AppStart.await(() -> battery.getText().toString().contains("76"));
        assertEquals("5432步", steps.getText().toString());

        activity.findViewById(R.id.ivRight).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchesSettingActivity.class.getName(), settings.getComponent().getClassName());
        ActivityController<WatchesSettingActivity> settingsController = Robolectric.buildActivity(WatchesSettingActivity.class, settings);
        WatchesSettingActivity settingsPage = settingsController.setup().get();
        settingsPage.findViewById(R.id.sitLayout).performClick();
        AppStart.await(() -> Boolean.TRUE.equals(CRPBleConnection.watch(MAC).get("sedentaryReminder")));
        settingsController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
    /** A watch of this model bound before: the app's start links it again, and the link comes up. */
    static SessionStandIn bootLinkedTo(String mac, String model, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setName(model);
        DeviceDBManager.getInstance().initDeviceDBManager(app);
        NewDeviceBean bound = new NewDeviceBean();
        bound.setDeviceUID(model);
        bound.setDeviceProductModel(model);
        bound.setDeviceName(name);
        bound.setDeviceMac(mac);
        bound.setDeviceType(6);
        DeviceDBManager.getInstance().insertDevice(bound);

        SessionStandIn backend = AppStart.boot();
        AppStart.await(() -> mac.equals(BleServer.getInstance().getDeiveMac()));
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac))
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        AppStart.await(() -> BleServer.getInstance().isConnected());
        return backend;
    }

    /** The watch goes away, as a new process would find it. */
    static void forgetWatch(String mac) {
        BleServer.getInstance().disconnect();
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac))
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        CRPBleConnection.watch(mac).clear();
        DeviceDBManager.getInstance().deleteDeviceByMac(mac);
    }
}
