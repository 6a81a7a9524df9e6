package com.melnetor.radioplayer.playercontrol.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.album.AlbumBean;
import com.melnetor.radioplayer.database.album.AlbumDaoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * An album channel (type 4) with nothing stored: playing it asks the backend for the channel's
 * albums (1415), stores them, takes the first page of the first album's programs (2005) and hands
 * that list to the player as the channel's current list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAlbumListManagerTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void albumChannelListComesFromTheBackendAndGoesToThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The tab host is open while the user plays, and mobile data play was allowed before.
        AppStart.openTabHost();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);

        ChannelBean channel = albumChannel();

        PlayerControlManager.getManagerInstance().playChannelAudio(app, channel, list -> { });
        AppStart.await(() -> !MusicDaoManager.getInstance().getAllChannelMusicList("7_4").isEmpty());
        List<MusicBean> current = MusicDaoManager.getInstance().getAllChannelMusicList("7_4");

        List<AlbumBean> albums = AlbumDaoManager.getInstance().getAlbumListByChannel(channel);
        assertEquals(2, albums.size());
        assertEquals("601", ChannelAlbumListManager.getInstance().getAlbumBean().getAlbumId());
        assertEquals(2, current.size());
        assertEquals("第一集", current.get(0).getSongName());
        assertEquals("第二集", current.get(1).getSongName());
    }

    @Test
    public void albumChannelReplaysTheAlbumLastPlayedOnIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.openTabHost();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);

        ChannelBean channel = albumChannel();
        // the second album was last played on channel 4, kept as the player keeps it (0-based 3)
        PreferenceUtils.getInstance(app).setLastAlbumPosition(UserInfoManager.INSTANCE.getUserId() + "_3", 1);

        PlayerControlManager.getManagerInstance().playChannelAudio(app, channel, list -> { });
        ChannelAlbumListManager albums = ChannelAlbumListManager.getInstance();
        AppStart.await(() -> albums.getChannelBean() == channel && albums.getAlbumBean() != null);
        assertEquals("602", albums.getAlbumBean().getAlbumId());
    }

    private static ChannelBean albumChannel() {
        ChannelBean channel = new ChannelBean();
        channel.setChannelKey("7_4");
        channel.setChannelId(44);
        channel.setChannelNumber(4);
        channel.setChannelType(4);
        channel.setChannelName("专辑频道");
        return channel;
    }
}
