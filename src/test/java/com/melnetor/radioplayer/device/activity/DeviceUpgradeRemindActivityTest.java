package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Upgrade reminder as DeviceBTVersionFragment opens it for an MW-B5: the B5 picture is shown, the
 * confirm button does nothing until the box is ticked, then it opens the Bluetooth upgrade screen
 * with the same extras and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpgradeRemindActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void tickedReminderOpensBluetoothUpgrade() {
        Application app = RuntimeEnvironment.getApplication();
        NewDeviceBean bean = new NewDeviceBean();
        bean.setDeviceUID("H9-B5-0001");
        bean.setDeviceProductModel("MW-B5");
        Intent intent = new Intent(app, DeviceUpgradeRemindActivity.class);
        intent.putExtra("deviceUID", bean.getDeviceUID());
        intent.putExtra("deviceBean", bean);
        intent.putExtra("needCheckBarrery", false);
        intent.putExtra("otaUpdradeUrl", "http://127.0.0.1/h9-b5.bin");
        DeviceUpgradeRemindActivity activity = AppStart.open(DeviceUpgradeRemindActivity.class, intent);

        ImageView icon = activity.findViewById(R.id.upgrade_remind_icon);
        assertEquals(com.melnetor.radioplayer.baselibrary.R.mipmap.device_b5_retry,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.upgrade_remind_confirm).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.upgrade_remind_click).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.upgrade_remind_checkbox)).isChecked());
        activity.findViewById(R.id.upgrade_remind_confirm).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceBTUpgradeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h9-b5.bin", started.getStringExtra("otaUpdradeUrl"));
        assertFalse(started.getBooleanExtra("needCheckBarrery", true));
        assertEquals("H9-B5-0001", ((NewDeviceBean) started.getParcelableExtra("deviceBean")).getDeviceUID());
        assertTrue(activity.isFinishing());
    }
}
