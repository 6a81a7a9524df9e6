package com.melnetor.radioplayer.baselibrary.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import main.player.BroadRadio;

/**
 * When the player switches songs it reports the last song's play time (PlayerInfoManager ->
 * songDataReturnEvent); the record reaches the backend over the protobuf session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCollectionManagerTest {
    private Application app;
    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SPUtil.INSTANCE.init(app);
        session = BackendStandIn.start("backend-seed.json").session();
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        OhPlayNetClient.getInstance().startClient();
        for (int i = 0; i < 300 && !OhPlayNetClient.getInstance().isVerifySuccess(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(OhPlayNetClient.getInstance().isVerifySuccess());
    }

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void songPlayTimeReachesTheBackend() throws Exception {
        SPUtil.INSTANCE.putString("provinceData", "湖南省");
        DataCollectionManager.getInstance().songDataReturnEvent(app, 42L, 30);

        List<byte[]> sent = session.received(3741);
        for (int i = 0; i < 300 && sent.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sent = session.received(3741);
        }
        assertTrue(!sent.isEmpty());
        BroadRadio.SongDataBackHaulReq req = BroadRadio.SongDataBackHaulReq.parseFrom(sent.get(sent.size() - 1));
        assertEquals(1, req.getDataCount());
        assertEquals(42L, req.getData(0).getId());
        assertEquals(30, req.getData(0).getPlayTime());
        assertEquals("湖南", req.getData(0).getProvince());
        assertEquals("中国", req.getData(0).getCountry());
    }
}
