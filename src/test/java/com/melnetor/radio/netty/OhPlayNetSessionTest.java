package com.melnetor.radio.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import main.player.FindRadio;

/**
 * The persistent protobuf session against the stand-in (radio.backend.session): connect, token
 * verify, heartbeat, an encrypted request answered from the catalogue, a pushed token, and a
 * reconnect after the stand-in drops the link.
 */
@RunWith(RobolectricTestRunner.class)
public class OhPlayNetSessionTest {
    private Application app;
    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        // the start's session, token 7 verified
        session = AppStart.boot();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void sessionVerifiesHeartbeatsAnswersTakesPushAndReconnects() throws Exception {
        assertEquals(7, MagicUtil.getUserId(app));
        assertEquals("sskey-7", MagicUtil.getBabyToken(app));
        assertFalse(MagicUtil.getPublicKey(app).isEmpty());
        await(() -> session.heartbeats() > 0);

        AtomicReference<FindRadio.AppGetPodcastsRsp> podcasts = new AtomicReference<>();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(
                FindRadio.AppGetPodcastsReq.newBuilder().setPlatformId(3).build(), 3, 2053),
                new ResponseListener<FindRadio.AppGetPodcastsRsp>(FindRadio.AppGetPodcastsRsp.parser()) {
                    @Override
                    public void onSuccess(FindRadio.AppGetPodcastsRsp rsp) {
                        podcasts.set(rsp);
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                    }
                });
        await(() -> podcasts.get() != null);
        assertEquals(2, podcasts.get().getDataCount());
        assertEquals("晚安故事", podcasts.get().getData(0).getName());
        // the stand-in decrypted what the app sent with the key it handed out
        List<byte[]> sent = session.received(2053);
        assertEquals(3, FindRadio.AppGetPodcastsReq.parseFrom(sent.get(sent.size() - 1)).getPlatformId());

        String pushed = session.refreshToken(7);
        await(() -> pushed.equals(MagicUtil.getToken(app)));

        int verified = session.verified();
        session.dropConnections();
        await(() -> session.verified() > verified && OhPlayNetClient.getInstance().isVerifySuccess());
        assertTrue(session.connections() >= 2);
    }

    @Test
    public void keepsConnectingWhenStartedAgainRightAfterClosing() throws Exception {
        OhPlayNetClient client = OhPlayNetClient.getInstance();
        int verified = session.verified();
        client.closeAll();
        // the worker is still closing the link when the client is started again, as at a quick re-login
        client.startClient();
        // past the worker's 3 s pause between connections, with no request that would start it anew
        for (int i = 0; i < 80; i++) {
            Thread.sleep(50);
            assertTrue(client.isConnectRuning());
        }
        await(() -> session.verified() > verified && client.isVerifySuccess());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
