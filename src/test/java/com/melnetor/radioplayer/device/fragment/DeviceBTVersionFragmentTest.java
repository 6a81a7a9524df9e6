package com.melnetor.radioplayer.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.activity.DeviceBTUpgradeActivity;
import com.melnetor.radioplayer.device.activity.DeviceUpgradeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * Bluetooth firmware upgrade: the headset's firmware (1.0.0) is compared with the backend's newest
 * version (1355, 1.2.0); the upgrade tap asks the headset for its battery, and its report (80%)
 * opens the upgrade screen with the backend's firmware url. That screen hands the file to the
 * chip's OTA strategy through the connected SPP device, which is not there to run here.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBTVersionFragmentTest {

    private static final String UID = "MW-P2-H6";
    private ActivityController<DeviceUpgradeActivity> controller;

    @After
    public void stop() {
        controller.pause().stop().destroy();
        DeviceDBManager.getInstance().deleteDeviceByUUID(UID);
        AppStart.stop();
    }

    @Test
    public void newerFirmwareShownAndUpgradeOpensWithItsUrl() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        NewDeviceBean headset = new NewDeviceBean();
        headset.setDeviceUID(UID);
        headset.setDeviceName("My Tail");
        headset.setDeviceProductModel("MW-P2");
        headset.setDeviceVersion("1.0.0");
        headset.setDeviceType(1);
        headset.setDeviceOnLine(1);
        DeviceDBManager.getInstance().insertDevice(headset);

        Intent intent = new Intent(app, DeviceUpgradeActivity.class).putExtra("deviceUID", UID).putExtra("type", 3);
        controller = Robolectric.buildActivity(DeviceUpgradeActivity.class, intent);
        DeviceUpgradeActivity activity = controller.setup().get();
        await(() -> {
            TextView newVersion = activity.findViewById(R.id.newVersionTv);
            return newVersion != null && "1.2.0".equals(newVersion.getText().toString());
        });
        assertEquals("1.0.0", ((TextView) activity.findViewById(R.id.versionTv)).getText().toString());

        activity.findViewById(R.id.upgradeBtn).performClick();
        Method battery = BlueToothDeviceManager.class.getDeclaredMethod("onBluetoothBattery", int.class);
        battery.setAccessible(true);
        battery.invoke(BlueToothDeviceManager.getInstance(), 80);
        shadowOf(Looper.getMainLooper()).idle();

        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceBTUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/fw.bin", upgrade.getStringExtra("otaUpdradeUrl"));
        assertEquals(UID, ((NewDeviceBean) upgrade.getParcelableExtra("deviceBean")).getDeviceUID());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
