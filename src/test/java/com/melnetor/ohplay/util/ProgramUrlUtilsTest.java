package com.melnetor.ohplay.util;

import static org.junit.Assert.assertEquals;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;

/**
 * A broadcast station in the local player holds until its real address is known: the app's start
 * runs OhplayService's boot-time setup, which joins ProgramUrlUtils to the player, which asks the
 * backend (2033) for the station's stream.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramUrlUtilsTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void broadcastStationAsksTheBackendForItsStream() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/live/501.m3u8"),
                new ShadowMediaPlayer.MediaInfo(0, 0));

        MusicBean station = new MusicBean();
        station.setSongUrl("501");
        station.setSongName("FM101");
        station.setSongFrom("11");
        station.setCanPlay(true);
        List<MusicBean> list = new ArrayList<>();
        list.add(station);
        PlayerControlManager.getManagerInstance().play(RuntimeEnvironment.getApplication(), list, 0, false);

        AppStart.await(() -> !session.received(2033).isEmpty());
        List<byte[]> sent = session.received(2033);
        assertEquals(501, FindRadio.AppGetBroadcastPlayInfoReq.parseFrom(sent.get(sent.size() - 1)).getId());
        AppStart.await(() -> "501".equals(PlayerControlManager.getManagerInstance().getCurrentTrackUri()));
    }
}
