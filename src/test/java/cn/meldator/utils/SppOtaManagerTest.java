package cn.meldator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import cn.meldator.callback.OtaCallback;
import cn.meldator.spp.SppConnector;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Upgrade of a headset over SPP with a version check; the test plays the headset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SppOtaManagerTest {
    private static final String HEADSET = "AA:BB:CC:DD:EE:24";

    @After
    public void tearDown() {
        SppOtaManager.getInstance().stopOta();
        ReflectionHelpers.setStaticField(SppConnector.class, "sConnector", null);
    }

    @Test
    public void headsetOnAnOlderTwoDigitMinorVersionIsUpgraded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        File firmware = new File(app.getFilesDir(), "headset.bin");
        Files.write(firmware.toPath(), new byte[]{1, 2, 3, 4, 9, 9, 9, 9});
        List<Integer> states = new ArrayList<>();
        // the new image is 1.12
        SppOtaManager.getInstance().startOta(app, HEADSET, 112, firmware.getPath(), new OtaCallback() {
            @Override
            public void otaLoadProgress(int progress) {
            }

            @Override
            public void otaLoadState(int state) {
                states.add(state);
            }
        });
        BluetoothSocket link = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HEADSET)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        DataInputStream fromApp = new DataInputStream(shadowOf(link).getOutputStreamSink());
        OutputStream toApp = shadowOf(link).getInputStreamFeeder();
        for (int wait = 0; wait < 400 && fromApp.available() == 0; wait++) Thread.sleep(5);
        assertEquals(0x8e, fromApp.readUnsignedByte());
        fromApp.skipBytes(4);

        // the headset runs 1.10 (minor in byte 5, major in byte 6), MTU 512
        toApp.write(new byte[]{(byte) 0x81, 'B', 'E', 'S', 'T', 10, 1, 0, 0, 0, 2});
        toApp.flush();
        for (int wait = 0; wait < 400 && shadowOf(Looper.getMainLooper()).isIdle(); wait++) Thread.sleep(5);
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.emptyList(), states);
        assertTrue(fromApp.available() > 0);
        assertEquals(0x86, fromApp.readUnsignedByte()); // the DFU packet: the upgrade goes on
        toApp.close();
    }
}
