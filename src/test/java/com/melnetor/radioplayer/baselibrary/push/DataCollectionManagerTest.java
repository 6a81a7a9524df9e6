package com.melnetor.radioplayer.baselibrary.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import main.player.BroadRadio;

/**
 * When the player switches songs it reports the last song's play time (PlayerInfoManager ->
 * songDataReturnEvent); the record reaches the backend over the protobuf session.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionManagerTest {
    private Application app;
    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void songPlayTimeReachesTheBackend() throws Exception {
        SPUtil.INSTANCE.putString("provinceData", "湖南省");
        DataCollectionManager.getInstance().songDataReturnEvent(app, 42L, 30);

        AppStart.await(() -> !session.received(3741).isEmpty());
        List<byte[]> sent = session.received(3741);
        BroadRadio.SongDataBackHaulReq req = BroadRadio.SongDataBackHaulReq.parseFrom(sent.get(sent.size() - 1));
        assertEquals(1, req.getDataCount());
        assertEquals(42L, req.getData(0).getId());
        assertEquals(30, req.getData(0).getPlayTime());
        assertEquals("湖南", req.getData(0).getProvince());
        assertEquals("中国", req.getData(0).getCountry());
    }
}
