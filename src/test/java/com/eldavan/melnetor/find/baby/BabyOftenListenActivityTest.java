package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.baby.BabyDBManager;
import com.melnetor.radioplayer.database.baby.BabyOftenBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Albums the child listened to are stored locally per user; the often-listened screen lists the
 * current user's rows, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyOftenListenActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
        // the kids' store of often-listened albums is made on the screen on top
        AppStart.openTabHost();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void listsTheUsersOftenListenedAlbums() {
        BabyDBManager.getInstance().addBabyOftenListen(new BabyOftenBean(null, "101", "晚安故事", "", 7, true));
        BabyDBManager.getInstance().addBabyOftenListen(new BabyOftenBean(null, "102", "儿歌精选", "", 7, true));
        BabyDBManager.getInstance().addBabyOftenListen(new BabyOftenBean(null, "201", "别人的", "", 8, true));

        // the kids' home's often-listened entry opens it so
        BabyOftenListenActivity activity = AppStart.open(BabyOftenListenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyOftenListenActivity.class));
        RecyclerView list = activity.findViewById(R.id.rvOftenListen);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("102", BabyDBManager.getInstance().getBabyOftenListenList(7).get(0).getAlbumId());
    }
}
