package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.MusicStationDetailActivity;
import com.melnetor.radio.netty.ResponseManager;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.player.FindMusic;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A music station's page asks for the station (3721), fills its title, the brief and the bullet
 * comment pages, then asks for the sheets of its tags (3723) and shows a details tab for each tag.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicStationDetailTest {
    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = MusicPageRig.start();
    }

    @After
    public void stop() {
        MusicPageRig.stop();
    }

    @Test
    public void showsTheStationBriefAndItsTagTabs() throws Exception {
        MusicStationDetailActivity activity;
        // the answers wait until the page has drawn its first frame, as they do on a phone
        synchronized (ResponseManager.getInstance()) {
            activity = MusicPageRig.open(MusicStationDetailActivity.class, 80L, new Intent().putExtra("type", 0));
        }
        TextView title = activity.findViewById(R.id.detail_tv_title);
        MusicPageRig.await(() -> "Late Lounge".contentEquals(title.getText()));

        assertEquals(80L, FindMusic.MusicChannelDetailReq.parseFrom(MusicPageRig.lastSent(session, 3721)).getId());
        assertEquals("chill after dark",
                ((TextView) activity.findViewById(R.id.tv_music_station_brief_content)).getText().toString());
        assertEquals(80L, FindMusic.MusicChannelTagMusicReq.parseFrom(MusicPageRig.lastSent(session, 3723)).getId());
        MagicIndicator tabs = activity.findViewById(R.id.anchor_indicator);
        MusicPageRig.await(() -> {
            IPagerTitleView tab = ((CommonNavigator) tabs.getNavigator()).getPagerTitleView(1);
            return tab != null && "Soft".contentEquals(((TextView) tab).getText());
        });
    }
}
