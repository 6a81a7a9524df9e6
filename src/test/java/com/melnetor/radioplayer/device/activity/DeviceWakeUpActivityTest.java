package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eldavan.melnetor.upnp.UpNpManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.baselibrary.widget.SwitchView;
import com.melnetor.standin.device.UpnpRendererStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The wake-up (boot alarm) screen of a Wi-Fi radio opens the repeat picker, and the days it hands
 * back (Monday to Friday) show as workdays. Switched on and finished, the boot alarm goes to the
 * radio over UPnP and is stored with the device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWakeUpActivityTest {

    private static final String UDN = "uuid:LorsaRex_TEST0003";

    @Before
    public void start() throws Exception {
        AppStart.boot();
        NewDeviceBean radio = new NewDeviceBean();
        radio.setDeviceUID(UDN);
        radio.setDeviceName("Kitchen Radio");
        radio.setDeviceType(2);
        DeviceDBManager.getInstance().insertDevice(radio);
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void workdaysPickedInTheRepeatScreenAreShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceWakeUpActivity.class);
        intent.putExtra("deviceUID", UDN);
        DeviceWakeUpActivity activity = AppStart.open(DeviceWakeUpActivity.class, intent);
        TextView tvIsRepeat = activity.findViewById(R.id.tvIsRepeat);

        tvIsRepeat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceWakeUpRepeatActivity.class.getName(), picker.getComponent().getClassName());

        boolean[] workdays = {false, true, true, true, true, true, false};
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("REPEAT", workdays));
        assertEquals(activity.getString(R.string.device_setting_workday), tvIsRepeat.getText().toString().trim());
    }

    @Test
    public void aRadioWithOnlyItsSleepAlarmOffersTheMorningBootTime() {
        DeviceDBManager.getInstance().updateDeviceAlarmInfo(UDN, "<AlarmItem><AlarmID>0</AlarmID><AlarmName>关机</AlarmName>"
                + "<OnOffTimestamp>22:45:00</OnOffTimestamp><WeeklyRepeat>1</WeeklyRepeat><Enable>1</Enable>"
                + "<Operation>off</Operation><SongUri>0</SongUri><Action>GETLIST</Action>"
                + "<WeekActive><DIDL-Lite></DIDL-Lite></WeekActive></AlarmItem>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceWakeUpActivity.class);
        intent.putExtra("deviceUID", UDN);
        DeviceWakeUpActivity activity = AppStart.open(DeviceWakeUpActivity.class, intent);
        assertEquals("07:45", ((TextView) activity.findViewById(R.id.tvWakeUpSet)).getText().toString());
    }

    @Test
    public void bootAlarmSwitchedOnGoesToTheRadioAndIsStored() throws Exception {
        // radios that earlier tests stored (the database is shared) would answer at this radio's address
        DeviceDBManager.getInstance().deleteAllDevice();
        UpnpRendererStandIn radio = new UpnpRendererStandIn("Kitchen Radio", UDN, "MW-2A", 49152);
        try {
            NewDeviceBean saved = new NewDeviceBean();
            saved.setDeviceUID(UDN);
            saved.setDeviceName("Kitchen Radio");
            saved.setDeviceBaseURL(radio.getDescriptionUrl());
            saved.setDeviceType(2);
            saved.setDeviceOnLine(0);
            DeviceDBManager.getInstance().insertDevice(saved);
            UpNpManager.getInstance().setSearchUpNpDevice();
            await(() -> DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN) != null);

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceWakeUpActivity.class);
            intent.putExtra("deviceUID", UDN);
            DeviceWakeUpActivity activity = AppStart.open(DeviceWakeUpActivity.class, intent);
            ((SwitchView) activity.findViewById(R.id.switchWakeUp)).setOpened(true);
            activity.findViewById(R.id.btn_right).performClick();

            await(activity::isFinishing);
            // the radio's alarm: on time, enabled, and the boot alarm's id
            assertTrue(radio.getAlarm(), radio.getAlarm().contains("<Time>07:45:00</Time>")
                    && radio.getAlarm().contains("<RadioID>1</RadioID>") && radio.getAlarm().contains("<PlayUrl>1</PlayUrl>"));
            // stored with the device (the radio reports the same alarm when it is found again)
            await(() -> String.valueOf(DeviceDBManager.getInstance().getDeviceBeanByUID(UDN).getDeviceAlarmInfo()).contains("<Enable>1</Enable>"));
        } finally {
            radio.close();
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
