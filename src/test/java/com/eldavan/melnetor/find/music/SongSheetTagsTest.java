package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicSongSheetTagsActivity;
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
 * The song sheet tag page asks the backend stand-in for all song sheet tags (3733, type 1) and
 * lists one row per tag group.
 */
@RunWith(RobolectricTestRunner.class)
public class SongSheetTagsTest {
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
    public void listsTheTagGroups() throws Exception {
        FindMusicSongSheetTagsActivity activity = AppStart.open(FindMusicSongSheetTagsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindMusicSongSheetTagsActivity.class));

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
