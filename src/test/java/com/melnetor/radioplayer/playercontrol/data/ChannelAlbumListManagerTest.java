package com.melnetor.radioplayer.playercontrol.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.album.AlbumBean;
import com.melnetor.radioplayer.database.album.AlbumDaoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * An album channel (type 4) with nothing stored: playing it asks the backend for the channel's
 * albums (1415), stores them, takes the first page of the first album's programs (2005) and hands
 * that list to the player as the channel's current list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelAlbumListManagerTest {

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
        AppManager.getAppManager().finishAllActivity();
    }

    @Test
    public void albumChannelListComesFromTheBackendAndGoesToThePlayer() throws Exception {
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
        // A screen is open while the user plays, and mobile data play was allowed before.
        AppManager.getAppManager().finishAllActivity();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(screen);
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);

        ChannelBean channel = new ChannelBean();
        channel.setChannelKey("7_4");
        channel.setChannelId(44);
        channel.setChannelNumber(4);
        channel.setChannelType(4);
        channel.setChannelName("专辑频道");

        PlayerControlManager.getManagerInstance().playChannelAudio(app, channel, list -> { });
        List<MusicBean> current = null;
        for (int i = 0; i < 300 && (current == null || current.isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            current = MusicDaoManager.getInstance().getAllChannelMusicList("7_4");
        }

        List<AlbumBean> albums = AlbumDaoManager.getInstance().getAlbumListByChannel(channel);
        assertEquals(2, albums.size());
        assertEquals("601", ChannelAlbumListManager.getInstance().getAlbumBean().getAlbumId());
        assertEquals(2, current.size());
        assertEquals("第一集", current.get(0).getSongName());
        assertEquals("第二集", current.get(1).getSongName());
    }
}
