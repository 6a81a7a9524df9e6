package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.device.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Upgrade success page: it is titled 固件升级 and its back button goes to the main screen
 * (/app/MainActivity) rather than to the upgrade screens behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceOTAUpgradeSucceedActivityTest {

    @Test
    public void backGoesToMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
        ARouter.init(app);
        AppManager.getAppManager().finishAllActivity();
        DeviceOTAUpgradeSucceedActivity activity = AppStart.open(DeviceOTAUpgradeSucceedActivity.class,
                new Intent(app, DeviceOTAUpgradeSucceedActivity.class));
        assertEquals("固件升级", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        AppStart.drainStarted();

        ((TextView) activity.findViewById(R.id.btn_left)).performClick();
        AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
