package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.adapter.ParentModeRecommendAdapter;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.FindRadio;

/**
 * The kids' home opens in parent mode and shows the sections the backend's page (2313) holds (a
 * banner and the categories), with the album list below them.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyHomeActivityTest {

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
    public void parentModeShowsTheBackendsSections() throws Exception {
        // the discover tab's kids category opens it so
        BabyHomeActivity activity = AppStart.open(BabyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyHomeActivity.class));

        await(() -> {
            RecyclerView list = activity.findViewById(R.id.rvParentMode);
            return list != null && list.getAdapter().getItemCount() == 3;
        });
        assertFalse(session.received(2313).isEmpty());
    }

    /**
     * The kids' play list: a tap on a program that is not free, with nothing playing, offers the
     * package of that program's album (asked for by its podcast details, 2021).
     */
    @Test
    public void aNotFreeProgramOffersItsOwnAlbumsPackage() throws Exception {
        BabyHomeActivity activity = AppStart.open(BabyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyHomeActivity.class));
        BabyDetailProgramBean program = new BabyDetailProgramBean();
        program.setColumn_id(55);
        program.setBuy_info(new BabyDetailProgramBean.BuyInfoBean());
        List<BabyDetailProgramBean> programs = new ArrayList<>();
        programs.add(program);
        BabyPLAdapter adapter = new BabyPLAdapter(activity, programs);
        adapter.setItemClickListener((view, position) -> { });
        BabyPLAdapter.MyHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);

        holder.itemView.performClick();
        AppStart.await(() -> {
            for (byte[] sent : session.received(2021)) {
                try {
                    if (FindRadio.AppGetPodcastDetailsReq.parseFrom(sent).getId() == 55) {
                        return true;
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return false;
        });
    }

    /**
     * The recommend grid centres a one-line name at the draw after a bind; a holder bound again
     * and again leaves no listener that keeps doing so on later frames.
     */
    @Test
    public void aRecommendNameIsAlignedOnlyAtTheDrawAfterItsBind() throws Exception {
        BabyHomeActivity activity = AppStart.open(BabyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyHomeActivity.class));
        List<FindRadio.AppPodcast> podcasts = new ArrayList<>();
        podcasts.add(FindRadio.AppPodcast.newBuilder().setName("Bedtime stories").build());
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) new ParentModeRecommendAdapter(activity, podcasts);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 0);
        TextView name = holder.itemView.findViewById(R.id.tvRecommendName);
        name.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Gravity.CENTER, name.getGravity());

        name.setGravity(Gravity.START | Gravity.TOP);
        name.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Gravity.START | Gravity.TOP, name.getGravity());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
