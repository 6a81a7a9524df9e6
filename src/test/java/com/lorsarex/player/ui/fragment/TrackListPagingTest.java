package com.lorsarex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldavan.melnetor.device.DeviceManager;
import com.galtario.base.utils.SPUtil;
import com.lorsarex.player.R;
import com.lorsarex.player.ui.adapter.SongListAdapter;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.repository.ChannelRepositoryKt;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.ConstantUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.standin.backend.BackendStandIn;
import com.sysazo.lib.playerengine.core.local.LocalPlayer;

import io.paperdb.Paper;

import kotlin.Unit;

import main.player.Channel;
import main.player.Magic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * A channel's track list longer than one page (50 rows): the first page is the channel's stored
 * list, and scrolling to its end loads page 2 of the channel from the backend (1415), whose rows
 * follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackListPagingTest {

    private int userBefore;

    @After
    public void stop() {
        AppStart.stop();
        UserInfoManager.INSTANCE.setUserId(userBefore);
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void scrollingPastThePageShowsTheNextPage() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        // user 564's channel 4 (player channel 3) with a stored list of one full page
        userBefore = UserInfoManager.INSTANCE.getUserId();
        UserInfoManager.INSTANCE.setUserId(564);
        DeviceManager.getInstance().resetCheckDevice(null);
        ChannelBean channel = new ChannelBean();
        channel.setUserUID(564);
        channel.setDeviceUUID(ConstantUtils.DEFAULT_DEVICE_UID);
        channel.setChannelKey("564_4");
        channel.setChannelId(56402L);
        channel.setChannelNumber(4);
        channel.setChannelType(1);
        ChannelDBManager.getInstance().insertOrReplaceChannel(Collections.singletonList(channel));
        // the channel holds 60 tracks on the backend; the first 50 are stored on the phone
        long[] ids = new long[60];
        for (int i = 0; i < 60; i++) ids[i] = 564001 + i;
        AtomicInteger added = new AtomicInteger(-1);
        ChannelRepositoryKt.addAudioToChannel(564, 56402L, 1, ids, Magic.audio_type.MUSIC_PROGRAM, it -> {
            added.set(it.getError());
            return Unit.INSTANCE;
        });
        await(() -> added.get() == 0);
        List<MusicBean> list = new ArrayList<>();
        for (int i = 1; i <= 50; i++) {
            MusicBean song = new MusicBean();
            song.setSongInfoID(String.valueOf(564000 + i));
            song.setSongUid("3");
            song.setSongUidFlag("564_4");
            song.setSongFlag("564_4_" + (564000 + i));
            song.setSongUrl("http://127.0.0.1/song/" + (564000 + i) + ".mp3");
            song.setSongName("Page Song " + i);
            song.setSongFrom("14");
            song.setSongType("0");
            song.setCanPlay(true);
            list.add(song);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(list.get(0).getSongUrl()),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        PlayerControlManager.getManagerInstance().play(app, list, 0, false);
        await(() -> PlayerInfoManager.getManagerInstance().getCurrentProgram() != null
                && "564001".equals(PlayerInfoManager.getManagerInstance().getCurrentProgramId()));

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.setup().get();
        TrackListFragment trackList = TrackListFragment.Companion.newInstance();
        trackList.show(activity.getSupportFragmentManager(), "trackList");
        activity.getSupportFragmentManager().executePendingTransactions();

        RecyclerView recycler = trackList.requireView().findViewById(R.id.recyclerView);
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 50);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.scrollToPosition(49);
        recycler.layout(0, 0, 1080, 1920);
        await(() -> recycler.getAdapter().getItemCount() == 60);
        boolean askedPage2 = false;
        for (byte[] request : new ArrayList<>(backend.session().received(1415))) {
            Channel.channel_audio_get_req get = Channel.channel_audio_get_req.parseFrom(request);
            askedPage2 |= get.getChannelId() == 56402L && get.getPageIndex() == 2 && get.getPageSize() == 50;
        }
        assertTrue(askedPage2);
        recycler.scrollToPosition(59);
        recycler.layout(0, 0, 1080, 1920);
        assertEquals("564060", ((SongListAdapter) recycler.getAdapter()).getCurrentList().get(59).getSongInfoID());
        assertNotNull(recycler.findViewHolderForAdapterPosition(59));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
