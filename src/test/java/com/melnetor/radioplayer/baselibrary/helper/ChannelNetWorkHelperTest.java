package com.melnetor.radioplayer.baselibrary.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import main.player.Channel;

/**
 * The user's channels: asked of the backend (1413, encrypted) while the database holds no full
 * set, stored under the user, and handed to the caller as the stored rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelNetWorkHelperTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void channelsComeFromTheBackendAndAreStored() throws Exception {
        SessionStandIn session = AppStart.boot();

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
        AppStart.await(() -> got.get() != null);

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
