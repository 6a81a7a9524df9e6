package com.melnetor.radioplayer.baselibrary.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * A tap on a push notification opens the tab host when the user has been through the start
 * (main_flag 10) and the login page otherwise, handing on the jump carried by the message.
 * The two screens belong to other parts; stand-in activities take their route paths here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMPushManagerTest {

    public static class Main extends Activity {
    }

    public static class Login extends Activity {
    }

    private Application app;
    private UmengNotificationClickHandler clickHandler;
    private Map<String, RouteMeta> table;
    private final Map<String, RouteMeta> replaced = new HashMap<>();

    @Before
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        // ARouter keeps the first test's application while its init flag is set; start it afresh
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
        ARouter.init(app);
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        table = (Map<String, RouteMeta>) routes.get(null);
        replaced.put("/app/MainActivity", table.put("/app/MainActivity", RouteMeta.build(RouteType.ACTIVITY, Main.class, "/app/MainActivity", "app", -1, Integer.MIN_VALUE)));
        replaced.put("/login/LoginActivity", table.put("/login/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, Login.class, "/login/LoginActivity", "login", -1, Integer.MIN_VALUE)));

        UMPushManager.getInstance().initUm(app);
        Field handler = PushAgent.class.getDeclaredField("mClickHandler");
        handler.setAccessible(true);
        clickHandler = (UmengNotificationClickHandler) handler.get(PushAgent.getInstance(app));
    }

    /** Later tests open the app's own screens under these paths. */
    @After
    public void restoreRoutes() {
        for (Map.Entry<String, RouteMeta> route : replaced.entrySet()) {
            if (route.getValue() == null) {
                table.remove(route.getKey());
            } else {
                table.put(route.getKey(), route.getValue());
            }
        }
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
        assertEquals(Main.class.getName(), intent.getComponent().getClassName());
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
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("jumpData"));
        assertEquals("1", intent.getStringExtra("jumpType"));
    }
}
