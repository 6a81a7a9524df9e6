package com.actions.ibluz.ota.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.actions.ibluz.ota.data.xml.XmlPartConfig;
import com.actions.ibluz.ota.data.xml.XmlPartParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ota.file.OtaProtocol;

/**
 * Firmware upgrade of an Actions chip device, as BluzOTAManagerImpl runs it: the updater shakes
 * hands, sends each 512-byte block the device confirms, sends the finish packet after the last
 * block and reports completion when the device says it reboots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OTAUpdaterTest {

    private final List<byte[]> sent = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Test
    public void firmwareUpgrade_sendsConfirmedBlocksAndCompletes() throws Exception {
        // Firmware image: "OTA" magic, one part (id 1, 600 bytes at offset 64), so 2 blocks.
        byte[] image = firmwareImage(0);
        File file = writeTemp(image);

        Update update = firmwareUpdate(file);
        assertEquals("0102", update.getFileVersion());

        OTAUpdater updater = new OTAUpdater(RuntimeEnvironment.getApplication(), sent::add);
        updater.startUpdate(update);
        assertEquals(OtaProtocol.mapPartCode(4, 112), key(sent.get(0)));

        // device: ready to upgrade
        updater.onReceive(answer(114, new byte[]{2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
        // device: block 0 of part 1 is right -> block 1 goes out
        assertSecondBlockIsFrom(updater, image);
        // device: block 1 (the last) is right -> finish packet
        updater.onReceive(answer(113, status(1, 1)));
        assertEquals(OtaProtocol.mapPartCode(4, 116), key(lastSentWithKey(OtaProtocol.mapPartCode(4, 116))));
        // device: upgrade done, rebooting
        updater.onReceive(answer(113, status(1, 2)));
        updater.release();

        assertEquals(Arrays.asList("progress 0/2", "progress 1/2", "complete"), events);
        assertTrue(file.delete());
    }

    @Test
    public void firmwareUpgrade_sendsItsOwnFileWhenAnotherUpdateIsPrepared() throws Exception {
        byte[] image = firmwareImage(0);
        File file = writeTemp(image);
        File other = writeTemp(firmwareImage(7));
        Update update = firmwareUpdate(file);
        firmwareUpdate(other);

        OTAUpdater updater = new OTAUpdater(RuntimeEnvironment.getApplication(), sent::add);
        updater.startUpdate(update);
        updater.onReceive(answer(114, new byte[]{2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
        // device: block 0 is right -> block 1 of this update's own file goes out
        assertSecondBlockIsFrom(updater, image);
        updater.release();
        assertEquals(Collections.singletonList("progress 0/2"), events);
        assertTrue(file.delete());
        assertTrue(other.delete());
    }

    @Test
    public void filePartGoneBeforeTheBuildStopsTheBuild() throws Exception {
        File file = writeTemp(new byte[600]);
        Update.Builder builder = new Update.Builder().addFile((byte) 16, file.getPath()).listener(recordEvents());
        assertTrue(file.delete());
        assertThrows(IllegalStateException.class, builder::build);
    }

    /** "OTA" magic, one part (id 1, 600 bytes at offset 64), the part's bytes counted up from seed. */
    private static byte[] firmwareImage(int seed) {
        byte[] image = new byte[64 + 600];
        System.arraycopy("OTA1".getBytes(), 0, image, 0, 4);
        System.arraycopy("0102".getBytes(), 0, image, 8, 4);
        image[16] = 1;
        image[32] = 1;
        image[36] = (byte) (600 & 0xFF);
        image[37] = (byte) (600 >> 8);
        image[40] = 64;
        for (int i = 64; i < image.length; i++) {
            image[i] = (byte) (i + seed);
        }
        return image;
    }

    private static File writeTemp(byte[] image) throws Exception {
        File file = File.createTempFile("firmware", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        return file;
    }

    /** An update of the file's firmware, with the one part that firmwareImage holds. */
    private Update firmwareUpdate(File file) throws Exception {
        UpdatePartConfig config = new UpdatePartConfig(Collections.singletonList(
                new XmlPartConfig("firmware", 1, new XmlPartParam(1, "0x10000"), null)));
        return new Update.Builder().addFirmware(file.getPath()).partConfig(config)
                .listener(recordEvents()).build();
    }

    /** The device confirms block 0; the block sent next holds the image's last 88 bytes. */
    private void assertSecondBlockIsFrom(OTAUpdater updater, byte[] image) {
        updater.onReceive(answer(113, status(0, 1)));
        byte[] block = lastSentWithKey(OtaProtocol.mapPartCode(4, 113));
        byte[] expected = new byte[512];
        System.arraycopy(image, 64 + 512, expected, 0, 600 - 512);
        assertArrayEquals(expected, Arrays.copyOfRange(block, 16 + 4, 16 + 4 + 512));
    }

    private OnUpdateListener recordEvents() {
        return new OnUpdateListener() {
            @Override
            public void onUpdateProgress(int progress, int total) {
                events.add("progress " + progress + "/" + total);
            }

            @Override
            public void onUpdateError(int errorCode) {
                events.add("error " + errorCode);
            }

            @Override
            public void onUpdateComplete() {
                events.add("complete");
            }
        };
    }

    private static byte[] status(int blockIndex, int state) {
        byte[] data = new byte[12];
        data[8] = (byte) blockIndex;
        data[10] = 1;
        data[11] = (byte) state;
        return data;
    }

    private static byte[] answer(int segIndex, byte[] payload) {
        return OtaProtocol.buildPacket(OtaProtocol.mapPartCode(5, segIndex), 0, 0, payload);
    }

    private static int key(byte[] packet) {
        return ((packet[4] & 0xFF) << 8) | (packet[5] & 0xFF);
    }

    private byte[] lastSentWithKey(int key) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (key(sent.get(i)) == key) {
                return sent.get(i);
            }
        }
        throw new AssertionError("nothing sent with key " + key);
    }
}
