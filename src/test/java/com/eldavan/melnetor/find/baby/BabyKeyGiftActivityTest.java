package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldavan.melnetor.find.R;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;

/**
 * A gift pack opened from the user's specials (enterFlag 1) offers "begin listening"; the tap asks
 * the backend for the child's info (1553) and, with info present, opens the kids' home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabyKeyGiftActivityTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
        ARouter.init(app);
        GreenDaoHelper.init(app);
        Paper.init(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        AppManager.getAppManager().finishAllActivity();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        session = BackendStandIn.start("backend-seed.json").session();
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        UserInfoManager.INSTANCE.setUserId(7);
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
    }

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void beginListeningOpensTheKidsHome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyKeyGiftActivity.class)
                .putExtra("enterFlag", 1).putExtra("expirationTime", 1767225600L);
        BabyKeyGiftActivity activity = Robolectric.buildActivity(BabyKeyGiftActivity.class, intent).setup().get();
        TextView keyState = activity.findViewById(R.id.babyKG_tv_key_state);
        assertEquals(activity.getString(R.string.baby_begin_listen), keyState.getText().toString());

        keyState.performClick();
        await(() -> !session.received(1553).isEmpty() && activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BabyHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("-1", SPUtil.INSTANCE.getString("baby_basic_info", ""));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
