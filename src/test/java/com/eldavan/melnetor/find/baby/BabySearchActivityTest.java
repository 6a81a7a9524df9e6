package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.eldavan.melnetor.find.R;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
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

import java.util.function.BooleanSupplier;

import main.player.Baby;

/**
 * Searching in the kids' section sends the keyword to the album search (2522), lists the albums
 * found and keeps the keyword in the search history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabySearchActivityTest {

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
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
    }

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void searchSendsTheKeywordAndListsAlbums() throws Exception {
        BabySearchActivity activity = Robolectric.buildActivity(BabySearchActivity.class).setup().get();
        AppManager.getAppManager().addActivity(activity);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        activity.mEtSearch.setText("晚安");
        activity.mEtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        BabySearchAlbumFragment albums = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BabySearchAlbumFragment) albums = (BabySearchAlbumFragment) f;
        }
        RecyclerView list = albums.getView().findViewById(R.id.babySP_recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        Baby.ChildModeSearchRequest req = Baby.ChildModeSearchRequest.parseFrom(session.received(2522).get(session.received(2522).size() - 1));
        assertEquals("晚安", req.getKeyword());
        assertEquals(1, req.getPageIndex());
        assertEquals("晚安", GreenDaoHelper.getDaoSession().getBabySearchInfoDao().loadAll().get(0).getTitle());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
