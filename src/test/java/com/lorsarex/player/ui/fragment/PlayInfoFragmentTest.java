package com.lorsarex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The info dialog of the now-playing screen and the detail page show the album (podcast) and host
 * of the playing program, as the backend's podcast detail (2021) gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayInfoFragmentTest {

    @After
    public void stop() {
        AppStart.stop();
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void showsTheAlbumAndHostOfTheProgram() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        BackendStandIn.start("backend-seed.json");
        MusicBean program = new MusicBean();
        program.setSongInfoID("881");
        program.setSongFlag("_881");
        program.setSongUrl("http://127.0.0.1/song/881.mp3");
        program.setSongName("Good Night 1");
        program.setSongAlbumID("101");
        program.setSongFrom("7");
        program.setSongType("2");
        program.setSongUid("12");
        program.setCanPlay(true);
        List<MusicBean> list = new ArrayList<>();
        list.add(program);
        PlayerControlManager.getManagerInstance().play(app, list, 0, false);
        await(() -> PlayerInfoManager.getManagerInstance().getCurrentProgram() != null);

        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class);
        PlayerActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PlayFragment player = null;
        PlayDetailFragment detail = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayFragment) player = (PlayFragment) fragment;
            if (fragment instanceof PlayDetailFragment) detail = (PlayDetailFragment) fragment;
        }

        // a click of an earlier test may still count as the last one
        Field lastClick = Class.forName("com.lorsarex.player.utils.PlayToolsKt").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        player.requireView().findViewById(R.id.moreBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlayInfoFragment info = player.getPlayInfoDialog();
        await(() -> "晚安故事".equals(((TextView) info.requireView().findViewById(R.id.albumTv)).getText().toString()));
        assertEquals("小林", ((TextView) info.requireView().findViewById(R.id.artistTv)).getText().toString());

        RecyclerView sections = detail.requireView().findViewById(R.id.recyclerView);
        assertTrue(sections.getAdapter().getItemCount() >= 3);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
