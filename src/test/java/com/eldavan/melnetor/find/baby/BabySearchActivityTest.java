package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import main.player.Baby;

/**
 * Searching in the kids' section sends the keyword to the album search (2522), lists the albums
 * found and keeps the keyword in the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class BabySearchActivityTest {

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
    public void searchSendsTheKeywordAndListsAlbums() throws Exception {
        // the kids' home's search bar opens it so
        BabySearchActivity activity = AppStart.open(BabySearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabySearchActivity.class));
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        activity.mEtSearch.setText("晚安");
        activity.mEtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        BabySearchAlbumFragment albums = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BabySearchAlbumFragment) albums = (BabySearchAlbumFragment) f;
        }
        RecyclerView list = albums.getView().findViewById(R.id.babySP_recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        Baby.ChildModeSearchRequest req = Baby.ChildModeSearchRequest.parseFrom(session.received(2522).get(session.received(2522).size() - 1));
        assertEquals("晚安", req.getKeyword());
        assertEquals(1, req.getPageIndex());
        assertEquals("晚安", GreenDaoHelper.getDaoSession().getBabySearchInfoDao().loadAll().get(0).getTitle());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
