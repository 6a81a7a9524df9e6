package com.lorsarex.player.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.find.radio.detail.AnchorDetailActivity;
import com.galtario.base.utils.SPUtil;
import com.lorsarex.player.R;
import com.lorsarex.player.ui.activity.PlayerActivity;
import com.lorsarex.player.ui.fragment.PlayFragment;
import com.lorsarex.player.ui.fragment.PlayInfoFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.ConstantUtils;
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
import com.melnetor.standin.backend.SessionStandIn;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Adding the playing track to a device channel: from the info dialog the channel picker
 * (/play/CollectChannelFragment) opens with the user's channels, and a tap on a channel sends the
 * track to the backend (1401). With no device chosen a podcast's 加入频道 adds it the same way, and
 * the first add shows its card.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectChannelFragmentTest {

    @After
    public void stop() {
        AppStart.stop();
        DeviceManager.getInstance().resetCheckDevice(null);
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void aTappedChannelGetsTheTrack() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        // the user's Bluetooth radio, selected, and its channel list as stored after login
        UserInfoManager.INSTANCE.setUserId(7);
        NewDeviceBean device = new NewDeviceBean();
        device.setDeviceUID("bt-01");
        device.setDeviceType(1);
        device.setDeviceOnLine(1);
        DeviceDBManager.getInstance().insertDevice(device);
        DeviceManager.getInstance().resetCheckDevice(device);
        ChannelBean stored = new ChannelBean();
        stored.setUserUID(7);
        stored.setDeviceUUID(ConstantUtils.DEFAULT_DEVICE_UID);
        stored.setChannelKey("7_3");
        stored.setChannelNumber(3);
        stored.setChannelType(2);
        ChannelDBManager.getInstance().insertOrReplaceChannel(Collections.singletonList(stored));
        MusicBean program = new MusicBean();
        program.setSongInfoID("881");
        program.setSongFlag("_881");
        program.setSongUrl("http://127.0.0.1/song/881.mp3");
        program.setSongName("Good Night 1");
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
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayFragment) player = (PlayFragment) fragment;
        }
        // a click of an earlier test may still count as the last one
        Field lastClick = Class.forName("com.lorsarex.player.utils.PlayToolsKt").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        player.requireView().findViewById(R.id.moreBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlayInfoFragment info = player.getPlayInfoDialog();
        assertTrue(info.requireView().findViewById(R.id.addAudioLayout).isEnabled());
        info.requireView().findViewById(R.id.addAudioLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        CollectChannelFragment picker = (CollectChannelFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("/play/CollectChannelFragment");
        RecyclerView channels = picker.requireView().findViewById(R.id.recyclerView);
        await(() -> channels.getAdapter().getItemCount() == 10);
        channels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        channels.layout(0, 0, 1080, 1920);
        int sent = backend.session().received(1401).size();
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();

        await(() -> backend.session().received(1401).size() > sent);
        List<byte[]> adds = backend.session().received(1401);
        Channel.channel_audio_add_req add = Channel.channel_audio_add_req.parseFrom(adds.get(adds.size() - 1));
        assertEquals(1, add.getAudioIdCount());
        assertEquals(881L, add.getAudioId(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp")
    public void withNoDeviceChosenAPodcastJoinsAChannelAndTheFirstAddShowsItsCard() throws Exception {
        SessionStandIn session = AppStart.boot();
        // a user without a stored device (an earlier test may have stored one)
        DeviceDBManager.getInstance().deleteAllDevice();
        MainActivity host = AppStart.openTabHost();
        assertNull(DeviceManager.getInstance().getCheckedNewDeviceBean());
        // a podcast as the discover tab's rows open it (相声大会, its host loaded)
        AnchorDetailActivity podcast = AppStart.open(AnchorDetailActivity.class, new Intent(host, AnchorDetailActivity.class).putExtra("id", 301L));
        RecyclerView hosts = podcast.findViewById(com.eldavan.melnetor.find.R.id.anchorD_recyclerView);
        await(() -> hosts.getAdapter().getItemCount() == 1);
        podcast.findViewById(com.eldavan.melnetor.find.R.id.anchorD_ll_add_chanel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CollectChannelFragment picker = (CollectChannelFragment) podcast.getSupportFragmentManager()
                .findFragmentByTag("/play/CollectChannelFragment");
        RecyclerView channels = picker.requireView().findViewById(R.id.recyclerView);
        await(() -> channels.getAdapter().getItemCount() == 10);
        ScreenCheck.drawWithDialog(podcast, picker.getDialog(), "collect-no-device");
        int sent = session.received(1401).size();
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> session.received(1401).size() > sent);

        // the first add's card: its words and a button that closes it
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        View panel = ScreenCheck.drawWithDialog(podcast, card, "collect-success");
        assertTrue(panel.getHeight() < ScreenCheck.HEIGHT / 2);
        assertEquals("已加入频道", ((TextView) ((ViewGroup) card.findViewById(R.id.okBtn).getParent()).getChildAt(0)).getText().toString());
        ScreenCheck.assertTappable(panel, panel.findViewById(R.id.okBtn));
        panel.findViewById(R.id.okBtn).performClick();
        assertFalse(card.isShowing());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
