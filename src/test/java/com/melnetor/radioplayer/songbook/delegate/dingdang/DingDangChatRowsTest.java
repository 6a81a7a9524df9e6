package com.melnetor.radioplayer.songbook.delegate.dingdang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.module.speech.R;
import com.lorsarex.module.speech.ui.activity.DingDangVoiceJavaActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The voice chat screen: a QQ-Music track the player reports shows as a music card row, under the
 * top row, with the song's name and singer.
 */
@RunWith(RobolectricTestRunner.class)
public class DingDangChatRowsTest {

    private ActivityController<DingDangVoiceJavaActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppStart.stop();
    }

    @Test
    public void qqMusicTrackBecomesAMusicCardRow() throws Exception {
        AppStart.boot();
        controller = Robolectric.buildActivity(DingDangVoiceJavaActivity.class).setup();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);

        MusicBean song = new MusicBean();
        song.setSongName("Sunny Day");
        song.setSongArtist("Singer 5");
        song.setSongFrom("7");
        song.setSongType("2");
        song.setSongInfoID("q-5501");
        song.setSongUrl("http://127.0.0.1/q/5501.mp3");
        PlayerInfoManager.getManagerInstance().setStartQQMusicPlayInfo(song);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);

        View card = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Sunny Day", ((TextView) card.findViewById(R.id.tv_chat_music_name)).getText().toString());
        assertEquals("Singer 5", ((TextView) card.findViewById(R.id.tv_chat_music_singer)).getText().toString());
    }
}
