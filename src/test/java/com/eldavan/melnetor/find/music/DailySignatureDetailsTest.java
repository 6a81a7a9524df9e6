package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicDailySignatureDetailsActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.FindMusic;

/**
 * The daily signature page asks the backend stand-in for the day's theme (4403) by its id and
 * shows the title and text it gets back.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySignatureDetailsTest {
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
    public void showsTheDaysSignature() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindMusicDailySignatureDetailsActivity.class);
        intent.putExtra("id", 6L);
        FindMusicDailySignatureDetailsActivity activity = AppStart.open(FindMusicDailySignatureDetailsActivity.class, intent);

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
