package com.lorsarex.flutter_yunxiaowei.ota.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The LanXun headset's SPP upgrade, as its chip library reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanXunOTAPlusImplTest {

    @Test
    public void finishedUpgradeIsReportedAndEndsTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        File firmware = new File(app.getFilesDir(), "headset.bin");
        Files.write(firmware.toPath(), new byte[64]);
        ReflectionHelpers.setStaticField(LanXunOTAPlusImpl.class, "instance", null);
        LanXunOTAPlusImpl ota = LanXunOTAPlusImpl.getInstance(app);
        List<String> calls = new ArrayList<>();
        ota.onReady(null);
        ota.onStartOTA("AA:BB:CC:DD:EE:23", firmware.getPath(), new IUpdateCallback() {
            public void onStartOTA() { calls.add("start"); }
            public void onProgress(double progress) { calls.add("progress"); }
            public void onStopOTA() { calls.add("stop"); }
            public void onCancelOTA() { calls.add("cancel"); }
            public void onError(int code) { calls.add("error " + code); }
        });
        BluetoothSocket link = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:23")
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        for (int i = 0; i < 400 && !link.isConnected(); i++) Thread.sleep(5);

        ota.onOtaFinish();
        assertEquals(Arrays.asList("stop"), calls);
        assertFalse(link.isConnected());
    }
}
