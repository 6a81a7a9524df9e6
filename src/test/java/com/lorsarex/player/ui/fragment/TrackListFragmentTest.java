package com.lorsarex.player.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtario.base.utils.SPUtil;
import com.lorsarex.player.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.standin.backend.BackendStandIn;
import com.sysazo.lib.playerengine.core.local.LocalPlayer;

import io.paperdb.Paper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The track list shows the songs of the list the local player was given.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackListFragmentTest {

    private static MusicBean song(String id, String name) {
        MusicBean song = new MusicBean();
        song.setSongInfoID(id);
        // the stored list is keyed by songFlag, as the app's own play paths set it
        song.setSongFlag("_" + id);
        song.setSongUrl("http://127.0.0.1/song/" + id + ".mp3");
        song.setSongName(name);
        song.setSongFrom("7");
        song.setSongType("2");
        song.setSongUid("12");
        song.setCanPlay(true);
        return song;
    }

    @After
    public void stop() {
        AppStart.stop();
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void listsTheSongsOfTheLocalList() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        BackendStandIn.start("backend-seed.json");
        List<MusicBean> list = new ArrayList<>();
        list.add(song("881", "Morning Song"));
        list.add(song("882", "Evening Song"));
        PlayerControlManager.getManagerInstance().play(app, list, 0, false);
        await(() -> PlayerInfoManager.getManagerInstance().getCurrentProgram() != null);

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.setup().get();
        TrackListFragment trackList = TrackListFragment.Companion.newInstance();
        trackList.show(activity.getSupportFragmentManager(), "trackList");
        activity.getSupportFragmentManager().executePendingTransactions();

        RecyclerView recycler = trackList.requireView().findViewById(R.id.recyclerView);
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        TextView first = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.songNameTv);
        assertEquals("Morning Song", first.getText().toString());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
