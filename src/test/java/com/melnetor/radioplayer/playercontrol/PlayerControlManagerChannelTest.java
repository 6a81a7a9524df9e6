package com.melnetor.radioplayer.playercontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A channel with no stored playlist: playing it asks the backend for the channel's audio (1415),
 * stores the list under the channel and hands it to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlManagerChannelTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void channelPlaylistComesFromTheBackendAndIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChannelBean channel = new ChannelBean();
        channel.setChannelKey("7_3");
        channel.setChannelId(33);
        channel.setChannelNumber(3);
        channel.setChannelType(1);

        AtomicReference<List<MusicBean>> played = new AtomicReference<>();
        PlayerControlManager.getManagerInstance().playChannelAudio(app, channel, played::set);
        AppStart.await(() -> played.get() != null);

        assertNotNull(played.get());
        assertEquals(2, played.get().size());
        assertEquals("601", played.get().get(0).getSongInfoID());
        List<MusicBean> stored = MusicDaoManager.getInstance().getAllChannelMusicList("7_3");
        assertEquals(2, stored.size());
        assertEquals("2", stored.get(0).getSongUid());
    }
}
