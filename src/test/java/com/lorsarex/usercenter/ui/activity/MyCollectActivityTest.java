package com.lorsarex.usercenter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtario.base.utils.SPUtil;
import com.lorsarex.usercenter.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.Baby;
import main.player.Channel;

/**
 * The user's favourites: one tab per type (anchor, broadcast, kids, program) listing what the
 * backend holds for the user; the edit button opens the edit screen of the shown tab, which deletes
 * the checked rows (1473, or 1559 for the kids' favourites).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyCollectActivityTest {

    private SessionStandIn session;
    private Application app;
    private int userBefore;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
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
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        userBefore = UserInfoManager.INSTANCE.getUserId();
    }

    @After
    public void stop() {
        UserInfoManager.INSTANCE.setUserId(userBefore);
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void eachTabListsTheFavouritesOfItsType() throws Exception {
        UserInfoManager.INSTANCE.setUserId(7);
        MyCollectActivity activity = open();

        await(() -> title(activity, 3).endsWith("(3)"));
        await(() -> title(activity, 0).endsWith("(2)"));
        await(() -> title(activity, 1).endsWith("(1)"));
        await(() -> title(activity, 2).endsWith("(2)"));
        RecyclerView programs = activity.getMFragments()[3].getView().findViewById(R.id.recyclerView);
        await(() -> programs.getAdapter().getItemCount() == 3);
        programs.measure(0, 0);
        programs.layout(0, 0, 1080, 1920);
        assertEquals("Morning Talk", ((TextView) programs.getChildAt(0).findViewById(R.id.titleTv)).getText().toString());
    }

    @Test
    public void editDeletesTheCheckedFavourite() throws Exception {
        UserInfoManager.INSTANCE.setUserId(881);
        MyCollectActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3);
        CollectEditActivity edit = startEdit(activity, CollectEditActivity.class);
        assertEquals(3, edit.getIntent().getIntExtra("ARG_TYPE", 0));

        RecyclerView list = edit.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        deleteFirstRow(edit, list);
        await(() -> list.getAdapter().getItemCount() == 2);
        List<byte[]> sent = session.received(1473);
        Channel.collect_del_audio_req req = Channel.collect_del_audio_req.parseFrom(sent.get(sent.size() - 1));
        assertEquals(881, req.getUid());
        assertEquals(3, req.getCollectType());
        assertEquals(1, req.getListCount());

        edit.onBackPressedSupport();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void kidsEditDeletesTheCheckedFavourite() throws Exception {
        UserInfoManager.INSTANCE.setUserId(881);
        MyCollectActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        BabyCollectEditActivity edit = startEdit(activity, BabyCollectEditActivity.class);

        RecyclerView list = edit.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        deleteFirstRow(edit, list);
        await(() -> list.getAdapter().getItemCount() == 1);
        List<byte[]> sent = session.received(1559);
        Baby.QinziCollectDelReq req = Baby.QinziCollectDelReq.parseFrom(sent.get(sent.size() - 1));
        assertEquals(881, req.getUid());

        // listed again, the deleted favourite stays deleted
        MyCollectActivity again = open();
        await(() -> title(again, 2).endsWith("(1)"));
    }

    @Test
    public void unCollectingATabsOnlyFavouriteShowsTheEmptyTab() throws Exception {
        // a user of its own, with one broadcast favourite: the deletion is kept
        UserInfoManager.INSTANCE.setUserId(883);
        MyCollectActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        View tab = activity.getMFragments()[1].getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // 更多 -> 取消收藏 on the broadcast tab's one favourite
        list.getChildAt(0).findViewById(R.id.moreIv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView).performClick();
        await(() -> list.getAdapter().getItemCount() == 0 && shows(tab, activity.getString(R.string.empty_no_collect_program)));
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private MyCollectActivity open() {
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        AppManager.getAppManager().addActivity(activity);
        return activity;
    }

    private <T extends Activity> T startEdit(MyCollectActivity activity, Class<T> screen) {
        AppStart.drainStarted();
        activity.findViewById(R.id.ivRight).performClick();
        T edit = AppStart.started(screen);
        AppManager.getAppManager().addActivity(edit);
        return edit;
    }

    private void deleteFirstRow(Activity edit, RecyclerView list) throws Exception {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        edit.findViewById(R.id.bottomLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(MyCollectActivity activity, int index) {
        return ((TextView) activity.getCommonNavigator().getPagerTitleView(index)).getText().toString();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
