package com.melnetor.ohplay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.standin.backend.BackendStandIn;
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
 * backend (2033) for the station's stream. Stations and podcast programmes of the Qingting platform
 * play the stream that the Qingting service gives; a station that it doesn't hold pauses the player.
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

    @Test
    public void anOffShelfTrackGivesWayToTheOnePlayableTrackOfTheList() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/live/501.m3u8"),
                new ShadowMediaPlayer.MediaInfo(0, 0));
        // the list is played from the tab host, on mobile data that the user has allowed
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("mobilePlayFlag", true);
        AppStart.openTabHost();
        List<MusicBean> list = new ArrayList<>();
        for (String id : new String[]{"600", "501"}) {
            MusicBean item = new MusicBean();
            item.setSongUrl(id);
            item.setSongFrom("11");
            list.add(item);
        }
        // 600 is off the shelf (its flag 1 and no VIP play), 501 is the list's one playable station
        list.get(0).setIs_canPlay("1");
        list.get(0).setVip_canPlay("0");
        PlayerControlManager.getManagerInstance().play(RuntimeEnvironment.getApplication(), list, 0, false);

        AppStart.await(() -> "501".equals(PlayerControlManager.getManagerInstance().getCurrentTrackUri()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .noneMatch(t -> "该资源已经下架，无法播放".contentEquals(((TextView) t.getView()).getText())));
    }

    @Test
    public void qingtingStationsAndProgrammePlayFromTheServiceAndAStationItLacksPauses() throws Exception {
        String[] streams = {"http://127.0.0.1/qt/radio/20001.m3u8", "http://127.0.0.1/qt/radio/20002.m3u8",
                "http://127.0.0.1/qt/program/30001.m4a", "http://127.0.0.1/qt/radio/20010.m3u8"};
        for (String stream : streams) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // two stations (2033) and a podcast programme (2039) of the Qingting platform: their
        // streams come from the Qingting service; a station whose second edition has no address
        // plays its first
        String[][] plays = {{"502", "11"}, {"503", "11"}, {"30001", "12"}, {"505", "11"}};
        for (int i = 0; i < plays.length; i++) {
            String id = plays[i][0];
            play(id, plays[i][1]);
            AppStart.await(() -> MusicDaoManager.getInstance().getMusicRealUrl(id) != null);
            assertEquals(streams[i], MusicDaoManager.getInstance().getMusicRealUrl(id).getUrl());
            AppStart.await(() -> PlayerControlManager.getManagerInstance().isLocalPlaying());
        }

        // a station the service doesn't hold gets its error: the player pauses
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        play("504", "11");
        AppStart.await(() -> !backend.calls("api.open.qtfm.cn/media/radios/20009/editions").isEmpty());
        AppStart.await(() -> !PlayerControlManager.getManagerInstance().isLocalPlaying());
        assertEquals(null, MusicDaoManager.getInstance().getMusicRealUrl("504"));
    }

    private static void play(String id, String from) {
        MusicBean item = new MusicBean();
        item.setSongUrl(id);
        item.setSongInfoID(id);
        item.setSongFrom(from);
        item.setCanPlay(true);
        List<MusicBean> list = new ArrayList<>();
        list.add(item);
        PlayerControlManager.getManagerInstance().play(RuntimeEnvironment.getApplication(), list, 0, false);
    }
}
