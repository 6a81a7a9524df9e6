package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.adapter.BabyCollectAdapter;
import com.eldavan.melnetor.find.radio.detail.AnchorDetailActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import main.player.Baby;

/**
 * Two kids' albums collected from their pages (1555) are kept: each page shows them collected when
 * opened again (1557 with the album's id), and the kids' favourites list them after the two the
 * user had.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyCollectAddTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() throws Exception {
        // the next tests find the user's two favourites only, as the seed gives them
        AtomicBoolean removed = new AtomicBoolean();
        BabyNetWorkHelper.getHelper().deleteBabyCollect(Arrays.asList(302L, 303L), false, new OnResponseState<Object>() {
            @Override
            public void onResponseEmpty() {
            }

            @Override
            public void onResponseFailed() {
            }

            @Override
            public void onResponseSuccess(Object rsp) {
                removed.set(true);
            }
        });
        AppStart.await(removed::get);
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        AppStart.stop();
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void collectedAlbumsAreMarkedAndListed() throws Exception {
        String collected = RuntimeEnvironment.getApplication().getString(R.string.is_collecting);
        for (long album : new long[]{302L, 303L}) {
            AnchorDetailActivity page = openAlbum(album);
            TextView add = page.findViewById(R.id.tvAdd);
            AppStart.await(() -> RuntimeEnvironment.getApplication().getString(R.string.collect).contentEquals(add.getText()));
            page.findViewById(R.id.anchorD_ll_add_chanel).performClick();
            AppStart.await(() -> collected.contentEquals(add.getText()));
        }
        TextView again = openAlbum(302L).findViewById(R.id.tvAdd);
        AppStart.await(() -> collected.contentEquals(again.getText()));

        ActivityController<BabyCollectActivity> favourites = Robolectric.buildActivity(BabyCollectActivity.class);
        opened.add(favourites);
        RecyclerView list = favourites.setup().get().findViewById(R.id.rvBabyCollect);
        AppStart.await(() -> list.getAdapter().getItemCount() == 4);
        List<String> names = new ArrayList<>();
        for (Baby.Qinzi album : ((BabyCollectAdapter) list.getAdapter()).getQzList()) {
            names.add(album.getName());
        }
        assertEquals(Arrays.asList("晚安故事", "儿歌精选", "恐龙儿歌", "宝宝古诗"), names);
    }

    private AnchorDetailActivity openAlbum(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorDetailActivity.class)
                .putExtra("id", id).putExtra("isBaby", true);
        ActivityController<AnchorDetailActivity> album = Robolectric.buildActivity(AnchorDetailActivity.class, intent);
        opened.add(0, album);
        return album.setup().get();
    }
}
