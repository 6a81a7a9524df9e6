package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.device.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The wake-up (boot alarm) screen of a Wi-Fi radio opens the repeat picker, and the days it hands
 * back (Monday to Friday) show as workdays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceWakeUpActivityTest {

    private static final String UDN = "uuid:LorsaRex_TEST0003";

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
        DeviceDBManager.getInstance().initDeviceDBManager(app);
        NewDeviceBean radio = new NewDeviceBean();
        radio.setDeviceUID(UDN);
        radio.setDeviceName("Kitchen Radio");
        radio.setDeviceType(2);
        DeviceDBManager.getInstance().insertDevice(radio);
    }

    @Test
    public void workdaysPickedInTheRepeatScreenAreShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceWakeUpActivity.class);
        intent.putExtra("deviceUID", UDN);
        ActivityController<DeviceWakeUpActivity> controller = Robolectric.buildActivity(DeviceWakeUpActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        DeviceWakeUpActivity activity = controller.setup().get();
        TextView tvIsRepeat = activity.findViewById(R.id.tvIsRepeat);

        tvIsRepeat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceWakeUpRepeatActivity.class.getName(), picker.getComponent().getClassName());

        boolean[] workdays = {false, true, true, true, true, true, false};
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("REPEAT", workdays));
        assertEquals(activity.getString(R.string.device_setting_workday), tvIsRepeat.getText().toString().trim());
    }
}
