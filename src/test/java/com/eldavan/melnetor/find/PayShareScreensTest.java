package com.eldavan.melnetor.find;

import static com.melnetor.ohplay.AppStart.open;
import static com.melnetor.ohplay.AppStart.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavan.melnetor.find.music.detail.activity.AlbumDetailActivity;
import com.eldavan.melnetor.find.radio.detail.AnchorDetailActivity;
import com.eldavan.melnetor.find.radio.detail.ProgramListFragment;
import com.lorsarex.module.share.ShareActivity;
import com.lorsarex.usercenter.ui.activity.ChoiceCouponAty;
import com.lorsarex.usercenter.ui.activity.GetCouponActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Paying and sharing from the app's start: a paid podcast's pay sheet (coin, Alipay, WeChat and
 * coupon rows, the pay button), a programme's detail sheet and the share sheet it opens, and an
 * album song's detail sheet, each drawn with the backend's data and its controls checked; a coupon
 * chosen on the pay sheet lowers its price and goes with that order, and the next purchase starts
 * without it; a code redeemed from the mine tab (once) gives a coupon that pays for a podcast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class PayShareScreensTest {
    private static final String ORDER = "api1.radio.example/V6/wxpay/set_order";
    private MainActivity host;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("mobilePlayFlag", true);
        host = AppStart.openTabHost();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void payingForAPodcastAndSharingAProgramme() throws Exception {
        // a search row or a category opens a podcast with its id
        AnchorDetailActivity podcast = open(AnchorDetailActivity.class, new Intent(host, AnchorDetailActivity.class).putExtra("id", 101L));
        ViewPager pager = podcast.findViewById(R.id.anchor_viewpager);
        AppStart.await(() -> pager.getAdapter() != null);
        ProgramListFragment programs = (ProgramListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        pager.setCurrentItem(1);
        AppStart.await(() -> programs.getView() != null && programs.programAdapter.getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScreenCheck.assertTappable(podcast, "podcast-programs", R.id.selectionLayout, R.id.sortLayout, R.id.programDetailIv);
        // the buy bar shows on the podcast's intro page
        pager.setCurrentItem(0);
        View buy = podcast.findViewById(R.id.anchorD_rl_buy);
        AppStart.await(() -> buy.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScreenCheck.assertTappable(podcast, "podcast-buy", R.id.anchorD_rl_buy);

        podcast.findViewById(R.id.anchorD_rl_buy).performClick();
        AppStart.await(() -> shown(R.id.tv_buy_vip) != null);
        Dialog pay = shown(R.id.tv_buy_vip);
        assertEquals("晚安故事", ((TextView) pay.findViewById(R.id.tv_commodity_start)).getText().toString());
        // user 7 has no coins: the coin row offers a top-up instead of being picked
        ScreenCheck.checkDialog(pay, "pay-sheet", R.id.iv_close_payment, R.id.tv_recharge_mao_coin, R.id.rl_alipay_content,
                R.id.rl_wxpay_content, R.id.rl_coupon_content, R.id.tv_buy_vip);
        pay.findViewById(R.id.iv_close_payment).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a programme on sale in another podcast: its detail sheet and the share sheet it opens
        AnchorDetailActivity other = open(AnchorDetailActivity.class, new Intent(host, AnchorDetailActivity.class).putExtra("id", 301L));
        ViewPager otherPager = other.findViewById(R.id.anchor_viewpager);
        AppStart.await(() -> otherPager.getAdapter() != null);
        ProgramListFragment otherPrograms = null;
        for (int i = 0; i < otherPager.getAdapter().getCount(); i++) {
            if (((FragmentPagerAdapter) otherPager.getAdapter()).getItem(i) instanceof ProgramListFragment) {
                otherPrograms = (ProgramListFragment) ((FragmentPagerAdapter) otherPager.getAdapter()).getItem(i);
                otherPager.setCurrentItem(i);
            }
        }
        ProgramListFragment onSale = otherPrograms;
        AppStart.await(() -> onSale.getView() != null && onSale.programAdapter.getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the detail button ignores a tap within a second of the last one
        ScreenCheck.draw(other, "podcast-on-sale");
        RecyclerView rows = onSale.getView().findViewById(R.id.recyclerView);
        rows.getChildAt(0).findViewById(R.id.programDetailIv).performClick();
        AppStart.await(() -> shown(R.id.programDD_rl_share) != null);
        Dialog program = shown(R.id.programDD_rl_share);
        ScreenCheck.checkDialog(program, "programme-sheet", R.id.programDD_iv_close, R.id.collectLayout, R.id.programDD_rl_add_channel,
                R.id.programDD_rl_share);

        AppStart.drainStarted();
        program.findViewById(R.id.programDD_rl_share).performClick();
        ShareActivity share = started(ShareActivity.class);
        RecyclerView targets = share.findViewById(R.id.shareRecyclerView);
        AppStart.await(() -> targets.getAdapter() != null && targets.getChildCount() > 0);
        View root = ScreenCheck.draw(share, "share-sheet");
        ScreenCheck.assertTappable(root, share.findViewById(R.id.closeBtn));
        ScreenCheck.assertTappable(root, targets.getChildAt(0));
        ScreenCheck.assertTappable(root, targets.getChildAt(targets.getChildCount() - 1));
    }

    @Test
    public void aCouponChosenOnThePaySheetLowersThePriceAndGoesWithThatOrderOnly() throws Exception {
        AnchorDetailActivity podcast = open(AnchorDetailActivity.class, new Intent(host, AnchorDetailActivity.class).putExtra("id", 101L));
        View buy = podcast.findViewById(R.id.anchorD_rl_buy);
        Dialog pay = paySheet(buy);

        ChoiceCouponAty choice = couponChoice(pay);
        RecyclerView coupons = choice.findViewById(R.id.rv);
        AppStart.await(() -> coupons.getChildCount() == 2);
        View root = ScreenCheck.draw(choice, "coupon-choice");
        ScreenCheck.assertTappable(root, choice.findViewById(R.id.notUsedCb));
        ScreenCheck.assertTappable(root, coupons.getChildAt(1));
        // the second, 3 yuan off from 5 yuan up, on the 9.90 yuan podcast
        coupons.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(choice.isFinishing());
        assertEquals("¥6.90", ((TextView) pay.findViewById(R.id.tv_payment_price)).getText().toString());
        View sheet = ScreenCheck.drawWithDialog(podcast, pay, "pay-sheet-coupon");
        ScreenCheck.assertTappable(sheet, pay.findViewById(R.id.tv_buy_vip));

        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        int sent = backend.calls(ORDER).size();
        pay.findViewById(R.id.tv_buy_vip).performClick();
        AppStart.await(() -> backend.calls(ORDER).size() > sent);
        assertEquals("9002", backend.calls(ORDER).get(sent).get("coupon_no"));

        // the next purchase starts without a coupon: the sheet asks for one at the full price
        paySheet(buy);
        assertEquals("点击选择优惠券", ((TextView) pay.findViewById(R.id.tv_coupon_detail)).getText().toString());
        assertEquals("¥9.90", ((TextView) pay.findViewById(R.id.tv_payment_price)).getText().toString());
        ScreenCheck.assertTappable(ScreenCheck.drawWithDialog(podcast, pay, "pay-sheet-again"), pay.findViewById(R.id.rl_coupon_content));
        int again = backend.calls(ORDER).size();
        pay.findViewById(R.id.tv_buy_vip).performClick();
        AppStart.await(() -> backend.calls(ORDER).size() > again);
        assertTrue(TextUtils.isEmpty(backend.calls(ORDER).get(again).get("coupon_no")));
    }

    @Test
    public void aRedeemedCodesCouponPaysForAPodcast() throws Exception {
        // 我的 -> 兑换优惠券: a good code is redeemed, and only once
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        AppStart.await(() -> host.findViewById(com.lorsarex.usercenter.R.id.couponTv) != null);
        AppStart.drainStarted();
        host.findViewById(com.lorsarex.usercenter.R.id.couponTv).performClick();
        GetCouponActivity redeem = started(GetCouponActivity.class);
        ((EditText) redeem.findViewById(com.lorsarex.usercenter.R.id.cdkeyCodeEt)).setText("A8K2Q9");
        ScreenCheck.assertTappable(redeem, "coupon-redeem", com.lorsarex.usercenter.R.id.cdkeyCodeEt, com.lorsarex.usercenter.R.id.exchangedBtn);
        redeem.findViewById(com.lorsarex.usercenter.R.id.exchangedBtn).performClick();
        AppStart.await(() -> "兑换成功，优惠券已放入您的账户".equals(toast()));
        redeem.findViewById(com.lorsarex.usercenter.R.id.exchangedBtn).performClick();
        AppStart.await(() -> "该兑换码已兑换".equals(toast()));

        // the pay sheet's 选择优惠券 lists its coupon after the seed's two: 5 yuan off from 9 yuan up
        AnchorDetailActivity podcast = open(AnchorDetailActivity.class, new Intent(host, AnchorDetailActivity.class).putExtra("id", 101L));
        View buy = podcast.findViewById(R.id.anchorD_rl_buy);
        Dialog pay = paySheet(buy);
        ChoiceCouponAty choice = couponChoice(pay);
        RecyclerView coupons = choice.findViewById(R.id.rv);
        AppStart.await(() -> coupons.getChildCount() == 3);
        View root = ScreenCheck.draw(choice, "coupon-choice-redeemed");
        View redeemed = coupons.getChildAt(2);
        assertEquals("兑换专享券", ((TextView) redeemed.findViewById(com.lorsarex.usercenter.R.id.couponNameTv)).getText().toString());
        ScreenCheck.assertTappable(root, redeemed);
        redeemed.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("¥4.90", ((TextView) pay.findViewById(R.id.tv_payment_price)).getText().toString());
        ScreenCheck.assertTappable(ScreenCheck.drawWithDialog(podcast, pay, "pay-sheet-redeemed-coupon"), pay.findViewById(R.id.tv_buy_vip));
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        int sent = backend.calls(ORDER).size();
        pay.findViewById(R.id.tv_buy_vip).performClick();
        AppStart.await(() -> backend.calls(ORDER).size() > sent);
        assertEquals("9003", backend.calls(ORDER).get(sent).get("coupon_no"));
    }

    @Test
    public void anAlbumSongsDetailSheet() throws Exception {
        AlbumDetailActivity album = open(AlbumDetailActivity.class, new Intent(host, AlbumDetailActivity.class).putExtra("id", 55L));
        AppStart.await(() -> album.findViewById(R.id.iv_see_music_detail) != null);
        ScreenCheck.draw(album, "album");
        album.findViewById(R.id.iv_see_music_detail).performClick();
        AppStart.await(() -> shown(R.id.rl_next_play) != null);
        Dialog song = shown(R.id.rl_next_play);
        ScreenCheck.checkDialog(song, "song-sheet", R.id.iv_close, R.id.collectLayout, R.id.rl_next_play, R.id.rl_collect, R.id.rl_share,
                R.id.rl_singer);
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The dialog on show that holds the view, if any. */
    private static Dialog shown(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the podcast's buy bar a second after the page's last tap and returns its pay sheet. */
    private static Dialog paySheet(View buy) throws InterruptedException {
        AppStart.await(buy::isShown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        buy.performClick();
        AppStart.await(() -> shown(R.id.tv_buy_vip) != null);
        return shown(R.id.tv_buy_vip);
    }

    /** The coupons page that the pay sheet's 选择优惠券 opens. */
    private static ChoiceCouponAty couponChoice(Dialog pay) {
        AppStart.drainStarted();
        pay.findViewById(R.id.rl_coupon_content).performClick();
        return started(ChoiceCouponAty.class);
    }
}
