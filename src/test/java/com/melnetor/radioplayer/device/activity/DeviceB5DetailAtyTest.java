package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.Consumer;
import android.support.v4.util.Pair;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bluetooth.BlueToothManagerHelper;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.widget.SwitchView;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * MW-B5 headset details: the headset's answers (low delay on in game mode, left earbud at 80%,
 * right one away) are shown; picking a mode checks only that button and keeps it for the delay
 * switch, and turning low delay off locks the mode buttons. Its gestures page shows the gestures the
 * headset reports as on, and a switch turned on there is kept for the next command.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceB5DetailAtyTest {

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
    public void headsetAnswersShownAndModesPicked() throws Exception {
        NewDeviceBean headset = new NewDeviceBean();
        headset.setDeviceUID("MW-B5");
        headset.setDeviceName("My Buds");
        headset.setDeviceProductModel("MW-B5");
        headset.setDeviceType(1);
        // as the device tab opens it for an MW-B5
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceB5DetailAty.class)
                .putExtra("deviceBean", headset).putExtra("deviceUID", "MW-B5");
        DeviceB5DetailAty activity = AppStart.open(DeviceB5DetailAty.class, intent);
        assertEquals("My Buds", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("音乐", ((RadioButton) activity.findViewById(R.id.musicRadioBtn)).getText().toString());

        Field delayField = BlueToothManagerHelper.class.getDeclaredField("lowDelayModeCallback");
        delayField.setAccessible(true);
        ((Consumer<Pair<Byte, Byte>>) delayField.get(BlueToothDeviceManager.getInstance())).accept(new Pair<>((byte) 0, (byte) 2));
        Field batteryField = BlueToothManagerHelper.class.getDeclaredField("headSetBatterCallback");
        batteryField.setAccessible(true);
        ((Consumer<byte[]>) batteryField.get(BlueToothDeviceManager.getInstance())).accept(new byte[]{7, -1});
        shadowOf(Looper.getMainLooper()).idle();

        SwitchView delay = activity.findViewById(R.id.delayCb);
        RadioButton game = activity.findViewById(R.id.gameRadioBtn);
        RadioButton movie = activity.findViewById(R.id.movieRadioBtn);
        assertTrue(delay.isOpened());
        assertTrue(game.isChecked());
        assertTrue(movie.isEnabled());
        assertEquals("L 80%电量", ((TextView) activity.findViewById(R.id.tvLeftBattery)).getText().toString());
        assertEquals("R 未连接", ((TextView) activity.findViewById(R.id.tvRightBattery)).getText().toString());
        assertFalse(activity.findViewById(R.id.rightHeadSetIv).isEnabled());

        movie.performClick();
        assertTrue(movie.isChecked());
        assertFalse(game.isChecked());
        assertEquals(3, delay.getTag());

        delay.performClick();
        assertFalse(delay.isOpened());
        assertFalse(movie.isEnabled());
        assertTrue(movie.isChecked());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void gesturesPageShowsTheHeadsetsSwitches() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceB5InstructionAty.class)
                .putExtra("deviceModel", "MW-B5");
        DeviceB5InstructionAty activity = AppStart.open(DeviceB5InstructionAty.class, intent);

        Field ctrlField = BlueToothManagerHelper.class.getDeclaredField("ctrlStatusCallback");
        ctrlField.setAccessible(true);
        ((Consumer<byte[]>) ctrlField.get(BlueToothDeviceManager.getInstance())).accept(new byte[]{1, 0, 1});
        shadowOf(Looper.getMainLooper()).idle();

        SwitchView doubleClick = activity.findViewById(R.id.double_click_ck);
        assertTrue(((SwitchView) activity.findViewById(R.id.instruction_click_sw)).isOpened());
        assertFalse(doubleClick.isOpened());
        assertTrue(((SwitchView) activity.findViewById(R.id.long_press_two_ck)).isOpened());
        assertEquals(1, activity.getSINGLE_CLICK());

        doubleClick.performClick();
        assertTrue(doubleClick.isOpened());
        assertEquals(1, activity.getDOUBLE_CLICK());
        assertEquals(1, activity.getLONG_PRESS_TWO());
    }
}
