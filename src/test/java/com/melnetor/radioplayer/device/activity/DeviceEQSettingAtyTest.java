package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.Consumer;
import android.widget.CheckedTextView;
import android.widget.SeekBar;

import com.bluetooth.BlueToothManagerHelper;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.device.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * EQ screen: the headset's EQ answer fills the ten bars and checks the preset it equals; picking a
 * preset moves the bars to that preset (value + 20).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceEQSettingAtyTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void deviceAnswerSelectsPresetAndPresetMovesBars() throws Exception {
        DeviceEQSettingAty activity = AppStart.open(DeviceEQSettingAty.class, new Intent(RuntimeEnvironment.getApplication(), DeviceEQSettingAty.class));

        // the headset answers the EQ query with the "theater" curve
        Field field = BlueToothManagerHelper.class.getDeclaredField("eqValueCallback");
        field.setAccessible(true);
        Consumer<byte[]> answer = (Consumer<byte[]>) field.get(BlueToothDeviceManager.getInstance());
        answer.accept(new byte[]{0, 0, 3, 6, 6, 6, 3, 0, 0, 0});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(23, ((SeekBar) activity.findViewById(R.id.mySeekBar3)).getProgress());
        assertTrue(((CheckedTextView) activity.findViewById(R.id.sceneTv1)).isChecked());
        assertFalse(((CheckedTextView) activity.findViewById(R.id.sceneTv)).isChecked());

        // picking "rock" (6, 4, -6, ...) moves the bars
        activity.findViewById(R.id.sceneTv2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, ((SeekBar) activity.findViewById(R.id.mySeekBar1)).getProgress());
        assertEquals(14, ((SeekBar) activity.findViewById(R.id.mySeekBar3)).getProgress());
        assertTrue(((CheckedTextView) activity.findViewById(R.id.sceneTv2)).isChecked());
        assertFalse(((CheckedTextView) activity.findViewById(R.id.sceneTv1)).isChecked());
    }
}
