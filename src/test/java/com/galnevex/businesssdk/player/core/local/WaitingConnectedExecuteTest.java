package com.galnevex.businesssdk.player.core.local;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.galnevex.businesssdk.player.entity.Playable;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK player's commands given before its service connects, replayed once it does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaitingConnectedExecuteTest {
    @After
    public void tearDown() {
        FxPlayerManager.release();
    }

    @Test
    public void twoPagesAddedBeforeTheServiceConnectsBothJoinThePlaylist() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                Robolectric.buildService(PlayerService.class).create().get().onBind(new Intent()));
        FxPlayerManager player = FxPlayerManager.getInstance(app);
        player.setPlaylist(tracks("9001"), null);
        player.addPlaylist(false, tracks("9002"));
        player.addPlaylist(false, tracks("9003"));
        ShadowLooper.idleMainLooper();
        assertEquals(3, player.getPlaylistSize());
    }

    private static ArrayList<Playable> tracks(String id) {
        Playable track = new Playable();
        track.setId(id);
        ArrayList<Playable> list = new ArrayList<>();
        list.add(track);
        return list;
    }
}
