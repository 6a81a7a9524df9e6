package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.FindRadio;

/**
 * On the child's profile page, choosing boy and 3-6 years and going on sends the profile (1551),
 * marks it as filled in and opens the kids' home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabyInfoActivityTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        AppManager.getAppManager().finishAllActivity();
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
    public void sendsTheProfileAndOpensTheKidsHome() throws Exception {
        BabyInfoActivity activity = Robolectric.buildActivity(BabyInfoActivity.class).setup().get();
        AppManager.getAppManager().addActivity(activity);

        activity.findViewById(R.id.baby_ll_boy).performClick();
        activity.findViewById(R.id.babyAgeRb3).performClick();
        activity.findViewById(R.id.baby_iv_next).performClick();

        await(activity::isFinishing);
        List<byte[]> sent = session.received(1551);
        FindRadio.QinziUserAddReq req = FindRadio.QinziUserAddReq.parseFrom(sent.get(sent.size() - 1));
        assertEquals(1, req.getSex());
        assertEquals("3-6岁", req.getBirthBetween());
        assertEquals("-1", SPUtil.INSTANCE.getString("baby_basic_info", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BabyHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
