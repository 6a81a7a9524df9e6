package com.melnetor.ohplay.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldavan.melnetor.login.ui.activities.WelcomeActivity;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A resume broadcast while nobody is signed in (no token stored) opens the welcome screen instead
 * of resuming playback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResumePlayReceiverTest {

    @Test
    public void withoutTokenGoesToWelcome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        // an earlier test's init keeps its own Application as ARouter's context
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
        ARouter.init(app);
        // screens of earlier tests would be navigated from
        AppManager.getAppManager().finishAllActivity();

        new ResumePlayReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }
}
