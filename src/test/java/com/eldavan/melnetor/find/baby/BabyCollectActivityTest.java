package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;

import android.app.Application;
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

import main.player.Baby;

/**
 * The kids' favourites screen asks the backend (1557) for the first page of favourites and lists
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabyCollectActivityTest {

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
    public void listsTheFavourites() throws Exception {
        BabyCollectActivity activity = Robolectric.buildActivity(BabyCollectActivity.class).setup().get();
        AppManager.getAppManager().addActivity(activity);

        RecyclerView list = activity.findViewById(R.id.rvBabyCollect);
        await(() -> list.getAdapter().getItemCount() == 2);
        List<byte[]> sent = session.received(1557);
        Baby.QinziCollectGetReq req = Baby.QinziCollectGetReq.parseFrom(sent.get(sent.size() - 1));
        assertEquals(1, req.getPageIndex());
        assertEquals(20, req.getPageSize());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
