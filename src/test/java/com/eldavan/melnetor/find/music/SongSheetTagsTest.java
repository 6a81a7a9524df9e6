package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicSongSheetTagsActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.FindMusic;

/**
 * The song sheet tag page asks the backend stand-in for all song sheet tags (3733, type 1) and
 * lists one row per tag group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongSheetTagsTest {
    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        session = BackendStandIn.start("backend-seed.json").session();
        // a client that an earlier test started must have stopped, else startClient() is a no-op
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
    }

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void listsTheTagGroups() throws Exception {
        ActivityController<FindMusicSongSheetTagsActivity> controller =
                Robolectric.buildActivity(FindMusicSongSheetTagsActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FindMusicSongSheetTagsActivity activity = controller.setup().get();

        RecyclerView groups = activity.findViewById(R.id.rv_song_sheet_tag);
        await(() -> groups.getAdapter().getItemCount() == 2);

        List<byte[]> sent = session.received(3733);
        assertEquals(1, FindMusic.GetALLTagReq.parseFrom(sent.get(sent.size() - 1)).getType());
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 1920);
        TextView first = groups.getChildAt(0).findViewById(R.id.tv_tag_name);
        assertEquals("Mood", first.getText().toString());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
