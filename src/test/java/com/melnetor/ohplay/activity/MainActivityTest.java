package com.melnetor.ohplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldavan.melnetor.login.ui.activities.LoginActivity;
import com.galtario.base.utils.SPUtil;
import com.lorsarex.usercenter.ui.activity.AboutActivity;
import com.lorsarex.usercenter.ui.activity.AccountActivity;
import com.lorsarex.usercenter.ui.activity.FeedBackActivity;
import com.lorsarex.usercenter.ui.activity.GetCouponActivity;
import com.lorsarex.usercenter.ui.activity.MessageActivity;
import com.lorsarex.usercenter.ui.activity.OrderActivity;
import com.lorsarex.usercenter.ui.activity.SettingActivity;
import com.lorsarex.usercenter.ui.fragment.UserInfoFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.R;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.application.RadioPlayerApplication;
import com.melnetor.ohplay.lockscreen.LockScreenActivity;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radioplayer.baselibrary.gloading.NoNetWorkHelpActivity;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.baselibrary.webview.WebAppBridge;
import com.melnetor.radioplayer.baselibrary.webview.WebViewActivity;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * From the app's start (RadioPlayerApplication, its service, user 7 signed in) the tab host and
 * the parts that the start joins: push taps, the network hint, the lock screen, a refused token,
 * the mine tab, the discover tab's advert and the H5 pages' token; Umeng's SDK set-up shows no developer toast.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.boot();
    }

    @After
    public void stop() {
        SPUtil.INSTANCE.putBoolean("isShowLockScreen", true);
        AppStart.stop();
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        AppStart.await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void startShowsNoDeveloperToast() throws Exception {
        // Umeng's common library checks the push and share SDKs at its first set-up in a process:
        // the start's SDK set-up runs as in a new one
        Field isInit = UMConfigure.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.setBoolean(null, false);
        ((RadioPlayerApplication) app).initSdk();
        AppStart.openTabHost();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void losingTheNetworkShowsTheHintThatLeadsToHelp() throws Exception {
        MainActivity host = AppStart.openTabHost();
        View hint = host.findViewById(com.eldavan.melnetor.find.R.id.find_rl_no_net);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppStart.await(() -> hint.getVisibility() == View.VISIBLE);

        host.findViewById(com.eldavan.melnetor.find.R.id.find_tv_net_set).performClick();
        assertEquals(NoNetWorkHelpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void screenOffWhilePlayingOpensTheLockScreenWhenSet() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/live/501.m3u8"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        MusicBean station = new MusicBean();
        station.setSongUrl("501");
        station.setSongName("FM101");
        station.setSongFrom("11");
        station.setCanPlay(true);
        PlayerControlManager.getManagerInstance().play(app, Collections.singletonList(station), 0, false);
        AppStart.await(() -> PlayerControlManager.getManagerInstance().isLocalPlaying());

        AppStart.drainStarted();
        SPUtil.INSTANCE.putBoolean("isShowLockScreen", false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        SPUtil.INSTANCE.putBoolean("isShowLockScreen", true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(LockScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusedTokenLeadsToTheLoginScreen() throws Exception {
        MainActivity host = AppStart.openTabHost();
        // the server revokes the token and drops the link; the client reconnects with it
        MagicUtil.saveToken(app, "token-revoked");
        OhPlayNetClient.getInstance().closeConnect();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachEntry() throws Exception {
        MainActivity host = AppStart.openTabHost();
        host.findViewById(R.id.rb_main_mine).performClick();
        AppStart.await(() -> host.getSupportFragmentManager().findFragmentByTag(PathUtils.MINE_UI_MINEFRG) != null);
        View mine = host.getSupportFragmentManager().findFragmentByTag(PathUtils.MINE_UI_MINEFRG).getView();
        // the profile as the backend answers it (1029)
        TextView name = mine.findViewById(com.lorsarex.usercenter.R.id.userNameTv);
        AppStart.await(() -> "Ada".contentEquals(name.getText()));

        int[] entries = {com.lorsarex.usercenter.R.id.couponTv, com.lorsarex.usercenter.R.id.settingTv,
                com.lorsarex.usercenter.R.id.msgIv, com.lorsarex.usercenter.R.id.purchasedTv,
                com.lorsarex.usercenter.R.id.accountTv, com.lorsarex.usercenter.R.id.helpTv, com.lorsarex.usercenter.R.id.aboutTv};
        Class<?>[] screens = {GetCouponActivity.class, SettingActivity.class, MessageActivity.class, OrderActivity.class,
                AccountActivity.class, FeedBackActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        name.performClick();
        AppStart.await(() -> host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UserInfoFragment));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp")
    public void theAdvertShowsOnTheDiscoverTabWhenAnotherTabIsOpen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        try {
            MainActivity host = controller.get();
            // the user taps 我的 before the discover tab's popup advert (1161) is answered and queued
            host.findViewById(R.id.rb_main_mine).performClick();
            controller.visible();
            Dialog[] advert = new Dialog[1];
            AppStart.await(() -> (advert[0] = ShadowDialog.getLatestDialog()) != null && advert[0].isShowing()
                    && advert[0].findViewById(com.melnetor.radioplayer.baselibrary.R.id.iv_close_advert) != null);
            ImageView picture = advert[0].findViewById(com.melnetor.radioplayer.baselibrary.R.id.iv_advert);
            AppStart.await(() -> picture.getDrawable() instanceof BitmapDrawable);
            assertTrue(((RadioButton) host.findViewById(R.id.rb_main_find)).isChecked());
            assertTrue(host.getSupportFragmentManager().findFragmentByTag(PathUtils.FIND_MAIN).isVisible());
            assertFalse(host.getSupportFragmentManager().findFragmentByTag(PathUtils.MINE_UI_MINEFRG).isVisible());
            View panel = ScreenCheck.drawWithDialog(host, advert[0], "advert-over-discover-tab");
            ScreenCheck.assertTappable(panel, panel.findViewById(com.melnetor.radioplayer.baselibrary.R.id.iv_close_advert));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aRecreatedTabHostKeepsOnePageOfEachTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            controller.get().findViewById(R.id.rb_main_mine).performClick();
            // a configuration change: the system brings the host back with the pages it had
            controller.recreate();
            MainActivity host = controller.get();
            assertEquals(1, host.getSupportFragmentManager().getFragments().stream().filter(f -> PathUtils.FIND_MAIN.equals(f.getTag())).count());
            assertEquals(1, host.getSupportFragmentManager().getFragments().stream().filter(f -> PathUtils.MINE_UI_MINEFRG.equals(f.getTag())).count());
            assertTrue(host.getSupportFragmentManager().findFragmentByTag(PathUtils.MINE_UI_MINEFRG).isVisible());
            assertFalse(host.getSupportFragmentManager().findFragmentByTag(PathUtils.FIND_MAIN).isVisible());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void h5PageGetsTheSignedInUsersToken() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("webview_url", "https://127.0.0.1/h5/coupon");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(com.melnetor.radioplayer.baselibrary.R.id.webView);
        assertEquals("token-7", ((WebAppBridge) shadowOf(webView).getJavascriptInterface("android")).getToken());
    }
}
