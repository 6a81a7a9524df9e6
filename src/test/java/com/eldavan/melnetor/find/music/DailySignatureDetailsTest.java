package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicDailySignatureDetailsActivity;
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
 * The daily signature page asks the backend stand-in for the day's theme (4403) by its id and
 * shows the title and text it gets back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailySignatureDetailsTest {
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
    public void showsTheDaysSignature() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindMusicDailySignatureDetailsActivity.class);
        intent.putExtra("id", 6L);
        ActivityController<FindMusicDailySignatureDetailsActivity> controller =
                Robolectric.buildActivity(FindMusicDailySignatureDetailsActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FindMusicDailySignatureDetailsActivity activity = controller.setup().get();

        TextView title = activity.findViewById(R.id.tv_past_period_title);
        await(() -> "Sunny Walk".contentEquals(title.getText()));

        List<byte[]> sent = session.received(4403);
        assertEquals(6L, FindMusic.theme_music_detail_rsp.parseFrom(sent.get(sent.size() - 1)).getId());
        assertEquals("light guitar",
                ((TextView) activity.findViewById(R.id.tv_past_period_describe)).getText().toString());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
