package com.eldavan.melnetor.find.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.FindMusicFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The discover tab asks the backend for its page (servant 2015) and lists one row per section;
 * the top broadcast section only fills the carousel, so the seed's five sections give four rows.
 * The pager's second title, music, shows the music page with its sections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindFragmentTest {

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
        ThreadPoolManager.initThreadPool(2);
        BackendStandIn.start("backend-seed.json");
        // a client that an earlier test started must have stopped, else startClient() is a no-op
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
    public void showsTheSectionsOfThePage() throws Exception {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        FindFragment fragment = new FindFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        // the lists belong to the pager's child FindRadioFragment, added when the pager lays out
        await(() -> !fragment.getChildFragmentManager().getFragments().isEmpty());
        View radio = fragment.getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView list = radio.findViewById(R.id.find_radio_recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // rows in page order: special FM, hot categories, recommended podcasts, hot programs, hot anchors
        assertEquals(5, list.getAdapter().getItemCount());
        RecyclerView carousel = radio.findViewById(R.id.itemFR_discreteScrollView);
        // the top broadcast section fills the carousel from its tag (servant 2017)
        await(() -> carousel.getAdapter().getItemCount() == 4);
        assertTrue(view.findViewById(R.id.findSearchTv).hasOnClickListeners());
    }

    @Test
    public void musicTitleShowsTheMusicPage() throws Exception {
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        SupportActivity activity = controller.setup().get();
        FindFragment fragment = new FindFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewPager pager = fragment.getView().findViewById(R.id.found_viewPager);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        await(() -> musicPage(fragment) != null && musicPage(fragment).getMFindMusics().size() >= 3);
        FindMusicFragment music = musicPage(fragment);
        assertEquals("Rainy Day", music.getMFindMusics().get(0).getThemeMusic().getTitle());
        assertEquals(4, ((RecyclerView) music.getView().findViewById(R.id.rv_music)).getAdapter().getItemCount());
    }

    private static FindMusicFragment musicPage(FindFragment fragment) {
        for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
            if (page instanceof FindMusicFragment && page.getView() != null) {
                return (FindMusicFragment) page;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
