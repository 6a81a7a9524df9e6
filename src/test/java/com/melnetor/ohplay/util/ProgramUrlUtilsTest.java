package com.melnetor.ohplay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.service.OhplayService;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;
import com.sysazo.lib.playerengine.core.local.LocalPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;
import main.player.FindRadio;

/**
 * A broadcast station in the local player holds until its real address is known: the boot-time
 * setup of OhplayService joins ProgramUrlUtils to the player, which asks the backend (2033) for
 * the station's stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgramUrlUtilsTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
        LocalPlayer.setContext(app);
        Paper.init(app);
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
    public void broadcastStationAsksTheBackendForItsStream() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/live/501.m3u8"),
                new ShadowMediaPlayer.MediaInfo(0, 0));
        Robolectric.buildService(OhplayService.class, new Intent("ohplay.Action.BOOT_COMPLETED"))
                .create().startCommand(0, 1);

        MusicBean station = new MusicBean();
        station.setSongUrl("501");
        station.setSongName("FM101");
        station.setSongFrom("11");
        station.setCanPlay(true);
        List<MusicBean> list = new ArrayList<>();
        list.add(station);
        PlayerControlManager.getManagerInstance().play(RuntimeEnvironment.getApplication(), list, 0, false);

        await(() -> !session.received(2033).isEmpty());
        List<byte[]> sent = session.received(2033);
        assertEquals(501, FindRadio.AppGetBroadcastPlayInfoReq.parseFrom(sent.get(sent.size() - 1)).getId());
        assertEquals("501", PlayerControlManager.getManagerInstance().getCurrentTrackUri());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
