package com.eldavan.melnetor.find.radio.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.entity.BaseBean;
import com.melnetor.radioplayer.baselibrary.entity.ProgramBean;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import main.player.FindRadio;

/**
 * An anchor's program list loads its first page and the program count from the backend (servant
 * 2005); with no play history (servant 1805) there is no break point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgramListViewModelTest {

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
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
    public void loadsFirstPageAndCount() throws Exception {
        ProgramListViewModel viewModel = new ProgramListViewModel(
                FindRadio.AppGetPodcastDetailsRsp.newBuilder().setId(101).setName("晚安故事").build());
        AtomicReference<BaseBean<List<ProgramBean>>> page = new AtomicReference<>();
        AtomicReference<ProgramBean> breakPoint = new AtomicReference<>();
        viewModel.loadInitData(null, true, (point, data) -> {
            breakPoint.set(point);
            page.set(data);
            return Unit.INSTANCE;
        });
        await(() -> page.get() != null);
        assertEquals(0, page.get().getError());
        assertEquals(2, page.get().getData().size());
        assertEquals("第一集", page.get().getData().get(0).getProgram().getName());
        assertNull(breakPoint.get());
        await(() -> Integer.valueOf(2).equals(viewModel.getTotalCountLiveData().getValue()));
    }

    @Test
    public void descendingPageComesBackReversed() throws Exception {
        ProgramListViewModel viewModel = new ProgramListViewModel(
                FindRadio.AppGetPodcastDetailsRsp.newBuilder().setId(101).setName("晚安故事").build());
        AtomicReference<BaseBean<List<ProgramBean>>> page = new AtomicReference<>();
        viewModel.getProgramListById(101L, 11L, false, true, false, (data, count) -> {
            page.set(data);
            return Unit.INSTANCE;
        });
        await(() -> page.get() != null);
        assertEquals(0, page.get().getError());
        assertEquals(2, page.get().getData().size());
        assertEquals("第二集", page.get().getData().get(0).getProgram().getName());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
