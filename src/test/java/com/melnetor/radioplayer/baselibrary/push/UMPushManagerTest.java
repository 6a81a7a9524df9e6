package com.melnetor.radioplayer.baselibrary.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.eldavan.melnetor.login.ui.activities.LoginActivity;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * A tap on a push notification opens the tab host when the user has been through the start
 * (main_flag 10) and the login page otherwise, handing on the jump carried by the message.
 */
@RunWith(RobolectricTestRunner.class)
public class UMPushManagerTest {

    private Application app;
    private UmengNotificationClickHandler clickHandler;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        AppStart.drainStarted();
        app = RuntimeEnvironment.getApplication();
        // the handler that the start's push set-up (UMPushManager.initUm) gave the push agent
        Field handler = PushAgent.class.getDeclaredField("mClickHandler");
        handler.setAccessible(true);
        clickHandler = (UmengNotificationClickHandler) handler.get(PushAgent.getInstance(app));
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void signedInUserGoesToTheTabHostWithTheJump() throws Exception {
        SPUtil.INSTANCE.putInt("main_flag", 10);
        UMessage msg = new UMessage();
        msg.extra = new HashMap<>();
        msg.extra.put("jump", "https://127.0.0.1/h5/activity");
        msg.extra.put("jump_type", "3");
        clickHandler.launchApp(app, msg);

        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://127.0.0.1/h5/activity", intent.getStringExtra("jumpData"));
        assertEquals("3", intent.getStringExtra("jumpType"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void otherwiseTheLoginPageGetsTheJumpFromTheMessageText() throws Exception {
        SPUtil.INSTANCE.putInt("main_flag", 0);
        UMessage msg = new UMessage();
        msg.text = "{\"jump_type\":\"1\",\"jump\":\"42\"}";
        clickHandler.launchApp(app, msg);

        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("jumpData"));
        assertEquals("1", intent.getStringExtra("jumpType"));
    }
}
