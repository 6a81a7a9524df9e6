package com.lorsarex.flutter_yunxiaowei.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.services.BluetoothChatSppService;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.JieLiOTAImpl;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.LingXinOTAImpl;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.ShanJingOTAImpl;
import com.melnetor.radioplayer.MainActivity;
import com.melnetor.radioplayer.MainApplication;
import com.melnetor.radioplayer.util.ActivityUtil;

import com.soltelor.otacore.impl.BluetoothOTAAIManager;

import io.flutter.embedding.engine.dart.DartExecutor;

import app.ota.file.OtaProtocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The firmware-update plugin on com.maoKing.flutter_ota, called as the Dart side calls it; progress
 * and errors reach Dart on com.maoKing.flutter_ota_event. The test plays the radio on the other end
 * of the SPP link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class OTAPluginTest {
    private static final String OTA = "com.maoKing.flutter_ota";
    private static final String RADIO = "AA:BB:CC:DD:EE:23";
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // the manager keeps the context of the first app that asked for it
        ReflectionHelpers.setStaticField(OTAManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ShanJingOTAImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(JieLiOTAImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(LingXinOTAImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothOTAAIManager.class, "isOTA", false);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        ActivityUtil.get().setMainActivity(null);
        ActivityUtil.get().setMethod(null);
        BluetoothChatSppService.getInstance().stopSpp();
    }

    private Map<String, String> upgrade(String supplier, File firmware) {
        Map<String, String> arguments = new HashMap<>();
        arguments.put("supplier", supplier);
        arguments.put("mac", RADIO);
        arguments.put("filePath", firmware.getPath());
        return arguments;
    }

    @Test
    public void qiXinWeiUpgradeReportsItsProgressAndCancelEndsTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // four bytes of image and the four-byte trailer: one section a byte, then the end row
        File firmware = new File(app.getFilesDir(), "radio.bin");
        Files.write(firmware.toPath(), new byte[]{1, 2, 3, 4, 9, 9, 9, 9});
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        DartExecutor.Stream progress = dart.listen(OTA + "_event", null);

        dart.invokeFromDart(OTA, "startUpgrade", upgrade("QiXinWei", firmware));
        BluetoothSocket link = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(RADIO)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket radio = shadowOf(link);
        DataInputStream fromApp = new DataInputStream(radio.getOutputStreamSink());
        OutputStream toApp = radio.getInputStreamFeeder();
        for (int i = 0; i < 300 && !progress.events.contains(1.0); i++) {
            ShadowLooper.idleMainLooper(80, TimeUnit.MILLISECONDS);
            if (fromApp.available() == 0) Thread.sleep(5);
            while (fromApp.available() > 0) answer(fromApp, toApp);
        }
        assertEquals(Arrays.asList(0.2, 0.4, 0.6, 0.8, 1.0), progress.events);
        assertTrue(link.isConnected());

        assertEquals(true, dart.invokeFromDart(OTA, "cancel", null).result);
        assertFalse(link.isConnected());
        toApp.close();
    }

    /** The radio's side of the upgrade: it answers each command the app sends. */
    private static void answer(DataInputStream fromApp, OutputStream toApp) throws IOException, InterruptedException {
        int command = fromApp.readUnsignedByte();
        byte[] reply;
        switch (command) {
            case 0x8e: // start: no break point (offset 0) and a 32-byte key
                fromApp.skipBytes(4);
                reply = new byte[37];
                reply[0] = (byte) 0x8d;
                break;
            case 0x80: // file length and CRC: version 0, MTU 512
                fromApp.skipBytes(12);
                reply = new byte[]{(byte) 0x81, 'B', 'E', 'S', 'T', 0, 0, 0, 0, 0, 2};
                break;
            case 0x86: // DFU packet
                fromApp.skipBytes(92);
                reply = new byte[]{(byte) 0x87, 1};
                break;
            case 0x85: // one byte of image
                fromApp.skipBytes(1);
                return;
            case 0x82: // a section's CRC: passed
                fromApp.skipBytes(8);
                reply = new byte[]{(byte) 0x83, 1};
                break;
            case 0x88: // end
                reply = new byte[]{(byte) 0x83, 1};
                break;
            default:
                throw new AssertionError("unexpected command " + Integer.toHexString(command));
        }
        reply(toApp, reply);
    }

    static void reply(OutputStream toApp, byte[] reply) throws IOException, InterruptedException {
        toApp.write(reply);
        toApp.flush();
        // the app's reading thread hands what it read to the main thread
        for (int wait = 0; wait < 400 && shadowOf(Looper.getMainLooper()).isIdle(); wait++) {
            Thread.sleep(5);
        }
    }

    /**
     * The radio's side of the ShanJing and JieLi upgrades: it answers each framed command the app
     * sends (head MVA, type, wants answer, op, sn, length, data, sum), keeping the image's blocks.
     */
    private static void answerFrame(DataInputStream fromApp, OutputStream toApp, OutputStream image)
            throws IOException, InterruptedException {
        byte[] head = new byte[9];
        fromApp.readFully(head);
        byte[] data = new byte[(head[7] & 0xff) << 8 | head[8] & 0xff];
        fromApp.readFully(data);
        fromApp.skipBytes(2);
        if (head[5] == 0x12) image.write(data, 2, data.length - 2); // a block: its number, then bytes
        if (head[4] == 1) { // an empty answer: no break point, no reboot needed, block taken
            int sum = (head[5] & 0xff) + (head[6] & 0xff);
            reply(toApp, new byte[]{0x4D, 0x56, 0x41, 0, 0, head[5], head[6], 0, 0, (byte) (sum >> 8), (byte) sum});
        }
    }

    /** Starts the upgrade of the radio to the given image as Dart does; Dart's events come back. */
    private DartExecutor.Stream startUpgrade(String supplier, byte[] image) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        File firmware = new File(app.getFilesDir(), supplier + ".bin");
        Files.write(firmware.toPath(), image);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        DartExecutor.Stream progress = dart.listen(OTA + "_event", null);
        dart.invokeFromDart(OTA, "startUpgrade", upgrade(supplier, firmware));
        return progress;
    }

    /** Plays the radio on the SPP link until Dart has the given event; once linked it says hello. */
    private static void playRadio(DartExecutor.Stream events, Object last, byte[] hello, OutputStream image) throws Exception {
        BluetoothSocket link = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(RADIO)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket radio = shadowOf(link);
        DataInputStream fromApp = new DataInputStream(radio.getOutputStreamSink());
        for (int i = 0; i < 300 && !events.events.contains(last); i++) {
            ShadowLooper.idleMainLooper(80, TimeUnit.MILLISECONDS);
            if (hello != null && link.isConnected()) {
                reply(radio.getInputStreamFeeder(), hello);
                hello = null;
            }
            if (fromApp.available() == 0) Thread.sleep(5);
            while (fromApp.available() > 0) answerFrame(fromApp, radio.getInputStreamFeeder(), image);
        }
    }

    @Test
    public void shanJingUpgradeSendsTheImageInBlocksWithProgress() throws Exception {
        byte[] image = new byte[512]; // two blocks of 256
        new Random(23).nextBytes(image);
        DartExecutor.Stream progress = startUpgrade("ShanJing", image);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        playRadio(progress, 1.0, null, received);
        assertEquals(Arrays.asList(0.0, 0.0, 0.5, 1.0), progress.events);
        assertTrue(Arrays.equals(image, received.toByteArray()));
    }

    @Test
    public void shanJingRadioRestartingOnTheNewImageIsNoError() throws Exception {
        byte[] image = new byte[512];
        new Random(5).nextBytes(image);
        DartExecutor.Stream progress = startUpgrade("ShanJing", image);
        playRadio(progress, 1.0, null, new ByteArrayOutputStream());
        // the radio restarts on the new image, which ends the link
        BluetoothSocket link = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(RADIO)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(link).getInputStreamFeeder().close();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(80, TimeUnit.MILLISECONDS);
        }
        assertFalse(link.isConnected());
        assertEquals(Arrays.asList(0.0, 0.0, 0.5, 1.0), progress.events);
    }

    @Test
    public void jieLiUpgradeStartsWhenTheRadioAsksAndSendsTheImage() throws Exception {
        byte[] image = new byte[512];
        new Random(7).nextBytes(image);
        DartExecutor.Stream progress = startUpgrade("JieLi", image);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        playRadio(progress, 1.0, new byte[]{0x27, 0x01, 0x01}, received); // the radio asks for the upgrade
        assertEquals(Arrays.asList(0.0, 0.0, 0.5, 1.0), progress.events);
        assertTrue(Arrays.equals(image, received.toByteArray()));
    }

    /** An image of an Actions chip, in the form OTA.xml's firmware parts 1 (brec) and 2 (lfi) take. */
    public static byte[] actionsImage(int brecSize, int lfiSize) {
        byte[] image = new byte[64 + brecSize + lfiSize];
        System.arraycopy("OTA1010220261215".getBytes(), 0, image, 0, 16); // magic, sdk, case version, date
        image[16] = 2;
        ByteBuffer parts = ByteBuffer.wrap(image, 32, 32).order(ByteOrder.LITTLE_ENDIAN);
        parts.putInt(1).putInt(brecSize).putInt(64).putInt(0);
        parts.putInt(2).putInt(lfiSize).putInt(64 + brecSize).putInt(0);
        for (int i = 64; i < image.length; i++) image[i] = (byte) (i * 7);
        return image;
    }

    /**
     * The Actions chip headset's side of the upgrade on its link: it answers the OTA packets the
     * app sends (a shake, the shake and block status queries) and keeps each part's blocks.
     */
    public static class ActionsHeadset {
        public final Map<Byte, ByteArrayOutputStream> parts = new LinkedHashMap<>();
        private byte part;
        private int block = -1;
        private boolean finished;

        public void answer(DataInputStream fromApp, OutputStream toApp) throws IOException, InterruptedException {
            byte[] head = new byte[16];
            fromApp.readFully(head);
            byte[] data = new byte[((head[6] & 0xff) | (head[7] & 0xff) << 8) - 16];
            fromApp.readFully(data);
            int key = (head[4] & 0xff) << 8 | head[5] & 0xff;
            byte[] status = new byte[12];
            if (key == OtaProtocol.mapPartCode(4, 112)) { // shake: -1 with the part list, or the next part
                part = data[18] == -1 ? data[23] : data[18];
                block = -1;
            } else if (key == OtaProtocol.mapPartCode(4, 113)) { // a block: sum, number, 512 bytes
                ByteArrayOutputStream kept = parts.computeIfAbsent(part, p -> new ByteArrayOutputStream());
                block = (data[2] & 0xff) | (data[3] & 0xff) << 8;
                if (kept.size() == block * 512) kept.write(data, 4, 512);
            } else if (key == OtaProtocol.mapPartCode(4, 116)) {
                finished = true;
            } else if (key == OtaProtocol.mapPartCode(3, 114)) { // ready for the shaken part
                status[0] = 2;
                reply(toApp, OtaProtocol.buildPacket(OtaProtocol.mapPartCode(5, 114), 0, 0, status));
            } else if (key == OtaProtocol.mapPartCode(3, 113)) { // the last block taken, or block 0 wanted
                status[8] = (byte) Math.max(block, 0);
                status[10] = part;
                status[11] = (byte) (finished ? 2 : block < 0 ? 0 : 1);
                reply(toApp, OtaProtocol.buildPacket(OtaProtocol.mapPartCode(5, 113), 0, 0, status));
            }
        }
    }

    @Test
    public void lingXinUpgradeSendsTheImagePartsToTheBondedHeadset() throws Exception {
        BluetoothDevice radio = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(RADIO);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(radio));
        byte[] image = actionsImage(600, 300);
        DartExecutor.Stream progress = startUpgrade("LingXin", image);
        BluetoothSocket link = radio.createRfcommSocketToServiceRecord(UUID.randomUUID());
        DataInputStream fromApp = new DataInputStream(shadowOf(link).getOutputStreamSink());
        ActionsHeadset headset = new ActionsHeadset();
        for (int i = 0; i < 300 && !progress.events.contains(1.0) && !progress.events.contains(-1); i++) {
            ShadowLooper.idleMainLooper(80, TimeUnit.MILLISECONDS);
            if (fromApp.available() == 0) Thread.sleep(5);
            while (fromApp.available() > 0) headset.answer(fromApp, shadowOf(link).getInputStreamFeeder());
        }
        assertEquals(Arrays.asList(0.0, 0.5, 0.0, 1.0), progress.events);
        assertArrayEquals(Arrays.copyOfRange(image, 64, 664), Arrays.copyOf(headset.parts.get((byte) 1).toByteArray(), 600));
        assertArrayEquals(Arrays.copyOfRange(image, 664, 964), Arrays.copyOf(headset.parts.get((byte) 2).toByteArray(), 300));
    }

    @Test
    public void lanXunWithoutBluetoothPermissionReportsAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File firmware = new File(app.getFilesDir(), "headset.bin");
        Files.write(firmware.toPath(), new byte[64]);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        DartExecutor.Stream progress = dart.listen(OTA + "_event", null);

        dart.invokeFromDart(OTA, "startUpgrade", upgrade("LanXun", firmware));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(-1), progress.events);
    }

    @Test
    public void startUpgradeAnswersTheDartCall() throws Exception {
        File firmware = new File(RuntimeEnvironment.getApplication().getFilesDir(), "headset.bin");
        Files.write(firmware.toPath(), new byte[64]);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        assertEquals(true, dart.invokeFromDart(OTA, "startUpgrade", upgrade("LanXun", firmware)).result);
    }
}
