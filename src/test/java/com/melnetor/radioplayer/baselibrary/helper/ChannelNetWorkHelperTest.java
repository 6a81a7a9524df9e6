package com.melnetor.radioplayer.baselibrary.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import main.player.Channel;

/**
 * The user's channels: asked of the backend (1413, encrypted) while the database holds no full
 * set, stored under the user, and handed to the caller as the stored rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelNetWorkHelperTest {

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void channelsComeFromTheBackendAndAreStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        SessionStandIn session = BackendStandIn.start("backend-seed.json").session();
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        OhPlayNetClient.getInstance().startClient();
        for (int i = 0; i < 300 && !OhPlayNetClient.getInstance().isVerifySuccess(); i++) {
            Thread.sleep(50);
        }

        AtomicReference<List<ChannelBean>> got = new AtomicReference<>();
        ChannelNetWorkHelper.getHelper().getNetChannelList(7, 0, null, 0, new OnResponseState() {
            @Override
            public void onResponseEmpty() {
            }

            @Override
            public void onResponseFailed() {
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponseSuccess(Object channels) {
                got.set((List<ChannelBean>) channels);
            }
        });
        for (int i = 0; i < 300 && got.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertNotNull(got.get());
        assertEquals(2, got.get().size());
        assertEquals("早间新闻", got.get().get(0).getChannelName());
        List<ChannelBean> stored = ChannelDBManager.getInstance().getChannelList(7);
        assertEquals(2, stored.size());
        assertEquals(32, stored.get(1).getChannelId());
        List<byte[]> sent = session.received(1413);
        assertEquals(7, Channel.channel_get_req.parseFrom(sent.get(sent.size() - 1)).getUid());
    }
}
