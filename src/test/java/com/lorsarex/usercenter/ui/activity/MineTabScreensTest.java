package com.lorsarex.usercenter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.usercenter.R;
import com.lorsarex.usercenter.ui.fragment.AccountSettingFragment;
import com.lorsarex.usercenter.ui.fragment.ChangePhoneNumberFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The mine tab as user 7 sees it from the app's start, and each screen that its entries open,
 * drawn at 480x800 (target/screens/mine-*.png): every entry and control shows a word or an image.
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
        AppStart.boot();
        // as a phone login leaves it
        UserInfoManager.INSTANCE.setLoginType(0);
        MainActivity host = AppStart.openTabHost();
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        AppStart.await(() -> host.getSupportFragmentManager().findFragmentByTag(PathUtils.MINE_UI_MINEFRG) != null);
        TextView name = host.findViewById(R.id.userNameTv);
        AppStart.await(() -> "Ada".contentEquals(name.getText()));
        ScreenCheck.draw(host, "mine-tab");

        SettingActivity settings = open(host, R.id.settingTv, SettingActivity.class);
        AppStart.await(() -> settings.findViewById(R.id.cacheSizeTv) != null);
        ScreenCheck.draw(settings, "mine-settings");
        settings.findViewById(R.id.accountSettingLayout).performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof AccountSettingFragment
                && ((AccountSettingFragment) settings.getTopFragment()).getView() != null);
        idle();
        ScreenCheck.draw(settings, "mine-account-settings");
        settings.findViewById(R.id.currAccountLayout).findViewById(R.id.endBtn).performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof ChangePhoneNumberFragment
                && ((ChangePhoneNumberFragment) settings.getTopFragment()).getView() != null);
        idle();
        ScreenCheck.draw(settings, "mine-change-phone");
        assertEquals("+86", ((TextView) settings.findViewById(R.id.countryNumTv)).getText().toString());
        settings.onBackPressedSupport();
        idle();
        settings.findViewById(R.id.cancellationBtn).performClick();
        ScreenCheck.draw(build(CancellationAccountActivity.class), "mine-cancellation");

        ScreenCheck.draw(open(host, R.id.collectTv, MyCollectActivity.class), "mine-favourites");
        ScreenCheck.draw(open(host, R.id.couponTv, GetCouponActivity.class), "mine-coupons");
        ScreenCheck.draw(open(host, R.id.msgIv, MessageActivity.class), "mine-messages");
        ScreenCheck.draw(open(host, R.id.purchasedTv, OrderActivity.class), "mine-orders");
        AccountActivity account = open(host, R.id.accountTv, AccountActivity.class);
        ScreenCheck.draw(account, "mine-account");
        ScreenCheck.draw(open(host, R.id.helpTv, FeedBackActivity.class), "mine-feedback");
        ScreenCheck.draw(open(host, R.id.aboutTv, AboutActivity.class), "mine-about");
    }

    private <T extends Activity> T open(MainActivity host, int entry, Class<T> screen) throws Exception {
        AppStart.drainStarted();
        host.getSupportFragmentManager().findFragmentByTag(PathUtils.MINE_UI_MINEFRG).getView().findViewById(entry).performClick();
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

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
