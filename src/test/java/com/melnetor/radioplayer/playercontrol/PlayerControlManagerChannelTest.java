package com.melnetor.radioplayer.playercontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A channel with no stored playlist: playing it asks the backend for the channel's audio (1415),
 * stores the list under the channel and hands it to the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerControlManagerChannelTest {

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void channelPlaylistComesFromTheBackendAndIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        BackendStandIn.start("backend-seed.json");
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
        ChannelBean channel = new ChannelBean();
        channel.setChannelKey("7_3");
        channel.setChannelId(33);
        channel.setChannelNumber(3);
        channel.setChannelType(1);

        AtomicReference<List<MusicBean>> played = new AtomicReference<>();
        PlayerControlManager.getManagerInstance().playChannelAudio(app, channel, played::set);
        for (int i = 0; i < 300 && played.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertNotNull(played.get());
        assertEquals(2, played.get().size());
        assertEquals("601", played.get().get(0).getSongInfoID());
        List<MusicBean> stored = MusicDaoManager.getInstance().getAllChannelMusicList("7_3");
        assertEquals(2, stored.size());
        assertEquals("2", stored.get(0).getSongUid());
    }
}
