package com.eldavan.melnetor.find.radio.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldavan.melnetor.find.R;
import com.galtario.base.utils.SPUtil;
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
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;
import com.sysazo.lib.playerengine.core.local.LocalPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;

/**
 * The seed's podcast is charged and not bought. "Free listen" plays its first free program on the
 * local player, and "buy" opens the payment dialog (after the coin balance, servant 1733) with the
 * podcast's name and price; the pay stand-in never pays, so the buy bar stays and the detail is not
 * reloaded as bought.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorDetailBuyTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        session = BackendStandIn.start("backend-seed.json").session();
    }

    @After
    public void stop() {
        AppStart.stop();
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void freeListenPlaysAndBuyingEndsUnpaid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorDetailActivity.class).putExtra("id", 101L);
        AnchorDetailActivity activity = Robolectric.buildActivity(AnchorDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.anchor_viewpager);
        await(() -> pager.getAdapter() != null);
        ProgramListFragment programs = (ProgramListFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        pager.setCurrentItem(1);
        await(() -> programs.getView() != null && programs.programAdapter.getItemCount() == 2);
        pager.setCurrentItem(0);
        View freeListen = activity.findViewById(R.id.anchorD_tv_free_listen);
        await(() -> freeListen.getVisibility() == View.VISIBLE);

        freeListen.performClick();
        await(() -> {
            MusicBean playing = PlayerInfoManager.getManagerInstance().getCurrentProgram();
            return playing != null && "第一集".equals(playing.getSongName());
        });

        int detailRequests = session.received(2021).size();
        activity.findViewById(R.id.anchorD_rl_buy).performClick();
        // a loading dialog shows first; the payment dialog opens once the coin balance arrives
        await(() -> payDialog() != null);
        Dialog payment = payDialog();
        assertEquals("晚安故事", ((TextView) payment.findViewById(R.id.tv_commodity_start)).getText().toString());
        assertTrue(((TextView) payment.findViewById(R.id.tv_payment_price)).getText().toString().contains("9.90"));
        payment.findViewById(R.id.tv_buy_vip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!payment.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.anchorD_rl_operate).getVisibility());
        assertEquals(detailRequests, session.received(2021).size());
    }

    private static Dialog payDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_buy_vip) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
