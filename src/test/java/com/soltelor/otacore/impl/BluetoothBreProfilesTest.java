package com.soltelor.otacore.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.lorsarex.flutter_yunxiaowei.ota.strategy.ShanJingOTAImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A manager that is released and discarded stops watching the Bluetooth state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothBreProfilesTest {

    @Test
    public void releasedUpgradeManagerUnregistersItsReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        Intent state = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        int before = shadowOf(app).getReceiversForIntent(state).size();
        ReflectionHelpers.setStaticField(ShanJingOTAImpl.class, "instance", null);
        ShanJingOTAImpl manager = ShanJingOTAImpl.getInstance(app);
        manager.onReleaseOTA();
        manager.onReleaseOTA();
        assertEquals(before, shadowOf(app).getReceiversForIntent(state).size());
    }
}
