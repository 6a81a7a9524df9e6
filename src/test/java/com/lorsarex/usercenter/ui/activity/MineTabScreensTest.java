package com.lorsarex.usercenter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.usercenter.R;
import com.lorsarex.usercenter.ui.fragment.AccountSettingFragment;
import com.lorsarex.usercenter.ui.fragment.ChangePhoneNumberFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The mine tab as user 7 sees it from the app's start, and each screen that its entries open,
 * drawn at 480x800 (target/screens/mine-*.png): every entry and control of their jobs shows a word
 * or an image with nothing over it. The change-phone screen starts at the login screen's zone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void mineTabAndItsScreensShowTheirControls() throws Exception {
        // the window as large as the drawing, so that a view low on it counts as on the screen
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        AppStart.boot();
        MainActivity host = AppStart.openTabHost();
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        AppStart.await(() -> mine(host) != null);
        TextView name = host.findViewById(R.id.userNameTv);
        AppStart.await(() -> "Ada".contentEquals(name.getText()));
        ScreenCheck.assertTappable(host, "mine-tab", R.id.userIconIv, R.id.userNameTv, R.id.msgIv, R.id.collectTv,
                R.id.couponTv, R.id.purchasedTv, R.id.accountTv, R.id.settingTv, R.id.helpTv, R.id.aboutTv);

        SettingActivity settings = open(host, R.id.settingTv, SettingActivity.class);
        check(settings, settings.getTopFragment(), "mine-settings", R.id.backBtn, R.id.cleanCacheLayout,
                R.id.accountSettingLayout, R.id.logoutBtn);
        // the switches draw themselves
        assertTrue(settings.findViewById(R.id.lockScreenCb).getWidth() > 0);
        settings.findViewById(R.id.accountSettingLayout).performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof AccountSettingFragment);
        idle();
        check(settings, settings.getTopFragment(), "mine-account-settings", R.id.backBtn, R.id.endBtn, R.id.cancellationBtn);
        ((Fragment) settings.getTopFragment()).getView().findViewById(R.id.endBtn).performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof ChangePhoneNumberFragment);
        idle();
        Fragment phone = (Fragment) settings.getTopFragment();
        check(settings, phone, "mine-change-phone", R.id.backBtn, R.id.countryLayout, R.id.phoneNumEt, R.id.codeEt,
                R.id.codeBtn, R.id.confirmBtn);
        assertEquals("+86", ((TextView) phone.getView().findViewById(R.id.countryNumTv)).getText().toString());
        settings.onBackPressedSupport();
        idle();
        ((Fragment) settings.getTopFragment()).getView().findViewById(R.id.cancellationBtn).performClick();
        ScreenCheck.assertTappable(build(CancellationAccountActivity.class), "mine-cancellation", R.id.btn_left,
                R.id.cancellation_read_checkbox, R.id.cancellation_start_btn);

        ScreenCheck.assertTappable(open(host, R.id.collectTv, MyCollectActivity.class), "mine-favourites",
                R.id.btn_left, R.id.ivRight, R.id.magicIndicator);
        GetCouponActivity coupons = open(host, R.id.couponTv, GetCouponActivity.class);
        ScreenCheck.assertTappable(coupons, "mine-coupons", R.id.backBtn, R.id.textview1, R.id.exchangedBtn);
        // the code field draws its own boxes
        assertTrue(coupons.findViewById(R.id.cdkeyCodeEt).getHeight() > 0);
        ScreenCheck.assertTappable(open(host, R.id.msgIv, MessageActivity.class), "mine-messages",
                R.id.btn_left, R.id.magicIndicator, R.id.titleTv);
        ScreenCheck.assertTappable(open(host, R.id.purchasedTv, OrderActivity.class), "mine-orders",
                R.id.btn_left, R.id.magicIndicator);
        AccountActivity account = open(host, R.id.accountTv, AccountActivity.class);
        ScreenCheck.assertTappable(account, "mine-account", R.id.btn_left, R.id.balanceTv, R.id.btn_right);
        account.findViewById(R.id.btn_right).performClick();
        ScreenCheck.assertTappable(build(TradeListActivity.class), "mine-trades", R.id.btn_left);
        ScreenCheck.assertTappable(open(host, R.id.helpTv, FeedBackActivity.class), "mine-feedback",
                R.id.btn_left, R.id.btn_right, R.id.productRb, R.id.vipRb, R.id.feedbackEt, R.id.commitBtn);
        ScreenCheck.assertTappable(open(host, R.id.aboutTv, AboutActivity.class), "mine-about",
                R.id.btn_left, R.id.updateLayout, R.id.aboutTv, R.id.userAgreementTv, R.id.privacyAgreementTv);
    }

    @Test
    public void accountShowsTheLatestBalanceItsTradesAndPurchasedListsTheProgrammes() throws Exception {
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        AppStart.boot();
        MainActivity host = AppStart.openTabHost();
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        AppStart.await(() -> mine(host) != null);
        // user 7's latest trade (1741, the seed's two trades of one month) left 40.10
        AccountActivity account = open(host, R.id.accountTv, AccountActivity.class);
        TextView balance = account.findViewById(R.id.balanceTv);
        AppStart.await(() -> "40.10".contentEquals(balance.getText()));
        ScreenCheck.assertTappable(account, "mine-account-balance", R.id.balanceTv, R.id.btn_right);

        account.findViewById(R.id.btn_right).performClick();
        TradeListActivity trades = build(TradeListActivity.class);
        RecyclerView tradeList = trades.findViewById(R.id.recyclerView);
        AppStart.await(() -> tradeList.getAdapter().getItemCount() == 3);
        ScreenCheck.draw(trades, "mine-trade-details");
        assertEquals("2025年12月", text(tradeList, 0, R.id.monthTv));
        assertEquals("购买 晚安故事", text(tradeList, 1, R.id.titleTv));
        assertEquals("9.90", text(tradeList, 1, R.id.amountTv));
        assertEquals("充值", text(tradeList, 2, R.id.titleTv));
        assertEquals("50.00", text(tradeList, 2, R.id.amountTv));

        // Purchased: the programmes' tab (1743, type 2) lists the two programmes
        OrderActivity orders = open(host, R.id.purchasedTv, OrderActivity.class);
        MagicIndicator titles = orders.findViewById(R.id.magicIndicator);
        ((View) ((CommonNavigator) titles.getNavigator()).getPagerTitleView(1)).performClick();
        for (int frame = 0; frame < 3; frame++) {
            // the pager scrolls to the tab as it is drawn
            ScreenCheck.draw(orders, "mine-purchased-programmes");
            idle();
        }
        View programmesTab = orders.getMFragments()[1].getView();
        RecyclerView programmes = programmesTab.findViewById(R.id.recyclerView);
        AppStart.await(() -> programmes.getAdapter().getItemCount() == 2);
        View root = ScreenCheck.draw(orders, "mine-purchased-programmes");
        assertEquals("第一集 小兔回家", text(programmes, 0, R.id.titleTv));
        assertEquals("第二集 月亮船", text(programmes, 1, R.id.titleTv));
        ScreenCheck.assertTappable(root, programmes.findViewHolderForAdapterPosition(0).itemView);
        ScreenCheck.assertTappable(root, programmesTab.findViewById(R.id.bottomBtn));
    }

    /** the words of a row's view, once the list is drawn */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static Fragment mine(MainActivity host) {
        return host.getSupportFragmentManager().findFragmentByTag(PathUtils.MINE_UI_MINEFRG);
    }

    /** the views of the fragment on top, as drawn with the fragments under it */
    private static void check(Activity activity, Object top, String png, int... ids) throws Exception {
        View root = ScreenCheck.draw(activity, png);
        for (int id : ids) {
            ScreenCheck.assertTappable(root, ((Fragment) top).getView().findViewById(id));
        }
    }

    private <T extends Activity> T open(MainActivity host, int entry, Class<T> screen) throws Exception {
        AppStart.drainStarted();
        mine(host).getView().findViewById(entry).performClick();
        return build(screen);
    }

    private <T extends Activity> T build(Class<T> screen) throws Exception {
        Intent[] started = new Intent[1];
        AppStart.await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started[0]).setup().get();
        idle();
        return activity;
    }

    /** lets the screen's requests answer and its fragments settle */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
