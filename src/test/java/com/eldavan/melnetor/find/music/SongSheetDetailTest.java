package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.SongSheerDetailActivity;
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
 * A song sheet's page asks the backend stand-in for the sheet's songs (3707) and its detail
 * (3703), then lists the songs followed by the row of similar sheets.
 */
@RunWith(RobolectricTestRunner.class)
public class SongSheetDetailTest {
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
    public void listsTheSheetsSongsAndSimilarSheets() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongSheerDetailActivity.class);
        intent.putExtra("id", 88L);
        SongSheerDetailActivity activity = AppStart.open(SongSheerDetailActivity.class, intent);

        TextView title = activity.findViewById(R.id.tv_song_sheet_detail_title);
        await(() -> "Jazz Night".contentEquals(title.getText()));

        List<byte[]> sent = session.received(3707);
        assertEquals(88L, FindMusic.SongListByMusicDetailReq.parseFrom(sent.get(sent.size() - 1)).getMid());
        RecyclerView songs = activity.findViewById(R.id.rv_song_sheet_detail);
        // two songs, then the one row of similar sheets
        assertEquals(3, songs.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.find_song_count, 2),
                ((TextView) activity.findViewById(R.id.tv_song_sheet_detail_total)).getText().toString());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
