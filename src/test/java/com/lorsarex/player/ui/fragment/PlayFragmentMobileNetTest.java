package com.lorsarex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * On a mobile network, until the user has agreed to play over mobile data, skipping to the next
 * track first asks with the traffic warning; "continue" stores the consent.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayFragmentMobileNetTest {

    @After
    public void stop() {
        AppStart.stop();
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void mobileDataAsksBeforePlaying() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        BackendStandIn.start("backend-seed.json");
        List<MusicBean> list = new ArrayList<>();
        for (String id : new String[]{"881", "882"}) {
            MusicBean program = new MusicBean();
            program.setSongInfoID(id);
            program.setSongFlag("_" + id);
            program.setSongUrl("http://127.0.0.1/song/" + id + ".mp3");
            program.setSongName("Good Night " + id);
            program.setSongFrom("7");
            program.setSongType("2");
            program.setSongUid("12");
            program.setCanPlay(true);
            list.add(program);
        }
        PlayerControlManager.getManagerInstance().play(app, list, 0, false);
        await(() -> PlayerInfoManager.getManagerInstance().getCurrentProgram() != null);

        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class);
        PlayerActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PlayFragment player = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayFragment) player = (PlayFragment) fragment;
        }

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", false);
        // a click of an earlier test may still count as the last one
        Field lastClick = Class.forName("com.lorsarex.player.utils.PlayToolsKt").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        player.requireView().findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(activity.getString(R.string.play_mobile_traffic_hint),
                ((TextView) warning.findViewById(R.id.contentTv)).getText().toString());
        assertEquals("881", PlayerInfoManager.getManagerInstance().getCurrentProgramId());
        assertFalse(PreferenceUtils.getInstance(app).getBoolean("mobilePlayFlag", false));

        warning.findViewById(R.id.confirmBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
        assertTrue(PreferenceUtils.getInstance(app).getBoolean("mobilePlayFlag", false));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
