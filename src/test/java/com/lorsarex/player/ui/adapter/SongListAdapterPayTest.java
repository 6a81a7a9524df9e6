package com.lorsarex.player.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtario.base.utils.SPUtil;
import com.lorsarex.player.R;
import com.lorsarex.player.ui.activity.PlayerActivity;
import com.lorsarex.player.ui.fragment.PlayFragment;
import com.lorsarex.player.ui.fragment.TrackListFragment;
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
import com.melnetor.radioplayer.wxapi.WXPayEntryActivity;
import com.melnetor.standin.backend.BackendStandIn;
import com.sysazo.lib.playerengine.core.local.LocalPlayer;
import com.tencent.mm.opensdk.modelpay.PayResp;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Tapping a paid track of an album the user has not bought, in the now-playing track list, opens
 * the pay dialog for that album (name and price from the backend's podcast detail) instead of
 * playing it; paying there buys the album only on WeChat's paid answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListAdapterPayTest {

    private static MusicBean track(String id, String name, String vipCanPlay) {
        MusicBean track = new MusicBean();
        track.setSongInfoID(id);
        track.setSongFlag("_" + id);
        track.setSongUrl("http://127.0.0.1/song/" + id + ".mp3");
        track.setSongName(name);
        track.setSongAlbumID("101");
        track.setSongFrom("7");
        track.setSongType("2");
        track.setSongUid("12");
        track.setVip_canPlay(vipCanPlay);
        track.setCanPlay(true);
        return track;
    }

    @After
    public void stop() {
        AppStart.stop();
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void aPaidTrackOpensThePayDialog() throws Exception {
        Dialog pay = openPayDialog();
        assertEquals("晚安故事", ((TextView) pay.findViewById(R.id.tv_commodity_start)).getText().toString());
        assertTrue(((TextView) pay.findViewById(R.id.tv_payment_price)).getText().toString().contains("9.90"));
        assertEquals("881", PlayerInfoManager.getManagerInstance().getCurrentProgramId());
    }

    /**
     * Paying by WeChat: the server's order goes to the WeChat API, which refuses it here (WeChat is
     * not installed), so the pay fails; WeChat's unpaid answer fails too; only its paid answer buys
     * the album.
     */
    @Test
    public void onlyWechatsPaidAnswerBuysTheAlbum() throws Exception {
        Dialog pay = openPayDialog();
        pay.findViewById(R.id.rl_wxpay_content).performClick();
        pay.findViewById(R.id.tv_buy_vip).performClick();
        await(() -> "未安装微信或微信版本过低".equals(toast()));
        List<Map<String, String>> orders = BackendStandIn.start("backend-seed.json").calls("api1.radio.example/V6/wxpay/set_order");
        assertEquals("101", orders.get(orders.size() - 1).get("goods_id"));
        MusicBean track = PlayerControlManager.getManagerInstance().getNowPlayList().get(1);
        assertEquals("2", track.getVip_canPlay());

        WXPayEntryActivity wechat = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp answer = new PayResp();
        answer.errCode = -1;
        wechat.onResp(answer);
        assertEquals("支付失败", toast());
        assertEquals("2", track.getVip_canPlay());
        answer.errCode = 0;
        wechat.onResp(answer);
        await(() -> "1".equals(track.getVip_canPlay()));
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private Dialog openPayDialog() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        BackendStandIn.start("backend-seed.json");
        List<MusicBean> list = new ArrayList<>();
        list.add(track("881", "Good Night 1", "1"));
        list.add(track("882", "Good Night 2", "2"));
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
        player.requireView().findViewById(R.id.listBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TrackListFragment trackList = player.getTrackListDialog();
        RecyclerView recycler = trackList.requireView().findViewById(R.id.recyclerView);
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();

        await(() -> payDialog() != null);
        return payDialog();
    }

    private static Dialog payDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_commodity_start) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
