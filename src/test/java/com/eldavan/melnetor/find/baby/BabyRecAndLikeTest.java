package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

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
import com.melnetor.radioplayer.channel.activity.MyChannelActivityTest;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.find.baby.fragment.ChildrenModeFragment;
import main.player.FindRadio;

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
 * In children mode the recommendation tab deals the backend's child-mode podcasts (2053) as cards
 * plus a "no more" card, and the like tab shows the count of the child's collects (1557).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = MyChannelActivityTest.ShadowGifViewUtils.class)
public class BabyRecAndLikeTest {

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

    private BabyHomeActivity openChildrenMode() throws Exception {
        BabyHomeActivity activity = Robolectric.buildActivity(BabyHomeActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.ivChildren) != null);
        activity.findViewById(R.id.ivChildren).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ChildrenModeFragment);
        return activity;
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void dealsRecommendationsAndCountsLikes() throws Exception {
        BabyHomeActivity activity = openChildrenMode();
        ChildrenModeFragment children = (ChildrenModeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        BabyRecFragment rec = child(children, BabyRecFragment.class);
        await(() -> rec.getView() != null);
        RecyclerView cards = rec.getView().findViewById(R.id.babyMain_recyclerView);
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 3);
        boolean childMode = false;
        for (byte[] sent : session.received(2053)) {
            FindRadio.GetChildModePodcastsRequest req = FindRadio.GetChildModePodcastsRequest.parseFrom(sent);
            childMode |= req.getChildMode() && req.getType() == 2;
        }
        assertTrue(childMode);

        children.getView().findViewById(R.id.babyN_rl_like).performClick();
        BabyLikeFragment like = child(children, BabyLikeFragment.class);
        await(() -> like != null && like.getView() != null
                && "共2项".equals(((TextView) like.getView().findViewById(R.id.babyLK_tv_totalLike)).getText().toString()));
        assertTrue(!session.received(1557).isEmpty());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
