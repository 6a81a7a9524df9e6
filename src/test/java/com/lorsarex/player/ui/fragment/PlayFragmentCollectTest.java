package com.lorsarex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldavan.melnetor.device.DeviceManager;
import com.galtario.base.utils.SPUtil;
import com.lorsarex.player.R;
import com.lorsarex.player.ui.activity.PlayerActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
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
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.standin.backend.BackendStandIn;
import com.sysazo.lib.playerengine.core.local.LocalPlayer;

import io.paperdb.Paper;

import main.player.Channel;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The favourite button on the now-playing screen: the screen asks the backend (1429) whether the
 * playing track is among the user's favourites and shows the outline icon; a tap adds it to the
 * favourites channel (channel 2, 1401) and the icon turns filled.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayFragmentCollectTest {

    private static final String SONG_URL = "http://127.0.0.1/song/56301.mp3";
    private int userBefore;

    @After
    public void stop() {
        AppStart.stop();
        DeviceManager.getInstance().resetCheckDevice(null);
        UserInfoManager.INSTANCE.setUserId(userBefore);
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void aTapAddsThePlayingTrackToTheFavourites() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_URL),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        // user 563 with a selected radio and its favourites channel (number 3 holds channel 2)
        userBefore = UserInfoManager.INSTANCE.getUserId();
        UserInfoManager.INSTANCE.setUserId(563);
        NewDeviceBean device = new NewDeviceBean();
        device.setDeviceUID("bt-563");
        device.setDeviceType(1);
        device.setDeviceOnLine(1);
        DeviceDBManager.getInstance().insertDevice(device);
        DeviceManager.getInstance().resetCheckDevice(device);
        ChannelBean favourites = new ChannelBean();
        favourites.setUserUID(563);
        favourites.setDeviceUUID(ConstantUtils.DEFAULT_DEVICE_UID);
        favourites.setChannelKey("563_3");
        favourites.setChannelId(56302L);
        favourites.setChannelNumber(3);
        favourites.setChannelType(2);
        ChannelDBManager.getInstance().insertOrReplaceChannel(Collections.singletonList(favourites));
        MusicBean song = new MusicBean();
        song.setSongInfoID("56301");
        song.setSongFlag("_56301");
        song.setSongUrl(SONG_URL);
        song.setSongName("Favourite Song");
        song.setSongFrom("7");
        song.setSongType("2");
        song.setCanPlay(true);
        List<MusicBean> list = new ArrayList<>();
        list.add(song);
        PlayerControlManager.getManagerInstance().play(app, list, 0, false);
        await(() -> PlayerInfoManager.getManagerInstance().getCurrentProgram() != null);

        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class);
        PlayerActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PlayFragment player = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayFragment) player = (PlayFragment) fragment;
        }
        PlayFragment screen = player;
        ImageButton collect = screen.requireView().findViewById(R.id.collectBtn);
        // the screen's own query answers "not a favourite"; a tap before that only queries
        if (screen.getViewModel().getCollect().getValue() == null) collect.performClick();
        await(() -> screen.getViewModel().getCollect().getValue() != null);
        assertEquals(R.mipmap.pv_btn_like, shadowOf(collect.getDrawable()).getCreatedFromResId());

        int sent = backend.session().received(1401).size();
        collect.performClick();
        await(() -> backend.session().received(1401).size() > sent);
        List<byte[]> adds = backend.session().received(1401);
        Channel.channel_audio_add_req add = Channel.channel_audio_add_req.parseFrom(adds.get(adds.size() - 1));
        assertEquals(56302L, add.getChannelId());
        assertEquals(56301L, add.getAudioId(0));
        await(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.play_btn_like);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
